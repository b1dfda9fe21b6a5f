/*
 * Forwards OrionVideoView errors to the Mono runtime: onOrionVideoViewError passes the view and
 * two int values unchanged to the native n_onOrionVideoViewError, which the static block registers
 * at class load.
 */
package mono.fi.solnotec.orion360;


public class OrionVideoView_OnErrorListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionVideoView.OnErrorListener
{
	public static final String __md_methods;
	static {
		// The signature ending in II)V gives two int parameters after the view and no return
		// value, agreeing with the native declaration below.
		__md_methods = 
			"n_onOrionVideoViewError:(Lfi/solnotec/orion360/OrionVideoView;II)V:GetOnOrionVideoViewError_Lfi_solnotec_orion360_OrionVideoView_IIHandler:FI.Solnotec.Orion360.OrionVideoView/IOnErrorListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionVideoView+IOnErrorListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionVideoView_OnErrorListenerImplementor.class, __md_methods);
	}


	public OrionVideoView_OnErrorListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, leaving subclasses to bind their own managed
		// peer.
		if (getClass () == OrionVideoView_OnErrorListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionVideoView+IOnErrorListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onOrionVideoViewError (fi.solnotec.orion360.OrionVideoView p0, int p1, int p2)
	{
		n_onOrionVideoViewError (p0, p1, p2);
	}

	private native void n_onOrionVideoViewError (fi.solnotec.orion360.OrionVideoView p0, int p1, int p2);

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
