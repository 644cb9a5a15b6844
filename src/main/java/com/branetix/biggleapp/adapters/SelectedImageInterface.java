package com.branetix.biggleapp.adapters;

public interface SelectedImageInterface {
    /**
     * Callback that passes the tapped image with its product's id, name and prices.
     */
    public void selectedImage(String productId,String productName,String productPrice,String productBigglePrice,String productDiscountPrice,String productImage);
}
