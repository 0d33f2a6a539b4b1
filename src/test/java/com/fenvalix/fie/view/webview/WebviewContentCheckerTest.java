/*
 * Tests how WebviewContentChecker picks the network or the cache and how it then hands the checked
 * page off. A local HTTP server on a free loopback port answers 200 on /ok, and any other path
 * gets the server's default 404. Each check builds a new checker, waits for its load and then
 * takes the WebViewClient from the web view. The test then calls that client's and the chrome
 * client's callbacks directly to play the page's progress and errors.
 */
package com.fenvalix.fie.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.fenvalix.fie.LaunchedSplash;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WebviewContentCheckerTest {

	private static final String PAGE_LOADED = "nativelink://pageLoaded";
	private static final String JS_LOAD_FINISH = "nativelink://jsLoadFinish";

	private HttpServer m_server;
	private String m_okUrl;
	private String m_missingUrl;
	private LaunchedSplash m_app;
	private WebViewClient m_client;

	@Before
	public void setUp() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 lets the system choose a free port, read back below; backlog 0 takes the system
		// default.
		m_server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		m_server.createContext("/ok", exchange -> {
			// A length of -1 sends the 200 with no body, which is all the network check needs.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		m_server.start();
		String base = "http://" + loopback.getHostAddress() + ":" + m_server.getAddress().getPort();
		m_okUrl = base + "/ok";
		m_missingUrl = base + "/missing";
		m_app = new LaunchedSplash();
	}

	@After
	public void tearDown() {
		// A delay of 0 closes the server at once so the next test can start its own.
		m_server.stop(0);
	}

	private void check(String url) throws InterruptedException {
		new WebviewContentChecker().loadURLAndCheck(m_app.webView, url, m_app.activity, m_app.fieWebView);
		m_app.awaitLoad(url);
		// The client is read only after the load, since the checker installs its own before
		// loading.
		m_client = shadowOf(m_app.webView).getWebViewClient();
	}

	private int cacheMode() {
		return m_app.webView.getSettings().getCacheMode();
	}

	private boolean splashShown() {
		// The splash is up while both children are present and the web view is still invisible.
		return m_app.content.getChildCount() == 2 && m_app.fieWebView.getVisibility() == View.INVISIBLE;
	}

	@Test
	public void networkCheckChoosesNetworkOnSuccessAndCacheOtherwise() throws Exception {
		check(m_okUrl);
		// A 200 answer makes the checker bypass the cache entirely.
		assertEquals(WebSettings.LOAD_NO_CACHE, cacheMode());

		// Loaded from the network, the checked page is handed off at once, with no alert.
		m_client.shouldOverrideUrlLoading(m_app.webView, PAGE_LOADED);
		// For a page from the network, pageLoaded then jsLoadFinish hands off at once, and
		// jsLoadFinish is reported as handled.
		assertTrue(m_client.shouldOverrideUrlLoading(m_app.webView, JS_LOAD_FINISH));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(splashShown());

		check(m_missingUrl);
		// A 404 counts as no network, so only cached content is used.
		assertEquals(WebSettings.LOAD_CACHE_ONLY, cacheMode());
	}

	@Test
	public void failedLoadFallsBackToCacheAndRetriesThreeTimes() throws Exception {
		check(m_okUrl);

		// The unsupported nativelink:// scheme is ignored.
		m_app.webView.loadUrl("about:blank");
		// An error for the nativelink scheme triggers neither a reload nor a cache switch, which
		// loading about:blank first makes visible.
		m_client.onReceivedError(m_app.webView, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "unsupported scheme", PAGE_LOADED);
		assertEquals("about:blank", m_app.lastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, cacheMode());

		// An ordinary console log from the page is no error either.
		shadowOf(m_app.webView).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage("ready", m_okUrl, 1, ConsoleMessage.MessageLevel.LOG));
		assertEquals("about:blank", m_app.lastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, cacheMode());

		// A host lookup failure switches to cache-only and reloads the same URL.
		m_client.onReceivedError(m_app.webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", m_okUrl);
		assertEquals(WebSettings.LOAD_CACHE_ONLY, cacheMode());
		assertEquals(m_okUrl, m_app.lastLoadedUrl());

		// Each attempt loads about:blank first so a reload shows as the URL returning to m_okUrl.
		// A console error counts like a received error: attempts 0 to 2 each reload, and attempt 3
		// leaves about:blank in place.
		for (int attempt = 0; attempt < 4; attempt++) {
			m_app.webView.loadUrl("about:blank");
			if (attempt == 0)
				shadowOf(m_app.webView).getWebChromeClient().onConsoleMessage(
						new ConsoleMessage("ReferenceError", m_okUrl, 1, ConsoleMessage.MessageLevel.ERROR));
			else
				m_client.onReceivedError(m_app.webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", m_okUrl);
			assertEquals(attempt < 3 ? m_okUrl : "about:blank", m_app.lastLoadedUrl());
		}
	}

	@Test
	public void pageFromCacheShowsAlertAndHandsOffAfterOk() throws Exception {
		check(m_missingUrl);

		// When a page from the cache finishes loading, the checker asks it whether it loaded by
		// running isPageLoaded.
		m_client.onPageFinished(m_app.webView, m_missingUrl);
		assertEquals("javascript:isPageLoaded()", m_app.lastLoadedUrl());

		// Before the page has answered, jsLoadFinish does nothing.
		assertFalse(m_client.shouldOverrideUrlLoading(m_app.webView, JS_LOAD_FINISH));
		assertTrue(splashShown());

		// The pageLoaded answer for a page from the cache raises the no-network alert.
		m_client.shouldOverrideUrlLoading(m_app.webView, PAGE_LOADED);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No network", shadowOf(dialog).getTitle().toString());
		assertEquals("The network is unavailable: the last saved content is shown.", shadowOf(dialog).getMessage().toString());

		// Once the page has answered, it is not checked again.
		m_app.webView.loadUrl("about:blank");
		m_client.onPageFinished(m_app.webView, m_missingUrl);
		// After that answer, a further finish no longer runs isPageLoaded, so about:blank stays
		// last.
		assertEquals("about:blank", m_app.lastLoadedUrl());

		assertTrue(m_client.shouldOverrideUrlLoading(m_app.webView, JS_LOAD_FINISH));
		// jsLoadFinish is now handled, yet the splash waits for the alert to be dismissed.
		assertTrue(splashShown());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The handoff triggered by OK takes effect only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(splashShown());
		assertEquals(View.VISIBLE, m_app.fieWebView.getVisibility());
	}
}
