/*
 * True for null or ""; a blank string such as " " counts as present.
 */
package com.garmedex.mediationlayer.utils;

public final class PreConditions {

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.isEmpty();
    }
}
