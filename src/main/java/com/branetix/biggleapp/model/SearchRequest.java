/*
 * Models a paged bool search request as a tree of nested objects whose field names mirror the keys
 * SearchQuery writes as text: from, size, and query.bool with minimum_should_match and boost both
 * 1, a should list and a must_not list. The constructor splits the search string on spaces, works
 * out which merchants were not selected, and passes both down through Query to Bool. Bool fills
 * should with one whole-string match and five per-field term clauses, each carrying its own boost.
 * It fills must_not with one match clause per excluded merchant id.
 */
package com.branetix.biggleapp.model;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SearchRequest {

    /**
     * Offset of the first hit; the caller supplies it along with size, and nothing here computes
     * pages.
     */
    int from;
    int size;
    Query query;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * The search string and both lists must be non-null, because the tokenizer, addAll and
     * removeAll are called on them unchecked.
     */
    public SearchRequest(String searchString, List<String> allMerchants, List<String> selectedMerchants, int from, int size) {
        this.from = from;
        this.size = size;
        StringTokenizer st = new StringTokenizer(searchString, " ");
        // countTokens is taken before any token is read, so the array is exactly sized. Runs of
        // spaces produce no empty tokens, so "red  shoes" gives [red, shoes] and a blank string
        // gives an empty array.
        String items[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreElements()) {
            items[i++] = st.nextToken();
        }
        // merchants that were not selected are excluded
        List<String> temp = new ArrayList<>();
        // Working on a copy leaves the caller's allMerchants untouched. removeAll drops every
        // occurrence, so all [a, b, c] with selected [b] excludes a and c, and an empty selection
        // excludes every merchant.
        temp.addAll(allMerchants);
        temp.removeAll(selectedMerchants);
        query = new Query(searchString, items, temp);
    }


    /**
     * Inner class, so each instance keeps a reference to its SearchRequest; it only wraps a Bool
     * under the key bool.
     */
    private class Query {

        Bool bool;

        public Query(String searchString, String[] sliptQuery, List<String> mustNotMerchants) {
            bool = new Bool(searchString, sliptQuery, mustNotMerchants);
        }

        public Bool getBool() {
            return bool;
        }

        public void setBool(Bool bool) {
            this.bool = bool;
        }

        /**
         * Holds the bool clause; the two int fields stay at 1 unless changed through their
         * setters.
         */
        private class Bool {

            int minimum_should_match = 1;
            int boost = 1;
            List<TermMatch> should;
            List<MustNot> must_not;

            public Bool(String searchString, String[] sliptQuery, List<String> mustNotMerchants) {
                should = new ArrayList<>();
                must_not = new ArrayList<>();
                // One MustNot per excluded id, in list order; duplicates in allMerchants that are
                // not selected yield duplicate clauses.
                for (String merchantId : mustNotMerchants) {
                    if (must_not == null) {
                        must_not = new ArrayList<>();
                    }
                    MustNot m = new MustNot(merchantId);
                    must_not.add(m);
                }
                // 0 -> match on the whole search string
                // 1..5 -> terms on brand, name, merchantCategoryB, merchantCategoryA, merchantCategory
                should.add(new TermMatch(searchString, 0, sliptQuery));
                // Order is fixed: the match clause comes first, then brand, name and the three
                // category fields, so should holds six entries after construction.
                should.add(new TermMatch(searchString, 1, sliptQuery));
                should.add(new TermMatch(searchString, 2, sliptQuery));
                should.add(new TermMatch(searchString, 3, sliptQuery));
                should.add(new TermMatch(searchString, 4, sliptQuery));
                should.add(new TermMatch(searchString, 5, sliptQuery));
            }

            public int getMinimum_should_match() {
                return minimum_should_match;
            }

            public void setMinimum_should_match(int minimum_should_match) {
                this.minimum_should_match = minimum_should_match;
            }

            public int getBoost() {
                return boost;
            }

            public void setBoost(int boost) {
                this.boost = boost;
            }

            /**
             * Returns the live list, so callers that add to it change this request.
             */
            public List<TermMatch> getShould() {
                return should;
            }

            public void setShould(List<TermMatch> should) {
                this.should = should;
            }

            public List<MustNot> getMust_not() {
                return must_not;
            }

            public void setMust_not(List<MustNot> must_not) {
                this.must_not = must_not;
            }

            /**
             * After construction exactly one of terms and match is non-null: item 0 fills match
             * with the whole string, and any other item builds Terms from the split words.
             */
            private class TermMatch {
                Terms terms;
                Match match;

                public TermMatch(String searchQuery, int item, String[] searchTerms) {
                    if(item!=0)
                        terms = new Terms(item, searchTerms);
                    else
                        match = new Match(searchQuery);

                }

                public Terms getTerms() {
                    return terms;
                }

                public void setTerms(Terms terms) {
                    this.terms = terms;
                }

                public Match getMatch() {
                    return match;
                }

                public void setMatch(Match match) {
                    this.match = match;
                }

                /**
                 * Puts the whole unsplit search string under the key name, while Terms gets the
                 * split words.
                 */
                private class Match {
                    String name;
                    public Match(String name){
                        this.name = name;
                    }
                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                /**
                 * Only the one array chosen by item is set; the other four stay null, so each
                 * Terms describes one field.
                 */
                private class Terms {

                    int boost;
                    String[] brand;
                    String[] name;
                    String[] merchantCategoryB;
                    String[] merchantCategoryA;
                    String[] merchantCategory;

                    /**
                     * Goes through the setters, so boost gets the weight of the chosen field. An
                     * item outside 1..5 leaves every array null and boost 0.
                     */
                    public Terms(int item, String[] searchTerms) {
                        switch (item) {
                            case 1:
                                setBrand(searchTerms);
                                break;
                            case 2:
                                setName(searchTerms);
                                break;
                            case 3:
                                setMerchantCategoryB(searchTerms);
                                break;
                            case 4:
                                setMerchantCategoryA(searchTerms);
                                break;
                            case 5:
                                setMerchantCategory(searchTerms);
                                break;
                        }
                    }

                    public String[] getBrand() {
                        return brand;
                    }

                    public void setBrand(String[] brand) {
                        // Each setter writes boost as well as its array, so calling a second
                        // setter overwrites the first field's weight; for example, setBrand then
                        // setName leaves boost 25.
                        this.boost = 20;
                        this.brand = brand;
                    }

                    public String[] getName() {
                        return name;
                    }

                    public void setName(String[] name) {
                        // Name carries the highest weight here, 25, above brand at 20; the
                        // categories follow at 15, 14 and 13.
                        this.boost = 25;
                        this.name = name;
                    }

                    public String[] getMerchantCategoryB() {
                        return merchantCategoryB;
                    }

                    public void setMerchantCategoryB(String[] merchantCategoryB) {
                        this.boost = 15;
                        this.merchantCategoryB = merchantCategoryB;
                    }

                    public String[] getMerchantCategoryA() {
                        return merchantCategoryA;
                    }

                    public void setMerchantCategoryA(String[] merchantCategoryA) {
                        this.boost = 14;
                        this.merchantCategoryA = merchantCategoryA;
                    }

                    public String[] getMerchantCategory() {
                        return merchantCategory;
                    }

                    public void setMerchantCategory(String[] merchantCategory) {
                        this.boost = 13;
                        this.merchantCategory = merchantCategory;
                    }

                    public int getBoost() {
                        return boost;
                    }

                    public void setBoost(int boost) {
                        this.boost = boost;
                    }

                }
            }

            /**
             * Excludes one merchant; its Match is MustNot's own nested class holding merchantId,
             * not the name-based Match inside TermMatch.
             */
            private class MustNot {
                Match match;

                public MustNot(String merchantId) {
                    match = new Match(merchantId);
                }

                public Match getMatch() {
                    return match;
                }

                public void setMatch(Match match) {
                    this.match = match;
                }

                private class Match {
                    String merchantId;

                    public Match(String merchantId) {
                        this.merchantId = merchantId;
                    }

                    public String getMerchantId() {
                        return merchantId;
                    }

                    public void setMerchantId(String merchantId) {
                        this.merchantId = merchantId;
                    }
                }
            }
        }
    }
}
