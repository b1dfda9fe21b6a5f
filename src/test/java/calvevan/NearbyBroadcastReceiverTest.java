/*
 * Sends a broadcast to the manifest-declared NearbyBroadcastReceiver and calls its message
 * listener directly. It then checks that exactly these three events reached the managed side, in
 * order and with their arguments.
 */
package calvevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.android.gms.nearby.messages.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mono.android.Runtime;

@RunWith(RobolectricTestRunner.class)
public class NearbyBroadcastReceiverTest {

    /** The manifest's receiver gets a broadcast; its message listener hears found and lost. */
    @Test
    public void broadcastAndMessagesReachManagedSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getReceiverInfo throws NameNotFoundException if the manifest lacks the receiver, which
        // fails the test; its return value is not otherwise used.
        app.getPackageManager().getReceiverInfo(new ComponentName(app, NearbyBroadcastReceiver.class), 0);
        NearbyBroadcastReceiver receiver = new NearbyBroadcastReceiver();
        app.registerReceiver(receiver, new IntentFilter("digipolis.ama.droid.NEARBY"), Context.RECEIVER_NOT_EXPORTED);
        Intent broadcast = new Intent("digipolis.ama.droid.NEARBY").setPackage(app.getPackageName());
        // Calls recorded before this index belong to earlier work and are left out of the checks.
        int from = Runtime.calls.size();
        app.sendBroadcast(broadcast);
        // sendBroadcast only queues the delivery. Idling the main looper runs onReceive, so its
        // call is recorded before the listener's.
        shadowOf(Looper.getMainLooper()).idle();
        NearbyBroadcastReceiver_NearbyMessageListener listener = new NearbyBroadcastReceiver_NearbyMessageListener();
        Message message = new Message();
        listener.onFound(message);
        listener.onLost(message);

        List<Runtime.Call> calls = Runtime.calls.subList(from, Runtime.calls.size());
        assertEquals(3, calls.size());
        assertSame(receiver, calls.get(0).peer);
        assertEquals("n_onReceive", calls.get(0).method);
        // onReceive takes the Intent as its second parameter, so arguments[1] carries the
        // broadcast.
        assertEquals(broadcast.getAction(), ((Intent) calls.get(0).arguments[1]).getAction());
        assertEquals("n_onFound", calls.get(1).method);
        assertEquals("n_onLost", calls.get(2).method);
        // onLost forwards only the Message, the very instance passed in, and the listener is
        // recorded as its peer.
        assertArrayEquals(new Object[]{message}, calls.get(2).arguments);
        assertSame(listener, calls.get(2).peer);
    }
}
