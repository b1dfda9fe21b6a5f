package fi.solnotec.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileUtils
{

    /**
     * Reads all bytes from a stream. The input stream is left open.
     */
    public static byte[] readFully(InputStream inputStream) throws IOException
    {
      ByteArrayOutputStream os = null;
      try
      {
        os = new ByteArrayOutputStream();
        // The chunk size only affects the number of reads, not the result.
        byte[] buffer = new byte[2048];
        // Stops only at end of stream. A zero-byte read just writes nothing.
        while (true)
        {
          int read = inputStream.read(buffer);
          if (read == -1)
            break;
          os.write(buffer, 0, read);
        }
        return os.toByteArray();
      }
      finally
      {
        // Close the output stream.
        os.close();
      }
    }
    
}
