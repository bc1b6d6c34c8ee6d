/*
 * Chooses between the "set as" chooser and the system wallpaper picker from
 * FeatureFlags.isAmazonBuild(). In this build the chooser is supported and no alternate setter is
 * used.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/**
 * How this build sets a wallpaper. Devices of the Amazon build have no "set as" chooser and set
 * wallpapers through the system's wallpaper picker instead.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** True when the "set as" chooser (ACTION_ATTACH_DATA) can set the wallpaper. */
    public static boolean isChooserSupported() {
        // Always the opposite of hasAlternateSetter(), so exactly one path is offered.
        return !FeatureFlags.isAmazonBuild();
    }

    /** True when the wallpaper picker is used in place of setting the photo directly. */
    public static boolean hasAlternateSetter() {
        return FeatureFlags.isAmazonBuild();
    }

    /** Opens the system's wallpaper picker, or says the wallpaper could not be set. */
    public static void openAlternateSetter(Activity activity) {
        try {
            // The picker intent is wrapped in a chooser titled by set_as_chooser_title; when no
            // activity takes it, the long toast reports the failure.
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                    activity.getString(R.string.set_as_chooser_title)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
