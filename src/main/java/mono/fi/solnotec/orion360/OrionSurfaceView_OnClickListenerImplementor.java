/*
 * Forwards OrionSurfaceView click callbacks into the Mono runtime: the static block registers the
 * native method table, the constructor binds a managed peer, and onClick hands its arguments
 * unchanged to the native n_onClick.
 */
package mono.fi.solnotec.orion360;


public class OrionSurfaceView_OnClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionSurfaceView.OnClickListener
{
	public static final String __md_methods;
	static {
		// One newline-ended entry per native method: name, JNI signature taking the view and a
		// MotionEvent and returning void, handler lookup name, then the managed invoker type and
		// its assembly.
		__md_methods = 
			"n_onClick:(Lfi/solnotec/orion360/OrionSurfaceView;Landroid/view/MotionEvent;)V:GetOnClick_Lfi_solnotec_orion360_OrionSurfaceView_Landroid_view_MotionEvent_Handler:FI.Solnotec.Orion360.OrionSurfaceView/IOnClickListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionSurfaceView+IOnClickListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionSurfaceView_OnClickListenerImplementor.class, __md_methods);
	}


	public OrionSurfaceView_OnClickListenerImplementor ()
	{
		super ();
		// Only an exact instance activates this managed type; a subclass skips it so that its own
		// managed peer type is bound instead.
		if (getClass () == OrionSurfaceView_OnClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionSurfaceView+IOnClickListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onClick (fi.solnotec.orion360.OrionSurfaceView p0, android.view.MotionEvent p1)
	{
		n_onClick (p0, p1);
	}

	private native void n_onClick (fi.solnotec.orion360.OrionSurfaceView p0, android.view.MotionEvent p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
