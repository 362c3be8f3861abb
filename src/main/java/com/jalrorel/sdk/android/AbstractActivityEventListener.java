package com.jalrorel.sdk.android;

import android.content.Intent;

/**
 * Receives the activity results that Game hands to HCApplication's listeners. Does nothing unless
 * overridden.
 */
public abstract class AbstractActivityEventListener {
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
