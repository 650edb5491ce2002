/*
 * Maps the numeric network ids used in the backend settings to readable names.
 */
package com.garmedex.mediationlayer.providers.base;

/**
 * Network ids, as the backend's settings name them, to readable names.
 */
public final class MediationNames {

    public static String convertMediationIntToStringName(int name) {
        switch (name) {
            case 1004:
                return "Unity Ads";
            case 1011:
                return "GarmeDex";
            case 1020:
                return "Mintegral";
            case 1023:
                return "Pangle";
            case 1024:
                return "myTarget";
            case 1025:
                return "Tapjoy";
            default:
                // Unknown ids come back as their digits: 999 gives "999", and 0 gives "0".
                return String.valueOf(name);
        }
    }
}
