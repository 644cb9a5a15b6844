package com.branetix.biggleapp.model;

/**
 * Request body asking for a promo code for one product of one merchant.
 */
public class PromoCodeRequest {

    String productId;
    String merchantId;
    String promoBased;
    String promoType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPromoBased(String promoBased) {
        this.promoBased = promoBased;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }
}
