/*
 * Signals to the Mono runtime that an OrionVideoView has finished by forwarding onCompletion, with
 * the view, to the native n_onCompletion registered when the class loads.
 */
package mono.fi.solnotec.orion360;


public class OrionVideoView_OnCompletionListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionVideoView.OnCompletionListener
{
	public static final String __md_methods;
	static {
		// Single entry: native name, a JNI signature taking only the view and returning void, the
		// handler lookup name and the managed invoker type.
		__md_methods = 
			"n_onCompletion:(Lfi/solnotec/orion360/OrionVideoView;)V:GetOnCompletion_Lfi_solnotec_orion360_OrionVideoView_Handler:FI.Solnotec.Orion360.OrionVideoView/IOnCompletionListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionVideoView+IOnCompletionListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionVideoView_OnCompletionListenerImplementor.class, __md_methods);
	}


	public OrionVideoView_OnCompletionListenerImplementor ()
	{
		super ();
		if (getClass () == OrionVideoView_OnCompletionListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionVideoView+IOnCompletionListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onCompletion (fi.solnotec.orion360.OrionVideoView p0)
	{
		n_onCompletion (p0);
	}

	private native void n_onCompletion (fi.solnotec.orion360.OrionVideoView p0);

	/**
	 * Holds Java objects the runtime attaches to this peer, keeping them reachable while the peer
	 * lives or until the list is cleared.
	 */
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
