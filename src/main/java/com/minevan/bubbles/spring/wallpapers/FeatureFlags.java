/*
 * Holds compile-time switches for this build, read by WallpaperSupport, plus helpers that turn
 * store links, web links and andromo: links into started activities. Store links are tried as
 * market: URIs first, then fall back to a web page, then to a toast.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * What this build of the app offers, and the ways it opens links in other apps. This is the
 * Google Play build with setting photos as wallpaper enabled.
 */
public final class FeatureFlags {
    /**
     * All three constants are false, so the getters below fix which branches of their callers run
     * in this build.
     */
    private static final boolean SET_AS_DISABLED = false;
    private static final boolean AMAZON_BUILD = false;
    private static final boolean ALTERNATE_STORE_BUILD = false;

    private FeatureFlags() {
    }

    /** True when the set-as-wallpaper actions are off in this build. */
    public static boolean isSetAsDisabled() {
        return SET_AS_DISABLED;
    }

    public static boolean isAmazonBuild() {
        return AMAZON_BUILD;
    }

    public static boolean isAlternateStoreBuild() {
        return ALTERNATE_STORE_BUILD;
    }

    /** The package a "details?id=..." store link names, or "" when the link names none. */
    public static String getAmazonItemId(String link) {
        String id = Uri.parse("market://" + link).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /** The alternate store's link for a store link, or null when the link names no app. */
    public static String getStoreLink(Context context, String link) {
        String id = getAmazonItemId(link);
        // Only the id survives; other parameters such as hl are dropped.
        return id.length() == 0 ? null : "market://details?id=" + id;
    }

    /** Opens the store app on marketUri, else the web page webUrl, else says it can't. */
    public static void openMarketLink(Context context, String marketUri, String webUrl) {
        try {
            openUrl(context, marketUri);
        } catch (ActivityNotFoundException e) {
            // Runs only when no app takes the market URI; if the web URL fails too, the short
            // toast is shown.
            try {
                openUrl(context, webUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Views url in another app; throws ActivityNotFoundException when none takes it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs NEW_TASK, since there
        // is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens an andromo: link that names one of this app's screens, such as andromo:Gallery210914.
     * False when the link names no screen.
     */
    public static boolean openUri(Activity activity, Uri uri) {
        String name = uri.getSchemeSpecificPart().replace("/", "");
        try {
            Class<?> screen = Class.forName(FeatureFlags.class.getPackage().getName() + "." + name);
            if (!Activity.class.isAssignableFrom(screen)) {
                return false;
            }
            activity.startActivity(new Intent(activity, screen));
            return true;
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            return false;
        }
    }

    /** The intent that hands uri to another app: compose for sms, smsto and mailto, else view. */
    public static Intent createIntent(Uri uri, String scheme) {
        // The scheme is compared case-sensitively, so "mailto" composes while "MAILTO" or "tel"
        // gives a view intent.
        boolean compose = "sms".equals(scheme) || "smsto".equals(scheme) || "mailto".equals(scheme);
        return new Intent(compose ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
