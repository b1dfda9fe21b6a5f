package calvevan;

public class MvxAppCompatEventSourceActivity
        extends androidx.appcompat.app.AppCompatActivity
        implements
        mono.android.IGCUserPeer {
    /**
     * Eleven entries, one per override. Each JNI signature must match its native method's
     * parameters; for example, (Landroid/content/Intent;I)V means an Intent and an int, returning
     * void.
     */
    public static final String __md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
            "n_onDestroy:()V:GetOnDestroyHandler\n" +
            "n_onNewIntent:(Landroid/content/Intent;)V:GetOnNewIntent_Landroid_content_Intent_Handler\n" +
            "n_onResume:()V:GetOnResumeHandler\n" +
            "n_onPause:()V:GetOnPauseHandler\n" +
            "n_onStart:()V:GetOnStartHandler\n" +
            "n_onRestart:()V:GetOnRestartHandler\n" +
            "n_onStop:()V:GetOnStopHandler\n" +
            "n_startActivityForResult:(Landroid/content/Intent;I)V:GetStartActivityForResult_Landroid_content_Intent_IHandler\n" +
            "n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
            "n_onSaveInstanceState:(Landroid/os/Bundle;)V:GetOnSaveInstanceState_Landroid_os_Bundle_Handler\n";
    /**
     * Holds Java objects that managed code keeps alive through this peer; monodroidAddReference
     * fills it and monodroidClearReferences empties it.
     */
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.MvxAppCompatEventSourceActivity, Digipolis.Ama.Droid", MvxAppCompatEventSourceActivity.class, __md_methods);
    }

    public MvxAppCompatEventSourceActivity() {
        super();
        if (getClass() == MvxAppCompatEventSourceActivity.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxAppCompatEventSourceActivity, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
    }

    public MvxAppCompatEventSourceActivity(int contentLayoutId) {
        super(contentLayoutId);
        if (getClass() == MvxAppCompatEventSourceActivity.class) {
            // Passes contentLayoutId to AppCompatActivity before activation, so the framework
            // already holds the layout id before the managed peer exists.
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxAppCompatEventSourceActivity, Digipolis.Ama.Droid", "System.Int32, mscorlib", this, new java.lang.Object[]{contentLayoutId});
        }
    }

    private native void n_onActivityResult(int requestCode, int resultCode, android.content.Intent data);

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The three values reach the managed handler unchanged; data may be null when the finished
        // activity returned no Intent.
        n_onActivityResult(requestCode, resultCode, data);
    }

    private native void n_onCreate(android.os.Bundle bundle);

    public void onCreate(android.os.Bundle bundle) {
        n_onCreate(bundle);
    }

    private native void n_onDestroy();

    public void onDestroy() {
        n_onDestroy();
    }

    private native void n_onNewIntent(android.content.Intent intent);

    public void onNewIntent(android.content.Intent intent) {
        n_onNewIntent(intent);
    }

    private native void n_onPause();

    public void onPause() {
        n_onPause();
    }

    private native void n_onRestart();

    public void onRestart() {
        n_onRestart();
    }

    private native void n_onResume();

    public void onResume() {
        n_onResume();
    }

    private native void n_onSaveInstanceState(android.os.Bundle bundle);

    /**
     * The Bundle filled here is the one Android later passes back to onCreate when it recreates
     * the activity.
     */
    public void onSaveInstanceState(android.os.Bundle bundle) {
        n_onSaveInstanceState(bundle);
    }

    private native void n_onStart();

    public void onStart() {
        n_onStart();
    }

    private native void n_onStop();

    public void onStop() {
        n_onStop();
    }

    private native void n_startActivityForResult(android.content.Intent intent, int requestCode);

    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        // Only the two-argument form is overridden; the variant that also takes an options Bundle
        // is inherited.
        n_startActivityForResult(intent, requestCode);
    }

    public void monodroidAddReference(java.lang.Object obj) {
        if (refList == null)
            refList = new java.util.ArrayList();
        refList.add(obj);
    }

    /**
     * Empties the list but keeps the object, and does nothing if no reference was ever added.
     */
    public void monodroidClearReferences() {
        if (refList != null)
            refList.clear();
    }
}
