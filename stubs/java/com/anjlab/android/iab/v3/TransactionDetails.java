/*
 * Stand-in for the billing library's purchase record (see BillingProcessor.java): it holds the
 * product that was bought.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
