package com.garmedex.mediationlayer.analytics;

/**
 * The events sent to the backend.
 */
public enum AnalyticsEvent {
    REQUEST_SUCCESSFUL,
    REQUEST_FAILED,
    /**
     * No network filled after all the laps.
     */
    REQUEST_AN_FAIL,
    ERROR,
    SHOW,
    CLICK
}
