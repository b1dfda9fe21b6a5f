package com.kontakt.sdk.android.common.profile;

/**
 * Stand-in for the beacon SDK, which no registry here serves: a profile type that its listeners
 * are given.
 */
public interface IEddystoneNamespace {
}
