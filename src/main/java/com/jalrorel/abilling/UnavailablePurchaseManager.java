package com.jalrorel.abilling;

/**
 * Stand-in for the stores that this build has no client for (SMS, Samsung, Amazon, Google Play):
 * no served package does their work. The store never starts and nothing is bought (unpaid).
 */
abstract class UnavailablePurchaseManager implements IPurchaseManager {
	@Override
	public boolean start(IPurchaseEventListener listener, String additionalParams, String additionalParams2) {
		return false;
	}

	@Override
	public void stop() {
	}

	@Override
	public boolean isStarted() {
		return false;
	}

	@Override
	public boolean addPurchase(String purchaseParams, int purchaseID) {
		return false;
	}

	@Override
	public void finishTransaction(Object transactionObject) {
	}
}
