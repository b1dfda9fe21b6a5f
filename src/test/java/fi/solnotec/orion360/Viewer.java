package fi.solnotec.orion360;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.Function;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a viewer added to an Activity as an app does it, on a device with an accelerometer,
 * a magnetometer and a gyroscope. Under Robolectric no GL thread makes an EGL context, so
 * {@link #startGl} does the GPU's part by hand. {@link #close} ends the activity, which detaches
 * the view and so drops the shared OrionContext: call it after each test.
 */
final class Viewer<V extends OrionSurfaceView> {

	final ActivityController<Activity> activity;
	final V view;
	final ShadowSensorManager sensors;

	Viewer(Function<Context, V> newView) {
		activity = Robolectric.buildActivity(Activity.class).setup();
		SensorManager manager = (SensorManager) activity.get().getSystemService(Context.SENSOR_SERVICE);
		sensors = shadowOf(manager);
		for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE})
			sensors.addSensor(ShadowSensor.newInstance(type));
		view = newView.apply(activity.get());
		activity.get().setContentView(view);
		idle();
	}

	/** An EGL10 or GL10 of the test's own: every call succeeds. */
	static <T> T gpu(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) ->
				m.getReturnType() == int.class ? EGL10.EGL_SUCCESS : m.getReturnType() == boolean.class ? Boolean.TRUE : null));
	}

	/** What the GL thread does when a surface appears: EGL context, surface created and sized, one frame. */
	void startGl(int width, int height) {
		GLSurfaceView.EGLContextFactory factory = ReflectionHelpers.getField(view, "mEGLContextFactory");
		factory.createContext(gpu(EGL10.class), null, null);
		view.onSurfaceCreated(gpu(GL10.class), null);
		view.onSurfaceChanged(gpu(GL10.class), width, height);
		view.onDrawFrame(gpu(GL10.class));
		idle();
	}

	/**
	 * Sends a reading of the sensor of the given type, taken at the given time in milliseconds, to the
	 * listeners registered for that sensor.
	 */
	void sense(int type, long millis, float x, float y, float z) {
		Sensor sensor = ((SensorManager) activity.get().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] {x, y, z}).setTimestamp(millis * 1000000L).build(), sensor);
	}

	/** Dispatches a touch with one pointer per (x, y) pair, in view pixels. */
	void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void close() {
		activity.pause().stop().destroy();
	}
}
