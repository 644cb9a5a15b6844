package com.branetix.biggleapp.model;

/**
 * The JSON body of a chat push message. messageType is MESSAGE, PRODUCT_MESSAGE or USER_ADDED;
 * for USER_ADDED the message holds the added user's number.
 */
public class NotifyMessage {

    private String groupId;
    /**
     * Sending time as text; it becomes the message's created date.
     */
    private String time;
    private String messageFrom;
    private String message;
    private String messageType;
    private String productId;
    private String productName;
    private String productPrice;
    private String productBigglePrice;
    private String productImage;

    public String getGroupId() {
        return groupId;
    }

    public String getTime() {
        return time;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductBigglePrice() {
        return productBigglePrice;
    }

    public String getProductImage() {
        return productImage;
    }
}
