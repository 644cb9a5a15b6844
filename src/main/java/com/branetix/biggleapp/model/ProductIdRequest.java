/*
 * Carries a single product id string, null until setProductId is called.
 */
package com.branetix.biggleapp.model;

public class ProductIdRequest {

    String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
