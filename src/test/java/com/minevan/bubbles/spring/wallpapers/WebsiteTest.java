/*
 * Drives Website764993's WebView through its Robolectric shadow, calling the client callbacks
 * directly because no page really loads. It checks the starting asset page, the refresh item
 * expanding while a page loads, Back, downloads, geolocation denial, the navigation extra and a
 * crashed renderer. It also checks how each link scheme is dispatched and that a load error shows
 * the connection dialog only while the screen is resumed. The screen's webView and refreshItem
 * fields are read directly.
 */
package com.minevan.bubbles.spring.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    static final String PAGE = "http://example.com/";

    @Test
    public void websiteLoadsItsPageRefreshesAndGoesBack() {
        Website764993 website = Screens.website().get();
        ShadowWebView web = shadowOf(website.webView);
        // The screen starts on its bundled index page under the assets folder.
        assertEquals("file:///android_asset/Website764993/index.html", web.getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(website.webView, PAGE, null);
        // The refresh item's action view is expanded from page start until page finish.
        assertTrue(website.refreshItem.isActionViewExpanded());
        client.onPageFinished(website.webView, PAGE);
        assertFalse(website.refreshItem.isActionViewExpanded());
        // Moves the view away, so the next assert shows refresh reloads the last started page, not
        // the view's current url.
        website.webView.loadUrl("about:blank");
        shadowOf(website).clickMenuItem(R.id.refresh);
        assertEquals(PAGE, web.getLastLoadedUrl());

        // With history available, Back is consumed and goes back one step instead of leaving.
        web.setCanGoBack(true);
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());

        // The download listener starts an intent typed with the given mime type, here
        // application/pdf.
        web.getDownloadListener().onDownloadStart(PAGE + "a.pdf", "agent", "", "application/pdf", 10);
        Intent download = shadowOf(website).getNextStartedActivity();
        assertEquals("application/pdf", download.getType());

        // Starts true, so false afterwards proves the prompt was answered with a denial.
        boolean[] allowed = {true};
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE, (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);

        Intent navigation = new Intent(website, Website764993.class)
                .putExtra("com.minevan.bubbles.spring.wallpapers.NAVIGATION_PAGE", "/about.html");
        Website764993 page = Screens.open(Website764993.class, navigation).get();
        assertEquals("file:///android_asset/Website764993/about.html", shadowOf(page.webView).getLastLoadedUrl());

        // a crashed renderer drops the view, and Back then leaves the screen
        assertTrue(client.onRenderProcessGone(website.webView, null));
        assertNull(website.webView);
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The count stays 1, so with the view gone Back did not go back.
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void linksOpenTheirAppsOrSayWhyNot() {
        Website764993 website = Screens.website().get();
        WebView view = website.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Each scheme with the action it must start: tel dials, sms and smsto use SENDTO, the rest
        // use VIEW, and the data is the link unchanged.
        String[][] links = {{"tel:555", Intent.ACTION_DIAL}, {"sms:555", Intent.ACTION_SENDTO},
                {"smsto:555", Intent.ACTION_SENDTO}, {"mailto:a@example.com", Intent.ACTION_VIEW},
                {"geo:0,0?q=park", Intent.ACTION_VIEW}, {"market://details?id=x", Intent.ACTION_VIEW},
                {"vnd.youtube:abc", Intent.ACTION_VIEW}};
        for (String[] link : links) {
            // True means the WebView does not load the link itself; the screen starts an app for
            // it instead.
            assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
            Intent started = shadowOf(website).getNextStartedActivity();
            assertEquals(link[1], started.getAction());
            assertEquals(link[0], started.getDataString());
        }
        // about:blank replays the last link
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals("vnd.youtube:abc", shadowOf(website).getNextStartedActivity().getDataString());

        // A plain http link is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(view, PAGE));
        // andromo: followed by a screen's class name opens that screen, while an unknown name
        // starts nothing and toasts failed_to_open_url with the link.
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo:Gallery210914"));
        assertEquals(Gallery210914.class.getName(), shadowOf(website).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo:nothing"));
        assertNull(shadowOf(website).getNextStartedActivity());
        assertEquals(website.getString(R.string.failed_to_open_url, "andromo:nothing"), ShadowToast.getTextOfLatestToast());

        // With checks on, no app resolves: tel gets the dialer message, and other schemes get the
        // generic one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:555"));
        assertEquals(website.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(view, "sms:555"));
        assertEquals(website.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorOnThePageShowsTheConnectionDialogWhileResumed() {
        ActivityController<Website764993> controller = Screens.website();
        WebView view = controller.get().webView;
        ShadowWebView web = shadowOf(view);
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(view, PAGE, null);
        // The failing url is not the started page, so the error is ignored and no dialog shows.
        client.onReceivedError(view, -2, "offline", PAGE + "logo.png");
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(view, -2, "offline", PAGE);
        // An error on the main page replaces the content with about:blank and opens the dialog.
        assertEquals("about:blank", web.getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button retries the failed page.
        assertEquals(PAGE, web.getLastLoadedUrl());

        controller.pause();
        // While paused, the page is still blanked but no new dialog is made; the old one stays the
        // latest.
        client.onReceivedError(view, -2, "offline", PAGE);
        assertEquals("about:blank", web.getLastLoadedUrl());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
