package com.branetix.biggleapp.model;

/**
 * One chat message of a group as CHAT_NEW_TABLE stores it. The product fields are set only for a
 * PRODUCT_MESSAGE; userType is SELF for the user's own messages and OTHER for the rest.
 */
public class ChatItem {

    private int id;
    /**
     * Held as text, as the push message gives it.
     */
    private String createdDate;
    private String status;
    private String groupId;
    private String message;
    private String messageType;
    private String messageFrom;
    private String userType;
    private String productId;
    private String productName;
    private String productPrice;
    private String productBigglePrice;
    private String productImage;

    /**
     * Copies each argument straight into the field of the same name, in order.
     */
    public ChatItem(int id, String createdDate, String status, String groupId, String message, String messageType, String messageFrom, String userType, String productId, String productName, String productPrice, String productBigglePrice, String productImage) {
        this.id = id;
        this.createdDate = createdDate;
        this.status = status;
        this.groupId = groupId;
        this.message = message;
        this.messageType = messageType;
        this.messageFrom = messageFrom;
        this.userType = userType;
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.productBigglePrice = productBigglePrice;
        this.productImage = productImage;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public String getUserType() {
        return userType;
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
