/*
 * Carries OrionSurfaceView context-status changes from Java into the Mono runtime, registering its
 * native method at class load and passing each boolean status straight to
 * n_onContextStatusChanged.
 */
package mono.fi.solnotec.orion360;


public class OrionSurfaceView_OnContextStatusChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionSurfaceView.OnContextStatusChangeListener
{
	public static final String __md_methods;
	static {
		// The signature (Z)V marks a single boolean argument and a void return, matching the
		// native n_onContextStatusChanged declared below.
		__md_methods = 
			"n_onContextStatusChanged:(Z)V:GetOnContextStatusChanged_ZHandler:FI.Solnotec.Orion360.OrionSurfaceView/IOnContextStatusChangeListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionSurfaceView+IOnContextStatusChangeListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionSurfaceView_OnContextStatusChangeListenerImplementor.class, __md_methods);
	}


	public OrionSurfaceView_OnContextStatusChangeListenerImplementor ()
	{
		super ();
		if (getClass () == OrionSurfaceView_OnContextStatusChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionSurfaceView+IOnContextStatusChangeListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onContextStatusChanged (boolean p0)
	{
		n_onContextStatusChanged (p0);
	}

	private native void n_onContextStatusChanged (boolean p0);

	/**
	 * Created lazily on the first added reference; each object added stays strongly reachable from
	 * this peer until monodroidClearReferences empties the list.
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
