/*
 * Routes billing calls to a store manager chosen by type code, where the array index matches
 * Const's ABILLING_TYPE values and slot 0 is empty. It also relays every store's purchase events
 * to native code through one native method.
 */
package com.jalrorel.abilling;

class s4eAndroidBilling implements IPurchaseEventListener {

	@Override
	public void handlePurchaseEvent(int purchaseType, String purchaseIdentifier, int purchaseCount, int moneySpent,
			Object transactionObject) {
		s4eABillingHandlePurchaseEvent(purchaseType, purchaseIdentifier, purchaseCount, moneySpent, transactionObject);
	}

	private IPurchaseManager[] purchasers;
	/**
	 * Each type's extra string is stored by s4eABillingSetAdditionalParams and passed to start as
	 * its last argument, so it only has effect if set before s4eABillingStart.
	 */
	private String[] additionalParams;

	public s4eAndroidBilling() {
		purchasers = new IPurchaseManager[] { null, new SmsPurchaseManager(), new SamsungPurchaseManager(),
				new AmazonPurchaseManager(), new GooglePlayPurchaseManager(), new NokiaPurchaseManager() };
		additionalParams = new String[] { null, null, null, null, null, null };
	}

	public void s4eABillingSetAdditionalParams(int m_type, String m_params) {
		System.out.println("[s4eAndroidBilling] -> s4eABillingSetAdditionalParams" + "(" + m_type + ", " + m_params
				+ ")");
		try {
			// An out-of-range type throws here, and the exception is only logged.
			additionalParams[m_type] = m_params;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 returns false. A type outside 0–5 throws ArrayIndexOutOfBoundsException at this
	 * check.
	 */
	public boolean s4eABillingStart(int m_type, String m_params) {
		if (purchasers[m_type] == null) {
			return false;
		}

		String additionalParams_String = null;
		try {
			additionalParams_String = additionalParams[m_type];
		} catch (Exception e) {

		}

		return purchasers[m_type].start(this, m_params, additionalParams_String);
	}

	public void s4eABillingStop(int m_type) {
		if (purchasers[m_type] != null) {
			purchasers[m_type].stop();
		}
	}

	public boolean s4eABillingAddPayment(int payment_type, String payment_detail, int purchaseID) {
		if (purchasers[payment_type] == null) {
			return false;
		}

		return purchasers[payment_type].addPurchase(payment_detail, purchaseID);
	}

	public void s4eABillingFinishTransaction(int m_type, Object transactionObject) {
		if (purchasers[m_type] != null) {
			purchasers[m_type].finishTransaction(transactionObject);
		}
	}

	// native methods

	public native void s4eABillingHandlePurchaseEvent(int purchaseType, String purchaseIdentifier, int purchaseCount,
			int moneySpent, Object transactionObject);
}
