/*
 * Collects one outgoing chat message for Gson to turn into the request body; callers fill it
 * through the setters, and any field left unset stays null.
 */
package com.branetix.biggleapp.model;

/**
 * Request body of a chat message; the product fields are empty strings when no product is
 * attached.
 */
public class SendMessageRequest {

    /**
     * The field names are the JSON keys, read by reflection, so renaming one changes what the
     * backend receives.
     */
    String groupId;
    String message;
    String productId;
    String productName;
    String productPrice;
    String productBigglePrice;
    /**
     * Unlike the other product fields, a discount price has no counterpart in ChatItem or
     * NotifyMessage.
     */
    String productDiscountPrice;
    String productImage;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductBigglePrice(String productBigglePrice) {
        this.productBigglePrice = productBigglePrice;
    }

    public void setProductDiscountPrice(String productDiscountPrice) {
        this.productDiscountPrice = productDiscountPrice;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }
}
