/*
 * Forwards a video view's status changes to managed code. The static block registers the native
 * handler with the Mono runtime, the constructor ties each new object to its managed counterpart,
 * and onStatusChange passes both arguments straight through. refList keeps added Java objects
 * reachable while this peer lives.
 */
package mono.fi.solnotec.orion360;

import fi.solnotec.orion360.OrionVideoView;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

/**
 * Java peer that forwards status change events to the managed listener.
 */
public class OrionVideoView_OnStatusChangeListenerImplementor
	implements
		IGCUserPeer,
		OrionVideoView.OnStatusChangeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// One newline-terminated entry per native method: the name, a JNI signature that takes the
		// view and status and returns void, and the managed handler.
		__md_methods = 
			"n_onStatusChange:(Lfi/solnotec/orion360/OrionVideoView;Lfi/solnotec/orion360/OrionVideoView$PlayerStatus;)V:GetOnStatusChange_Lfi_solnotec_orion360_OrionVideoView_Lfi_solnotec_orion360_OrionVideoView_PlayerStatus_Handler:FI.Solnotec.Orion360.OrionVideoView/IOnStatusChangeListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionVideoView+IOnStatusChangeListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionVideoView_OnStatusChangeListenerImplementor.class, __md_methods);
	}


	public OrionVideoView_OnStatusChangeListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, and instances of a subclass skip it.
		if (getClass () == OrionVideoView_OnStatusChangeListenerImplementor.class)
			TypeManager.Activate ("FI.Solnotec.Orion360.OrionVideoView+IOnStatusChangeListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onStatusChange (OrionVideoView view, OrionVideoView.PlayerStatus status)
	{
		n_onStatusChange (view, status);
	}

	private native void n_onStatusChange (OrionVideoView view, OrionVideoView.PlayerStatus status);

	/**
	 * Created on first use, so a peer that is never given a reference allocates no list.
	 */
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
