/*
 * Runs the viewer library inside Robolectric and prints what happened. main hands the nested Run
 * test to JUnit. Run builds ExampleActivity and does the GL thread's surface callbacks on both
 * Orion views with proxy EGL and GL objects. It then sets the image and the video from system
 * properties and drags across the image view. Last it prints the licence outcome, the image view's
 * configuration and surface, the table's measured size and each call the runtime recorded. Each
 * step that can post work to the main looper is followed by idling that looper, so the printed
 * state includes the posted work.
 */
package fi.solnotec.orion360.example;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

import fi.solnotec.orion360.OrionImageView;
import fi.solnotec.orion360.OrionSurfaceView;
import fi.solnotec.orion360.OrionVideoView;
import fi.solnotec.orion360.OrionViewConfig;
import mono.android.Runtime;
import valtaRen.ValtaRen;

import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer library's example: an Activity holding an image view, a video view and a ValtaRen.
 * It sets the image and the video given on the command line, drags across the image view, and
 * prints the licence results, the view's state and what reached the runtime stand-in. Robolectric
 * is the host, and the example does the GPU's part of the GL callbacks itself.
 * Run with {@code mvn -q test-compile exec:exec@example -Dimage=IMAGE -Dvideo=VIDEO}.
 */
public class ViewerExample {

	public static void main(String[] args) {
		// Going through JUnitCore lets RobolectricTestRunner set up the Android environment before
		// the test body runs. Every failure trace goes to stderr, and the exit code is 1 if any
		// test failed.
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The three children split the height by weight, since each is given height 0. Weights 2, 2
	 * and 1 give the image and video views two fifths each and the ValtaRen one fifth, so 1000 px
	 * becomes 400, 400 and 200. The fields are package-private so Run can reach the views.
	 */
	public static class ExampleActivity extends Activity {
		OrionImageView image;
		OrionVideoView video;
		ValtaRen table;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			image = new OrionImageView(this);
			video = new OrionVideoView(this);
			table = new ValtaRen(this);
			layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
			layout.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
			layout.addView(table, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			setContentView(layout);
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() {
			// setup() takes the activity through create, start and resume and makes it visible, so
			// the views are laid out before their sizes are read below.
			ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			startGl(activity.image);
			startGl(activity.video);

			try {
				// A licence failure is printed with its licences instead of failing the run, so
				// the rest still executes. The video branch catches the same OrionImageView
				// exception type that setVideoURI declares.
				activity.image.setImagePath(System.getProperty("example.image"));
				System.out.println("Image licence: accepted");
			} catch (OrionImageView.LicenseVerificationException e) {
				System.out.println("Image licence: " + e.getMessage() + " " + Arrays.toString(e.getLicenses()));
			}
			try {
				activity.video.setVideoPath(System.getProperty("example.video"));
				System.out.println("Video licence: accepted");
			} catch (OrionImageView.LicenseVerificationException e) {
				System.out.println("Video licence: " + e.getMessage() + " " + Arrays.toString(e.getLicenses()));
			}

			// The drag goes down at a quarter of the width, moves in ten steps of 5% and lifts at
			// three quarters, all at mid-height. For a width of 1000 that is down at 250, moves at
			// 300, 350 and on to 750, and up at 750.
			float width = activity.image.getWidth(), height = activity.image.getHeight();
			touch(activity.image, MotionEvent.ACTION_DOWN, width * 0.25f, height / 2);
			for (int step = 1; step <= 10; step++)
				touch(activity.image, MotionEvent.ACTION_MOVE, width * (0.25f + step * 0.05f), height / 2);
			touch(activity.image, MotionEvent.ACTION_UP, width * 0.75f, height / 2);

			OrionViewConfig config = activity.image.getCurrentConfigCopy();
			System.out.println("Config: projection " + config.getProjection() + ", mapping " + config.getMapping()
					+ ", source " + config.getSourceLayout() + ", target " + config.getTargetLayout()
					+ ", image FX " + config.getImageFX() + ", fov " + config.getFov());
			System.out.println("Zoom: " + activity.image.getViewportZoom());
			OrionSurfaceView.Dimension size = activity.image.getRenderingSurfaceDimensions();
			System.out.println("Surface: " + size.width + " x " + size.height);
			System.out.println("ValtaRen measured: " + activity.table.getMeasuredWidth() + " x " + activity.table.getMeasuredHeight());
			System.out.println("Calls that reached the runtime stand-in:");
			// Runtime.calls holds every call recorded so far in this JVM, in order, including
			// those made during activity start-up.
			for (Runtime.Call call : Runtime.calls)
				System.out.println("  " + call.javaClass.getName() + "." + call.method + Arrays.toString(call.arguments));
		}

		/** What the GL thread does when a surface appears: EGL context, surface created and sized, a frame. */
		private static void startGl(OrionSurfaceView view) {
			// Reads GLSurfaceView's private context factory by reflection and calls it with a
			// proxy EGL and no display or config. The surface callbacks follow in a GL thread's
			// order: created, sized to the view's current size, one frame. Idling the main looper
			// then runs anything those callbacks posted there.
			GLSurfaceView.EGLContextFactory factory = ReflectionHelpers.getField(view, "mEGLContextFactory");
			factory.createContext(gpu(EGL10.class), null, null);
			view.onSurfaceCreated(gpu(GL10.class), null);
			view.onSurfaceChanged(gpu(GL10.class), view.getWidth(), view.getHeight());
			view.onDrawFrame(gpu(GL10.class));
			shadowOf(Looper.getMainLooper()).idle();
		}

		/** An EGL10 or GL10 on which every call succeeds. */
		private static <T> T gpu(Class<T> type) {
			// Each method whose return type is int answers EGL_SUCCESS, each boolean method
			// answers true and every other method answers null, whatever its arguments.
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
					method.getReturnType() == int.class ? EGL10.EGL_SUCCESS : method.getReturnType() == boolean.class ? Boolean.TRUE : null));
		}

		private static void touch(OrionSurfaceView view, int action, float x, float y) {
			// Down time and event time are both 0 and the meta state is 0. Idling afterwards runs
			// whatever handling the view posted to the main looper.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
