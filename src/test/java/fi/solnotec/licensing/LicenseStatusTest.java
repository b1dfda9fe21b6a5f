/*
 * Checks that LicenseStatus messages are all distinct and that none is the generic Unknown license
 * status text. Removing that text from the set can only keep its size equal to the number of
 * values if no status used it and no two statuses shared a message. It also pins the message of
 * the granted status.
 */
package fi.solnotec.licensing;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;

import org.junit.Test;

public class LicenseStatusTest {

	@Test
	public void everyStatusHasItsOwnMessage() {
		HashSet<String> messages = new HashSet<String>();
		for ( LicenseStatus s : LicenseStatus.values() ) {
			messages.add( s.getMessage() );
		}
		messages.remove( "Unknown license status" );
		assertEquals( LicenseStatus.values().length, messages.size() );
		assertEquals( "License valid", LicenseStatus.ACCESS_GRANTED_VALID_LICENSE.getMessage() );
	}
}
