package calvevan;

public class NearbyBroadcastReceiver_NearbyMessageListener
        extends com.google.android.gms.nearby.messages.MessageListener
        implements
        mono.android.IGCUserPeer {
    /**
     * Two entries, one per callback, and each takes a Message and returns void.
     */
    public static final String __md_methods = "n_onFound:(Lcom/google/android/gms/nearby/messages/Message;)V:GetOnFound_Lcom_google_android_gms_nearby_messages_Message_Handler\n" +
            "n_onLost:(Lcom/google/android/gms/nearby/messages/Message;)V:GetOnLost_Lcom_google_android_gms_nearby_messages_Message_Handler\n";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.NearbyBroadcastReceiver+NearbyMessageListener, Digipolis.Ama.Droid", NearbyBroadcastReceiver_NearbyMessageListener.class, __md_methods);
    }

    public NearbyBroadcastReceiver_NearbyMessageListener() {
        super();
        if (getClass() == NearbyBroadcastReceiver_NearbyMessageListener.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.NearbyBroadcastReceiver+NearbyMessageListener, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
    }

    private native void n_onFound(com.google.android.gms.nearby.messages.Message message);

    public void onFound(com.google.android.gms.nearby.messages.Message message) {
        // Reports a message when it is first detected; any onLost for that message comes after
        // this call.
        n_onFound(message);
    }

    private native void n_onLost(com.google.android.gms.nearby.messages.Message message);

    public void onLost(com.google.android.gms.nearby.messages.Message message) {
        // Reports a message that onFound delivered earlier and that is no longer detected.
        n_onLost(message);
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
