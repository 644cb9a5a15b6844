// Stand-in for the shop's product index and merchant list behind the app's backend (the search
// engine the app queries with bool/ids queries). Reads /catalog.json from the class path and
// evaluates the queries the app sends over it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Merchants, products and promo notes of the catalog file. Paths starting with "/" in image
 * fields are turned into urls of the running server.
 */
class Catalog {

    private static final String[] IMAGE_FIELDS = {"image1", "image2", "image3", "image4", "image5",
            "image6", "image7", "image8", "image9", "image10", "imageUrl", "pageSnap"};

    final List<JsonObject> merchants = new ArrayList<>();
    final List<JsonObject> products = new ArrayList<>();
    final JsonObject promoNotes;

    Catalog(String baseUrl) throws IOException {
        JsonObject root;
        try (InputStream in = Catalog.class.getResourceAsStream("/catalog.json")) {
            if (in == null) {
                throw new IOException("catalog.json not found on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            root = new Gson().fromJson(reader, JsonObject.class);
        }
        for (JsonElement m : root.getAsJsonArray("merchants")) {
            merchants.add(absolute(m.getAsJsonObject(), baseUrl));
        }
        for (JsonElement p : root.getAsJsonArray("products")) {
            JsonObject product = absolute(p.getAsJsonObject(), baseUrl);
            JsonObject merchant = merchant(str(product, "merchantId"));
            if (!product.has("merchantName") && merchant != null) {
                product.addProperty("merchantName", str(merchant, "name"));
            }
            products.add(product);
        }
        promoNotes = root.getAsJsonObject("promoNotes");
        for (Map.Entry<String, JsonElement> note : promoNotes.entrySet()) {
            absolute(note.getValue().getAsJsonObject(), baseUrl);
        }
    }

    private static JsonObject absolute(JsonObject o, String baseUrl) {
        for (String field : IMAGE_FIELDS) {
            String value = str(o, field);
            if (value != null && value.startsWith("/")) {
                o.addProperty(field, baseUrl + value);
            }
        }
        return o;
    }

    JsonObject merchant(String merchantId) {
        for (JsonObject m : merchants) {
            if (str(m, "merchantId").equals(merchantId)) {
                return m;
            }
        }
        return null;
    }

    JsonObject product(String productId) {
        for (JsonObject p : products) {
            if (str(p, "productId").equals(productId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Runs a search body ({from, size, query}) over the products and answers it in the search
     * engine's form: {took, timed_out, hits: {total, max_score, hits: [{_id, _score, _source}]}}.
     * Hits are ordered by score, then by catalog order.
     */
    JsonObject search(JsonObject body) {
        JsonObject query = body.has("query") ? body.getAsJsonObject("query") : new JsonObject();
        int from = body.has("from") ? body.get("from").getAsInt() : 0;
        int size = body.has("size") ? body.get("size").getAsInt() : 10;

        final List<JsonObject> found = new ArrayList<>();
        final List<Double> scores = new ArrayList<>();
        for (JsonObject p : products) {
            double score = score(query, p);
            if (score >= 0) {
                found.add(p);
                scores.add(score);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(scores.get(b), scores.get(a));
            }
        });

        JsonArray hits = new JsonArray();
        double maxScore = 0;
        // No cap on from plus size is enforced here, unlike Elasticsearch, which by default
        // rejects a result window reaching past 10000 hits.
        for (int i = Math.max(from, 0); i < order.size() && i < from + size; i++) {
            JsonObject p = found.get(order.get(i));
            JsonObject hit = new JsonObject();
            hit.addProperty("_id", str(p, "productId"));
            hit.addProperty("_score", scores.get(order.get(i)));
            hit.add("_source", p.deepCopy());
            hits.add(hit);
            maxScore = Math.max(maxScore, scores.get(order.get(i)));
        }
        JsonObject hitsHolder = new JsonObject();
        hitsHolder.addProperty("total", found.size());
        // max_score is the largest score on the returned page only, and 0 when the page is empty,
        // whereas Elasticsearch gives the top score of the whole search and null when nothing
        // matches.
        hitsHolder.addProperty("max_score", maxScore);
        hitsHolder.add("hits", hits);
        JsonObject answer = new JsonObject();
        // took is fixed at 1 here, while Elasticsearch reports how many milliseconds the search
        // really took; timed_out is likewise always false.
        answer.addProperty("took", 1);
        answer.addProperty("timed_out", false);
        answer.add("hits", hitsHolder);
        return answer;
    }

    /**
     * Score of a product for one query clause, or -1 when it does not match. Knows the clauses the
     * app sends: bool (should / must / filter / must_not, minimum_should_match), ids, match,
     * terms; match_all or an empty query matches everything.
     */
    private double score(JsonObject query, JsonObject p) {
        if (query.size() == 0 || query.has("match_all")) {
            return 1;
        }
        if (query.has("ids")) {
            JsonArray values = query.getAsJsonObject("ids").getAsJsonArray("values");
            if (values != null) {
                for (JsonElement v : values) {
                    if (!v.isJsonNull() && v.getAsString().equals(str(p, "productId"))) {
                        return 1;
                    }
                }
            }
            return -1;
        }
        if (query.has("match")) {
            return match(query.getAsJsonObject("match"), p);
        }
        if (query.has("terms")) {
            return terms(query.getAsJsonObject("terms"), p);
        }
        if (query.has("bool")) {
            return bool(query.getAsJsonObject("bool"), p);
        }
        // Any other clause type throws IllegalArgumentException here, where Elasticsearch answers
        // the request with an error response.
        throw new IllegalArgumentException("unsupported query: " + query);
    }

    private double bool(JsonObject bool, JsonObject p) {
        double total = 0;
        for (String key : new String[]{"must", "filter"}) {
            for (JsonObject clause : clauses(bool, key)) {
                double s = score(clause, p);
                if (s < 0) {
                    return -1;
                }
                total += key.equals("must") ? s : 0;
            }
        }
        for (JsonObject clause : clauses(bool, "must_not")) {
            if (score(clause, p) >= 0) {
                return -1;
            }
        }
        List<JsonObject> should = clauses(bool, "should");
        int minimumShouldMatch;
        if (bool.has("minimum_should_match")) {
            // Only a whole number is read here; Elasticsearch also accepts percentages such as
            // "75%", on which getAsInt throws NumberFormatException.
            minimumShouldMatch = bool.get("minimum_should_match").getAsInt();
        } else {
            boolean scoring = bool.has("must") || bool.has("filter");
            minimumShouldMatch = (should.isEmpty() || scoring) ? 0 : 1;
        }
        int matched = 0;
        for (JsonObject clause : should) {
            double s = score(clause, p);
            if (s >= 0) {
                matched++;
                total += s;
            }
        }
        if (matched < minimumShouldMatch) {
            return -1;
        }
        double boost = bool.has("boost") ? bool.get("boost").getAsDouble() : 1;
        return total * boost;
    }

    /**
     * A clause list may be given as one object or as an array of objects.
     */
    private static List<JsonObject> clauses(JsonObject bool, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = bool.get(key);
        if (e == null || e.isJsonNull()) {
            return list;
        }
        if (e.isJsonObject()) {
            list.add(e.getAsJsonObject());
        } else {
            for (JsonElement c : e.getAsJsonArray()) {
                list.add(c.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * Full-text match: the text and the field are split into lower-case words; the product matches
     * when they share a word, scoring one per shared word.
     */
    private static double match(JsonObject match, JsonObject p) {
        double total = -1;
        for (Map.Entry<String, JsonElement> e : match.entrySet()) {
            if (e.getKey().equals("boost")) {
                continue;
            }
            JsonElement value = e.getValue();
            String text = value.isJsonObject() ? str(value.getAsJsonObject(), "query") : value.getAsString();
            Set<String> fieldWords = words(str(p, e.getKey()));
            int shared = 0;
            for (String w : words(text)) {
                if (fieldWords.contains(w)) {
                    shared++;
                }
            }
            if (shared == 0) {
                return -1;
            }
            // Each field scores one per shared word, unlike Elasticsearch's relevance scoring;
            // several fields in one match add their scores together.
            total = Math.max(total, 0) + shared;
        }
        return total;
    }

    /**
     * Terms: the product matches when one of the given terms equals the field value or one of its
     * words, ignoring case; each matching term scores the clause boost (1 when none is given).
     */
    private static double terms(JsonObject terms, JsonObject p) {
        double boost = terms.has("boost") ? terms.get("boost").getAsDouble() : 1;
        double total = -1;
        for (Map.Entry<String, JsonElement> e : terms.entrySet()) {
            if (e.getKey().equals("boost") || !e.getValue().isJsonArray()) {
                continue;
            }
            String field = str(p, e.getKey());
            Set<String> fieldWords = words(field);
            int matched = 0;
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                String term = t.getAsString();
                // The term is lower-cased and compared with the field's words, whereas
                // Elasticsearch's terms query compares each term exactly as given with the indexed
                // terms.
                if (term.equalsIgnoreCase(field) || fieldWords.contains(term.toLowerCase(Locale.ROOT))) {
                    matched++;
                }
            }
            if (matched == 0) {
                return -1;
            }
            // Each matching term adds the boost, unlike Elasticsearch's terms query, which gives
            // every match the same constant score.
            total = Math.max(total, 0) + matched * boost;
        }
        return total;
    }

    static Set<String> words(String text) {
        Set<String> set = new LinkedHashSet<>();
        if (text != null) {
            for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!w.isEmpty()) {
                    set.add(w);
                }
            }
        }
        return set;
    }

    /**
     * The home page: the products with the largest discount as product links, and the catalog's
     * sub-categories as search links, both in the link form the home screen reads:
     * ...?type=true&item=productId and ...?type=false&item=words_with_underscores.
     */
    String trendPage(String baseUrl) {
        List<JsonObject> deals = new ArrayList<>(products);
        Collections.sort(deals, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(discount(b), discount(a));
            }
        });
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>body{font-family:sans-serif;margin:8px;color:#333}")
                .append("a.p{display:inline-block;width:46%;margin:1%;vertical-align:top;color:#333;text-decoration:none}")
                .append("a.p img{width:100%}a.s{display:inline-block;margin:4px;padding:6px 12px;border-radius:14px;")
                .append("background:#f76416;color:#fff;text-decoration:none}</style></head><body>");
        html.append("<h3>Top deals</h3>");
        for (JsonObject p : deals.subList(0, Math.min(6, deals.size()))) {
            html.append("<a class=\"p\" href=\"").append(baseUrl).append("/trend?type=true&item=")
                    .append(str(p, "productId")).append("\">")
                    .append("<img src=\"").append(escape(str(p, "image1"))).append("\" alt=\"\">")
                    .append("<div>").append(escape(str(p, "name"))).append("</div>")
                    .append("<div><s>RM ").append(escape(str(p, "price"))).append("</s> <b>RM ")
                    .append(escape(str(p, "discountPrice"))).append("</b></div>")
                    .append("<div>").append(escape(str(p, "merchantName"))).append("</div></a>");
        }
        html.append("<h3>Popular searches</h3>");
        Set<String> searches = new LinkedHashSet<>();
        for (JsonObject p : products) {
            searches.add(str(p, "merchantCategoryA") + " " + str(p, "merchantCategoryB"));
        }
        for (String words : searches) {
            html.append("<a class=\"s\" href=\"").append(baseUrl).append("/trend?type=false&item=")
                    .append(String.join("_", Arrays.asList(words.split(" ")))).append("\">")
                    .append(escape(words)).append("</a>");
        }
        html.append("</body></html>");
        return html.toString();
    }

    private static double discount(JsonObject p) {
        try {
            double price = Double.parseDouble(str(p, "price"));
            return price <= 0 ? 0 : (price - Double.parseDouble(str(p, "discountPrice"))) / price;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return (e == null || e.isJsonNull()) ? null : e.getAsString();
    }
}
