package com.branetix.biggleapp.model;

/**
 * One shop as the merchant list returns it; keyword holds space-separated words that describe
 * what the shop sells.
 */
public class Merchant {

    private String merchantId;
    private String name;
    private String imageUrl;
    private String keyword;

    public String getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKeyword() {
        return keyword;
    }
}
