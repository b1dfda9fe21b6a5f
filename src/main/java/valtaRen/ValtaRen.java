/*
 * A TableLayout whose measuring is done by managed code: onMeasure passes both measure specs to a
 * native method that is registered with the Mono runtime at class load. Each constructor builds
 * the layout first, then activates the managed object with matching argument types. refList keeps
 * added Java objects reachable while the view lives.
 */
package valtaRen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class ValtaRen
	extends
		TableLayout
	implements
		IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// onMeasure is the only method routed to managed code, and (II)V means two ints in and
		// void out.
		__md_methods = 
			"n_onMeasure:(II)V:GetOnMeasure_IIHandler\n" +
			"";
		mono.android.Runtime.register ("ValtaRen.ValtaRen, SlidingPuzle", ValtaRen.class, __md_methods);
	}


	public ValtaRen (Context context)
	{
		super (context);
		if (getClass () == ValtaRen.class)
			TypeManager.Activate ("ValtaRen.ValtaRen, SlidingPuzle", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ValtaRen (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ValtaRen.class)
			TypeManager.Activate ("ValtaRen.ValtaRen, SlidingPuzle", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	@Override
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		// super.onMeasure is not called here, so the managed handler must call
		// setMeasuredDimension, as View requires.
		n_onMeasure (widthMeasureSpec, heightMeasureSpec);
	}

	private native void n_onMeasure (int widthMeasureSpec, int heightMeasureSpec);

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
