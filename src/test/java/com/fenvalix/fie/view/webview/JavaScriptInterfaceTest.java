/*
 * Exercises the bridge between page and app in both directions. Pages reach the app through the
 * object registered as "Android", which is called by reflection the way a page would call it. The
 * app reaches the page by loading javascript: URLs, read back as the last loaded URL. Every test
 * starts after the web app URL has loaded, so later loads are visible as changes.
 */
package com.fenvalix.fie.view.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.fenvalix.fie.LaunchedSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

	private LaunchedSplash m_app;

	@Before
	public void setUp() throws Exception {
		m_app = new LaunchedSplash();
		m_app.awaitLoad(LaunchedSplash.WEB_APP_URL);
	}

	/** Calls the bridge registered as "Android" as a page does: only methods marked @JavascriptInterface are reachable. */
	private void callFromPage(String name, Object... args) throws Exception {
		// Robolectric's shadow returns whatever object the app passed to addJavascriptInterface
		// under this name.
		Object bridge = shadowOf(m_app.webView).getJavascriptInterface("Android");
		for (Method method : bridge.getClass().getMethods()) {
			// getMethods lists only public methods, and the annotation check also drops public
			// methods a real page could not call.
			if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
				// The arguments must match the method's parameters after unboxing, or invoke
				// throws and the test fails.
				method.invoke(bridge, args);
				// Work the bridge posts to the main thread runs here, so asserts see its effects.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("the page cannot call " + name);
	}

	@Test
	public void messagesFromPageAreDispatchedByKind() throws Exception {
		// A message with no known prefix loads nothing, starts nothing and logs no error.
		callFromPage("messageToNativeFromJS", "hello");
		assertEquals(LaunchedSplash.WEB_APP_URL, m_app.lastLoadedUrl());
		assertNull(shadowOf(m_app.activity).getNextStartedActivity());
		assertEquals(0, ShadowLog.getLogs().stream().filter(log -> log.type == Log.ERROR).count());

		callFromPage("messageToNativeFromJS", "source:http://localhost:8080/news.html?lang=_lang_");
		// "source:" loads the rest of the message with _lang_ replaced by the language code, here
		// en.
		assertEquals("http://localhost:8080/news.html?lang=en", m_app.lastLoadedUrl());

		callFromPage("messageToNativeFromJS", "external:http://localhost:8080/help.html");
		// "external:" hands the URL to another app through an ACTION_VIEW intent instead of the
		// web view.
		Intent intent = shadowOf(m_app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost:8080/help.html"), intent.getData());

		callFromPage("messageToNativeFromJS", "log:page failed");
		// "log:" writes the text after the prefix as an error; exactly one error exists because
		// the earlier check saw none.
		List<ShadowLog.LogItem> errors = ShadowLog.getLogs().stream().filter(log -> log.type == Log.ERROR).toList();
		assertEquals(1, errors.size());
		assertEquals("page failed", errors.get(0).msg);

		// A nativelink handoff sent as a message has the same effect as the one the activity test
		// triggers directly.
		callFromPage("messageToNativeFromJS", "nativelink://jsLoadFinish");
		assertEquals(1, m_app.content.getChildCount());
		assertEquals(View.VISIBLE, m_app.fieWebView.getVisibility());
	}

	@Test
	public void tabBarHeightFromPageReachesListeners() throws Exception {
		// A final array lets the anonymous listener record values that the assert reads
		// afterwards.
		final int[] heights = new int[2];
		m_app.fieWebView.addListener(new FIEWebViewListener() {
			@Override
			public void webViewLoaded() { }

			@Override
			public void webViewRequestCustomURL(String url) { }

			@Override
			public void onTabBarHeightChanged(int tabBarHeight, int webpageHeight) {
				heights[0] = tabBarHeight;
				heights[1] = webpageHeight;
			}
		});

		// The boxed 48 and 900 unbox into the method's int parameters and reach listeners in the
		// same order.
		callFromPage("tabBarHeightChanged", 48, 900);
		assertArrayEquals(new int[] {48, 900}, heights);
	}

	@Test
	public void appCallsPageForTabBarHeightAndOnResume() {
		// The height is requested by running getTabbarHeight in the page; the answer comes back
		// through tabBarHeightChanged.
		m_app.fieWebView.getTabBarHeight();
		assertEquals("javascript:getTabbarHeight()", m_app.lastLoadedUrl());

		// Each resume calls onResume in the page, so pausing and resuming is enough to see the
		// call.
		m_app.controller.pause().resume();
		assertEquals("javascript:onResume()", m_app.lastLoadedUrl());
	}
}
