/*
 * Passes a showcase sequence's item-dismissed event, the view plus its int position, from Java to
 * managed code. The static block registers the native method with the Mono runtime when the class
 * loads. The constructor links each object to its managed counterpart, and onDismiss forwards its
 * arguments unchanged. refList keeps added Java objects reachable while the peer exists.
 */
package mono.uk.co.deanwild.materialshowcaseview;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor
	implements
		IGCUserPeer,
		MaterialShowcaseSequence.OnSequenceItemDismissedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The JNI signature takes a view and an int (the trailing I) and returns void (V).
		__md_methods = 
			"n_onDismiss:(Luk/co/deanwild/materialshowcaseview/MaterialShowcaseView;I)V:GetOnDismiss_Luk_co_deanwild_materialshowcaseview_MaterialShowcaseView_IHandler:DeanWild.Showcase.MaterialShowcaseSequence/IOnSequenceItemDismissedListenerInvoker, MaterialshowcaseView.Binding\n" +
			"";
		mono.android.Runtime.register ("DeanWild.Showcase.MaterialShowcaseSequence+IOnSequenceItemDismissedListenerImplementor, MaterialshowcaseView.Binding", MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor.class, __md_methods);
	}


	public MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor ()
	{
		super ();
		if (getClass () == MaterialShowcaseSequence_OnSequenceItemDismissedListenerImplementor.class)
			TypeManager.Activate ("DeanWild.Showcase.MaterialShowcaseSequence+IOnSequenceItemDismissedListenerImplementor, MaterialshowcaseView.Binding", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onDismiss (MaterialShowcaseView view, int position)
	{
		n_onDismiss (view, position);
	}

	private native void n_onDismiss (MaterialShowcaseView view, int position);

	private ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing leaves the list allocated, and a null list means nothing was ever added.
		if (refList != null)
			refList.clear ();
	}
}
