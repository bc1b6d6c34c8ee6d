/*
 * Stand-in for the ad service, which this build cannot have: it loads no ad and leaves the
 * screen's ad area as it is.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdSettings.AdUnitIds.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, String adUnitId) {
    }
}
