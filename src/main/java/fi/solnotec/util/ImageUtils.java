/*
 * Copies the current GL framebuffer into a Bitmap by reading RGBA bytes into a native-order direct
 * buffer, viewing them as ints, swapping two channels per pixel, and writing the rows to the
 * bitmap in reverse order.
 */
package fi.solnotec.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public abstract class ImageUtils
{

    public static Bitmap screenshot(GL10 gl, int width, int height) 
    {
        System.gc();
        
        int screenshotSize = width * height;
        // Four bytes per pixel, so a 100x50 capture needs 20000 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
        bb.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenshotSize];
        bb.asIntBuffer().get(pixelsBuffer);
        System.gc();
        
        // Swap the red and blue channels to match the bitmap's pixel format.
        for (int i = 0; i < screenshotSize; ++i) {        
          pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16));
        }
        
        // Create the bitmap; the negative stride flips the bottom-up GL rows.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
        // The offset points at the start of the last row: for width 4 and height 3 it is 12-4=8,
        // and the stride of -4 then walks back through each earlier row.
        bitmap.setPixels(pixelsBuffer, screenshotSize-width, -width, 0, 0, width, height);
        
        System.gc();        
        return bitmap;
      }
    
}
