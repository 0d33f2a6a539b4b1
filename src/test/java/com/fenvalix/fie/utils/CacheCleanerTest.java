/*
 * Runs CacheCleaner twice on one app to check that cache files are deleted on a version change and
 * kept when the version code is unchanged.
 */
package com.fenvalix.fie.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

	@Test
	public void clearsCacheOnlyWhenVersionCodeChanges() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File first = new File(context.getCacheDir(), "page.html");
		assertTrue(first.createNewFile());

		// In a fresh test app no version code has been stored yet, so the first run counts as a
		// change and empties the cache directory.
		new CacheCleaner(context).clearCacheIfVersionCodeChanged();
		assertFalse(first.exists());

		File second = new File(context.getCacheDir(), "page.html");
		assertTrue(second.createNewFile());
		// The version code stored by the first run matches now, so the new file survives.
		new CacheCleaner(context).clearCacheIfVersionCodeChanged();
		assertTrue(second.exists());
	}
}
