/*
 * Drives a concrete MvxAppCompatActivity_1 through Robolectric's lifecycle controller and checks
 * the exact order of the managed-side calls made for it.
 */
package calvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mono.android.Runtime;

@RunWith(RobolectricTestRunner.class)
public class MvxAppCompatActivityTest {

    /**
     * The subclass exists only to pass a layout id to the base constructor. simple_list_item_1
     * contains a text1 view, so finding that view proves the id was applied as content.
     */
    public static class Page extends MvxAppCompatActivity_1 {
        public Page() {
            super(android.R.layout.simple_list_item_1);
        }
    }

    /**
     * An MvxAppCompatActivity_1 taken from create to destroy; each callback of
     * MvxAppCompatEventSourceActivity and the layout's setContentView(int) reach the managed side in
     * order, and the base calls keep Android's lifecycle going.
     */
    @Test
    public void lifecycleAndContentViewReachManagedSide() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        assertNotNull(page.findViewById(android.R.id.text1));
        Intent request = new Intent(Intent.ACTION_PICK);
        // The shadow records the started request. receiveResult then feeds RESULT_OK back for it
        // through onActivityResult.
        page.startActivityForResult(request, 7);
        assertEquals(request, shadowOf(page).getNextStartedActivityForResult().intent);
        Intent data = new Intent();
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, data);
        // The chain runs a second pause-to-resume cycle with a saved state between stop and
        // restart, then delivers a new intent. The expected list below mirrors this order call for
        // call.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume().newIntent(data);
        controller.pause().stop().destroy();

        List<String> names = new ArrayList<>();
        // Keeping only calls whose peer is this page leaves out calls other objects recorded
        // during the run.
        for (Runtime.Call call : Runtime.calls)
            if (call.peer == page)
                names.add(call.method);
        assertEquals(Arrays.asList("n_onCreate", "n_setContentView", "n_onStart", "n_onResume",
                "n_startActivityForResult", "n_onActivityResult", "n_onPause", "n_onStop", "n_onSaveInstanceState",
                "n_onRestart", "n_onStart", "n_onResume", "n_onNewIntent", "n_onPause", "n_onStop", "n_onDestroy"), names);
    }
}
