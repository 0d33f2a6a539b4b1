/*
 * Receives the page messages and tab bar heights passed on by JavaScriptInterface.
 */
package com.fenvalix.fie.view.webview;

public interface JavaScriptInterfaceListener {
	public void onReceiveMessageFromJS(String messageFromJS);
	public void onTabBarHeightChanged(int tabBarHeight, int webpageHeight);
}
