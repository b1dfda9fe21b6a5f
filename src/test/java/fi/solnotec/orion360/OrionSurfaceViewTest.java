/*
 * Exercises the 360 viewer through the Viewer helper. Touches are dispatched as MotionEvents, and
 * the click and pointing listeners record what arrives in events. The scene vector of the latest
 * pointing start is read back to check where the view centre or a screen point looks. Config tests
 * compare what the view accepts, refuses and keeps in its current config copy, then startGl plays
 * the GL thread's part so stored settings reach the renderer. Each test closes the Viewer
 * afterwards, which ends the activity.
 */
package fi.solnotec.orion360;

import android.graphics.PointF;
import android.view.MotionEvent;

import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.OrionImageView.LicenseVerificationException;
import fi.solnotec.orion360.OrionViewConfig.ImageFX;
import fi.solnotec.orion360.OrionViewConfig.Layout;
import fi.solnotec.orion360.OrionViewConfig.Mapping;
import fi.solnotec.orion360.OrionViewConfig.NotSupportedException;
import fi.solnotec.orion360.OrionViewConfig.Projection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrionSurfaceViewTest {

	// Robolectric's screen gives the view 320 x 470 pixels: its centre is (160, 235).
	private final Viewer<OrionImageView> viewer = new Viewer<>(OrionImageView::new);
	private final OrionImageView view = viewer.view;
	/**
	 * Filled in arrival order: for a tap, the pointing start adds the screen point and then the
	 * perspective vector, followed by "click" and then "end", as the touch test reads them by
	 * index.
	 */
	private final List<Object> events = new ArrayList<>();
	/**
	 * Scene vector from the latest onPointingBegins; it stays null until a pointing starts after
	 * listen() has registered the listener.
	 */
	private Vec3F scene;

	@After
	public void close() {
		viewer.close();
	}

	private void listen() {
		view.setOnClickListener((sender, event) -> events.add("click"));
		view.setOnPointingListener(new OrionSurfaceView.OnPointingListener() {
			public void onPointingBegins(OrionSurfaceView sender, PointF screen, Vec3F perspective, Vec3F scene_coords) {
				events.add(screen);
				events.add(perspective);
				scene = scene_coords;
			}
			public void onPointingEnds(OrionSurfaceView sender, PointF screen, Vec3F perspective, Vec3F scene_coords) {
				events.add("end");
			}
		});
	}

	/**
	 * A tap at one point that returns the scene vector recorded when the press began, so listen()
	 * must have run first.
	 */
	private Vec3F pointAt(float x, float y) {
		viewer.touch(MotionEvent.ACTION_DOWN, x, y);
		viewer.touch(MotionEvent.ACTION_UP, x, y);
		return scene;
	}

	private static void assertVec(float x, float y, float z, Vec3F v) {
		assertEquals(x, v.x, 1e-4);
		assertEquals(y, v.y, 1e-4);
		assertEquals(z, v.z, 1e-4);
	}

	/**
	 * Two-finger gesture about the midpoint (160, 235): the second pointer goes down 100 px left
	 * of the first, so the distance grows from 100 to 200 px and the line between the fingers
	 * turns from horizontal to vertical. ACTION_POINTER_INDEX_SHIFT packs pointer index 1 into the
	 * action.
	 */
	private void pinch() {
		viewer.touch(MotionEvent.ACTION_DOWN, 210, 235);
		viewer.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 210, 235, 110, 235);
		// the fingers go twice as far apart and turn a quarter turn about the same midpoint
		viewer.touch(MotionEvent.ACTION_MOVE, 160, 335, 160, 135);
		viewer.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 335, 160, 135);
		viewer.touch(MotionEvent.ACTION_UP, 160, 335);
	}

	@Test
	public void viewConfig() throws Exception {
		OrionViewConfig config = view.createDefaultConfig();
		view.checkSupported(config);
		assertTrue(view.isSupported(config));
		assertFalse(view.isSupportedMapping(Mapping.UNKNOWN));
		assertTrue(view.isSupportedProjection(Projection.MIRRORBALL, config));
		assertTrue(view.isSupportedSourceLayout(Layout.SPLIT_VERTICAL));
		assertFalse(view.isSupportedImageFX(ImageFX.UNKNOWN, config));
		config.setZoom(1.5f);
		view.applyConfig(config);
		view.setProjection(Projection.LITTLEPLANET);
		view.setSourceLayout(Layout.SPLIT_STACKED);
		view.setImageFX(ImageFX.SEPIA);
		assertThrows(NotSupportedException.class, () -> view.setProjection(Projection.UNKNOWN));
		OrionViewConfig current = view.getCurrentConfigCopy();
		assertEquals(1.5f, current.getZoom(), 0);
		assertEquals(Projection.LITTLEPLANET, current.getProjection());
		assertEquals(Layout.SPLIT_STACKED, current.getSourceLayout());
		assertEquals(ImageFX.SEPIA, current.getImageFX());
		// a copy's default view rotation is its own
		current.setDefaultViewRotation(0, 1, 0, 0);
		assertEquals(1, view.getCurrentConfigCopy().getDefaultViewRotation().w, 0);
		// setMapping starts again from the defaults
		view.setMapping(Mapping.PLANAR);
		assertEquals(Mapping.PLANAR, view.getCurrentConfigCopy().getMapping());
		assertEquals(Projection.RECTILINEAR, view.getCurrentConfigCopy().getProjection());
		// the stored config reaches the renderer once a GL context exists
		viewer.startGl(320, 470);
		// Matches the 0.8 of a fresh view in surfaceLifecycle, so the 1.5 zoom applied before
		// setMapping is not carried over.
		assertEquals(0.8f, view.getViewportZoom(), 1e-6);
	}

	@Test
	public void splitTargetLayoutNeedsTheLicenceFeature() throws Exception {
		assertTrue(view.isSupportedTargetLayout(Layout.FULL));
		assertFalse(view.isSupportedTargetLayout(Layout.UNKNOWN));
		// A split target layout is refused by throwing LicenseVerificationException, not by
		// returning false as UNKNOWN does.
		assertThrows(LicenseVerificationException.class, () -> view.isSupportedTargetLayout(Layout.SPLIT_HORIZONTAL));
		assertThrows(LicenseVerificationException.class, () -> view.setTargetLayout(Layout.SPLIT_VERTICAL));
		OrionViewConfig split = view.createDefaultConfig();
		split.setTargetLayout(Layout.SPLIT_HORIZONTAL);
		assertThrows(LicenseVerificationException.class, () -> view.applyConfig(split));
		// nothing refused is kept, so the config still applies when the context comes
		assertEquals(Layout.FULL, view.getCurrentConfigCopy().getTargetLayout());
		// The test passes only if starting GL does not throw, which shows the refused split layout
		// left nothing behind.
		viewer.startGl(320, 470);
	}

	@Test
	public void touch() {
		listen();
		// a tap clicks and points straight ahead
		assertVec(0, 0, -1, pointAt(160, 235));
		assertEquals(0, ((PointF) events.get(0)).length(), 0);
		assertVec(0, 0, -1, (Vec3F) events.get(1));
		assertEquals(List.of("click", "end"), events.subList(2, 4));
		// a drag turns the view about the vertical axis
		viewer.touch(MotionEvent.ACTION_DOWN, 160, 235);
		// Two moves of 50 px each drag 100 px to the right, well past the small move that tapRules
		// shows still counts as a tap.
		viewer.touch(MotionEvent.ACTION_MOVE, 210, 235);
		viewer.touch(MotionEvent.ACTION_MOVE, 260, 235);
		viewer.touch(MotionEvent.ACTION_UP, 260, 235);
		assertFalse(events.subList(4, events.size()).contains("click"));
		Vec3F turned = pointAt(160, 235);
		// A horizontal drag turns only about the vertical axis: the centre ray keeps y at 0 while
		// x moves away from 0.
		assertEquals(0, turned.y, 1e-6);
		assertTrue(Math.abs(turned.x) > 0.1);
		// a pinch zooms by the change of the fingers' distance and rolls the view by their turn
		view.setViewingRotation(new QuatF());
		float zoom = view.getViewportZoom();
		pinch();
		// The finger distance went from 100 to 200 px, hence exactly double the zoom.
		assertEquals(zoom * 2, view.getViewportZoom(), 1e-5);
		// A point 100 px right of centre lands above or below in the scene after the quarter-turn
		// roll, so x is 0 and y is not.
		Vec3F right = pointAt(260, 235);
		assertEquals(0, right.x, 1e-5);
		assertTrue(Math.abs(right.y) > 0.1);
	}

	@Test
	public void tapRules() {
		listen();
		// a tap that moves within the drag hysteresis still clicks, past it no longer
		viewer.touch(MotionEvent.ACTION_DOWN, 160, 235);
		viewer.touch(MotionEvent.ACTION_MOVE, 162, 235);
		viewer.touch(MotionEvent.ACTION_UP, 162, 235);
		viewer.touch(MotionEvent.ACTION_DOWN, 160, 235);
		// A 20 px move counts as a drag, so of the two gestures only the first clicks.
		viewer.touch(MotionEvent.ACTION_MOVE, 180, 235);
		viewer.touch(MotionEvent.ACTION_UP, 180, 235);
		assertEquals(1, events.stream().filter("click"::equals).count());
		// a pinch's zoom is kept in the current config, so a new context restores it
		pinch();
		assertEquals(view.getViewportZoom(), view.getCurrentConfigCopy().getZoom(), 0);
	}

	@Test
	public void viewingRotationAndZoom() {
		listen();
		// Each setter is checked by the scene vector at the view centre; 90 turns the forward ray
		// (0, 0, -1) to (-1, 0, 0).
		view.setViewingRotationAtHorizon(90);
		assertVec(-1, 0, 0, pointAt(160, 235));
		view.setViewingRotation(QuatF.fromRotationAxisX(Math.PI / 2));
		assertVec(0, 1, 0, pointAt(160, 235));
		// Four values with w first: (1, 0, 0, 0) is the identity, and the centre again looks along
		// -z.
		view.setViewingRotation(1, 0, 0, 0);
		assertVec(0, 0, -1, pointAt(160, 235));
		// A pitch of -90 looks straight down, to (0, -1, 0).
		view.setViewingRotationFromYawPitchRoll(0, -90, 0);
		assertVec(0, -1, 0, pointAt(160, 235));
		view.setViewportZoom(2);
		assertEquals(2, view.getViewportZoom(), 0);
		assertEquals(2, view.getCurrentConfigCopy().getZoom(), 0);
		// without pinch rotation a pinch zooms only
		view.setViewingRotation(new QuatF());
		view.setPinchRotationEnabled(false);
		assertFalse(view.isPinchRotationEnabled());
		pinch();
		// The zoom of 2 is doubled by the pinch; with rotation off, the point right of centre
		// keeps y at 0.
		assertEquals(4, view.getViewportZoom(), 1e-5);
		Vec3F right = pointAt(260, 235);
		assertEquals(0, right.y, 1e-6);
	}

	@Test
	public void surfaceLifecycle() {
		List<Boolean> told = new ArrayList<>();
		view.setOnContextStatusChangeListener(told::add);
		// The width reads -1 until a surface has been sized.
		assertEquals(-1, view.getRenderingSurfaceDimensions().width);
		viewer.startGl(640, 480);
		// The context status listener hears true exactly once, during startGl.
		assertEquals(List.of(true), told);
		assertEquals(640, view.getRenderingSurfaceDimensions().width);
		assertEquals(480, view.getRenderingSurfaceDimensions().height);
		// Surface creation allocates both textures, so neither id is left at 0.
		assertNotEquals(0, view.mTextureID);
		assertNotEquals(0, view.mPreviewTextureID);
		assertEquals(0.8f, view.getViewportZoom(), 1e-6);
		// The shared sensor fusion follows the view's lifecycle: listening after onResume, stopped
		// by onPause, and listening again after a second onResume.
		OrionSensorFusion fusion = OrionContext.getInstance().GetSensorFusion();
		view.onResume();
		assertTrue(fusion.isListening());
		view.onPause();
		assertFalse(fusion.isListening());
		view.onResume();
		assertTrue(fusion.isListening());
	}
}
