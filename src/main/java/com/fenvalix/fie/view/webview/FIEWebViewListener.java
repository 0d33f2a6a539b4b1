/*
 * Callbacks that FIEWebView sends: load finished, custom nativelink URLs, and tab bar height
 * changes.
 */
package com.fenvalix.fie.view.webview;

public interface FIEWebViewListener {
	public void webViewLoaded();	
	public void webViewRequestCustomURL(String url);
	public void onTabBarHeightChanged(int tabBarHeight, int webpageHeight);
}
