/*
 * Starts MuseumInfoView from the package's launch intent with a saved-state Bundle. From the last
 * entries the runtime recorded, it checks that onCreate forwarded that Bundle to the managed side
 * and that the activity activated its own managed type.
 */
package calvevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mono.android.Runtime;
import mono.android.TypeManager;

@RunWith(RobolectricTestRunner.class)
public class MuseumInfoViewTest {

    /** The launcher is started; its onCreate reaches the managed side with the Bundle. */
    @Test
    public void launcherCreateReachesManagedSide() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MuseumInfoView.class.getName(), launch.getComponent().getClassName());
        Bundle saved = new Bundle();
        saved.putString("page", "museum");
        ActivityController<MuseumInfoView> controller = Robolectric.buildActivity(MuseumInfoView.class, launch).create(saved);
        MuseumInfoView activity = controller.get();

        // Taking the last entry relies on n_onCreate being the final call recorded during create.
        // Any later call recorded there would be read instead.
        Runtime.Call call = Runtime.calls.get(Runtime.calls.size() - 1);
        assertSame(activity, call.peer);
        assertEquals("n_onCreate", call.method);
        assertEquals("museum", ((Bundle) call.arguments[0]).getString("page"));
        TypeManager.Activation activation = TypeManager.activations.get(TypeManager.activations.size() - 1);
        assertSame(activity, activation.instance);
        assertEquals("Digipolis.Ama.Droid.MuseumInfoView, Digipolis.Ama.Droid", activation.typeName);
        // Finishing with start and resume checks that the lifecycle carries on normally after
        // create.
        controller.start().resume();
    }
}
