package mono.android;

/**
 * Stand-in for the Xamarin.Android runtime (a host program that can't be had here): the
 * interface that every Java peer of a managed object implements.
 */
public interface IGCUserPeer {
    void monodroidAddReference(java.lang.Object obj);

    void monodroidClearReferences();
}
