/*
 * Carries a single merchant id string, null until setMerchantId is called.
 */
package com.branetix.biggleapp.model;

public class MerchantIdRequest {

    String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
