/*
 * Checks that FileUtils.readFully keeps reading when read(byte[]) returns at most 1500 bytes at a
 * time, so the 5000 bytes take four reads and must all come back in order.
 */
package fi.solnotec.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

public class FileUtilsTest {

	@Test
	public void readsEveryChunkOfAShortReadingStream() throws IOException {
		byte[] data = new byte[ 5000 ];
		for ( int i = 0; i < data.length; i++ ) {
			data[ i ] = (byte) ( i * 7 );
		}
		FilterInputStream in = new FilterInputStream( new ByteArrayInputStream( data ) ) {
			@Override
			public int read( byte[] b ) throws IOException {
				return in.read( b, 0, 1500 );
			}
		};
		assertArrayEquals( data, FileUtils.readFully( in ) );
	}
}
