// Stand-in for Flexion billing (a billing service, not rebuilt here): hands out the billing service.
package com.flexionmobile.sdk;

import android.content.Context;

import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;

public final class Flexion {

    private Flexion() {
    }

    public static FlexionBillingServiceAsync createBillingService(Context context) {
        return new FlexionBillingServiceAsync();
    }
}
