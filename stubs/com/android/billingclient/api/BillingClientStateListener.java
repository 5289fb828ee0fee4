// Stand-in for Google Play billing (a billing service, not rebuilt here): how a connection ends.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
