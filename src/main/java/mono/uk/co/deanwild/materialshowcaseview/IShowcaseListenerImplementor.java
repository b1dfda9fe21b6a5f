/*
 * Forwards a showcase view's displayed and dismissed events to managed code. The static block runs
 * at class load, before any instance can reach a native method. The constructor binds each new
 * object to its managed counterpart, and both callbacks hand the view straight to their native
 * methods. refList holds Java objects that must stay reachable for as long as this peer does.
 */
package mono.uk.co.deanwild.materialshowcaseview;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class IShowcaseListenerImplementor
	implements
		IGCUserPeer,
		IShowcaseListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are two entries, one per callback. Each names the native method, its JNI signature
		// (a view in, void out) and the managed handler.
		__md_methods = 
			"n_onShowcaseDismissed:(Luk/co/deanwild/materialshowcaseview/MaterialShowcaseView;)V:GetOnShowcaseDismissed_Luk_co_deanwild_materialshowcaseview_MaterialShowcaseView_Handler:DeanWild.Showcase.IShowcaseListenerInvoker, MaterialshowcaseView.Binding\n" +
			"n_onShowcaseDisplayed:(Luk/co/deanwild/materialshowcaseview/MaterialShowcaseView;)V:GetOnShowcaseDisplayed_Luk_co_deanwild_materialshowcaseview_MaterialShowcaseView_Handler:DeanWild.Showcase.IShowcaseListenerInvoker, MaterialshowcaseView.Binding\n" +
			"";
		mono.android.Runtime.register ("DeanWild.Showcase.IShowcaseListenerImplementor, MaterialshowcaseView.Binding", IShowcaseListenerImplementor.class, __md_methods);
	}


	public IShowcaseListenerImplementor ()
	{
		super ();
		// Only instances of exactly this class are activated here, and instances of a subclass
		// skip the call.
		if (getClass () == IShowcaseListenerImplementor.class)
			TypeManager.Activate ("DeanWild.Showcase.IShowcaseListenerImplementor, MaterialshowcaseView.Binding", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onShowcaseDismissed (MaterialShowcaseView view)
	{
		n_onShowcaseDismissed (view);
	}

	private native void n_onShowcaseDismissed (MaterialShowcaseView view);


	@Override
	public void onShowcaseDisplayed (MaterialShowcaseView view)
	{
		n_onShowcaseDisplayed (view);
	}

	private native void n_onShowcaseDisplayed (MaterialShowcaseView view);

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
		if (refList != null)
			refList.clear ();
	}
}
