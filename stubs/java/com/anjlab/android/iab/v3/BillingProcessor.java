/*
 * Stand-in for the in-app billing library, which talks to an app store's billing service that
 * cannot be had here. Every purchase answers unpaid through onBillingError, except for a product
 * that a test's own call to setPurchased has marked bought.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> purchased = new HashSet<>();

    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /**
     * This stub never calls onBillingInitialized; the library calls it once its billing service
     * connects.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    /** For tests only: marks a product bought, or not. */
    public static synchronized void setPurchased(String productId, boolean bought) {
        if (bought) {
            purchased.add(productId);
        } else {
            purchased.remove(productId);
        }
    }

    public boolean purchase(Activity activity, String productId) {
        boolean bought;
        synchronized (BillingProcessor.class) {
            bought = purchased.contains(productId);
        }
        if (bought) {
            handler.onProductPurchased(productId, new TransactionDetails(productId));
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
        return bought;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
