package com.fenvalix.fie.actvities;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.fenvalix.fie.R;
import com.fenvalix.fie.utils.CacheCleaner;
import com.fenvalix.fie.view.webview.FIEWebView;
import com.fenvalix.fie.view.webview.FIEWebViewListener;
import com.ubikod.capptain.android.sdk.activity.CapptainActivity;

public class SplashScreenActivity extends CapptainActivity implements FIEWebViewListener{

    private PowerManager.WakeLock m_wakeLock;    
    private FIEWebView m_webView;
    private LinearLayout m_mainLayout;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Use a 32-bit pixel format for the main window to render some graphical ressources (like gradient for example) smoothly.
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Window features must be requested before setContentView, so this call comes before the
        // inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        m_mainLayout = (LinearLayout) LayoutInflater.from(SplashScreenActivity.this).inflate(R.layout.splash_screen_activity, null);
        setContentView(m_mainLayout);
        
        // Runs before onStart creates the web view, so any cache from an earlier version code is
        // gone before the first page load.
        CacheCleaner cacheCleaner = new CacheCleaner(getApplicationContext());
        cacheCleaner.clearCacheIfVersionCodeChanged();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	if (m_webView == null)
    		loadWebView();
    	else {
    		// Load the web view already shown again, and listen to it again after onStop.
    		m_webView.addListener(this);
    		m_webView.startLoading();
    	}
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new wake lock is made on each resume and released in onPause, so the screen is kept
		// bright only while the activity is in front.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
		m_wakeLock.acquire(); 
    	
    	if (m_webView != null)
    		m_webView.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if (m_wakeLock.isHeld()) 
    		m_wakeLock.release();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	m_webView.removeListener(this);
    }
    
    @Override
    protected void onDestroy() {    	
    	super.onDestroy();
    	
    	// The web view is removed from its parent before it is destroyed, so no view hierarchy
    	// still holds it.
    	ViewGroup vg = (ViewGroup) m_webView.getParent();
    	vg.removeView(m_webView);
    	m_webView.onDestroy();
    }
    
    private void loadWebView() {
    	m_webView = new FIEWebView(this);
    	m_webView.addListener(this);
    	m_webView.setOrientation(LinearLayout.VERTICAL);
    	m_webView.setVisibility(View.INVISIBLE);
    	
    	// Added to the window content next to the splash layout, which is why the splash and the
    	// web view share a parent; it stays invisible until webViewLoaded.
    	addContentView(m_webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    	m_webView.startLoading();
    }

	@Override
	public void webViewLoaded() {
    	// Both views were added to the window content, so the web view's parent is also the splash
    	// layout's parent.
    	ViewGroup vg = (ViewGroup) m_webView.getParent();
    	vg.removeView(m_mainLayout);
    	
    	m_webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void webViewRequestCustomURL(String url) {
		// Only the load-finished link matters here and other nativelink messages are ignored;
		// after this, messages reach this activity again only once onStart subscribes it.
		if (url.equals("nativelink://jsLoadFinish")) {
			m_webView.notifWebViewLoaded();
			m_webView.removeListener(this);
		}
	}
    
	@Override
	public void onTabBarHeightChanged(int tabBarHeight, int webpageHeight) { }
}
