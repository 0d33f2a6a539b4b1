/*
 * Wraps a WebView in a LinearLayout and passes its events on to FIEWebViewListener subscribers.
 * startLoading builds the web app URL from string resources and hands the load to a
 * WebviewContentChecker, which picks network or cache and reports back through loadAndCheckFinish
 * and waitingOnQuitErrorDialog. Messages that the page sends over the JavaScript bridge arrive in
 * onReceiveMessageFromJS and onTabBarHeightChanged and are sent to listeners on the UI thread. A
 * finished load is held back while the no-network dialog is open and delivered once it closes.
 */
package com.fenvalix.fie.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenvalix.fie.R;

import java.util.Collection;
import java.util.HashSet;

public class FIEWebView extends LinearLayout implements WebviewContentCheckListener, JavaScriptInterfaceListener {
	
	private Activity m_activity;
	
	private String m_url;
	/**
	 * True while the checker's no-network dialog is showing; listeners are not told of a finished
	 * load until this turns false.
	 */
	private Boolean m_waitingOnQuitErrorDialog;
    
	private WebView m_webView;    
    private Handler m_handler;
    
    /**
     * The last URL reported by loadAndCheckFinish, kept so it can be sent again after the dialog
     * closes.
     */
    private String m_urlOnLoadAndCheckFinish;
    private WebviewContentChecker m_webviewContentChecker;
    private JavaScriptInterface m_javascriptInterface;
    
    /**
     * A set, so adding the same listener twice still gives a single notification.
     */
    private Collection<FIEWebViewListener> m_listener;
	
	public FIEWebView(Activity activity) {
		super(activity);
		
		m_webView = new WebView(activity);
		m_activity = activity;
		
		initWebview();
	}
	
	public void notifWebViewLoaded() {
		for (FIEWebViewListener listener : m_listener) {
			listener.webViewLoaded();
		}
	}
	
    private void initWebview() {
    	m_webviewContentChecker = new WebviewContentChecker();
    	m_listener = new HashSet<FIEWebViewListener>();    	
    	m_waitingOnQuitErrorDialog = false;
    	m_urlOnLoadAndCheckFinish = null;
    	
    	String appPackage = getContext().getString(R.string.AppPackage);    	
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setAppCacheEnabled(true);
        m_webView.getSettings().setDatabaseEnabled(true);
        m_webView.getSettings().setAppCacheMaxSize(8388608);
        m_webView.getSettings().setAppCachePath("/data/data/" + appPackage + "/cache/");
        m_webView.getSettings().setDatabasePath("/data/data/" + appPackage + "/databases/");
        m_webView.getSettings().setAllowFileAccess(true);
        
        // Enable plugins.
        m_webView.getSettings().setPluginsEnabled(true);
        
        // Set default webview cache mode.
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        
        // Disable scrollbars on webkit.
     	m_webView.setHorizontalScrollBarEnabled(false);
     	m_webView.setVerticalScrollBarEnabled(false);
     	
        m_webView.getSettings().setJavaScriptEnabled(true);
        // Bound to the looper of the thread that builds this view; the splash builds it in onStart
        // on the UI thread, so posted work runs there.
        m_handler = new Handler();
        
        // Javascript interface used to receive messages from the web page.
        m_javascriptInterface = new JavaScriptInterface(m_activity);
        m_javascriptInterface.addListener(this);
        // Page scripts reach this object under the global name Android.
        m_webView.addJavascriptInterface(m_javascriptInterface, "Android");
        
        // Set background to black.
        m_webView.setBackgroundColor(Color.BLACK);
        
        addView(m_webView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
    
    public void startLoading() {
    	String languageCode = getContext().getString(R.string.LanguageCode);
    	String webappUrl = getContext().getString(R.string.WebappUrl);
    	String hostUrl = getContext().getString(R.string.HostUrl);
    	// Host, path and language code are joined after the scheme with nothing between them, so
    	// the resource strings must carry their own slashes.
    	m_url = "http://" + hostUrl + webappUrl + languageCode;
    	
    	// The load does not start here: the checker first probes the URL, then loads it with the
    	// right cache mode and reports back to this object.
    	m_webviewContentChecker.loadURLAndCheck(m_webView, m_url, m_activity, this);
    }
    
	/**
	 * Called by the checker once the page sent jsLoadFinish after its content check passed; the
	 * URL passed on is that link, which the splash activity matches.
	 */
	@Override
	public void loadAndCheckFinish(String url) {
		
		// Save calling var.
		m_urlOnLoadAndCheckFinish = url;
		
		// The observer is notify only if quiting error alert dialog isn't display.
		if (!m_waitingOnQuitErrorDialog)
				notifListener(url);
	}
	
    public void getTabBarHeight() {
		// The page answers later through the bridge's tabBarHeightChanged, which reaches listeners
		// through onTabBarHeightChanged.
		m_webView.loadUrl("javascript:getTabbarHeight()");
    }
    
    public void notifListener(String url) {
		for (FIEWebViewListener listener : m_listener) {
			listener.webViewRequestCustomURL(url);				
		}
    }
    
	public void addListener(FIEWebViewListener listener) {
		m_listener.add(listener);
	}
	
	public void removeListener(FIEWebViewListener listener) {
		m_listener.remove(listener);
	}
		
	/**
	 * Only later loads are affected: the checker is given the activity on each startLoading, while
	 * the bridge keeps the one given at construction.
	 */
	public void setActivity(Activity activity) {
		m_activity = activity;
	}
	
	public void onResume() {
		m_webView.loadUrl("javascript:onResume()");
	}
	
	public void onDestroy() {
		// The splash activity removes this view from its parent before calling this; the WebView
		// must not be used afterwards.
		m_webView.destroy();
	}
	
	/**
	 * The old flag is read before it is overwritten, so only a change from true to false sends the
	 * saved URL. For example: the dialog opens (true), a load finishes (saved, not sent), then OK
	 * is pressed (false) and the URL is sent once.
	 */
	@Override
	public void waitingOnQuitErrorDialog(boolean waitingOnQuit) {
		// Once the error dialog is dismissed, notify the load that finished while it was displayed.
		if (m_urlOnLoadAndCheckFinish != null && !waitingOnQuit && m_waitingOnQuitErrorDialog)
			notifListener(m_urlOnLoadAndCheckFinish);
		
		// Update internal flag.
		m_waitingOnQuitErrorDialog = waitingOnQuit;
	}
	
	// JavaScriptInterfaceListener implementation.
	@Override
	public void onReceiveMessageFromJS(final String messageFromJS) {
    	// Bridge methods run on a WebView background thread, so the work is posted to the
    	// UI-thread handler before it touches views or listeners.
    	m_handler.post(new Runnable () {
            @Override
            public void run() {
            	// Messages sent by js to native must be in the following format (nativelink://:alink) or (nativelink://alink)
            	if (messageFromJS.startsWith("nativelink:")) {
        			for (FIEWebViewListener listener : m_listener) {
        				listener.webViewRequestCustomURL(messageFromJS);				
        			}
            	}
            	
            	// Opens the rest of the message with whichever app handles ACTION_VIEW for that
            	// URI, using the hosting activity as context.
            	if (messageFromJS.startsWith("external:")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageFromJS.substring("external:".length())));
                    getContext().startActivity(browserIntent);            		
            	}
            	
            	if (messageFromJS.startsWith("source:")) {
    				// This feature allows to reload webview from content available on JS side.
    				// Replace the language placeholder with the application language code.
            		String messageLocalized = messageFromJS.replace("_lang_", 
      						  getContext().getString(R.string.LanguageCode));
            		
            		// The prefix holds no placeholder, so cutting it off by length after the
            		// replacement is exact; for example, source:page_lang_ with code fr loads
            		// pagefr.
            		m_webView.loadUrl(messageLocalized.substring("source:".length()));
            	}
            	
            	if (messageFromJS.startsWith("log:")) {
            		Log.e(getClass().getName(), messageFromJS.substring("log:".length())); 
            	}
            }
        });
	}
    
	@Override
	public void onTabBarHeightChanged(final int tabBarHeight, final int webpageHeight) {
    	// Posted for the same reason as above: the bridge calls in from a thread that is not the
    	// UI thread.
    	m_handler.post(new Runnable () {
            @Override
            public void run() {
    			for (FIEWebViewListener listener : m_listener) {
    				listener.onTabBarHeightChanged(tabBarHeight, webpageHeight);			
    			}
            }

    	});
	}
}
