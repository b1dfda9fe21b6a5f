/*
 * Passes a finished screenshot bitmap, together with its OrionSurfaceView, into the Mono runtime
 * through the native n_onScreenshotReady, after the static block registers that method and the
 * constructor binds a managed peer.
 */
package mono.fi.solnotec.orion360;


public class OrionSurfaceView_OnScreenshotReadyListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionSurfaceView.OnScreenshotReadyListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onScreenshotReady:(Lfi/solnotec/orion360/OrionSurfaceView;Landroid/graphics/Bitmap;)V:GetOnScreenshotReady_Lfi_solnotec_orion360_OrionSurfaceView_Landroid_graphics_Bitmap_Handler:FI.Solnotec.Orion360.OrionSurfaceView/IOnScreenshotReadyListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		// Registration ties this class to the managed implementor type, so calls to
		// n_onScreenshotReady reach the handler named in the table.
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionSurfaceView+IOnScreenshotReadyListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionSurfaceView_OnScreenshotReadyListenerImplementor.class, __md_methods);
	}


	public OrionSurfaceView_OnScreenshotReadyListenerImplementor ()
	{
		super ();
		if (getClass () == OrionSurfaceView_OnScreenshotReadyListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionSurfaceView+IOnScreenshotReadyListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onScreenshotReady (fi.solnotec.orion360.OrionSurfaceView p0, android.graphics.Bitmap p1)
	{
		n_onScreenshotReady (p0, p1);
	}

	private native void n_onScreenshotReady (fi.solnotec.orion360.OrionSurfaceView p0, android.graphics.Bitmap p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing before any add does nothing because the list is still null; afterward the list
		// is emptied but kept for reuse.
		if (refList != null)
			refList.clear ();
	}
}
