/*
 * Load and play states that a provider's status can take.
 */
package com.garmedex.mediationlayer.providers.base;

public enum LMLProviderStatus {
    Fetching,
    Ready,
    Playing,
    NotReady,
    Error
}
