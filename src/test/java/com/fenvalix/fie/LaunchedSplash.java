/*
 * Builds SplashScreenActivity through Robolectric's full launch lifecycle and keeps handles on the
 * content frame, the FIEWebView in it and the WebView inside that. Tests in this package share
 * these handles instead of looking the views up again. lastLoadedUrl reads Robolectric's record of
 * the last URL handed to that WebView. awaitLoad polls that record while draining the main looper,
 * because the app's network check posts its load from another thread.
 */
package com.fenvalix.fie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvalix.fie.actvities.SplashScreenActivity;
import com.fenvalix.fie.view.webview.FIEWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Launches SplashScreenActivity as the launcher does and holds the views that it builds. */
public final class LaunchedSplash {
	/** The web app's URL as the app builds it from HostUrl, WebappUrl and LanguageCode. */
	public static final String WEB_APP_URL = "http://localhost:8080/index.html?lang=en";

	public final ActivityController<SplashScreenActivity> controller;
	public final SplashScreenActivity activity;
	public final ViewGroup content;
	public final FIEWebView fieWebView;
	public final WebView webView;

	public LaunchedSplash() {
		// setup() runs create, start, postCreate, resume and visible, so the activity's views
		// exist before they are looked up below.
		controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		activity = controller.get();
		content = activity.findViewById(android.R.id.content);
		// The last child is taken, so this relies on the web view being added after the splash
		// layout; the activity test checks for two children with the LinearLayout first.
		fieWebView = (FIEWebView) content.getChildAt(content.getChildCount() - 1);
		webView = (WebView) fieWebView.getChildAt(0);
	}

	public String lastLoadedUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Waits for the network check, which runs on a background thread, to load url through the main looper. */
	public void awaitLoad(String url) throws InterruptedException {
		// There are 400 tries 25 ms apart, so a load that has not arrived after about ten seconds
		// fails the assert below.
		for (int i = 0; i < 400 && !url.equals(lastLoadedUrl()); i++) {
			Thread.sleep(25);
			// Background work reaches the web view only through tasks posted to the main looper,
			// so those tasks must be run here before the URL can change.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(url, lastLoadedUrl());
	}
}
