/*
 * Reports buffering activity of an OrionVideoView to the Mono runtime: fill-rate changes carry an
 * int value, while the start and stop of buffering carry only the view. Each Java callback
 * forwards directly to its own native method. All three native methods are registered in one table
 * when the class loads.
 */
package mono.fi.solnotec.orion360;


public class OrionVideoView_OnBufferingStatusListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionVideoView.OnBufferingStatusListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onBufferFillRateChanged:(Lfi/solnotec/orion360/OrionVideoView;I)V:GetOnBufferFillRateChanged_Lfi_solnotec_orion360_OrionVideoView_IHandler:FI.Solnotec.Orion360.OrionVideoView/IOnBufferingStatusListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"n_onBufferingStarted:(Lfi/solnotec/orion360/OrionVideoView;)V:GetOnBufferingStarted_Lfi_solnotec_orion360_OrionVideoView_Handler:FI.Solnotec.Orion360.OrionVideoView/IOnBufferingStatusListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"n_onBufferingStopped:(Lfi/solnotec/orion360/OrionVideoView;)V:GetOnBufferingStopped_Lfi_solnotec_orion360_OrionVideoView_Handler:FI.Solnotec.Orion360.OrionVideoView/IOnBufferingStatusListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionVideoView+IOnBufferingStatusListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionVideoView_OnBufferingStatusListenerImplementor.class, __md_methods);
	}


	public OrionVideoView_OnBufferingStatusListenerImplementor ()
	{
		super ();
		// Skipped for subclasses, which bind their own managed type; an exact instance is
		// activated with an empty constructor signature and no arguments.
		if (getClass () == OrionVideoView_OnBufferingStatusListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionVideoView+IOnBufferingStatusListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onBufferFillRateChanged (fi.solnotec.orion360.OrionVideoView p0, int p1)
	{
		n_onBufferFillRateChanged (p0, p1);
	}

	private native void n_onBufferFillRateChanged (fi.solnotec.orion360.OrionVideoView p0, int p1);


	public void onBufferingStarted (fi.solnotec.orion360.OrionVideoView p0)
	{
		n_onBufferingStarted (p0);
	}

	private native void n_onBufferingStarted (fi.solnotec.orion360.OrionVideoView p0);


	public void onBufferingStopped (fi.solnotec.orion360.OrionVideoView p0)
	{
		n_onBufferingStopped (p0);
	}

	private native void n_onBufferingStopped (fi.solnotec.orion360.OrionVideoView p0);

	private java.util.ArrayList refList;
	/**
	 * Each call appends, so a caller that adds the same object twice holds it twice until cleared.
	 */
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
