/*
 * Stand-in for the Tapjoy SDK (not served): what a connect reports.
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
