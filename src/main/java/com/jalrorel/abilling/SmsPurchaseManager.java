package com.jalrorel.abilling;

/** Stand-in for the SMS store, which never starts: see UnavailablePurchaseManager. */
public class SmsPurchaseManager extends UnavailablePurchaseManager {
}
