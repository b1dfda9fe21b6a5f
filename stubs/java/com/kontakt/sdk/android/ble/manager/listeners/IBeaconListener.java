package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

/**
 * Stand-in for the beacon SDK, which no registry here serves: the iBeacon listener.
 */
public interface IBeaconListener {
    void onIBeaconDiscovered(IBeaconDevice device, IBeaconRegion region);

    void onIBeaconsUpdated(java.util.List devices, IBeaconRegion region);

    void onIBeaconLost(IBeaconDevice device, IBeaconRegion region);
}
