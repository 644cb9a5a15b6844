/*
 * Plain JUnit tests of two search-body builders, SearchQuery.getSearchObject and SearchRequest,
 * checked on the JSON tree Gson makes of them: paging, the price range filter, the bool keys left
 * when no range is given, and the boost of each terms clause.
 */
package com.branetix.biggleapp.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The two other builders of a search body: SearchQuery's text body and SearchRequest's typed one. */
public class SearchQueryTest {

    /**
     * Serialising and then parsing turns any builder's objects into a JsonObject, so the tests
     * read fields by their JSON names whatever Java types built them.
     */
    private static JsonObject json(Object body) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(body), JsonObject.class);
    }

    /** A later page with a price range: a whole body, paged by 50, the range a filter of the bool query. */
    @Test
    public void pageAndPriceRangeMakeOneBoolQuery() {
        // Page 2 at 50 a page gives from 100, and the true flag turns 10 and 90 into the gte and
        // lte of the range filter.
        JsonObject body = json(new SearchQuery().getSearchObject(new String[]{"red", "shoe"},
                Arrays.asList("101", "102"), 2, true, 10, 90, "asc"));
        assertEquals(100, body.get("from").getAsInt());
        JsonObject query = body.getAsJsonObject("query");
        assertEquals("[bool]", query.keySet().toString());
        JsonObject bool = query.getAsJsonObject("bool");
        JsonObject price = bool.getAsJsonObject("filter").getAsJsonObject("range").getAsJsonObject("price");
        assertEquals(10, price.get("gte").getAsInt());
        assertEquals(90, price.get("lte").getAsInt());
        assertEquals(6, bool.getAsJsonArray("should").size());

        JsonObject plain = json(new SearchQuery().getSearchObject(new String[]{"red"},
                Arrays.<String>asList(), 0, false, 0, 0, null));
        // Without a range the bool holds no filter. The keys are compared as a string, so their
        // order counts too.
        assertEquals("[should, minimum_should_match, boost]", plain.getAsJsonObject("query").getAsJsonObject("bool").keySet().toString());
    }

    /** Each terms clause carries the weight of its field. */
    @Test
    public void termsClausesAreWeighted() {
        JsonArray should = json(new SearchRequest("red shoe", Arrays.asList("101", "102"), Arrays.asList("101"), 0, 20))
                .getAsJsonObject("query").getAsJsonObject("bool").getAsJsonArray("should");
        String[] fields = {"brand", "name", "merchantCategoryB", "merchantCategoryA", "merchantCategory"};
        int[] boosts = {20, 25, 15, 14, 13};
        for (int i = 0; i < fields.length; i++) {
            JsonObject terms = should.get(i + 1).getAsJsonObject().getAsJsonObject("terms");
            assertEquals("[\"red\",\"shoe\"]", terms.get(fields[i]).toString());
            assertEquals(boosts[i], terms.get("boost").getAsInt());
        }
    }
}
