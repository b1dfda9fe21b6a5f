/*
 * Adds both detail fragments to a MuseumInfoView and recreates the activity so its fragment
 * manager rebuilds them. It then counts the activations recorded for BaseDetailFragmentView_1
 * instances from this test alone.
 */
package calvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import mono.android.TypeManager;

@RunWith(RobolectricTestRunner.class)
public class DetailViewTest {

    /**
     * Both detail pages are shown in an activity and made again by Android when it is
     * recreated; each instance activates its own managed type once, never its base's.
     */
    @Test
    public void detailPagesShownAndRecreated() {
        // The activation list is static and grows across the run, so only the entries added after
        // this size are examined.
        int from = TypeManager.activations.size();
        ActivityController<MuseumInfoView> controller = Robolectric.buildActivity(MuseumInfoView.class).setup();
        controller.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, new MuseumDetailView(), "museum")
                .add(android.R.id.content, new NewsDetailView(), "news")
                .commitNow();
        // recreate destroys the activity and builds a new one from its saved state, so the
        // fragments found by tag are new instances Android made, not the ones added above.
        Activity activity = controller.recreate().get();
        Fragment museum = activity.getFragmentManager().findFragmentByTag("museum");
        Fragment news = activity.getFragmentManager().findFragmentByTag("news");
        assertTrue(museum instanceof MuseumDetailView && museum.isResumed());
        assertTrue(news instanceof NewsDetailView && news.isResumed());

        List<String> types = new ArrayList<>();
        for (TypeManager.Activation activation : TypeManager.activations.subList(from, TypeManager.activations.size()))
            if (activation.instance instanceof BaseDetailFragmentView_1)
                types.add(activation.typeName);
        // Four entries are expected: museum and news from the add, then the same pair again from
        // the recreation, in add order. The base constructor activates only when getClass() is
        // exactly BaseDetailFragmentView_1, so the subclasses add no base-type entry.
        assertEquals(4, types.size());
        assertEquals(types.subList(0, 2), types.subList(2, 4));
        assertEquals("Digipolis.Ama.Droid.MuseumDetailView, Digipolis.Ama.Droid", types.get(0));
        assertEquals("Digipolis.Ama.Droid.NewsDetailView, Digipolis.Ama.Droid", types.get(1));
    }
}
