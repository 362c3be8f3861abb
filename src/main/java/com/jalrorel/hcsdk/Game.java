/*
 * The game's activity loads the native "game" library once, when the class is loaded. It keeps the
 * latest instance in a static field and drives one ApplicationDemo through the lifecycle: init
 * then start on create, onStart and onStop passed on, and stop on destroy. Every activity result
 * is handed to HCApplication's listeners.
 */
package com.jalrorel.hcsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalrorel.game.ApplicationDemo;
import com.jalrorel.sdk.android.HCApplication;

/**
 * The game's activity. It loads the native engine, which draws the game and calls back into
 * ApplicationDemo and s4eAndroidBilling through JNI.
 */
public class Game extends Activity {
	static {
		System.loadLibrary("game");
	}

	private static Game activity;
	private ApplicationDemo demo;

	public static Game getActivity() {
		return activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This field is never cleared on destroy, so getActivity returns the most recently created
		// Game. NokiaIAP.purchase starts its buy screen from that activity.
		activity = this;
		demo = new ApplicationDemo(this);
		demo.init();
		demo.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		demo.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		demo.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// GameTest expects the engine to be told setFinish here, and nothing on pause or stop.
		demo.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		HCApplication.onActivityResult(requestCode, resultCode, data);
	}
}
