package com.jalrorel.sdk.nokia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.jalrorel.hcsdk.Game;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Client of the Nokia store. The store is a billing service outside this project; it is reached
 * through its buy screen, an activity started for a result with ACTION_BUY and the product id in
 * EXTRA_PRODUCT_ID. The screen answers RESULT_OK when the product is paid (with EXTRA_REFUNDED
 * true when the purchase was refunded), RESULT_CANCELED when the user cancels, and any other code
 * when the purchase fails.
 */
public class NokiaIAP {
	public static final String ACTION_BUY = "com.jalrorel.sdk.nokia.BUY";
	public static final String EXTRA_PRODUCT_ID = "productId";
	public static final String EXTRA_REFUNDED = "refunded";
	public static final int REQUEST_CODE = 7001;

	public interface StateListener {
		void onInited(boolean flag);

		void onPurchase(String product);

		void onRefund(String product);

		void onError(String product, Error error);
	}

	public static class Error {
		private final boolean userCanceled;

		Error(boolean userCanceled) {
			this.userCanceled = userCanceled;
		}

		public boolean isUserCanceled() {
			return userCanceled;
		}
	}

	public enum PurchaseResponseCode {
		OK, NOT_INITIALIZED, ALREADY_OWNED
	}

	private static final NokiaIAP instance = new NokiaIAP();

	private Hashtable<String, Boolean> consumables;
	private StateListener listener;
	private boolean debug;
	private String pendingProduct;
	// Products bought and not refunded; only non-consumables are refused a second time.
	private final Set<String> owned = new HashSet<String>();

	public static NokiaIAP getInstance() {
		return instance;
	}

	/**
	 * The listener is told onInited(true) when an activity answers ACTION_BUY, onInited(false)
	 * when none does.
	 */
	public boolean init(Hashtable<String, Boolean> consumables, Application application, StateListener listener,
			boolean debug) {
		this.consumables = consumables;
		this.listener = listener;
		this.debug = debug;
		log("init(" + consumables + ")");
		listener.onInited(application.getPackageManager().resolveActivity(new Intent(ACTION_BUY), 0) != null);
		return true;
	}

	public void deinit() {
		log("deinit()");
		listener = null;
		pendingProduct = null;
	}

	public PurchaseResponseCode purchase(String productId) {
		log("purchase(" + productId + ")");
		if (listener == null) {
			return PurchaseResponseCode.NOT_INITIALIZED;
		}
		if (Boolean.FALSE.equals(consumables.get(productId)) && owned.contains(productId)) {
			return PurchaseResponseCode.ALREADY_OWNED;
		}
		pendingProduct = productId;
		Game.getActivity().startActivityForResult(new Intent(ACTION_BUY).putExtra(EXTRA_PRODUCT_ID, productId),
				REQUEST_CODE);
		return PurchaseResponseCode.OK;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
		if (requestCode != REQUEST_CODE || pendingProduct == null) {
			return;
		}
		String product = pendingProduct;
		pendingProduct = null;
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && data.getBooleanExtra(EXTRA_REFUNDED, false)) {
				owned.remove(product);
				listener.onRefund(product);
			} else {
				owned.add(product);
				listener.onPurchase(product);
			}
		} else {
			listener.onError(product, new Error(resultCode == Activity.RESULT_CANCELED));
		}
	}

	private void log(String message) {
		if (debug) {
			Log.v("NokiaIAP", message);
		}
	}
}
