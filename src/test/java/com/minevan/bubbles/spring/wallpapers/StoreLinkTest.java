/*
 * Tests the store entry's fallbacks. With activity checks on, a market intent that no app resolves
 * falls back to the Play web page, and with no browser either nothing starts and a toast explains
 * why. browserFor registers a single fake browser for one exact url. withLink gives a context
 * whose application context returns a chosen sublink string, so
 * Googleplay_1603306223_4824d7bd74.runIntent can be fed each kind of link.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    /**
     * Shared by every test; activities started through the wrappers from withLink are recorded on
     * it.
     */
    static final Application APP = RuntimeEnvironment.getApplication();

    /** A browser for the url: the only app that can take it. */
    static void browserFor(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Matches only ACTION_VIEW with this exact uri, so the market uri itself stays unresolved.
        shadowOf(APP.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /** A context whose store link is the given one. */
    static Context withLink(String link) {
        Resources base = APP.getResources();
        // Overrides only getString(int), and only for the sublink id; every other lookup goes to
        // the real resources.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Googleplay_1603306223_4824d7bd74_sublink ? link : super.getString(id);
            }
        };
        Context application = new ContextWrapper(APP) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // The outer wrapper swaps only getApplicationContext, so the link override takes effect
        // only when the string is read through the application context's resources.
        return new ContextWrapper(APP) {
            @Override
            public Context getApplicationContext() {
                return application;
            }
        };
    }

    @Test
    public void storeEntryFallsBackToTheWebPageThenToAToast() {
        MainActivity main = Screens.start();
        // From here an intent with no matching activity makes startActivity throw instead of being
        // recorded.
        shadowOf(APP).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.minevan.bubbles.spring.wallpapers";
        browserFor(web);
        assertEquals(web, Screens.tapEntry(main, 2).getDataString());

        shadowOf(APP.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "browser");
        // With the browser removed, neither the market nor the web intent resolves, so no activity
        // is recorded.
        assertNull(Screens.tapEntry(main, 2));
        assertEquals(main.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachKindOfLinkGetsItsWebPage() {
        shadowOf(APP).checkActivities(true);
        // Each pair is a sublink and the page it must open: details and developer go to http
        // /store/apps/, dev goes to https, and search goes to /store/search.
        String[][] links = {{"details?id=a", "http://play.google.com/store/apps/details?id=a"},
                {"developer?id=b", "http://play.google.com/store/apps/developer?id=b"},
                {"dev?id=1", "https://play.google.com/store/apps/dev?id=1"},
                {"search?q=spring", "http://play.google.com/store/search?q=spring"}};
        for (String[] link : links) {
            browserFor(link[1]);
            new Googleplay_1603306223_4824d7bd74().runIntent(withLink(link[0]));
            assertEquals(link[1], shadowOf(APP).getNextStartedActivity().getDataString());
        }
    }
}
