package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for the showcase library, which no registry here serves: only the sequence's two
 * listener interfaces, which the app implements.
 */
public class MaterialShowcaseSequence {
    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }
}
