/*
 * Both methods return a new Uri rebuilt through Uri.Builder from the given one's parts.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.net.Uri;

/** Builds the uris that the website screen hands to other apps. */
public final class IntentFactory {
    private IntentFactory() {
    }

    /**
     * The uri to hand on for a link. The key names the kind of link in a string table that this
     * build does not carry, so the link is handed on as it was given.
     */
    public static Uri rewrite(Uri uri, int key) {
        return uri.buildUpon().build();
    }

    /** The uri an external link opens: the link itself, built anew. */
    public static Uri resolve(Uri uri) {
        // Same result as rewrite(), without the key.
        return uri.buildUpon().build();
    }
}
