/*
 * Stand-in for the ad service's settings (see AdLoader): the ad unit names the screens pass.
 */
package com.minevan.bubbles.spring.wallpapers;

public final class AdSettings {
    private AdSettings() {
    }

    public static final class AdUnitIds {
        public static final String CONTENT = "content";

        private AdUnitIds() {
        }
    }
}
