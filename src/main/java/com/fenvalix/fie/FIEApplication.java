/*
 * Application subclass that only passes onCreate to the framework and adds no behavior.
 */
package com.fenvalix.fie;

import android.app.Application;

public class FIEApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
