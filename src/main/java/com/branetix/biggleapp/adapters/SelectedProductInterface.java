/*
 * Callbacks for choosing a product or removing one, with the removal's source flagged.
 */
package com.branetix.biggleapp.adapters;

import com.branetix.biggleapp.model.Product;

public interface SelectedProductInterface {
    public void selectedProduct(Product product);

    void removeProduct(Product product, boolean actionFromBottomList);
}
