/*
 * Tells the Mono runtime that an OrionVideoView is prepared by forwarding onPrepared, with the
 * view, to the native n_onPrepared registered when the class loads.
 */
package mono.fi.solnotec.orion360;


public class OrionVideoView_OnPreparedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionVideoView.OnPreparedListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onPrepared:(Lfi/solnotec/orion360/OrionVideoView;)V:GetOnPrepared_Lfi_solnotec_orion360_OrionVideoView_Handler:FI.Solnotec.Orion360.OrionVideoView/IOnPreparedListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		// Registers this class against the managed implementor type in its assembly, using the
		// method table just built; as part of the static block, it runs once when the class loads.
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionVideoView+IOnPreparedListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionVideoView_OnPreparedListenerImplementor.class, __md_methods);
	}


	public OrionVideoView_OnPreparedListenerImplementor ()
	{
		super ();
		if (getClass () == OrionVideoView_OnPreparedListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionVideoView+IOnPreparedListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onPrepared (fi.solnotec.orion360.OrionVideoView p0)
	{
		n_onPrepared (p0);
	}

	private native void n_onPrepared (fi.solnotec.orion360.OrionVideoView p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Only clears existing entries; the list object is kept, and a call made before any
		// reference was added does nothing.
		if (refList != null)
			refList.clear ();
	}
}
