/*
 * Shows a full-screen format on an activity for a named placement.
 */
package com.garmedex.mediationlayer.mediationadapters.interfaces;

import android.app.Activity;

public interface GeneralInterface {
    void show(Activity activity, String placement);
}
