/*
 * An activity that hosts a WebView, configured in onCreate with JavaScript, storage, cookies, zoom
 * and a download handler. It loads an asset page named by the NAVIGATION_PAGE extra, or else saved
 * state, or else the configured content URL. WebClient sends every navigation through
 * handleUrlOverride, which passes special schemes to other apps through intents and records
 * lastUrl so that a later about:blank navigation can replay it. A load error on the current page
 * swaps in about:blank and offers a Retry dialog. ChromeClient answers HTML5 geolocation prompts,
 * holding the callback until the runtime permission result arrives in onRequestPermissionsResult.
 */
package com.minevan.bubbles.spring.wallpapers;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website764993 extends AndromoActivity {
	/**
	 * Set to null by onRenderProcessGone, which is why the lifecycle, menu and key handlers check
	 * it before use.
	 */
	WebView webView;
	/**
	 * Assigned in onCreateOptionsMenu; its action view is expanded when a page starts loading and
	 * collapsed when it finishes.
	 */
	MenuItem refreshItem;

	/**
	 * Shared by all instances and used only by isParentReachable.
	 */
	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
		
	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing method or an
	 * exception thrown inside it is swallowed, so the call quietly does nothing in those cases.
	 */
	private void callWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			}
			catch (NoSuchMethodException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
	}
	
	final class WebClient extends WebViewClient {
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	// about:blank is skipped so that currentUrl keeps the real page, which the error
	    	// filter, Retry and refresh all reload.
	    	if (!url.equals("about:blank")) {
	    		currentUrl = url; 
	    	}
	    	
			pageLoading = true;
			refreshMenuItem();
    	}
    	
    	@Override
    	public void onLoadResource(WebView view, String url) {
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
	    	pageLoading = false;
   	    	if (refreshItem != null) {
    	    	MenuItemCompat.collapseActionView (refreshItem);
    	    }

   	    	// Flushes cookies to storage once each page finishes loading.
   	    	CookieSyncManager.getInstance().sync();
   	    	if (url.equals("about:blank")) {
   	    		// Clearing the history after the blank error page leaves canGoBack false, so the
   	    		// back key falls through to the activity and does not return to pages loaded
   	    		// before the error.
   	    		view.clearHistory();
   	    	}
    	}

	    @Override
	    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
	        // The renderer crashed; destroy the view and drop the reference.
	        if (webView != null) {
	            webView.destroy();
	            webView = null;
	        }
	        // Returning true tells the framework that the crash was handled, so the app process is
	        // not killed along with the renderer.
	        return true;
	    }

    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showConnectionError(view, failingUrl);
    	}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Both error overloads feed one handler. This one also fires for subresources, but the
			// currentUrl check in showConnectionError ignores any failure whose URL is not the
			// current page.
			showConnectionError(view, request.getUrl().toString());
		}

    	private void showConnectionError(final WebView view, String failingUrl) {
			if (currentUrl == null || !currentUrl.equals(failingUrl)) {
				return;
			}
			
            // Replaces the broken page with a blank one. currentUrl survives because onPageStarted
            // ignores about:blank, so Retry can still reload the original page.
            view.loadUrl("about:blank");
            // The blank page is loaded even when the activity is paused or finishing; only the
            // dialog is skipped in that case.
            if (!resumed || isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(Website764993.this);
            builder.setTitle("No Internet connection");
            builder.setMessage("Please check your connection and try again.");
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            	public final void onClick(DialogInterface dialog, int which) {
					if (currentUrl != null) {
		            	view.loadUrl(currentUrl);
					}
            	}
            });
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            	public final void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
            	}
            });
            AlertDialog customDialog = builder.create();
            customDialog.show();
    	}

        private boolean startIntentWithUri(String action, Uri uri, int errorToastResId) {
            // lastUrl is recorded before the attempt, so it holds this URI whether or not an app
            // opens it. A zero resource id turns off the failure toast.
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorToastResId != 0) {
                    Toast.makeText(getApplicationContext(), errorToastResId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        private boolean launchExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = FeatureFlags.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

    	/**
    	 * Returns true when this code has handled the URI and the WebView must not load it. The
    	 * order of checks matters: Andromo URIs come first, then the tel, sms, mailto, geo, market
    	 * and vnd.youtube schemes, then external opening, the internal asset page and about:blank.
    	 * Anything else loads in the WebView and becomes lastUrl.
    	 */
    	private boolean handleUrlOverride(WebView view, Uri uri) {    		
    		final String scheme = uri.getScheme();
        	boolean handleInApp = false;
			String urlString = uri.toString();
    		
    		if (UriUtils.isAndromoUri(uri)) {
    			if (!FeatureFlags.openUri(Website764993.this, uri)) {
    				// Unhandled Andromo URL
	                Toast.makeText(
	                    getApplicationContext(),
	                    getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),
	                    Toast.LENGTH_SHORT)
	                .show();
    			}
    			// Recorded even when opening failed, so an about:blank replay retries this URI.
    			lastUrl = uri.toString();
    			return true;
    		}

    		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    		if ("tel".equals(scheme)) {
                startIntentWithUri(Intent.ACTION_DIAL,
                    IntentFactory.rewrite(UriUtils.normalize(uri), 5432), R.string.dialer_not_available);
                return true;
            }
    		else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
    			// SMS/MMS Launch
    			launchExternalIntent(IntentFactory.rewrite(uri, 5432), scheme);
    			// With externalLinks on, sms and smsto URIs skip this branch and are handled by
    			// the external-open branch below.
    			return true;
            }
            else if ("mailto".equals(scheme)) {
    			// Email Launch
                Uri mailAddress = IntentFactory.rewrite(uri, 5418);
                startIntentWithUri(Intent.ACTION_VIEW, mailAddress, R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
    			// Map Launch
                Uri geoLocation = IntentFactory.rewrite(uri, 5418);
                startIntentWithUri(Intent.ACTION_VIEW, geoLocation, R.string.no_app_found_to_open_map_location);
                return true;
            }
    		else if ("market".equals(scheme)) {
    			// Google Play
                Uri marketLink = IntentFactory.rewrite(uri, 5432);
                startIntentWithUri(Intent.ACTION_VIEW, marketLink, R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                Uri youtubeLink = IntentFactory.rewrite(uri, 5383);
                startIntentWithUri(Intent.ACTION_VIEW, youtubeLink, R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalLinks) {
    			// External open
				String resolvedUrl = null;
				Uri resolvedUri = null;
            	try {
                    // Even with externalLinks on, URIs accepted by isWebUri stay in the WebView.
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = urlString;
                        return false;
                    }
                    resolvedUri = IntentFactory.resolve(uri);
                    resolvedUrl = resolvedUri.toString();
                    try {
                        // A missing handler app only raises a toast, and the URI still counts as
                        // handled.
                        FeatureFlags.openUrl(view.getContext(), resolvedUrl);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
	            	lastUrl = resolvedUrl;
            		return true;
            	}
            	catch (Exception e) {
            	}

				//
				// opening failed, report the url
				//
                String msgUrl;
                // This point is reached only when something in the try block above threw. Web URIs
                // are reported in formatted form; otherwise the resolved URI is reported when
                // resolving had already succeeded, and the raw URI when it had not.
                if (UriUtils.isWebUri(uri)) {
                    msgUrl = UriUtils.formatUrl(UriUtils.getDisplayText(uri));
                } else {
                    if (resolvedUri != null) {
                        Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayText(resolvedUri)),
                            Toast.LENGTH_SHORT)
                        .show();
                        lastUrl = resolvedUrl;
                        return true;
                    }
				    msgUrl = UriUtils.getDisplayText(uri);
				}
                Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.failed_to_open_url, msgUrl),
                    Toast.LENGTH_SHORT)
                .show();
				lastUrl = urlString;
                return true;
            }

			else if ("file:///android_asset/webkit/".equals(urlString)) {
				// Internal page
				// The internal asset page loads in the WebView, and lastUrl is left unchanged.
				return false;
			}

    		else if (urlString.equalsIgnoreCase("about:blank")) {
    			// Deeplink?
				Uri lastUri = Uri.parse(lastUrl);
				// about:blank replays lastUrl. If lastUrl used one of the listed app schemes it
				// goes through this method again, so that after a geo: link the map intent
				// relaunches rather than the WebView trying to load the geo URI; any other value
				// is loaded in the WebView.
				String lastUrlScheme = null;

				if (lastUri != null) {
					lastUrlScheme = lastUri.getScheme();

		    		if ("andromo".equals(lastUrlScheme)
		    				|| "tel".equals(lastUrlScheme)
		    				|| "mailto".equals(lastUrlScheme)
		    				|| "geo".equals(lastUrlScheme)
		    				|| "market".equals(lastUrlScheme)
		    				|| "vnd.youtube".equals(lastUrlScheme)
		    				|| "sms".equals(lastUrlScheme)
		    				|| "smsto".equals(lastUrlScheme)) {
		    			handleInApp = true;
		    		}
				}

	    		if (handleInApp) {
    				handleUrlOverride(view, lastUri);
	    		}
	    		else {
	    			view.loadUrl(lastUrl);
	    		}
				// about:blank itself is never loaded through this path.
				return true;
    		}
		
    		// Record the last URL
    		lastUrl = urlString;
			return false;
    	}

    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// A null or empty URL is recorded as lastUrl and blocked from loading.
    		if (url == null || url.equals("")) {
    			lastUrl = url;
    			return true;
    		}    		

    		return handleUrlOverride(view, Uri.parse(url));
    	}

    	@TargetApi(Build.VERSION_CODES.N)
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The request-based overload skips the empty-URL check and sends the request's URI
			// straight to handleUrlOverride.
			return handleUrlOverride(view, request.getUrl());
		}

		/**
		 * The most recent URL routed through the override logic, read by the about:blank replay;
		 * it starts empty.
		 */
		private String lastUrl = "";

	    @Override
	    public WebResourceResponse shouldInterceptRequest (final WebView view, String url) {
	        return super.shouldInterceptRequest(view, url);  
	    }
    }
    
    /**
     * Holds a pending geolocation prompt between the request and its answer. Only
     * onRequestPermissionsResult clears it; the dialog's deny paths use it but leave it set.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    final class ChromeClient extends WebChromeClient {
        @SuppressWarnings("deprecation")
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                               long estimatedSize, long totalUsedQuota,
                                               WebStorage.QuotaUpdater quotaUpdater) {
            // Grants each database twice the size the page estimates it needs.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt (String origin, GeolocationPermissions.Callback callback) {
            // With geolocation off, every prompt is denied without being remembered.
            if (geolocationEnabled) {
            	// HTML5 Geolocation API is enabled
                if (ContextCompat.checkSelfPermission(Website764993.this,
                        "android.permission.ACCESS_FINE_LOCATION")
                        != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(Website764993.this,
                        "android.permission.ACCESS_COARSE_LOCATION")
                        != PackageManager.PERMISSION_GRANTED) {
                	// A request starts if either location permission is missing; the callback is
                	// stored so that the asynchronous result can answer it later.
                	geoCallback = callback;
                	geoOrigin = origin;
                    
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website764993.this, "android.permission.ACCESS_FINE_LOCATION")
                    		|| ActivityCompat.shouldShowRequestPermissionRationale(Website764993.this, "android.permission.ACCESS_COARSE_LOCATION")) {
						String message = getString(R.string.location_permission_request);
        	            DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                case Dialog.BUTTON_POSITIVE:
                                	// Request code 1 matches the geolocation case in
                                	// onRequestPermissionsResult.
                                	ActivityCompat.requestPermissions(Website764993.this, locationPermissions, 1);
                                    break;

                                case Dialog.BUTTON_NEGATIVE:
                                	// Disallow access to location
                                	geoCallback.invoke(geoOrigin, false, false);
                                    break;
                                }
                            }
            	        };

            	        /**
            	         * Called when the user taps outside of the alert. 
            	         */        
            	        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            	                public void onCancel(DialogInterface dialog) {
                	            	// Disallow access to location
                	            	geoCallback.invoke(geoOrigin, false, false);
                                }
            	        };

            	        // Show alert      
            	        AlertDialog.Builder dialogBuilder = 
            	        	new AlertDialog.Builder(Website764993.this).setMessage(message)
            	        	.setPositiveButton(android.R.string.ok, confirmListener)
            	        	.setNegativeButton(android.R.string.cancel, confirmListener);

            	        // Tapping outside the dialog counts as a denial, the same as Cancel.
            	        dialogBuilder.setOnCancelListener(cancelListener);
            	        AlertDialog alert = dialogBuilder.create();
            	        alert.show();
		            }
		            else {
                        // No rationale is needed, so both location permissions are requested
                        // directly.
                        ActivityCompat.requestPermissions(Website764993.this, locationPermissions, 1);
		            }
                }
                else {
                	// Location permissions already granted
                	callback.invoke(origin, true, false);
                }            	
            }
            else {
                // The third argument, false, stops WebView from remembering this decision for the
                // origin.
                callback.invoke(origin, false, false);
            }
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeIndex == -1) {
			// -1 means the theme index has not been worked out yet.
			themeIndex = DisplayMetricsHelper.getThemeIndex(this);
		}

		setToolbarTitle(R.string.Website764993_activity_title);
		
		// Must run before any CookieSyncManager.getInstance() call in the lifecycle and page
		// callbacks, or that call throws IllegalStateException.
		CookieSyncManager.createInstance(Website764993.this);

		webView = findViewById(R.id.webView1);
    	// The clients are attached before any loadUrl call below, so the first navigation already
    	// goes through them.
    	webView.setWebChromeClient(new ChromeClient());
    	
    	if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
    	}
    	
    	webView.setWebViewClient(new WebClient());
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	webView.getSettings().setLightTouchEnabled(true);
    	webView.getSettings().setDatabaseEnabled(true);
        // Places web databases in the app's private data directory.
        webView.getSettings().setDatabasePath("/data/data/" +
          getPackageName() +
          "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        
        // Mixed-content mode and third-party cookies exist only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        	CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        								    
        // zoomEnabled drives built-in zoom, zoom support, overview mode and the wide viewport
        // together; the on-screen zoom buttons stay hidden, leaving pinch zoom only.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        webView.setDownloadListener(new DownloadListener() {
     		public void onDownloadStart(String url, String userAgent,
     				String contentDisposition, String mimetype,
     				long contentLength) {
    				// Passes the download to any app that can view the URL with its MIME type; if
    				// none exists, FeatureFlags.openUrl is tried instead.
    				Intent i = new Intent(Intent.ACTION_VIEW);
    				i.setDataAndType(Uri.parse(url), mimetype);
    				try {
    				    Website764993.this.startActivity(i);
    			    } catch (ActivityNotFoundException e) {
    			        FeatureFlags.openUrl(webView.getContext(), url);
    			    }
     			}
     		});

		String navigationPage = "";
		Intent callingIntent = this.getIntent();
		if (callingIntent != null) {
			navigationPage = callingIntent.getStringExtra("com.minevan.bubbles.spring.wallpapers.NAVIGATION_PAGE");
		}

        if (navigationPage != null && !navigationPage.equals("")) {
        	String webViewUrl = "file:///android_asset/Website764993" + navigationPage;
            webView.loadUrl(webViewUrl);
        }
        else {
        	if (savedInstanceState != null) {
        		webView.restoreState(savedInstanceState);
        	}
        	else {
        		webView.loadUrl(getString(R.string.Website764993_webview_content));
        	}
        }
	}
	
	/**
	 * True between onResume and onPause; it gates the connection-error dialog.
	 */
	private boolean resumed;
    /**
     * The last non-blank page that started loading; it is null until the first page starts.
     */
    private String currentUrl;
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        case 1:
            if (geoCallback != null && geoOrigin != null) {            
                // Access is granted only when at least one result came back and every result is
                // granted; an empty result array, as from an interrupted request, counts as
                // denied.
                boolean permissionsGranted = grantResults.length > 0;
                for (int permission : grantResults) {
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
                                
                geoCallback.invoke(geoOrigin, permissionsGranted, false);
                // Clears the pending request so that a later result with code 1 goes to super.
                geoCallback = null;
                geoOrigin = null;
            }
            else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        
        default: 
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
	@Override
	public void onPause() {
		super.onPause();
		callWebViewMethod("onPause");
		// Cookie syncing stops while the activity is paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Saves the WebView history into the same bundle that onCreate passes to restoreState.
			webView.saveState(outState);
		}
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Website764993_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Website";
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Parent reachability is checked through the shared helper under the "material" key.
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	int themeIndex = -1;
	private int savedIndex = -1;
    
	/**
	 * In this class these flags are assigned only here, so sms links go through
	 * launchExternalIntent, the external-open branch is never taken, and every geolocation prompt
	 * is denied.
	 */
	private boolean externalLinks = false;
	private boolean pageLoading = false;
	private boolean geolocationEnabled = false;
	
	// Zoom configuration
	private boolean zoomEnabled = true;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // If the menu is built after a page has already started loading, the refresh item is
        // expanded straight away.
        if (pageLoading) {
        	refreshMenuItem();
        }
        return super.onCreateOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.refresh) {
			// Refresh
        	if (webView != null) {
	    		// Reloads currentUrl rather than calling reload(), because after an error the
	    		// WebView is showing about:blank and reload() would only reload the blank page.
	    		if (currentUrl != null) {
	    			webView.loadUrl(currentUrl);
	    		}
	    		else {
	    			webView.reload();
	    		}
        	}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}   

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first, and leaves the screen only when no earlier
		// page remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
	}

	/**
	 * Both location permissions are always requested together, with request code 1.
	 */
	private static final String[] locationPermissions = { "android.permission.ACCESS_FINE_LOCATION",
	                                                       "android.permission.ACCESS_COARSE_LOCATION" };

	/**
	 * Expands the refresh item's action view while a page loads; onPageFinished collapses it
	 * again.
	 */
	protected final void refreshMenuItem() {
        if (refreshItem != null) {
        	MenuItemCompat.expandActionView(refreshItem);
        }
	}
}
