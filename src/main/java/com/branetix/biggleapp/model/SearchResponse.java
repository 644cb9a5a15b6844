package com.branetix.biggleapp.model;

/**
 * Reply of the product search: the timed_out flag and the hits holder, whose own hits list
 * carries the products.
 */
public class SearchResponse {

    private boolean timed_out;
    private Hits hits;

    public boolean isTimed_out() {
        return timed_out;
    }

    public Hits getHits() {
        return hits;
    }
}
