package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

/**
 * Stand-in for the beacon SDK, which no registry here serves: the listener for regions and
 * namespaces entered and abandoned.
 */
public interface SpaceListener {
    void onRegionEntered(IBeaconRegion region);

    void onRegionAbandoned(IBeaconRegion region);

    void onNamespaceEntered(IEddystoneNamespace namespace);

    void onNamespaceAbandoned(IEddystoneNamespace namespace);
}
