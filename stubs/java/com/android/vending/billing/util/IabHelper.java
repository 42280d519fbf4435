// Stand-in for the in-app billing helper IabHelper (com.android.vending.billing.util): there is no
// Play Store to pay with, so the user is unpaid. Setup succeeds, the inventory owns nothing and a
// purchase fails with BILLING_UNAVAILABLE. Only a test can make the user paid, by adding SKUs to
// testOwnedSkus: the inventory then owns them and buying one of them succeeds.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class IabHelper {

    /** Only tests fill this: the SKUs the user has paid for. The stand-in never adds to it. */
    public static final Set<String> testOwnedSkus = new HashSet<>();

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {

        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {

        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {

        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    /** The async operation in progress, or null. */
    private String asyncOperation;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /** Reports success on the main looper, unless disposed first. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (setupDone || disposed) {
            throw new IllegalStateException("IAB helper is already set up or disposed.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                setupDone = true;
                logDebug("Setup successful.");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /** Reports the owned purchases on the main looper. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (disposed) {
                    return;
                }
                Inventory inventory = new Inventory();
                for (String sku : testOwnedSkus) {
                    inventory.addPurchase(newPurchase(sku));
                }
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Answers at once through the listener: no Play Store activity is started, so no activity
     * result follows.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        Purchase purchase = null;
        if (testOwnedSkus.contains(sku)) {
            purchase = newPurchase(sku);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable: no store to pay " + sku + " with");
        }
        logDebug("Purchase of " + sku + ": " + result);
        flagEndAsync();
        listener.onIabPurchaseFinished(result, purchase);
    }

    /** No purchase flow ever waits for an activity result here, so none is handled. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
        asyncOperation = null;
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) {
        if (asyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private static Purchase newPurchase(String sku) {
        return new Purchase(sku, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                System.currentTimeMillis());
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d("IabHelper", message);
        }
    }
}
