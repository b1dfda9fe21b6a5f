package calvevan;

public class NearbyBroadcastReceiver
        extends android.content.BroadcastReceiver
        implements
        mono.android.IGCUserPeer {
    public static final String __md_methods = "n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.NearbyBroadcastReceiver, Digipolis.Ama.Droid", NearbyBroadcastReceiver.class, __md_methods);
    }

    /**
     * Android can create a receiver only through a public no-argument constructor like this one;
     * activation then attaches the managed peer.
     */
    public NearbyBroadcastReceiver() {
        super();
        if (getClass() == NearbyBroadcastReceiver.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.NearbyBroadcastReceiver, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
    }

    private native void n_onReceive(android.content.Context context, android.content.Intent intent);

    /**
     * Android calls this on the main thread and may reclaim the receiver once it returns, so the
     * managed handler has to finish quickly.
     */
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        n_onReceive(context, intent);
    }

    public void monodroidAddReference(java.lang.Object obj) {
        if (refList == null)
            refList = new java.util.ArrayList();
        refList.add(obj);
    }

    public void monodroidClearReferences() {
        if (refList != null)
            refList.clear();
    }
}
