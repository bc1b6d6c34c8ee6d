/*
 * Starts the given intent from the given activity; the private constructor keeps the class
 * static-only.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
