/*
 * Plain JUnit tests of Utils.getSearchObject, read back through a Gson round trip and the bool and
 * excluded helpers. They check that from is page times size and that each unselected merchant gets
 * a must_not match on merchantId, in the order of the full list. They also check that the full
 * list passed in is left unchanged. Last, they check that the text becomes one name match and five
 * weighted terms clauses, with special characters kept inside the values.
 */
package com.branetix.biggleapp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The search body the search screen sends (Utils.getSearchObject), as the backend receives it. */
public class UtilsTest {

    private static final List<String> ALL = Arrays.asList("101", "102", "103", "104");

    /** Paging and excluded merchants: from = page × size; must_not = the merchants not selected. */
    @Test
    public void pagesAndExcludesUnselectedMerchants() {
        // A mutable copy, so the last assertion can show that the method leaves the caller's list
        // as it was.
        List<String> all = new ArrayList<>(ALL);
        // Page 2 of size 20 gives from 40; with 104 and 102 selected, 101 and 103 are excluded.
        JsonObject body = body("Kairo", all, Arrays.asList("104", "102"), 2, 20);
        assertEquals(40, body.get("from").getAsInt());
        assertEquals(20, body.get("size").getAsInt());
        JsonObject bool = bool(body);
        assertEquals("[\"101\",\"103\"]", excluded(bool).toString());
        assertEquals(1, bool.get("minimum_should_match").getAsInt());
        assertEquals(ALL, all);

        JsonObject first = body("Kairo", ALL, ALL, 0, 20);
        assertEquals(0, first.get("from").getAsInt());
        assertEquals("[]", excluded(bool(first)).toString());
    }

    /**
     * The query: the whole text matched on name, its space-separated words as terms on brand, name
     * and categories; quotes, backslashes and braces stay inside the values and can't add clauses.
     */
    @Test
    public void queryWordsAreTermsAndStayEscaped() {
        // The text has leading, trailing and repeated spaces: the match keeps it whole, while the
        // terms hold just the four non-empty words.
        String text = "  Kairo   \"Buds\"}, {\"match_all\":{}} a\\b ";
        JsonArray should = bool(body(text, ALL, ALL, 0, 20)).getAsJsonArray("should");
        assertEquals(6, should.size());
        assertEquals(text, should.get(0).getAsJsonObject().getAsJsonObject("match").get("name").getAsString());
        String words = "[\"Kairo\",\"\\\"Buds\\\"},\",\"{\\\"match_all\\\":{}}\",\"a\\\\b\"]";
        String[] fields = {"brand", "name", "merchantCategoryB", "merchantCategoryA", "merchantCategory"};
        // Brand weighs 25 here, against 20 in SearchRequest's body.
        int[] boosts = {25, 25, 15, 14, 13};
        for (int i = 0; i < fields.length; i++) {
            JsonObject terms = should.get(i + 1).getAsJsonObject().getAsJsonObject("terms");
            assertEquals(words, terms.get(fields[i]).toString());
            assertEquals(boosts[i], terms.get("boost").getAsInt());
        }

        // Empty text gives an empty terms list, and with no merchant selected the only id, quote
        // included, goes into must_not.
        JsonObject odd = body("", Arrays.asList("1\"0"), new ArrayList<String>(), 0, 20);
        assertEquals("[]", bool(odd).getAsJsonArray("should").get(1).getAsJsonObject()
                .getAsJsonObject("terms").get("brand").toString());
        assertEquals("[\"1\\\"0\"]", excluded(bool(odd)).toString());
    }

    private static JsonObject body(String text, List<String> all, List<String> selected, int page, int size) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(Utils.getSearchObject(text, all, selected, page, size)), JsonObject.class);
    }

    private static JsonObject bool(JsonObject body) {
        return body.getAsJsonObject("query").getAsJsonObject("bool");
    }

    /** The merchant ids of the must_not clauses. */
    private static JsonArray excluded(JsonObject bool) {
        JsonArray ids = new JsonArray();
        for (JsonElement clause : bool.getAsJsonArray("must_not")) {
            ids.add(clause.getAsJsonObject().getAsJsonObject("match").get("merchantId"));
        }
        return ids;
    }
}
