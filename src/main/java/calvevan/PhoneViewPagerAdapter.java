package calvevan;

public class PhoneViewPagerAdapter
        extends androidx.legacy.app.FragmentStatePagerAdapter
        implements
        mono.android.IGCUserPeer {
    public static final String __md_methods = "n_getCount:()I:GetGetCountHandler\n" +
            "n_getItem:(I)Landroid/app/Fragment;:GetGetItem_IHandler\n";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.PhoneViewPagerAdapter, Digipolis.Ama.Droid", PhoneViewPagerAdapter.class, __md_methods);
    }

    public PhoneViewPagerAdapter(android.app.FragmentManager manager) {
        super(manager);
        if (getClass() == PhoneViewPagerAdapter.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.PhoneViewPagerAdapter, Digipolis.Ama.Droid", "Android.App.FragmentManager, Mono.Android", this, new java.lang.Object[]{manager});
        }
    }

    private native int n_getCount();

    public int getCount() {
        // The pager requests only positions 0 through count minus one, so a count of 3 means
        // getItem sees 0, 1 and 2.
        return n_getCount();
    }

    private native android.app.Fragment n_getItem(int position);

    public android.app.Fragment getItem(int position) {
        // Called when a page must be created. It can be called again for a position whose fragment
        // was discarded earlier, and the adapter restores the saved state into the new instance.
        return n_getItem(position);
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
