/*
 * Connects the SDK's IBeaconListener callbacks to the Mono for Android runtime. Class loading
 * registers the three native methods, construction activates a managed counterpart for a plain
 * instance, and each callback just forwards its two arguments to its native method. refList holds
 * the objects the runtime adds until it clears them.
 */
package mono.com.kontakt.sdk.android.ble.manager.listeners;

public class IBeaconListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Entries are newline-ended and each holds a native method name, its JNI signature and a
		// handler getter on the named invoker type; they pair with the n_ methods declared below.
		__md_methods = 
			"n_onIBeaconDiscovered:(Lcom/kontakt/sdk/android/common/profile/IBeaconDevice;Lcom/kontakt/sdk/android/common" +
			"/profile/IBeaconRegion;)V:GetOnIBeaconDiscovered_Lcom_kontakt_sdk_android_common_profile_IBeaconDevice_Lcom_kontakt_sdk_android_common_profile_IBeaconRegion_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IBeaconListenerInvoker, LibKontaktIODroid\n" +
			"n_onIBeaconLost:(Lcom/kontakt/sdk/android/common/profile/IBeaconDevice;Lcom/kontakt/sdk/android/common/prof" +
			"ile/IBeaconRegion;)V:GetOnIBeaconLost_Lcom_kontakt_sdk_android_common_profile_IBeaconDevice_Lcom_kontakt_sdk_android_common_profile_IBeaconRegion_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IBeaconListenerInvoker, LibKontaktIODroid\n" +
			"n_onIBeaconsUpdated:(Ljava/util/List;Lcom/kontakt/sdk/android/common/profile/IBeaconRegion;)V:GetOnIBeaconsUpdated_Ljava_util_List_Lcom_kontakt_sdk_android_common_profile_IBeaconRegion_Handler:Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IBeaconListenerInvoker, LibKontaktIODroid\n" +
			"";
		// Executes once during class initialization, ahead of any instance being built or called.
		mono.android.Runtime.register ("Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IBeaconListenerImplementor, LibKontaktIODroid", IBeaconListenerImplementor.class, __md_methods);
	}


	public IBeaconListenerImplementor ()
	{
		super ();
		// Comparing the exact class means a subclass does not reach this activation; a plain
		// instance activates with no constructor signature and no arguments.
		if (getClass () == IBeaconListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Kontakt.Sdk.Android.Ble.Manager.Listeners.IBeaconListenerImplementor, LibKontaktIODroid", "", this, new java.lang.Object[] {  });
	}

	public void onIBeaconDiscovered (com.kontakt.sdk.android.common.profile.IBeaconDevice p0, com.kontakt.sdk.android.common.profile.IBeaconRegion p1)
	{
		// The beacon device and region go through unchanged; the native side supplies all
		// behavior.
		n_onIBeaconDiscovered (p0, p1);
	}

	private native void n_onIBeaconDiscovered (com.kontakt.sdk.android.common.profile.IBeaconDevice p0, com.kontakt.sdk.android.common.profile.IBeaconRegion p1);


	public void onIBeaconLost (com.kontakt.sdk.android.common.profile.IBeaconDevice p0, com.kontakt.sdk.android.common.profile.IBeaconRegion p1)
	{
		n_onIBeaconLost (p0, p1);
	}

	private native void n_onIBeaconLost (com.kontakt.sdk.android.common.profile.IBeaconDevice p0, com.kontakt.sdk.android.common.profile.IBeaconRegion p1);


	public void onIBeaconsUpdated (java.util.List p0, com.kontakt.sdk.android.common.profile.IBeaconRegion p1)
	{
		n_onIBeaconsUpdated (p0, p1);
	}

	private native void n_onIBeaconsUpdated (java.util.List p0, com.kontakt.sdk.android.common.profile.IBeaconRegion p1);

	/**
	 * Stays null until the first monodroidAddReference call creates it.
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
		// Clears without discarding the list; if nothing was ever added, there is no list and
		// nothing happens.
		if (refList != null)
			refList.clear ();
	}
}
