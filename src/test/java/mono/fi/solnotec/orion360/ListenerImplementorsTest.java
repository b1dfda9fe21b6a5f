/*
 * Tests the listener implementors that forward callbacks to a method named n_ plus the callback's
 * name. Each forwarded call lands in Runtime.calls with its peer, method name and arguments. The
 * first test calls every public callback of each implementor reflectively and checks the recorded
 * call. The second wires the viewer's implementors into a real OrionImageView and checks which
 * callbacks a tap produces and in what order.
 */
package mono.fi.solnotec.orion360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;

import fi.solnotec.orion360.OrionImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mono.android.Runtime;
import mono.com.kontakt.sdk.android.ble.manager.listeners.EddystoneListenerImplementor;
import mono.com.kontakt.sdk.android.ble.manager.listeners.IBeaconListenerImplementor;
import mono.com.kontakt.sdk.android.ble.manager.listeners.SpaceListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.IShowcaseListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor;

@RunWith(RobolectricTestRunner.class)
public class ListenerImplementorsTest {

    /** Each callback of every listener implementor reaches its n_... method with its arguments. */
    @Test
    public void everyCallbackReachesManagedSide() throws Exception {
        Class<?>[] implementors = {EddystoneListenerImplementor.class, IBeaconListenerImplementor.class,
                SpaceListenerImplementor.class, IShowcaseListenerImplementor.class,
                MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor.class,
                MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor.class,
                OrionSurfaceView_OnClickListenerImplementor.class, OrionSurfaceView_OnContextStatusChangeListenerImplementor.class,
                OrionSurfaceView_OnPointingListenerImplementor.class, OrionSurfaceView_OnScreenshotReadyListenerImplementor.class,
                OrionVideoView_OnBufferingStatusListenerImplementor.class, OrionVideoView_OnCompletionListenerImplementor.class,
                OrionVideoView_OnErrorListenerImplementor.class, OrionVideoView_OnPreparedListenerImplementor.class,
                OrionVideoView_OnStatusChangeListenerImplementor.class};
        for (Class<?> type : implementors) {
            // Each implementor must have a public no-argument constructor.
            Object peer = type.getConstructor().newInstance();
            int callbacks = 0;
            for (Method callback : type.getDeclaredMethods()) {
                // Only public methods are treated as callbacks, and those whose name starts with
                // monodroid are skipped.
                if (!Modifier.isPublic(callback.getModifiers()) || callback.getName().startsWith("monodroid"))
                    continue;
                Class<?>[] parameters = callback.getParameterTypes();
                Object[] arguments = new Object[parameters.length];
                for (int i = 0; i < arguments.length; i++)
                    arguments[i] = parameters[i] == int.class ? (Object) (i + 40) : parameters[i] == boolean.class ? (Object) true : null;
                callback.invoke(peer, arguments);
                // The newest recorded call must be the one this invocation made.
                Runtime.Call call = Runtime.calls.get(Runtime.calls.size() - 1);
                assertSame(peer, call.peer);
                assertEquals("n_" + callback.getName(), call.method);
                assertArrayEquals(arguments, call.arguments);
                callbacks++;
            }
            // The number of callbacks called must equal the number of newline-separated entries in
            // the static __md_methods string.
            assertEquals(type.getName(), ((String) type.getField("__md_methods").get(null)).split("\n").length, callbacks);
        }
    }

    /** The viewer's implementors set on a viewer in an activity hear a tap on it. */
    @Test
    public void viewerListenersHearATap() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        OrionImageView viewer = new OrionImageView(controller.get());
        controller.get().setContentView(viewer);
        OrionSurfaceView_OnClickListenerImplementor click = new OrionSurfaceView_OnClickListenerImplementor();
        OrionSurfaceView_OnPointingListenerImplementor pointing = new OrionSurfaceView_OnPointingListenerImplementor();
        viewer.setOnClickListener(click);
        viewer.setOnPointingListener(pointing);
        // Calls recorded before this point are left out, so only those from the tap are checked.
        int from = Runtime.calls.size();
        // The up event is kept so the test can check it is the one passed on to the click.
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0);
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        viewer.dispatchTouchEvent(up);
        // Ending the activity detaches the viewer before the recorded calls are read.
        controller.pause().stop().destroy();

        List<String> names = new ArrayList<>();
        for (Runtime.Call call : Runtime.calls.subList(from, Runtime.calls.size())) {
            names.add(call.method);
            // Every forwarded call names the viewer as its first argument.
            assertSame(viewer, call.arguments[0]);
        }
        // A tap at one point yields pointing start, click and pointing end, in that order.
        assertEquals(Arrays.asList("n_onPointingBegins", "n_onClick", "n_onPointingEnds"), names);
        // The click carries the very up event that ended the tap, and its peer is the click
        // implementor.
        assertSame(up, Runtime.calls.get(from + 1).arguments[1]);
        assertSame(click, Runtime.calls.get(from + 1).peer);
    }
}
