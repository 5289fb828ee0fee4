// Stand-in for Flexion billing (a billing service, not rebuilt here): the kind of product.
package com.flexionmobile.sdk.billing;

public enum ItemType {
    IN_APP
}
