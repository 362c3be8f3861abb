package com.jalrorel.abilling;

/** Stand-in for the Samsung store, which never starts: see UnavailablePurchaseManager. */
public class SamsungPurchaseManager extends UnavailablePurchaseManager {
}
