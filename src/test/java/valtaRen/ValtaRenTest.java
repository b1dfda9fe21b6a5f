package valtaRen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mono.android.Runtime;

@RunWith(RobolectricTestRunner.class)
public class ValtaRenTest {

    /** Measuring the table reaches the managed onMeasure, which leaves it the size it was given. */
    @Test
    public void measureReachesManagedSide() {
        ValtaRen table = new ValtaRen(RuntimeEnvironment.getApplication());
        // EXACTLY specs make the base measure settle on exactly 300 by 200, which the final
        // assertions rely on.
        int width = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        table.measure(width, height);

        // Runtime.calls is static and shared across tests, so only its newest entry is expected to
        // come from this measure.
        Runtime.Call call = Runtime.calls.get(Runtime.calls.size() - 1);
        assertSame(table, call.peer);
        assertEquals("n_onMeasure", call.method);
        assertArrayEquals(new Object[]{width, height}, call.arguments);
        assertEquals(300, table.getMeasuredWidth());
        assertEquals(200, table.getMeasuredHeight());
    }
}
