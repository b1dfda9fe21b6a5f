/*
 * Runs an OrionImageView in a Viewer under Robolectric and checks that image, preview, tag and
 * screenshot calls are refused with LicenseVerificationException while no licence verifies.
 * Licence files are written to the app's external and internal files directories and to its
 * assets, and the exception reports each file found together with its status message. One test
 * reaches into the view's tag map by reflection so tag rotation can be checked without a licence.
 */
package fi.solnotec.orion360;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import fi.solnotec.licensing.LicenseStatus;
import fi.solnotec.math.QuatF;
import fi.solnotec.orion360.OrionImageView.LicenseVerificationException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrionImageViewTest {

	/**
	 * A licence text naming this app's package, with the signature header, a short signature line
	 * and the end marker.
	 */
	static final String SIGNED = "packagename=digipolis.ama.droid\n========== BEGIN-SIGNATURE-V1 ==========\nAAAA\n"
			+ "=========== END-SIGNATURE-V1 ===========\n";

	/**
	 * Each test creates the viewer, and close() releases it after the test.
	 */
	private Viewer<OrionImageView> viewer;

	@After
	public void close() {
		viewer.close();
	}

	/** Puts a file in the app's assets: the test adds an apk of its own holding it. */
	private static void addAsset(String name, String text) throws Exception {
		// The apk is a zip holding the file under assets/, where the asset manager finds it once
		// the apk's path is added.
		File apk = File.createTempFile("assets", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/" + name));
			zip.write(text.getBytes());
		}
		RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
	}

	@Test
	public void licenceFilesAreFoundAndRefusedWithTheirReports() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The external storage state is set to mounted so getExternalFilesDir gives a directory
		// for a.lic.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.write(new File(app.getExternalFilesDir(null), "a.lic").toPath(), SIGNED.getBytes());
		// b.lic names another package, and b.lic.txt is absent from the report. c.lic in the
		// assets holds a message with no signature.
		Files.write(new File(app.getFilesDir(), "b.lic").toPath(), SIGNED.replace("digipolis.ama.droid", "com.other").getBytes());
		Files.write(new File(app.getFilesDir(), "b.lic.txt").toPath(), SIGNED.getBytes());
		addAsset("c.lic", "packagename=digipolis.ama.droid\n");
		viewer = new Viewer<>(OrionImageView::new);
		// The refusal lists each licence file as its name, a colon and its status message, in the
		// order a, b, c.
		LicenseVerificationException refused = assertThrows(LicenseVerificationException.class,
				() -> viewer.view.setImagePath("/sdcard/360.jpg"));
		// a well-formed licence for this app still fails: the public key is empty
		assertArrayEquals(new String[] {
				"a.lic: " + LicenseStatus.ERROR_INTERNAL.getMessage(),
				"b.lic: " + LicenseStatus.ACCESS_DENIED_INVALID_LICENSE.getMessage(),
				"c.lic: " + LicenseStatus.ACCESS_DENIED_LICENSE_NOT_FOUND.getMessage() }, refused.getLicenses());
	}

	@Test
	public void imageNeedsALicence() {
		viewer = new Viewer<>(OrionImageView::new);
		OrionImageView view = viewer.view;
		LicenseVerificationException refused = assertThrows(LicenseVerificationException.class,
				() -> view.setImagePath("/sdcard/360.jpg"));
		// With no licence files the report is empty.
		assertEquals(0, refused.getLicenses().length);
		assertThrows(LicenseVerificationException.class, () -> view.setImageURI(Uri.fromFile(new File("/sdcard/360.jpg"))));
		// Even after the surface starts at 320 × 470, the refused image leaves no URI and
		// dimensions of −1.
		viewer.startGl(320, 470);
		assertNull(view.getImageUri());
		assertEquals(-1, view.getImageDimensions().width);
		assertEquals(-1, view.getImageDimensions().height);
	}

	@Test
	public void tagsScreenshotsAndPreviewNeedALicence() {
		viewer = new Viewer<>(OrionImageView::new);
		OrionImageView view = viewer.view;
		viewer.startGl(320, 470);
		assertThrows(LicenseVerificationException.class, () -> view.createTag(1));
		// The refused createTag leaves no tag, so its location is null.
		assertNull(view.getTagLocation(1));
		assertThrows(LicenseVerificationException.class, view::captureScreenshot);
		assertThrows(LicenseVerificationException.class, view::captureScreenshotAsync);
		assertThrows(LicenseVerificationException.class, () -> view.setPreviewImagePath("/sdcard/preview.jpg"));
		assertNull(view.getPreviewImageUri());
	}

	@Test
	public void tagRotationMovesTheTagLocation() throws Exception {
		viewer = new Viewer<>(OrionImageView::new);
		// no licence can make a tag, so the test puts one in the view's own list
		Constructor<?> tag = Class.forName(OrionSurfaceView.class.getName() + "$TagData").getDeclaredConstructor();
		tag.setAccessible(true);
		java.lang.reflect.Field tags = OrionSurfaceView.class.getDeclaredField("mTags");
		tags.setAccessible(true);
		((Map<Integer, Object>) tags.get(viewer.view)).put(1, tag.newInstance());
		// a half turn about the vertical axis puts the tag behind the viewer
		viewer.view.setTagRotation(1, QuatF.fromRotationAxisY(Math.PI));
		// The rotated location has x of 0 and z of 1.
		assertEquals(0, viewer.view.getTagLocation(1).x, 1e-6);
		assertEquals(1, viewer.view.getTagLocation(1).z, 1e-6);
	}
}
