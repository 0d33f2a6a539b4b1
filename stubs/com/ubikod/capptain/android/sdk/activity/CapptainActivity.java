/*
 * Stand-in for the Capptain engagement SDK's CapptainActivity, which no registry serves.
 * It is a plain Activity: the SDK's reporting and engagement services are not rebuilt here.
 */
package com.ubikod.capptain.android.sdk.activity;

import android.app.Activity;

public class CapptainActivity extends Activity {
}
