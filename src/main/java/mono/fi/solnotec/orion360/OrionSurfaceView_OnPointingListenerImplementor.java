/*
 * Relays the start and end of a pointing gesture on an OrionSurfaceView into the Mono runtime.
 * Both callbacks share the same four arguments (the view, a screen PointF and two Vec3F values)
 * and pass them unchanged to their native counterparts. The entries for both native methods are
 * registered together when the class loads.
 */
package mono.fi.solnotec.orion360;


public class OrionSurfaceView_OnPointingListenerImplementor
	implements
		mono.android.IGCUserPeer,
		fi.solnotec.orion360.OrionSurfaceView.OnPointingListener
{
	public static final String __md_methods;
	static {
		// Two entries, one per callback; both name the same managed invoker type, so they differ
		// only in method name and handler lookup name.
		__md_methods = 
			"n_onPointingBegins:(Lfi/solnotec/orion360/OrionSurfaceView;Landroid/graphics/PointF;Lfi/solnotec/math/Vec3F;Lfi/solnotec/math/Vec3F;)V:GetOnPointingBegins_Lfi_solnotec_orion360_OrionSurfaceView_Landroid_graphics_PointF_Lfi_solnotec_math_Vec3F_Lfi_solnotec_math_Vec3F_Handler:FI.Solnotec.Orion360.OrionSurfaceView/IOnPointingListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"n_onPointingEnds:(Lfi/solnotec/orion360/OrionSurfaceView;Landroid/graphics/PointF;Lfi/solnotec/math/Vec3F;Lfi/solnotec/math/Vec3F;)V:GetOnPointingEnds_Lfi_solnotec_orion360_OrionSurfaceView_Landroid_graphics_PointF_Lfi_solnotec_math_Vec3F_Lfi_solnotec_math_Vec3F_Handler:FI.Solnotec.Orion360.OrionSurfaceView/IOnPointingListenerInvoker, SolnoTec.OrionSDK.Xamarin.Droid\n" +
			"";
		mono.android.Runtime.register ("FI.Solnotec.Orion360.OrionSurfaceView+IOnPointingListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", OrionSurfaceView_OnPointingListenerImplementor.class, __md_methods);
	}


	public OrionSurfaceView_OnPointingListenerImplementor ()
	{
		super ();
		// The exact-class check keeps a subclass from activating this managed type, so the
		// subclass binds its own instead.
		if (getClass () == OrionSurfaceView_OnPointingListenerImplementor.class)
			mono.android.TypeManager.Activate ("FI.Solnotec.Orion360.OrionSurfaceView+IOnPointingListenerImplementor, SolnoTec.OrionSDK.Xamarin.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onPointingBegins (fi.solnotec.orion360.OrionSurfaceView p0, android.graphics.PointF p1, fi.solnotec.math.Vec3F p2, fi.solnotec.math.Vec3F p3)
	{
		n_onPointingBegins (p0, p1, p2, p3);
	}

	private native void n_onPointingBegins (fi.solnotec.orion360.OrionSurfaceView p0, android.graphics.PointF p1, fi.solnotec.math.Vec3F p2, fi.solnotec.math.Vec3F p3);


	public void onPointingEnds (fi.solnotec.orion360.OrionSurfaceView p0, android.graphics.PointF p1, fi.solnotec.math.Vec3F p2, fi.solnotec.math.Vec3F p3)
	{
		n_onPointingEnds (p0, p1, p2, p3);
	}

	private native void n_onPointingEnds (fi.solnotec.orion360.OrionSurfaceView p0, android.graphics.PointF p1, fi.solnotec.math.Vec3F p2, fi.solnotec.math.Vec3F p3);

	private java.util.ArrayList refList;
	/**
	 * Repeated adds of the same object are all kept, since the list does not check for duplicates.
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
