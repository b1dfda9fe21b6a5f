package mono.fi.solnotec.orion360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import mono.android.Runtime;
import mono.com.kontakt.sdk.android.ble.manager.listeners.EddystoneListenerImplementor;
import mono.com.kontakt.sdk.android.ble.manager.listeners.IBeaconListenerImplementor;
import mono.com.kontakt.sdk.android.ble.manager.listeners.SpaceListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.IShowcaseListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor;

@RunWith(RobolectricTestRunner.class)
public class ListenerImplementorsTest {

    /** Job 18: each callback of every listener implementor reaches its n_... method with its arguments. */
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
            Object peer = type.getConstructor().newInstance();
            int callbacks = 0;
            for (Method callback : type.getDeclaredMethods()) {
                if (!Modifier.isPublic(callback.getModifiers()) || callback.getName().startsWith("monodroid"))
                    continue;
                Class<?>[] parameters = callback.getParameterTypes();
                Object[] arguments = new Object[parameters.length];
                for (int i = 0; i < arguments.length; i++)
                    arguments[i] = parameters[i] == int.class ? (Object) (i + 40) : parameters[i] == boolean.class ? (Object) true : null;
                callback.invoke(peer, arguments);
                Runtime.Call call = Runtime.calls.get(Runtime.calls.size() - 1);
                assertSame(peer, call.peer);
                assertEquals("n_" + callback.getName(), call.method);
                assertArrayEquals(arguments, call.arguments);
                callbacks++;
            }
            assertEquals(type.getName(), ((String) type.getField("__md_methods").get(null)).split("\n").length, callbacks);
        }
    }
}
