package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

/**
 * Stand-in for the beacon SDK, which no registry here serves: the Eddystone listener.
 */
public interface EddystoneListener {
    void onEddystoneDiscovered(IEddystoneDevice device, IEddystoneNamespace namespace);

    void onEddystonesUpdated(java.util.List devices, IEddystoneNamespace namespace);

    void onEddystoneLost(IEddystoneDevice device, IEddystoneNamespace namespace);
}
