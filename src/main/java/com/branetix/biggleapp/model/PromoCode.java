package com.branetix.biggleapp.model;

/**
 * A promo code handed out for one product.
 */
public class PromoCode {

    private String code;

    public String getCode() {
        return code;
    }
}
