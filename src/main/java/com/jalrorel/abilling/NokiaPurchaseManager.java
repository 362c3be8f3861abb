/*
 * Adapts NokiaIAP to IPurchaseManager on API level 16 and up. start parses the consumable flags,
 * initialises NokiaIAP with this object as its state listener, and registers an activity-result
 * listener with HCApplication; stop undoes both. NokiaIAP's callbacks go to the listener given to
 * start as Nokia-type events with count 1. The enabled flag gates addPurchase, and start, stop and
 * onInited each set it.
 */
package com.jalrorel.abilling;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.jalrorel.sdk.android.AbstractActivityEventListener;
import com.jalrorel.sdk.android.HCApplication;
import com.jalrorel.sdk.nokia.NokiaIAP;

import java.util.Hashtable;

public class NokiaPurchaseManager implements IPurchaseManager, NokiaIAP.StateListener {
    private static final boolean DEBUG = true;
    private IPurchaseEventListener purchaseEventListener = null;
    /**
     * Set true just before init and cleared if init fails or throws. onInited overwrites it, and
     * stop clears it.
     */
    private boolean enabled = false;
    private static final byte[] S = new byte[] { 80, 76, 65, 67, 69, 72, 79, 76, 68, 69, 82 };

    /**
     * Returns false below API 16, when the listener is null, or when NokiaIAP.init fails or
     * throws; an empty second parameter is only logged. enabled and the listener are set before
     * init, so an onInited call made during init can still overwrite enabled.
     */
    @Override
    public boolean start(IPurchaseEventListener listener, String additionalParams, String additionalParams2) {
        if (DEBUG) {
            Log.v("NokiaPurchaseManager", "NokiaPurchaser.start(listener" + ", " + additionalParams + ", " + additionalParams2 + ")");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            if (listener == null) {
                Log.e(this.getClass().getName(), "Start failed. listener == null");
                return false;
            }

            if (additionalParams2 == null || additionalParams2.length() == 0) {
                Log.e(this.getClass().getName(), "Possible error! need additionalParams!");
            }

            enabled = true;
            purchaseEventListener = listener;

            // The second extra parameter carries the consumable table, for example
            // "gold=1;sword=0".
            Hashtable<String, Boolean> consumables = parseConsumables(additionalParams2);

            try {

                if (!NokiaIAP.getInstance().init(consumables, HCApplication.getInstance(), this, DEBUG)) {
                    throw new Exception("N_B init err");
                }

                // Activity results reach NokiaIAP only while this listener is registered.
                HCApplication.addListener(activityEventListener);
                return true;

            } catch (Exception e) {
                enabled = false;
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void stop() {
        if (DEBUG) {
            Log.v("NokiaPurchaseManager", "NokiaPurchaser.destroy()");
        }

        // Uses the same API level guard as start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Exceptions from deinit are only logged, so the listener is still removed and
                // enabled is still cleared.
                NokiaIAP.getInstance().deinit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            HCApplication.removeListener(activityEventListener);
            enabled = false;
        }

    }

    @Override
    public boolean isStarted() {
        return enabled;
    }

    /**
     * Returns true only when NokiaIAP.purchase returns OK; purchaseID is only logged. Returns
     * false when the manager is not enabled, the id is null or empty, or the call throws.
     */
    @Override
    public boolean addPurchase(String product_id, int purchaseID) {
        boolean ret = false;
        if (DEBUG) {
            Log.v("NokiaPurchaseManager", "NokiaPurchaseManager.addPurchase(" + product_id + ", " + purchaseID + ")");
        }
        if (!enabled) {
            Log.e(this.getClass().getName(), "addPurchase failed. not enabled!");
            return ret;
        }

        if (product_id != null && product_id.length() > 0) {
            try {
                NokiaIAP.PurchaseResponseCode res = NokiaIAP.getInstance().purchase(product_id);
                if (res == NokiaIAP.PurchaseResponseCode.OK) {
                    ret = true;
                } else {
                    Log.e(this.getClass().getName(), "NKPM error: " + res);
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e("NokiaPurchaseManager", "...NokiaPurchaseManager.start(" + product_id + ") error");
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Does nothing; every event from this manager carries a null transaction object.
     */
    @Override
    public void finishTransaction(Object transactionObject) {

    }

    /**
     * NokiaIAP reports its init result here, and it overwrites enabled, so false here makes
     * addPurchase fail even after start returned true.
     */
    @Override
    public void onInited(boolean flag) {
        if (DEBUG) {
            Log.v("NokiaPurchaseManager", "NokiaPurchaseManager.onInited(" + flag + ")");
        }
        enabled = flag;
    }

    /**
     * The fourth argument is a purchase-state constant, here PURCHASED.
     */
    @Override
    public void onPurchase(String product) {
        if (DEBUG) {
            Log.v("NokiaPurchaseManager", "NokiaPurchaseManager.onPurchase(" + product + ")");
        }
        purchaseEventListener.handlePurchaseEvent(Const.ABILLING_TYPE_NOKIA, product, 1, Const.ABILLING_PURCHASE_STATE_PURCHASED, null);
    }

    @Override
    public void onRefund(String product) {
        if (DEBUG) {
            Log.v("NokiaPurchaseManager", "NokiaPurchaseManager.onRefund(" + product + ")");
        }
        purchaseEventListener.handlePurchaseEvent(Const.ABILLING_TYPE_NOKIA, product, 1, Const.ABILLING_PURCHASE_STATE_REFUNDED, null);
    }

    /**
     * A user cancellation is dropped without an event. Any other error, or a null error, is
     * reported as FAILED.
     */
    @Override
    public void onError(String product, NokiaIAP.Error error) {
        if (DEBUG) {
            Log.v("NokiaPurchaseManager", "NokiaPurchaseManager.onError(" + product + ", " + error + ")");
        }
        if (error == null || !error.isUserCanceled()) {
            purchaseEventListener.handlePurchaseEvent(Const.ABILLING_TYPE_NOKIA, product, 1, Const.ABILLING_PURCHASE_STATE_FAILED, null);
        }
    }

    /**
     * On API 16+ this passes each activity result to NokiaIAP, and any exception it throws is
     * logged and swallowed.
     */
    private final AbstractActivityEventListener activityEventListener = new AbstractActivityEventListener() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (DEBUG) {
                Log.v("NokiaPurchaseManager", "NokiaPurchaser.onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    NokiaIAP.getInstance().onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Splits ';'-separated "id=flag" pairs into id→true when flag is exactly "1", and id→false
     * otherwise. For example, "a=1;b=0;c;=1;d=1=2" gives a→true and b→false; "c" has no '=', "=1"
     * has an empty id and "d=1=2" has three parts, so those are skipped. Null or empty input gives
     * an empty table.
     */
    private final Hashtable<String, Boolean> parseConsumables(String consumables) {
        final Hashtable<String, Boolean> ret = new Hashtable<String, Boolean>();
        if (consumables != null && consumables.length() > 0) {
            try {
                final String[] all = consumables.split(";");
                for (String s : all) {
                    final String[] pair = s.split("=");
                    if (pair != null && pair.length == 2 && pair[0] != null && pair[0].length() > 0) {
                        ret.put(pair[0], Boolean.valueOf("1".equals(pair[1])));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
