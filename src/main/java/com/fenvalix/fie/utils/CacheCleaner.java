/*
 * Clears the app's cache directory whenever the installed version code differs from the one saved
 * in shared preferences, so the web view does not serve pages cached by an earlier build. The
 * constructor reads the package name and preference file name from string resources.
 * clearCacheIfVersionCodeChanged compares the codes and saves the new one, then deletes the cache
 * tree recursively.
 */
package com.fenvalix.fie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvalix.fie.R;

import java.io.File;

/**
 * This class is used to clean webcache in order to get the last editing of the web page.
 */
public class CacheCleaner {
	// Application context.
	private Context m_context;
	// Application package from lib ressource.
	private String m_appPackage;
	// To store version code.
	private String m_sharedPreferenceName;
	private SharedPreferences m_sharedPreferences;
	private String m_versionCodeKey = "LiveSailingVersionCode";

	/**
	 * Contructor.
	 * @param appContext application context
	 */
	public CacheCleaner(Context appContext) {
		m_context =  appContext;
		
		// Get application package name.
		m_appPackage = m_context.getString(R.string.AppPackage);
		
		// Get shared preferences.
		m_sharedPreferenceName = m_context.getString(R.string.SharedPreferenceName);
		m_sharedPreferences = m_context.getSharedPreferences(m_sharedPreferenceName, Context.MODE_PRIVATE);
	}	
	
	/**
	 * Check if version code has changed and clear cache if it is needed.
	 */
	public void clearCacheIfVersionCodeChanged() {
		if (isVersionCodeUpdated()) {
			clearCache();
		}
	}
	
	/*
	 * PRIVATE FUNCTIONS.
	 */
	
	/**
	 * Compare the stored version code with the current one from PackageInfo and store the current one if they differ.
	 * @return true if the version code changed or was never stored.
	 */
	private boolean isVersionCodeUpdated() {
    	// Stays true when the package lookup fails, so an unknown version also clears the cache.
    	boolean isAppVersionCodeUpdated = true;
		int lastVersionCode = m_sharedPreferences.getInt(m_versionCodeKey, -1);
		
		try {
			PackageInfo pinfo = m_context.getPackageManager().getPackageInfo(m_appPackage, PackageManager.GET_SIGNATURES);
			int currentVersionCode = pinfo.versionCode;
			
			// For example, with 5 stored and 6 installed, 6 is saved and true is returned; on the
			// next launch 6 equals 6 and the cache is kept. A first launch reads the default -1
			// and also clears the cache.
			if (lastVersionCode == -1 || lastVersionCode != currentVersionCode) {
				storeCurrentVersionCode();
			} else {
				isAppVersionCodeUpdated = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
		return isAppVersionCodeUpdated;
	}
	
	
	/**
	 * Store current version code on shared preferences.
	 */
	private void storeCurrentVersionCode() {
		SharedPreferences.Editor editor = m_sharedPreferences.edit();
		
		// Get current version code.
		try {
			PackageInfo pinfo = m_context.getPackageManager().getPackageInfo(m_appPackage, PackageManager.GET_SIGNATURES);
			int currentVersionCode = pinfo.versionCode;
		
			editor.putInt(m_versionCodeKey, currentVersionCode);
			// commit writes synchronously, so the new code is saved before this method returns.
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Clear webcache.
	 */
	private void clearCache() {
		File cacheDir = m_context.getCacheDir();
		if (cacheDir != null && cacheDir.isDirectory()) {
		    deleteDir(cacheDir);
		}
	}

	/**
	 * Delete a directory and all its sub directories.
	 * @param dir directory to delete
	 * @return true on success false otherwise.
	 */
	private static boolean deleteDir(File dir) {
		// Depth-first: children are deleted before their directory, and the first failure stops
		// the walk and returns false, leaving the remaining entries in place.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

	// Also removes the top directory itself, so clearCache deletes the cache directory along with
	// its contents; a plain file is simply deleted.
	return dir.delete();
	}
}
