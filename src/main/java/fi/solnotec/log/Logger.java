package fi.solnotec.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Log utility class which:
 * encapsulates the use of either logging system or no logging,
 * optionally also appending log lines to a file.
 */
public class Logger {

    private static boolean useFileLogging;
    private static boolean useFuncLogging;
    private static boolean useRealLogger;

    /**
     * If this lookup fails, stacktrace stays null and every later getMethod call returns null.
     */
    private static Method stacktrace;
    private static Logger instance;
    
    static {
        try {
            stacktrace = Throwable.class.getDeclaredMethod("getStackTrace");
            stacktrace.setAccessible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Logger()
    {
    }

    private static Logger getLogger()
    {
        // There is no lock here, but every caller is a synchronized static method, so creation
        // happens under the class lock. useRealLogger is read only on the first call; changing it
        // afterwards does not swap the instance.
        if (instance == null) {
            if (useRealLogger) {
                instance = new RealLogger();
            } else {
                instance = new Logger();
            }
        }
        return instance;
    }

    /**
     * Helper method for getting the current method name
     * from stack trace if needed in log text
     * e.g. for quick logging entry to new method, no need to concatenate
     * string before calling log method
     * @param level 0 = current, 1 = calling function etc.
     * @return array containing 0: classname and 1: method name
     */
    public static String[] getMethod(final int level) 
    {
        try {
            StackTraceElement[] stack = (StackTraceElement[]) stacktrace.invoke(new Throwable());
            // Index 0 is this method, where the Throwable is created, so level + 1 skips it. A
            // level deeper than the stack throws inside the try and gives null.
            StackTraceElement element = stack[level + 1];
            return new String[] {element.getClassName(), element.getMethodName() };

        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
	public synchronized static void logD(final String tag, final String line) 
	{
	    getLogger().writeLogD(tag, line);
        writeToFile(tag, line);
	}
		
	public synchronized static void logE(final String tag, final String line) 
	{
	    getLogger().writeLogE(tag, line);
        writeToFile(tag, line);
	}
	
	public synchronized static void logE(final String tag, final String line, Throwable tr) 
	{
	    getLogger().writeLogE(tag, line, tr);
        writeToFile(tag, line);
        // The stack trace is appended as a second entry with the same tag.
        writeToFile(tag, Log.getStackTraceString(tr));
	}

    public synchronized static void logF()
    {
        if (true == useFuncLogging) {
	        // Level 1 skips logF itself: index 0 is getMethod, 1 is logF, 2 is the code that
	        // called logF.
	        String[] methodLog = getMethod(1);
	        // Keeps the simple class name, e.g. "fi.solnotec.math.Matrix33f" becomes "Matrix33f".
	        // With no dot, lastIndexOf gives -1 and the whole name is kept.
	        String classname = methodLog[0].substring(methodLog[0].lastIndexOf('.') + 1);
	        String funcname = methodLog[1] + "()";
	      	getLogger().writeLogV(classname, funcname);
            writeToFile(classname, funcname);
        }
    }
    
	public synchronized static void logI(final String tag, final String line) 
	{
	    getLogger().writeLogI(tag, line);
        writeToFile(tag, line);
	}

	public synchronized static void logV(final String tag, final String line) 
	{
		getLogger().writeLogV(tag, line);
        writeToFile(tag, line);
	}
	    
	public synchronized static void logW(final String tag, final String line) 
	{
	    getLogger().writeLogW(tag, line);
        writeToFile(tag, line);
	}
	    
	/**
	 * Runs only inside the synchronized log methods, so appends from different threads never
	 * interleave within a line.
	 */
	private static void writeToFile(final String tag, final String line)
	{
        if (true == useFileLogging) {

            // The path is rebuilt and the directory checked on every call.
            final String baseDir = Environment.getExternalStorageDirectory() + File.separator
                                 + Environment.DIRECTORY_DOWNLOADS + File.separator + "AndroidDebugLogs";

            File logdir = new File(baseDir);
            if (!logdir.exists()) {

                Log.e("LOGGER", "Creating directory: " + baseDir);
                boolean result = logdir.mkdirs();
                Log.e("LOGGER", "Creation result: " + result);
            }

            final String fileName = baseDir + File.separator + "logfile.txt";
            File logFile = new File(fileName);

            // create file if not exists
            if (!logFile.exists()) {

            	try {
                    // A failure here is only printed; the canWrite check below then skips the
                    // write.
                    logFile.createNewFile();

             	} catch(IOException e)
             	{
                e.printStackTrace();
            	}
            }

            // write to file
            if (true == logFile.canWrite()){

            	// Each entry is one line, e.g. "<millis> - Tag --- text".
            	final String msg = System.currentTimeMillis() + " - " + tag + " --- " + line + "\n";
                // Opened in append mode and closed after every line, also when writing fails, so
                // each entry is on disk before the call returns.
                try (FileWriter filewriter = new FileWriter(logFile, true)) {
                    filewriter.write(msg);
                    filewriter.flush();
                    
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
    
    /**
     * The base class discards all output; only RealLogger overrides these methods to write to the
     * system log.
     */
    protected synchronized void writeLogD(final String tag, final String line)
    {
    }
    
    protected synchronized void writeLogE(final String tag, final String line)
    {}

    protected synchronized void writeLogE(final String tag, final String line, Throwable tr)
    {}

    protected synchronized void writeLogI(final String tag, final String line)
    {
    }
    
    protected synchronized void writeLogV(final String tag, final String line)
    {}
    
    protected synchronized void writeLogW(final String tag, final String line)
    {
    }
}
