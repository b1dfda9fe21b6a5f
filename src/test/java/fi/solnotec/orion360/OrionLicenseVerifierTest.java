package fi.solnotec.orion360;

import android.content.Context;

import fi.solnotec.licensing.LicenseStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrionLicenseVerifierTest {

	// the app has a viewer, whose context loads the native library that holds the public key
	private final Viewer<OrionImageView> viewer = new Viewer<>(OrionImageView::new);

	@After
	public void close() {
		viewer.close();
	}

	@Test
	public void everyLicenceIsRefused() throws Exception {
		Context context = viewer.activity.get();
		OrionLicenseVerifier verifier = new OrionLicenseVerifier();
		assertEquals(LicenseStatus.ACCESS_DENIED_NOT_VERIFIED, verifier.getLicenseStatus());
		// a well-formed licence for this app: refused, the public key is empty
		Files.write(new File(context.getFilesDir(), "app.lic").toPath(), OrionImageViewTest.SIGNED.getBytes());
		assertFalse(verifier.verifyLicensePrivateFile(context, "app.lic"));
		assertEquals(LicenseStatus.ERROR_INTERNAL, verifier.getLicenseStatus());
		File other = new File(context.getCacheDir(), "other.lic");
		Files.write(other.toPath(), OrionImageViewTest.SIGNED.replace("digipolis.ama.droid", "com.other").getBytes());
		assertFalse(verifier.verifyLicensePublicFile(context, other.getPath()));
		assertEquals(LicenseStatus.ACCESS_DENIED_INVALID_LICENSE, verifier.getLicenseStatus());
		assertFalse(verifier.verifyLicenseAsset(context, "missing.lic"));
		assertEquals(LicenseStatus.ERROR_IO, verifier.getLicenseStatus());
		// a raw resource that holds no licence message
		assertFalse(verifier.verifyLicenseResource(context, android.R.raw.loaderror));
		assertEquals(LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND, verifier.getLicenseStatus());
	}
}
