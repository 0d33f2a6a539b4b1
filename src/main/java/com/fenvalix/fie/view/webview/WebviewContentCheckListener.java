/*
 * Reports when a checked load has finished and whether the no-network dialog is open or closed.
 */
package com.fenvalix.fie.view.webview;

public interface WebviewContentCheckListener {
	public void loadAndCheckFinish(String url);
	public void waitingOnQuitErrorDialog(boolean waitingOnQuit);
}
