/*
 * Passes a showcase sequence's item-shown event, the view and its int position, to managed code
 * through the native n_onShow. The class registers that method with the Mono runtime at load time,
 * and the constructor activates the managed counterpart for direct instances only. Objects passed
 * to monodroidAddReference stay strongly referenced until monodroidClearReferences runs.
 */
package mono.uk.co.deanwild.materialshowcaseview;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor
	implements
		IGCUserPeer,
		MaterialShowcaseSequence.OnSequenceItemShownListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// A single newline-terminated entry holding the native name, the JNI signature (view, int,
		// void return) and the managed handler.
		__md_methods = 
			"n_onShow:(Luk/co/deanwild/materialshowcaseview/MaterialShowcaseView;I)V:GetOnShow_Luk_co_deanwild_materialshowcaseview_MaterialShowcaseView_IHandler:DeanWild.Showcase.MaterialShowcaseSequence/IOnSequenceItemShownListenerInvoker, MaterialshowcaseView.Binding\n" +
			"";
		mono.android.Runtime.register ("DeanWild.Showcase.MaterialShowcaseSequence+IOnSequenceItemShownListenerImplementor, MaterialshowcaseView.Binding", MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor.class, __md_methods);
	}


	public MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor ()
	{
		super ();
		if (getClass () == MaterialShowcaseSequence_OnSequenceItemShownListenerImplementor.class)
			TypeManager.Activate ("DeanWild.Showcase.MaterialShowcaseSequence+IOnSequenceItemShownListenerImplementor, MaterialshowcaseView.Binding", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onShow (MaterialShowcaseView view, int position)
	{
		n_onShow (view, position);
	}

	private native void n_onShow (MaterialShowcaseView view, int position);

	private ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Because the list is created lazily, a peer with no added references holds only a null
		// field.
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
