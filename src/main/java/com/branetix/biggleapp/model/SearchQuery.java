/*
 * Builds a search request body as JSON text and returns it parsed by Gson into a generic Object.
 * The body pages 50 hits at a time, may sort by biggleDiscount and may filter price inclusively.
 * It asks that at least one should-clause match, where the clauses term-match the query against
 * brand, name and three category fields with boosts falling from 20 to 3.
 */
package com.branetix.biggleapp.model;

import com.google.gson.Gson;

import java.util.List;

public class SearchQuery {


    public Object getSearchObject(String[] query, List<String> merchants, int pageNo, boolean isrange, int price_from, int price_to, String order) {
        // search terms as a JSON array
        String queryJson = new Gson().toJson(query);
        // All five clauses reuse the same queryJson array, so every field is tested against the
        // same list of terms.
        String should = "{ \"terms\" : { \"brand\" : " + queryJson + ",  \"boost\" : 20.0 } },\n" +
                "        { \"terms\" : { \"name\" : " + queryJson + ",   \"boost\" : 15.0 } },\n" +
                "        { \"terms\" : { \"merchantCategoryB\" : " + queryJson + ",   \"boost\" : 5.0 } },\n" +
                "        { \"terms\" : { \"merchantCategoryA\" : " + queryJson + ",   \"boost\" : 4.0 } },\n" +
                "        { \"terms\" : { \"merchantCategory\" : " + queryJson + ",   \"boost\" : 3.0 } }";

        int i = 0;
        String must_not = "";
        // only the first merchant is matched
        for (String id : merchants) {
            if (i == 0) {
                i++;
                must_not = must_not + "{ \"match\" : { \"merchantId\" : " + id + " } }";
            }
        }

        // 50 hits per request, so page 2 starts at hit 100.
        String returnObj = "\"from\" : " + pageNo * 50 + ",  \"size\" : 50,";
        // A null order adds no sort; any value other than asc, in any case, sorts descending.
        if (order != null) {
            if (order.equalsIgnoreCase("asc")) {
                returnObj = returnObj + "\"sort\" : [ {\"biggleDiscount\" : {\"order\" : \"asc\"}} ],";
            } else {
                returnObj = returnObj + "\"sort\" : [ {\"biggleDiscount\" : {\"order\" : \"desc\"}} ],";
            }
        }
        returnObj = returnObj + "\"query\": { \"bool\" : {";
        // Bounds are inclusive, so from 100 to 500 keeps a price of exactly 500.
        if(isrange) {
            returnObj = returnObj + "\"filter\" : { \"range\" : {\t\"price\" : { \"gte\" : " + (price_from) + ", \"lte\" : " + (price_to) + "} } },";
        }
        // The opening brace is prepended only here, after the optional range clause, so the range
        // sits inside "bool" as a filter before "should".
        returnObj = "{" + returnObj + "\"should\" : [" + should;
        if (!must_not.equalsIgnoreCase("")) {
            returnObj = returnObj + "," + must_not + "], \"minimum_should_match\" : 1,  \"boost\" : 1 } } }";
        } else {
            returnObj = returnObj + "], \"minimum_should_match\" : 1,  \"boost\" : 1 } } }";
        }

        Gson gson = new Gson();
        // Parsing into Object yields Gson's map-and-list form, with numbers such as from and size
        // as doubles.
        Object jsonObj = gson.fromJson(returnObj, Object.class);
        return jsonObj;
    }
}
