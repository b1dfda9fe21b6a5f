package calvevan;

/**
 * Java peer of the managed generic detail page, over the framework android.app.Fragment that
 * PhoneViewPagerAdapter serves. It overrides nothing, so the method table stays empty.
 */
public abstract class BaseDetailFragmentView_1
        extends android.app.Fragment
        implements
        mono.android.IGCUserPeer {
    public static final String __md_methods = "";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.BaseDetailFragmentView`1, Digipolis.Ama.Droid", BaseDetailFragmentView_1.class, __md_methods);
    }

    public BaseDetailFragmentView_1() {
        super();
        if (getClass() == BaseDetailFragmentView_1.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.BaseDetailFragmentView`1, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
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
