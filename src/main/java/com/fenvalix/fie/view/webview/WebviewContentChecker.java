package com.fenvalix.fie.view.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvalix.fie.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebviewContentChecker {

	private Activity m_activity;
	private WebViewClientChecker m_webViewClient;
	private MyWebChromeClient m_webChromeClient;
	private WebView m_webView;

	private int m_cacheMode;
	/**
	 * Counts the cache-only reloads made by contentNotFind, up to m_maxAttemptToLoadCache.
	 */
	private int m_attemptToLoadCache = 0;
	private int m_maxAttemptToLoadCache = 3;
	private String m_url;

	private Boolean m_pageContentTested;
	private String m_urlCalledOnPageLoaded = "nativelink://pageLoaded";
	private String m_jsFuncToCheckContent = "javascript:isPageLoaded()";
	private String m_urlCalledOnJsFinish = "nativelink://jsLoadFinish";

	private WebviewContentCheckListener m_contentCheckListener;
	
	/**
	 * Online loads skip the cache entirely; offline loads read only cached content.
	 */
	private int m_webviewConnectedMode = WebSettings.LOAD_NO_CACHE;
	private int m_webviewDisconnectedMode = WebSettings.LOAD_CACHE_ONLY;

	/*
	 * PUBLIC FUNCTIONS.
	 */

	public void loadURLAndCheck(WebView webView, String url, Activity activity, WebviewContentCheckListener contentCheckListener) {
		m_webView = webView;
		m_activity = activity;
		m_url = url;
		m_contentCheckListener = contentCheckListener;

		// create webview client and chromeclient

		m_webChromeClient = new MyWebChromeClient();
		m_webView.setWebChromeClient(m_webChromeClient);

		m_webViewClient = new WebViewClientChecker();
		m_webView.setWebViewClient(m_webViewClient);

		// Reset so the content check runs again for this load.
		m_pageContentTested = false;

		try {
			new TestUrl().execute(url);
		} catch (Exception E) {}
	}

	/*
	 * PRIVATE FUNCTIONS.
	 */
	
	private void setCacheMode(int cacheMode) {
		m_cacheMode = cacheMode;
		m_webView.getSettings().setCacheMode(m_cacheMode);
	}
	
	private void contentNotFind() {
		if (m_cacheMode == m_webviewConnectedMode) {
			// Page content may be wrong because the network status has changed.
			// Page is loaded again and its content must be tested again.
			m_pageContentTested = false;

			// reload the web page with webviewDisconnectedmode
			setCacheMode(m_webviewDisconnectedMode);
			m_webView.loadUrl(m_url);
		} else if (m_cacheMode == m_webviewDisconnectedMode) {

			// Retry loading from cache a limited number of times, until the content has been tested.
			if (!m_pageContentTested && m_attemptToLoadCache < m_maxAttemptToLoadCache) {
				// With the limit of 3, reloads happen at counts 0, 1 and 2, so at most three cache
				// reloads follow the first cache load; after that, failures are ignored.
				m_webView.loadUrl(m_url);
				m_attemptToLoadCache++;
			}

		}
	}
	
	/**
	 * Show no network alert.
	 */
	private void showNoNetworkAlert(final boolean quitApp, boolean notifWebviewLoaded) {
		// Notify loading that a dialog error is being displayed.
		m_contentCheckListener.waitingOnQuitErrorDialog(true);
		
		// Built with the activity as context, since a dialog needs an activity window; the only
		// caller reaches this on the UI thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		builder.setTitle(R.string.NoNetworkTitle);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(m_activity.getResources().getText(R.string.NoNetworkPopup));
		builder.setPositiveButton(R.string.OkButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Lets FIEWebView deliver any finished load it held back while the dialog was
				// open.
				m_contentCheckListener.waitingOnQuitErrorDialog(false);
				// The only call, in shouldOverrideUrlLoading, passes false, so the activity stays
				// open.
				if (quitApp)
					m_activity.finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	

	/*
	 * HELPER CLASS.
	 */

	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Any script error logged to the console counts as missing content and starts the
			// fallback.
			if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
				contentNotFind();

			return super.onConsoleMessage(consoleMessage);
		}
	}

	private class TestUrl extends AsyncTask<String, Void, Boolean> {

		/**
		 * Shadows the outer m_url but holds the same URL, taken from the task argument.
		 */
		private String m_url;

        @Override
        protected Boolean doInBackground(String... params) {

            HttpURLConnection cnct = null;
            try {
                    m_url = params[0];
                    URL url = new URL(m_url);
                    cnct = (HttpURLConnection) url.openConnection();
                    cnct.setRequestMethod("GET");
                    
                    int httpReturnCode = cnct.getResponseCode();
                    cnct.disconnect();
                    // Only a 2xx status counts as reachable; for example, 404 or 500 returns false
                    // and the page is loaded from cache.
                    return httpReturnCode >= 200 && httpReturnCode < 300;
            
            } catch (MalformedURLException e) {
            		e.printStackTrace();
            } catch (ConnectException e) {
            		e.printStackTrace();
            } catch (IOException e) {
            		e.printStackTrace();
            }
            // Reached only after an exception; the connection is closed if it was opened, and the
            // probe reports the URL as unreachable.
            if (cnct != null) {
            	cnct.disconnect();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
    			super.onPostExecute(result);
    			
    			// Runs on the UI thread, as the WebView requires; both branches load the same URL
    			// and differ only in cache mode.
    			if (!result) {
    				setCacheMode(m_webviewDisconnectedMode);
    				m_webView.loadUrl(m_url);
    			} else {
    				setCacheMode(m_webviewConnectedMode);
				    m_webView.loadUrl(m_url);
    			}
        }
	}
	
	private class WebViewClientChecker extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if(!m_pageContentTested) {
                m_webView.loadUrl(m_jsFuncToCheckContent);
            }
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
        		// The nativelink:// calls have an unsupported scheme.
        		if (errorCode != ERROR_UNSUPPORTED_SCHEME) {
        			// Other load errors follow the same fallback as console errors.
        			contentNotFind();
        			super.onReceivedError(view, errorCode, description, failingUrl);
        		}
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Returning false lets the WebView go on loading the URL; only an accepted
        	// jsLoadFinish is consumed here.
        	boolean bln_CallIsCustom = false;
        	
            if (url.equals(m_urlCalledOnPageLoaded)) {
                if (!m_pageContentTested) {
                    // The page content has been checked.
                    m_pageContentTested = true;
                    
                    // The page was loaded from the cache: warn that the network is unavailable.
                    if (m_cacheMode == m_webviewDisconnectedMode) {
                    	// Dialogs must be shown from the UI thread, so the alert is posted there.
                    	m_activity.runOnUiThread(new Runnable () {
                            @Override
                            public void run() {
                            	showNoNetworkAlert(false, true);
                            }
                    	});
                    }
                }
            } else if (url.equals(m_urlCalledOnJsFinish)) {
            	// A jsLoadFinish that comes before the content check has passed is not reported
            	// and is left to the WebView.
            	if (m_pageContentTested) {
					// We can notifListener now.
					m_contentCheckListener.loadAndCheckFinish(url);
					bln_CallIsCustom = true;
				}
			}
            
            return bln_CallIsCustom;
        }
    }
}
