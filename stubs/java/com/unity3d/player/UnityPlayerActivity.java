/*
 * Stand-in for Unity's player activity (the Unity engine is not rebuilt here): a plain activity
 * under the package name by which the mediation tells a Unity game apart.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
