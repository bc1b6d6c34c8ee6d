/*
 * Keeps a static reference to the running Application, set in onCreate().
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Keeps the running instance for code that has no
 * Context of its own, such as FileAssetProvider's error messages.
 */
public class AndromoApplication extends Application {
    /**
     * Null until onCreate() runs, so code called earlier in start-up gets null.
     */
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
