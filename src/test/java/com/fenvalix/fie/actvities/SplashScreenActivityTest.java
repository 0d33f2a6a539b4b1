package com.fenvalix.fie.actvities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenvalix.fie.FIEApplication;
import com.fenvalix.fie.view.webview.FIEWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void launchShowsSplashAndLoadsWebAppWhileHoldingWakeLock() throws Exception {
		ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		SplashScreenActivity activity = controller.get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof FIEApplication);

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(2, content.getChildCount());
		assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
		FIEWebView fieWebView = (FIEWebView) content.getChildAt(1);
		assertEquals(View.INVISIBLE, fieWebView.getVisibility());

		WebView webView = (WebView) fieWebView.getChildAt(0);
		assertEquals("http://localhost:8080/index.html?lang=en", awaitLoadedUrl(webView));

		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		controller.pause();
		assertFalse(wakeLock.isHeld());

		controller.stop().destroy();
		assertEquals(1, content.getChildCount());
	}

	/** Waits for the network check's background task, then runs its result on the main looper. */
	public static String awaitLoadedUrl(WebView webView) throws InterruptedException {
		for (int i = 0; i < 200 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(webView).getLastLoadedUrl();
	}
}
