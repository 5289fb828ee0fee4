// Stand-in for Flexion billing (a billing service, not rebuilt here): the state of a purchase.
package com.flexionmobile.sdk.billing;

public enum PurchaseState {
    PURCHASED,
    PENDING
}
