/*
 * Feeds simulated accelerometer, magnetometer and gyroscope samples to an OrionImageView through
 * Viewer.sense. It checks the orientation reported to listeners and the view's viewing rotation,
 * worked out as turns about the y axis from the gyroscope rate and sample times. Gyroscope samples
 * bring no orientation until a magnetometer sample has arrived, unless the magnetometer is
 * switched off. Sensor control can be paused and resumed, a listener may unregister during its own
 * callback, and a configured default view rotation adds to the sensed one.
 */
package fi.solnotec.orion360;

import android.hardware.Sensor;

import fi.solnotec.math.QuatF;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrionSensorFusionTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own viewer and empty lists.
	 */
	private final Viewer<OrionImageView> viewer = new Viewer<>(OrionImageView::new);
	private final OrionImageView view = viewer.view;
	/**
	 * heard collects the orientations passed to the listener from listen(), and turns collects
	 * display rotations in degrees.
	 */
	private final List<QuatF> heard = new ArrayList<>();
	private final List<Integer> turns = new ArrayList<>();

	@After
	public void close() {
		viewer.close();
	}

	private void listen() {
		view.registerOrientationChangeListener(new OrionSensorFusion.Listener() {
			public void onDeviceOrientationChanged(QuatF orientation) {
				heard.add(orientation);
			}
			public void onDeviceDisplayRotationChanged(int degrees) {
				turns.add(degrees);
			}
		});
	}

	/**
	 * A turn by angle about y is (cos(angle/2), 0, sin(angle/2), 0) in w, x, y, z.
	 */
	private static void assertTurnAboutY(double angle, QuatF q) {
		assertEquals(Math.cos(angle / 2), q.w, 1e-5);
		assertEquals(0, q.x, 1e-5);
		assertEquals(Math.sin(angle / 2), q.y, 1e-5);
		assertEquals(0, q.z, 1e-5);
	}

	@Test
	public void sensorsTurnTheView() {
		view.onResume();
		assertTrue(view.hasOrientationSensors());
		assertTrue(view.isOrientationSensorControlEnabled());
		listen();
		viewer.sense(Sensor.TYPE_ACCELEROMETER, 10, 0, 9.8f, 0);
		viewer.sense(Sensor.TYPE_MAGNETIC_FIELD, 20, 0, 20, -40);
		// 1 rad/s about the device's y axis for 100 ms
		viewer.sense(Sensor.TYPE_GYROSCOPE, 100, 0, 1, 0);
		// Only the gyroscope sample brings a callback; the accelerometer and magnetometer samples
		// before it bring none.
		assertEquals(1, heard.size());
		assertTurnAboutY(0.1, heard.get(0));
		assertTurnAboutY(0.1, view.getViewingRotation());
		// The setter returns the new state.
		assertFalse(view.setOrientationSensorControlEnabled(false));
		assertFalse(view.isOrientationSensorControlEnabled());
		// While control is off, the gyroscope sample leaves the view at 0.1.
		viewer.sense(Sensor.TYPE_GYROSCOPE, 200, 0, 1, 0);
		assertTurnAboutY(0.1, view.getViewingRotation());
		assertTrue(view.setOrientationSensorControlEnabled(true));
		assertTrue(view.isOrientationSensorControlEnabled());
		viewer.sense(Sensor.TYPE_GYROSCOPE, 300, 0, 1, 0);
		// Back on, the sample at 300 adds 0.1, the rate times the 100 ms since the ignored sample
		// at 200, for 0.2 in all. The paused sample still moved the time base forward.
		assertTurnAboutY(0.2, view.getViewingRotation());
	}

	@Test
	public void gyroscopeWaitsForTheMagnetometerUnlessItIsOff() {
		view.onResume();
		listen();
		viewer.sense(Sensor.TYPE_ACCELEROMETER, 10, 0, 9.8f, 0);
		viewer.sense(Sensor.TYPE_GYROSCOPE, 100, 0, 1, 0);
		// No magnetometer sample has come yet, so the gyroscope brings nothing.
		assertEquals(0, heard.size());
		view.setOrientationMagnetometer(false);
		viewer.sense(Sensor.TYPE_GYROSCOPE, 200, 0, 1, 0);
		// With the magnetometer off, the next gyroscope sample is heard at once, as a 0.1 rad
		// turn.
		assertEquals(1, heard.size());
		assertTurnAboutY(0.1, heard.get(0));
		// switched on again while listening, the magnetometer is read again and the gyroscope waits for it
		view.setOrientationMagnetometer(true);
		viewer.sense(Sensor.TYPE_GYROSCOPE, 300, 0, 1, 0);
		assertEquals(1, heard.size());
		// A fresh magnetometer sample lets the next gyroscope sample through.
		viewer.sense(Sensor.TYPE_MAGNETIC_FIELD, 350, 0, 20, -40);
		viewer.sense(Sensor.TYPE_GYROSCOPE, 400, 0, 1, 0);
		assertEquals(2, heard.size());
	}

	@Test
	public void aListenerMayUnregisterItselfWhenTheDisplayTurns() {
		view.onResume();
		// This listener removes itself from inside its own callback, and the listener added next
		// must still get every display turn.
		view.registerOrientationChangeListener(new OrionSensorFusion.Listener() {
			public void onDeviceOrientationChanged(QuatF orientation) {
			}
			public void onDeviceDisplayRotationChanged(int degrees) {
				view.unregisterOrientationChangeListener(this);
			}
		});
		listen();
		OrionSensorFusion fusion = OrionContext.getInstance().GetSensorFusion();
		// With automatic viewport updates off, only the values set here reach the listeners.
		fusion.setViewportRotationUpdatesEnabled(false);
		fusion.setViewportRotation(90);
		viewer.sense(Sensor.TYPE_ACCELEROMETER, 10, 0, 9.8f, 0);
		fusion.setViewportRotation(180);
		viewer.sense(Sensor.TYPE_ACCELEROMETER, 20, 0, 9.8f, 0);
		// Both turns reach the second listener, in order, even though the first listener
		// unregistered during the first dispatch.
		assertEquals(List.of(90, 180), turns);
	}

	@Test
	public void defaultViewRotationIsAppliedOnce() throws Exception {
		OrionViewConfig config = view.createDefaultConfig();
		// x, y, z, w: a quarter turn about the vertical axis
		config.setDefaultViewRotation(0, (float) Math.sin(Math.PI / 4), 0, (float) Math.cos(Math.PI / 4));
		view.applyConfig(config);
		viewer.startGl(320, 470);
		view.onResume();
		viewer.sense(Sensor.TYPE_ACCELEROMETER, 10, 0, 9.8f, 0);
		viewer.sense(Sensor.TYPE_MAGNETIC_FIELD, 20, 0, 20, -40);
		// Of the three gyroscope samples, only the 100 ms at 1 rad/s turns the view, by 0.1 rad.
		// The result is therefore the quarter-turn default plus 0.1, with the default counted once
		// and not per sample.
		viewer.sense(Sensor.TYPE_GYROSCOPE, 100, 0, 0, 0);
		viewer.sense(Sensor.TYPE_GYROSCOPE, 200, 0, 1, 0);
		viewer.sense(Sensor.TYPE_GYROSCOPE, 300, 0, 0, 0);
		assertTurnAboutY(Math.PI / 2 + 0.1, view.getViewingRotation());
	}
}
