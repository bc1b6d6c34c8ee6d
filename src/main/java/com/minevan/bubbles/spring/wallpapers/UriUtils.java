/*
 * Static checks and conversions on android.net.Uri values and link strings.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.net.Uri;

/** Small helpers for the links the website screen meets. */
public final class UriUtils {
    private UriUtils() {
    }

    /** True for the app's own andromo: links. */
    public static boolean isAndromoUri(Uri uri) {
        // Case-insensitive, and false for a relative link whose scheme is null.
        return "andromo".equalsIgnoreCase(uri.getScheme());
    }

    /** True for http and https links. */
    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** The link as a person reads it: decoded. */
    public static String getDisplayText(Uri uri) {
        // Percent escapes become characters; for example, %20 becomes a space.
        return Uri.decode(uri.toString());
    }

    /** A web link shortened for a message: without its http(s):// prefix and trailing slash. */
    public static String formatUrl(String url) {
        String text = url.replaceFirst("(?i)^https?://", "");
        return text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
    }

    /** The link with its scheme in lower case, as intent filters match it. */
    public static Uri normalize(Uri uri) {
        return uri.normalizeScheme();
    }
}
