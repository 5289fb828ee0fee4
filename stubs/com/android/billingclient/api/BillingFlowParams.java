// Stand-in for Google Play billing (a billing service, not rebuilt here): what a purchase flow buys, and for whom.
package com.android.billingclient.api;

public class BillingFlowParams {
    String mObfuscatedAccountId;
    String mObfuscatedProfileId;
    SkuDetails mSkuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            mParams.mObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            mParams.mObfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.mSkuDetails = skuDetails;
            return this;
        }

        /**
         * Builds with no check; the library's build throws when no SkuDetails was set.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }
}
