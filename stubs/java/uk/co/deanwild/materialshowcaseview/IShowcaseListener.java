package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for the showcase library, which no registry here serves: told when a showcase is shown
 * and dismissed.
 */
public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView view);

    void onShowcaseDismissed(MaterialShowcaseView view);
}
