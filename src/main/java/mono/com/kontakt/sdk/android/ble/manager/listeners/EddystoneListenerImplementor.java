/*
 * Connects the SDK's EddystoneListener callbacks to the Mono for Android runtime. The static block
 * registers the class and its native methods, the constructor activates a managed counterpart, and
 * each of the three callbacks only hands its arguments to a native method. refList keeps the
 * objects the runtime adds reachable until it clears them.
 */
package mono.com.kontakt.sdk.android.ble.manager.listeners;

public class EddystoneListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method name, its JNI signature and a handler
		// getter on the named invoker type; the three entries pair with the three n_ methods
		// below.
		__md_methods = 
			"n_onEddystoneDiscovered:(Lcom/kontakt/sdk/android/common/profile/IEddystoneDevice;Lcom/kontakt/sdk/android/com" +
			"mon/profile/IEddystoneNamespace;)V:GetOnEddystoneDiscovered_Lcom_kontakt_sdk_android_common_profile_IEddystoneDevice_Lcom_kontakt_sdk_android_common_profile_IEddystoneNamespace_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IEddystoneListenerInvoker, LibKontaktIODroid\n" +
			"n_onEddystoneLost:(Lcom/kontakt/sdk/android/common/profile/IEddystoneDevice;Lcom/kontakt/sdk/android/common/profile/IEddystoneNamespace;)V:GetOnEddystoneLost_Lcom_kontakt_sdk_android_common_profile_IEddystoneDevice_Lcom_kontakt_sdk_android_common_profile_IEddystoneNamespace_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IEddystoneListenerInvoker, LibKontaktIODroid\n" +
			"n_onEddystonesUpdated:(Ljava/util/List;Lcom/kontakt/sdk/android/common/profile/IEddystoneNamespace;)V:GetOnEddystonesUpdated_Ljava_util_List_Lcom_kontakt_sdk_android_common_profile_IEddystoneNamespace_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IEddystoneListenerInvoker, LibKontaktIODroid\n" +
			"";
		// Runs once at class load, so registration comes before any constructor or callback on
		// this class.
		mono.android.Runtime.register ("Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IEddystoneListenerImplementor, LibKontaktIODroid", EddystoneListenerImplementor.class, __md_methods);
	}


	public EddystoneListenerImplementor ()
	{
		super ();
		// A subclass instance skips this call, so only a plain instance activates here, with an
		// empty signature and no arguments.
		if (getClass () == EddystoneListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IEddystoneListenerImplementor, LibKontaktIODroid", "", this, new java.lang.Object[] {  });
	}

	public void onEddystoneDiscovered (com.kontakt.sdk.android.common.profile.IEddystoneDevice p0, com.kontakt.sdk.android.common.profile.IEddystoneNamespace p1)
	{
		// Passes the device and namespace through unchanged; any result or exception comes from
		// the native side.
		n_onEddystoneDiscovered (p0, p1);
	}

	private native void n_onEddystoneDiscovered (com.kontakt.sdk.android.common.profile.IEddystoneDevice p0, com.kontakt.sdk.android.common.profile.IEddystoneNamespace p1);


	public void onEddystoneLost (com.kontakt.sdk.android.common.profile.IEddystoneDevice p0, com.kontakt.sdk.android.common.profile.IEddystoneNamespace p1)
	{
		n_onEddystoneLost (p0, p1);
	}

	private native void n_onEddystoneLost (com.kontakt.sdk.android.common.profile.IEddystoneDevice p0, com.kontakt.sdk.android.common.profile.IEddystoneNamespace p1);


	public void onEddystonesUpdated (java.util.List p0, com.kontakt.sdk.android.common.profile.IEddystoneNamespace p1)
	{
		n_onEddystonesUpdated (p0, p1);
	}

	private native void n_onEddystonesUpdated (java.util.List p0, com.kontakt.sdk.android.common.profile.IEddystoneNamespace p1);

	/**
	 * Created lazily on the first add, so a peer that never receives a reference allocates no
	 * list.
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
		// Empties the list but keeps it for later adds; before any add this does nothing.
		if (refList != null)
			refList.clear ();
	}
}
