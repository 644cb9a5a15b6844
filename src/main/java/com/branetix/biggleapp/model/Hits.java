package com.branetix.biggleapp.model;

import java.util.List;

/**
 * The outer hits object of a search reply, wrapping the list of Hit entries.
 */
public class Hits {

    private List<Hit> hits;

    public List<Hit> getHits() {
        return hits;
    }
}
