package calvevan;

public abstract class MvxAppCompatActivity
        extends calvevan.MvxAppCompatEventSourceActivity
        implements
        mono.android.IGCUserPeer {
    public static final String __md_methods = "n_setContentView:(I)V:GetSetContentView_IHandler\n";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.MvxAppCompatActivity, Digipolis.Ama.Droid", MvxAppCompatActivity.class, __md_methods);
    }

    public MvxAppCompatActivity() {
        super();
        if (getClass() == MvxAppCompatActivity.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxAppCompatActivity, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
        }
    }

    public MvxAppCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
        if (getClass() == MvxAppCompatActivity.class) {
            // The second argument names the managed parameter types in order and must stay in step
            // with the Object array; here that is one Int32 for contentLayoutId.
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxAppCompatActivity, Digipolis.Ama.Droid", "System.Int32, mscorlib", this, new java.lang.Object[]{contentLayoutId});
        }
    }

    private native void n_setContentView(int layoutResId);

    /**
     * Overrides only the layout-id overload, so the View-based setContentView variants keep their
     * inherited behavior.
     */
    public void setContentView(int layoutResId) {
        n_setContentView(layoutResId);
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
