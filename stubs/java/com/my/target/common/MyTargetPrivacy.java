/*
 * Stand-in for the myTarget SDK (not served): keeps the user's consent.
 */
package com.my.target.common;

public final class MyTargetPrivacy {
    private static Boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
