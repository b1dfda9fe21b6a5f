package calvevan;

public class MuseumInfoView
        extends crc64ea4a9a7bda051fe9.MvxActivity_1
        implements
        mono.android.IGCUserPeer {
    /**
     * Each entry reads name:JNI signature:handler, so here only onCreate, which takes a Bundle and
     * returns void, is routed.
     */
    public static final String __md_methods = "n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.MuseumInfoView, Digipolis.Ama.Droid", MuseumInfoView.class, __md_methods);
    }

    public MuseumInfoView() {
        super();
        // The exact-class check skips activation while a subclass is being built, so that
        // subclass's constructor activates the peer once under its own managed type name.
        if (getClass() == MuseumInfoView.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MuseumInfoView, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
    }

    private native void n_onCreate(android.os.Bundle bundle);

    public void onCreate(android.os.Bundle bundle) {
        n_onCreate(bundle);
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
