/*
 * Detail fragment view whose behavior lives in managed code. Loading the class registers it with
 * the mono.android runtime. The constructor binds each new object to its managed peer, and the
 * reference list keeps Java objects reachable for as long as that peer needs them.
 */
package calvevan;

public class MuseumDetailView
        extends calvevan.BaseDetailFragmentView_1
        implements
        mono.android.IGCUserPeer {
    /**
     * Empty because this class sends no Java overrides of its own to managed code.
     */
    public static final String __md_methods = "";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.MuseumDetailView, Digipolis.Ama.Droid", MuseumDetailView.class, __md_methods);
    }

    public MuseumDetailView() {
        super();
        if (getClass() == MuseumDetailView.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MuseumDetailView, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
    }

    /**
     * Creates the list only on first use, so a peer that never stores a reference allocates
     * nothing.
     */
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
