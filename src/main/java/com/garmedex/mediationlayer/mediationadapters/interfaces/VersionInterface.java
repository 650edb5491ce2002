/*
 * Reports a network's SDK version, read with a Context.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import android.content.Context;

public interface VersionInterface {
    String getVersion(Context context);
}
