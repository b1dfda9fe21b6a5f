package calvevan;

public class NewsDetailView
        extends calvevan.BaseDetailFragmentView_1
        implements
        mono.android.IGCUserPeer {
    public static final String __md_methods = "";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.NewsDetailView, Digipolis.Ama.Droid", NewsDetailView.class, __md_methods);
    }

    public NewsDetailView() {
        super();
        // Skipped for subclasses, so only the most-derived class activates the peer.
        if (getClass() == NewsDetailView.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.NewsDetailView, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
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
