/*
 * Checks the reference list kept by every IGCUserPeer class in the app and its bindings, one
 * instance of each. references reads the private refList by reflection, so the test sees the list
 * the peer itself holds. Each peer goes through a clear, two adds of one object and a second
 * clear, with the list compared after the adds and after the second clear.
 */
package calvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import mono.android.IGCUserPeer;
import mono.com.kontakt.sdk.android.ble.manager.listeners.EddystoneListenerImplementor;
import mono.com.kontakt.sdk.android.ble.manager.listeners.IBeaconListenerImplementor;
import mono.com.kontakt.sdk.android.ble.manager.listeners.SpaceListenerImplementor;
import mono.fi.solnotec.orion360.*;
import mono.uk.co.deanwild.materialshowcaseview.IShowcaseListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor;
import mono.uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor;
import valtaRen.ValtaRen;

@RunWith(RobolectricTestRunner.class)
public class PeerReferencesTest {

    /**
     * Starts at the runtime class and walks up to the first class that declares refList, returning
     * that field's value. The value is null if the list was never created.
     */
    private static List<?> references(Object peer) throws Exception {
        for (Class<?> c = peer.getClass(); ; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("refList");
                field.setAccessible(true);
                return (List<?>) field.get(peer);
            } catch (NoSuchFieldException e) {
                // an anonymous subclass of an abstract peer: its peer's list is one class up
            }
        }
    }

    /** Every peer keeps the references added to it, duplicates too, until they are cleared. */
    @Test
    public void everyPeerKeepsReferencesUntilCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MuseumInfoView host = new MuseumInfoView();
        // MuseumInfoView is made with its constructor alone, not through Robolectric's controller,
        // and supplies the fragment manager for PhoneViewPagerAdapter. The empty bodies make
        // anonymous subclasses. For BaseDetailFragmentView_1 this also keeps its constructor from
        // activating, since getClass() is then not the class itself.
        IGCUserPeer[] peers = {host, new MvxAppCompatEventSourceActivity(), new MvxAppCompatActivity() {
        }, new MvxAppCompatActivity_1() {
        }, new BaseDetailFragmentView_1() {
        }, new MuseumDetailView(), new NewsDetailView(), new MvxRecyclerViewHidingView(context),
                new PaddingItemDecoration(), new PhoneViewPagerAdapter(host.getFragmentManager()),
                new NearbyBroadcastReceiver(), new NearbyBroadcastReceiver_NearbyMessageListener(), new ValtaRen(context),
                new EddystoneListenerImplementor(), new IBeaconListenerImplementor(), new SpaceListenerImplementor(),
                new IShowcaseListenerImplementor(), new MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor(),
                new MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor(),
                new OrionSurfaceView_OnClickListenerImplementor(), new OrionSurfaceView_OnContextStatusChangeListenerImplementor(),
                new OrionSurfaceView_OnPointingListenerImplementor(), new OrionSurfaceView_OnScreenshotReadyListenerImplementor(),
                new OrionVideoView_OnBufferingStatusListenerImplementor(), new OrionVideoView_OnCompletionListenerImplementor(),
                new OrionVideoView_OnErrorListenerImplementor(), new OrionVideoView_OnPreparedListenerImplementor(),
                new OrionVideoView_OnStatusChangeListenerImplementor()};
        Object kept = new Object();
        for (IGCUserPeer peer : peers) {
            // Clearing first makes the check start from an empty list, whatever the constructor
            // added. A peer whose list is still null must accept this clear.
            peer.monodroidClearReferences();
            peer.monodroidAddReference(kept);
            peer.monodroidAddReference(kept);
            // Adding the same object twice must give two entries, so a set-like list would fail.
            // The class name as the message tells which peer failed.
            assertEquals(peer.getClass().getName(), Arrays.asList(kept, kept), references(peer));
            peer.monodroidClearReferences();
            // The adds created the list, and this assertion requires clear to empty it in place; a
            // peer that set refList back to null would make isEmpty throw.
            assertTrue(references(peer).isEmpty());
        }
    }
}
