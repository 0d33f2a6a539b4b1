/*
 * Drives one launch of the app through pause, restart and destroy. It checks the
 * splash-to-web-view handoff, the wake lock and the teardown of the views.
 */
package com.fenvalix.fie.actvities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvalix.fie.FIEApplication;
import com.fenvalix.fie.LaunchedSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void launchShowsSplashAndLoadsWebAppWhileHoldingWakeLock() throws Exception {
		LaunchedSplash app = new LaunchedSplash();
		// Robolectric builds the application class declared in the manifest, so this proves the
		// manifest names FIEApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof FIEApplication);

		// The splash LinearLayout sits under the web view, which stays invisible until the page
		// reports that it has finished loading.
		assertEquals(2, app.content.getChildCount());
		assertEquals(LinearLayout.class, app.content.getChildAt(0).getClass());
		assertEquals(View.INVISIBLE, app.fieWebView.getVisibility());
		app.awaitLoad(LaunchedSplash.WEB_APP_URL);

		// getLatestWakeLock gives the most recent lock created through any PowerManager in this
		// test, which here is the one the activity acquired.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		app.controller.pause();
		assertFalse(wakeLock.isHeld());

		// Back from another app, the same web view loads again and still hands off.
		app.controller.stop().restart();
		assertEquals(2, app.content.getChildCount());
		assertSame(app.fieWebView, app.content.getChildAt(1));
		// The same message a page sends through the bridge makes the activity remove the splash,
		// leaving only the now visible web view.
		app.fieWebView.loadAndCheckFinish("nativelink://jsLoadFinish");
		assertEquals(1, app.content.getChildCount());
		assertEquals(View.VISIBLE, app.fieWebView.getVisibility());

		app.controller.stop().destroy();
		// Destroy also removes the web view, so nothing is left in the content frame.
		assertEquals(0, app.content.getChildCount());
	}
}
