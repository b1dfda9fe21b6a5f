package calvevan;

public class MvxRecyclerViewHidingView
        extends crc6412f988ff874dbcb4.MvxRecyclerView
        implements
        mono.android.IGCUserPeer {
    public static final String __md_methods = "n_onScrolled:(II)V:GetOnScrolled_IIHandler\n";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.MvxRecyclerViewHidingView, Digipolis.Ama.Droid", MvxRecyclerViewHidingView.class, __md_methods);
    }

    public MvxRecyclerViewHidingView(android.content.Context context) {
        super(context);
        if (getClass() == MvxRecyclerViewHidingView.class) {
            // The type string names one managed parameter per Java argument, here just the
            // Context.
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxRecyclerViewHidingView, Digipolis.Ama.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[]{context});
        }
    }

    public MvxRecyclerViewHidingView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        if (getClass() == MvxRecyclerViewHidingView.class) {
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxRecyclerViewHidingView, Digipolis.Ama.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[]{context, attrs});
        }
    }

    public MvxRecyclerViewHidingView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getClass() == MvxRecyclerViewHidingView.class) {
            // The colon-separated names line up with {context, attrs, defStyle}: Context,
            // IAttributeSet, then Int32.
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.MvxRecyclerViewHidingView, Digipolis.Ama.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[]{context, attrs, defStyle});
        }
    }

    private native void n_onScrolled(int dx, int dy);

    /**
     * dx and dy are pixel changes since the last callback and may be negative; for example, dy of
     * 12 means the content moved up 12 pixels as the list scrolled down.
     */
    public void onScrolled(int dx, int dy) {
        n_onScrolled(dx, dy);
    }

    /**
     * Lazily creates refList, so a view that never stores a reference carries no list.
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
