package com.jalrorel.abilling;

/** Stand-in for the Google Play store, which never starts: see UnavailablePurchaseManager. */
public class GooglePlayPurchaseManager extends UnavailablePurchaseManager {
}
