/*
 * Finds and starts the app's launcher activity inside Robolectric, as a launcher would, and prints
 * what the managed-side runtime recorded. main runs the Launch test through JUnit so the
 * Robolectric runner prepares the environment, and it exits with 1 on failure. Launch resolves the
 * launcher entry from the manifest and drives it through create, start and resume. It then lists
 * registrations, activations and calls in the order they were recorded.
 */
package calvevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mono.android.Runtime;
import mono.android.TypeManager;

/**
 * Starts the app under Robolectric as Android starts it: the manifest's launcher activity is taken
 * through create, start and resume, and what reached the Xamarin runtime stand-in is printed.
 * Run with {@code mvn -q test-compile exec:exec@start}.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws ClassNotFoundException {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            // The first matching activity is taken, and if the manifest declares none, get(0)
            // throws and the run fails. The intent is then pointed at that class explicitly, so
            // the activity receives the intent a real launch would give it.
            ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(context, launcher.activityInfo.name);
            Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            System.out.println("Launcher: " + activity.getName());
            Robolectric.buildActivity(activity, intent).create().start().resume();

            System.out.println("Registrations:");
            for (Runtime.Registration r : Runtime.registrations)
                System.out.println("  " + r.managedType + " -> " + r.javaClass.getName());
            System.out.println("Activations:");
            for (TypeManager.Activation a : TypeManager.activations)
                System.out.println("  " + a.typeName + " (" + a.signature + ")");
            System.out.println("Calls:");
            for (Runtime.Call c : Runtime.calls)
                System.out.println("  " + c.javaClass.getName() + "." + c.method + java.util.Arrays.toString(c.arguments));
        }
    }
}
