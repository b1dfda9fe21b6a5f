/*
 * Checks ImageUtils.screenshot with a GL10 proxy whose only expected call is glReadPixels, which
 * fills the buffer with four known pixels.
 */
package fi.solnotec.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

	@Test
	public void screenshotFlipsGlRowsAndSwapsRedAndBlue() {
		// RGBA bytes, bottom row first as glReadPixels gives them
		final byte[] rgba = { (byte) 255, 0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255,
				0, 0, (byte) 255, (byte) 255, 10, 20, 30, (byte) 255 };
		GL10 gl = (GL10) Proxy.newProxyInstance( GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				( proxy, method, args ) -> {
					assertEquals( "glReadPixels", method.getName() );
					( (ByteBuffer) args[ 6 ] ).duplicate().put( rgba );
					return null;
				} );
		Bitmap b = ImageUtils.screenshot( gl, 2, 2 );
		// The last two RGBA quads, the bottom row in GL, become bitmap row 0; the quad 10, 20, 30
		// comes out as 0xFF0A141E.
		assertEquals( 0xFF0000FF, b.getPixel( 0, 0 ) );
		assertEquals( 0xFF0A141E, b.getPixel( 1, 0 ) );
		assertEquals( 0xFFFF0000, b.getPixel( 0, 1 ) );
		assertEquals( 0xFF00FF00, b.getPixel( 1, 1 ) );
	}
}
