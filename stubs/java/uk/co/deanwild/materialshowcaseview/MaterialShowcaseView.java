package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for the showcase library, which no registry here serves: the showcase view that its
 * listeners are given.
 */
public class MaterialShowcaseView extends android.widget.FrameLayout {
    public MaterialShowcaseView(android.content.Context context) {
        super(context);
    }
}
