package com.branetix.biggleapp.model;

/**
 * One search hit; _source is the product found.
 */
public class Hit {

    private Product _source;

    public Product get_source() {
        return _source;
    }
}
