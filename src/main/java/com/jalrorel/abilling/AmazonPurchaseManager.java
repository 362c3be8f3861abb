package com.jalrorel.abilling;

/** Stand-in for the Amazon store, which never starts: see UnavailablePurchaseManager. */
public class AmazonPurchaseManager extends UnavailablePurchaseManager {
}
