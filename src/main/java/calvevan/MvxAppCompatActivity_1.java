package calvevan;

public abstract class MvxAppCompatActivity_1
        extends calvevan.MvxAppCompatActivity
        implements
        mono.android.IGCUserPeer {
    public static final String __md_methods = "";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.MvxAppCompatActivity`1, Digipolis.Ama.Droid", MvxAppCompatActivity_1.class, __md_methods);
    }

    public MvxAppCompatActivity_1() {
        super();
        if (getClass() == MvxAppCompatActivity_1.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxAppCompatActivity`1, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
    }

    /**
     * Hands the layout id to the parent first; when a concrete subclass is built, the check below
     * fails and that subclass activates its own peer instead.
     */
    public MvxAppCompatActivity_1(int contentLayoutId) {
        super(contentLayoutId);
        if (getClass() == MvxAppCompatActivity_1.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxAppCompatActivity`1, Digipolis.Ama.Droid", "System.Int32, mscorlib", this, new java.lang.Object[]{contentLayoutId});
        }
    }

    /**
     * The list is created lazily on first use and keeps duplicates, since ArrayList does not
     * filter them.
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
