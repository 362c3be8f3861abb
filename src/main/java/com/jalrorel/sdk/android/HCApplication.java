/*
 * Keeps the last created Application in a static field, along with a static listener list shared
 * by every caller. Game passes each activity result to onActivityResult, which hands it to the
 * listeners in the order they were added.
 */
package com.jalrorel.sdk.android;

import android.app.Application;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running application, and the listeners that receive every activity result Game gets.
 */
public class HCApplication extends Application {
	private static HCApplication instance;
	/**
	 * Dispatch iterates over a snapshot, so a listener may add or remove listeners, itself
	 * included, while a result is being dispatched. The change applies from the next result.
	 * Adding a listener twice delivers every result to it twice.
	 */
	private static final List<AbstractActivityEventListener> listeners = new CopyOnWriteArrayList<AbstractActivityEventListener>();

	public static HCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static void addListener(AbstractActivityEventListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(AbstractActivityEventListener listener) {
		listeners.remove(listener);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (AbstractActivityEventListener listener : listeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
