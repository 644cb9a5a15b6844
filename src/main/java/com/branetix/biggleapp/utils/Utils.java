/*
 * Builds an Elasticsearch-style bool query as JSON text from a space-separated search string, a
 * merchant filter and paging values, then has Gson turn it into a SearchRequest. Search tokens
 * boost matches on brand, name and category fields, and unselected merchants are excluded.
 */
package com.branetix.biggleapp.utils;

import com.branetix.biggleapp.model.SearchRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Utils {
    /**
     * Returns 0.0 for null or unparseable input instead of throwing, so " 3.5 " gives 3.5 and
     * "abc" gives 0.0.
     */
    public static Double parseDouble(String strNumber) {
        Double d=0.0;
        try{
            if(strNumber!=null) {
                d = Double.parseDouble(strNumber.trim());
            }else{
                d = 0.0;
            }
        }catch(NumberFormatException nfe){
            d = 0.0;
        }
        return d;
    }
    public static SearchRequest getSearchObject(String searchString, List<String> allMerchants, List<String> selectedMerchants, int page, int pageSize) {
        StringTokenizer st = new StringTokenizer(searchString, " ");
        // countTokens sizes the array exactly, so an all-space string gives an empty array and the
        // terms list "[]".
        String[] query = new String[st.countTokens()];

        int tokenIndex =0;
        while(st.hasMoreElements())
            query[tokenIndex++]  = (String) st.nextElement();

        // merchants that were not selected are excluded from the results
        List<String> temp = new ArrayList<String>();
        temp.addAll(allMerchants);
        // Leaves only merchants to exclude; if all are selected, must_not is an empty array.
        temp.removeAll(selectedMerchants);
        if(null==query||query.length==0)
            query = new String[]{};

        // user-supplied values are written as escaped JSON string literals
        String queryStr = "";
        int count = 0;
        for(String str:query){
            if(count!=0){
                queryStr+=" , ";
            }
            count++;
            // Gson escapes quotes and backslashes, so user text cannot break the JSON structure.
            queryStr+=new Gson().toJson(str);
        }
        queryStr = "["+queryStr+"]";

        String terms = "{ \"match\" : { \"name\" : "+new Gson().toJson(searchString)+" } },\n" +
                "        { \"terms\" : { \"brand\" : "+queryStr+",   \"boost\" : 25.0 } },\n" +
                "        { \"terms\" : { \"name\" : "+queryStr+",   \"boost\" : 25.0 } },\n" +
                "        { \"terms\" : { \"merchantCategoryB\" : "+queryStr+",   \"boost\" : 15.0 } },\n" +
                "        { \"terms\" : { \"merchantCategoryA\" : "+queryStr+",   \"boost\" : 14.0 } },\n" +
                "        { \"terms\" : { \"merchantCategory\" : "+queryStr+",   \"boost\" : 13.0 } }";
        String should_query = " \"should\" : [ "+terms+" ]";

        String must_not="";
        count = 0;
        for(String str:temp){
            if(count!=0){
                must_not+=",";
            }
            count++;
            must_not+="{ \"match\" : { \"merchantId\" : "+new Gson().toJson(str)+" } }";
        }
        must_not = " \"must_not\" : [ "+must_not+" ]";

        // Pages are zero-based: page 2 with pageSize 20 gives from 40.
        String fromSize = "\"from\" : "+page*pageSize+",  \"size\" : "+pageSize+",";

        // At least one should clause must match, so must_not alone never returns documents.
        String queryString = "\"query\" : { \"bool\" : { "+should_query+","+must_not+", \"minimum_should_match\" : 1,  \"boost\" : 1 } }";
        String returnObj = "{"+fromSize+queryString+"}";
        Gson gson = new Gson();
        return gson.fromJson(returnObj, new TypeToken<SearchRequest>(){}.getType());
    }
}
