/*
 * Bridge object that the WebView exposes to page scripts; each annotated method passes its
 * arguments unchanged to every registered JavaScriptInterfaceListener. Calls arrive on a WebView
 * thread rather than the UI thread, so listeners must move any view work to the UI thread
 * themselves.
 */
package com.fenvalix.fie.view.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.Collection;
import java.util.HashSet;

public class JavaScriptInterface {
	
	/**
	 * A set: duplicates are ignored and the order of notification is not defined.
	 */
	private Collection<JavaScriptInterfaceListener> m_listener;
	
	JavaScriptInterface(Context context) {
		m_listener = new HashSet<JavaScriptInterfaceListener>();
	}

    /**
     * Only methods with this annotation can be called from the page.
     */
    @JavascriptInterface
    public void messageToNativeFromJS(String messageFromJavascript) {
    	notifListenersMessageReceived(messageFromJavascript);
    }

    @JavascriptInterface
    public void tabBarHeightChanged(int tabBarHeight, int webpageHeight) {
    	notifListenersTabBarHeightChanged(tabBarHeight, webpageHeight);
    }

	public void addListener(JavaScriptInterfaceListener listener) {
		m_listener.add(listener);
	}
	
	public void removeListener(JavaScriptInterfaceListener listener) {
		m_listener.remove(listener);
	}
	
	private void notifListenersMessageReceived(String message) {
		for (JavaScriptInterfaceListener listener : m_listener) {
			listener.onReceiveMessageFromJS(message);
		}
	}
	
	private void notifListenersTabBarHeightChanged(int tabBarHeight, int webpageHeight) {
		for (JavaScriptInterfaceListener listener : m_listener) {
			listener.onTabBarHeightChanged(tabBarHeight, webpageHeight);
		}
	}
}
