/*
 * Forwards each level to android.util.Log; the base Logger creates it when useRealLogger is set,
 * and otherwise uses its own empty methods, which drop the messages.
 */
package fi.solnotec.log;

import android.util.Log;

class RealLogger extends Logger
{
	protected synchronized void writeLogD(final String tag, final String line) 
	{
		Log.d(tag, line);
	}
		
	protected synchronized void writeLogE(final String tag, final String line)
	{
            Log.e(tag, line);
	}

	protected synchronized void writeLogE(final String tag, final String line, Throwable tr)
	{
        // An empty message is skipped so only the stack trace is printed; line must not be null.
        if (line.length() > 0) {
            Log.e(tag, line);
        }
        Log.e(tag, Log.getStackTraceString(tr));
	}

	protected synchronized void writeLogI(final String tag, final String line)
	{
        Log.i(tag, line);
	}
		
	protected synchronized void writeLogV(final String tag, final String line)
	{
        Log.v(tag, line);
	}
	    
	protected synchronized void writeLogW(final String tag, final String line)
	{
        Log.w(tag, line);
	}
}
