package calvevan;

public class PaddingItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration implements
        mono.android.IGCUserPeer {
    public static final String __md_methods =
            "n_getItemOffsets:(Landroid/graphics/Rect;Landroid/view/View;Landroidx/recyclerview/widget/RecyclerView;Landroidx/recyclerview/widget/RecyclerView$State;)V:GetGetItemOffsets_Landroid_graphics_Rect_Landroid_view_View_Landroidx_recyclerview_widget_RecyclerView_Landroidx_recyclerview_widget_RecyclerView_State_Handler\n";
    private java.util.ArrayList refList;

    static {
        mono.android.Runtime.register("Digipolis.Ama.Droid.PaddingItemDecoration, Digipolis.Ama.Droid", PaddingItemDecoration.class, __md_methods);
    }

    public PaddingItemDecoration() {
        super();
        if (getClass() == PaddingItemDecoration.class)
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.PaddingItemDecoration, Digipolis.Ama.Droid", "", this, new java.lang.Object[]{});
    }


    /**
     * The padding exists only in the Activate argument array; for example, padding 16 builds the
     * managed peer with the Int32 16.
     */
    public PaddingItemDecoration(int padding) {
        super();
        if (getClass() == PaddingItemDecoration.class)
            mono.android.TypeManager.Activate("Digipolis.Ama.Droid.PaddingItemDecoration, Digipolis.Ama.Droid", "System.Int32, mscorlib", this, new java.lang.Object[]{padding});
    }


    private native void n_getItemOffsets(android.graphics.Rect outRect, android.view.View view, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state);


    /**
     * RecyclerView adds whatever insets the handler writes into outRect around the child; for
     * example, 16 on every side makes a 100-pixel item take 132 pixels in each direction.
     */
    public void getItemOffsets(android.graphics.Rect outRect, android.view.View view, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
        n_getItemOffsets(outRect, view, parent, state);
    }

    public void monodroidAddReference(java.lang.Object obj) {
        if (refList == null)
            refList = new java.util.ArrayList();
        refList.add(obj);
    }


    /**
     * Empties the list without discarding it, and does nothing if it was never created.
     */
    public void monodroidClearReferences() {
        if (refList != null)
            refList.clear();
    }

}
