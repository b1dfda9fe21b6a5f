/*
 * Connects the SDK's SpaceListener callbacks to the Mono for Android runtime. Class loading
 * registers four native methods, construction activates a managed counterpart for a plain
 * instance, and each enter or abandon callback forwards its single namespace or region argument to
 * its native method. refList holds objects the runtime adds until it clears them.
 */
package mono.com.kontakt.sdk.android.ble.manager.listeners;

public class SpaceListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.kontakt.sdk.android.ble.manager.listeners.SpaceListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Four newline-ended entries, each a native method name, its JNI signature and a handler
		// getter on the named invoker type, pairing with the four n_ methods below.
		__md_methods = 
			"n_onNamespaceAbandoned:(Lcom/kontakt/sdk/android/common/profile/IEddystoneNamespace;)V:GetOnNamespaceAbandoned_Lcom_kontakt_sdk_android_common_profile_IEddystoneNamespace_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.ISpaceListenerInvoker, LibKontaktIODroid\n" +
			"n_onNamespaceEntered:(Lcom/kontakt/sdk/android/common/profile/IEddystoneNamespace;)V:GetOnNamespaceEntered_Lcom_kontakt_sdk_android_common_profile_IEddystoneNamespace_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.ISpaceListenerInvoker, LibKontaktIODroid\n" +
			"n_onRegionAbandoned:(Lcom/kontakt/sdk/android/common/profile/IBeaconRegion;)V:GetOnRegionAbandoned_Lcom_kontakt_sdk_android_common_profile_IBeaconRegion_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.ISpaceListenerInvoker, LibKontaktIODroid\n" +
			"n_onRegionEntered:(Lcom/kontakt/sdk/android/common/profile/IBeaconRegion;)V:GetOnRegionEntered_Lcom_kontakt_sdk_android_common_profile_IBeaconRegion_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.ISpaceListenerInvoker, LibKontaktIODroid\n" +
			"";
		// Happens once at class load, before any instance exists.
		mono.android.Runtime.register ("Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.ISpaceListenerImplementor, LibKontaktIODroid", SpaceListenerImplementor.class, __md_methods);
	}


	public SpaceListenerImplementor ()
	{
		super ();
		// Subclass instances skip this; a plain instance activates with an empty signature and no
		// arguments.
		if (getClass () == SpaceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.ISpaceListenerImplementor, LibKontaktIODroid", "", this, new java.lang.Object[] {  });
	}

	public void onNamespaceAbandoned (com.kontakt.sdk.android.common.profile.IEddystoneNamespace p0)
	{
		// Each of the four callbacks takes one argument and forwards it unchanged to its native
		// method.
		n_onNamespaceAbandoned (p0);
	}

	private native void n_onNamespaceAbandoned (com.kontakt.sdk.android.common.profile.IEddystoneNamespace p0);


	public void onNamespaceEntered (com.kontakt.sdk.android.common.profile.IEddystoneNamespace p0)
	{
		n_onNamespaceEntered (p0);
	}

	private native void n_onNamespaceEntered (com.kontakt.sdk.android.common.profile.IEddystoneNamespace p0);


	public void onRegionAbandoned (com.kontakt.sdk.android.common.profile.IBeaconRegion p0)
	{
		n_onRegionAbandoned (p0);
	}

	private native void n_onRegionAbandoned (com.kontakt.sdk.android.common.profile.IBeaconRegion p0);


	public void onRegionEntered (com.kontakt.sdk.android.common.profile.IBeaconRegion p0)
	{
		n_onRegionEntered (p0);
	}

	private native void n_onRegionEntered (com.kontakt.sdk.android.common.profile.IBeaconRegion p0);

	/**
	 * Allocated only on the first add.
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
		// Empties the list but keeps it; before any add this does nothing.
		if (refList != null)
			refList.clear ();
	}
}
