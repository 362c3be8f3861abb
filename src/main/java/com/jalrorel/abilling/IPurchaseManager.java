/*
 * Sets the contract for each store back end: start it with an event listener and extra parameters,
 * then add purchases, finish transactions and stop it.
 */
package com.jalrorel.abilling;

public interface IPurchaseManager {
	public boolean start(IPurchaseEventListener listener,
			String additionalParams, String additionalParams2);

	public void stop();

	public boolean isStarted();

	public boolean addPurchase(String purchaseParams, int purchaseID);

	public void finishTransaction(Object transactionObject);
}
