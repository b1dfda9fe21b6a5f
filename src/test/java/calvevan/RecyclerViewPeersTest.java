/*
 * Drives Android widgets under Robolectric and checks, through the entries recorded in
 * Runtime.calls, which n_ methods reach each object. A RecyclerView subclass with an item
 * decoration is measured, laid out and scrolled, and a ViewPager is given an adapter.
 * Runtime.calls is read after each step, and the last entry for the list is taken as the call made
 * by the scroll. callsOf picks one object's entries out of that shared list.
 */
package calvevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mono.android.Runtime;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewPeersTest {

    /**
     * Compares with == rather than equals, so only entries whose peer is this exact object count.
     * Keeps their order in Runtime.calls and returns an empty list when none match, in which case
     * get(0) in a caller would throw.
     */
    private static List<Runtime.Call> callsOf(Object peer) {
        List<Runtime.Call> calls = new ArrayList<>();
        for (Runtime.Call call : Runtime.calls)
            if (call.peer == peer)
                calls.add(call);
        return calls;
    }

    /**
     * A laid-out MvxRecyclerViewHidingView asks its PaddingItemDecoration for each item's
     * offsets and reports its scroll; a ViewPager asks PhoneViewPagerAdapter for its count.
     */
    @Test
    public void recyclerAndPagerCallbacksReachManagedSide() {
        // setup() takes the activity through create, start and resume, giving a live context for
        // the widgets below.
        Activity activity = Robolectric.buildActivity(MuseumInfoView.class).setup().get();
        MvxRecyclerViewHidingView list = new MvxRecyclerViewHidingView(activity);
        PaddingItemDecoration padding = new PaddingItemDecoration(8);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(padding);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 50;
            }
        });
        // A 500-pixel-high viewport with 100-pixel items fits exactly five rows (500 / 100 = 5),
        // which is why five offset requests are expected from the decoration.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 500);
        List<Runtime.Call> offsets = callsOf(padding);
        assertEquals(5, offsets.size());
        for (Runtime.Call call : offsets) {
            assertEquals("n_getItemOffsets", call.method);
            // Each request hands over a zeroed Rect and, as the third argument, the list itself as
            // parent.
            assertEquals(new Rect(), call.arguments[0]);
            assertSame(list, call.arguments[2]);
        }
        // The fifth child ends at 5 × 100 = 500, so the rows sit edge to edge with no extra
        // spacing between them.
        assertEquals(500, list.getChildAt(4).getBottom());
        list.scrollBy(0, 30);
        List<Runtime.Call> scrolls = callsOf(list);
        // The 30-pixel scroll is checked on the most recent call recorded against the list, which
        // must be n_onScrolled with dx 0 and dy 30.
        Runtime.Call scrolled = scrolls.get(scrolls.size() - 1);
        assertEquals("n_onScrolled", scrolled.method);
        assertArrayEquals(new Object[]{0, 30}, scrolled.arguments);

        // The adapter is built on the activity's platform FragmentManager. Attaching it to the
        // pager is enough for its first recorded call to be n_getCount, while the pager still
        // holds no page views.
        PhoneViewPagerAdapter pages = new PhoneViewPagerAdapter(activity.getFragmentManager());
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(pages);
        assertEquals("n_getCount", callsOf(pages).get(0).method);
        assertEquals(0, pager.getChildCount());
    }
}
