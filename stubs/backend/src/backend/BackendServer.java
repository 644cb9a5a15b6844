// Stand-in for the app's backend (the REST API that api/BiggleAPI calls), which can't be had here.
// A small HTTP server on 127.0.0.1 for the tests and the start run, never part of the app. Products
// and merchants come from /catalog.json (see Catalog); users, tokens, wishlists, chat groups,
// messages and promo codes live in memory while it runs. SMS codes are "sent" by printing them,
// chat pushes are queued per Firebase token for the host to hand to the messaging service.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. Start it with {@link #start()}, point the app at {@link #url()}, read the
 * codes it "sent" with {@link #lastCode(String)} and the pushes it queued with
 * {@link #takePushes(String)}.
 */
public class BackendServer {

    /** Promo codes one user can get per day. */
    static final int PROMOS_PER_DAY = 3;

    private static final String API = "/dev/api/v1/";
    private static final String SECURE = "/api/mobile/v1/secure/";
    private static final String[] PRODUCT_FIELDS = {"productId", "productName", "productPrice",
            "productBigglePrice", "productImage"};

    private final HttpServer server;
    private final Catalog catalog;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    private final List<String> requests = new ArrayList<>();
    /** Registered users by contact number. */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** Signed-in users by the key the app sends in the Authorization header. */
    private final Map<String, User> tokens = new HashMap<>();
    /** Sign-ins waiting for their code, by contact number. */
    private final Map<String, Pending> signIns = new HashMap<>();
    /** Number changes waiting for their code, by user. */
    private final Map<User, Pending> numberChanges = new HashMap<>();
    /** The last code sent to each contact number. */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Promo> promos = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private int groupCount;

    /** A user as the app's User model reads it; the wishlist stays on the server. */
    static class User {
        String userId;
        String name;
        String phoneNumber;
        String countryCode;
        String contactNumber;
        String referralCode;
        String firebaseId;
        transient Set<String> wishlist = new LinkedHashSet<>();
    }

    /** User details waiting for a code. */
    static class Pending {
        final User details;
        final String code;

        Pending(User details, String code) {
            this.details = details;
            this.code = code;
        }
    }

    static class Group {
        String groupId;
        String groupName;
        String modifiedDate;
        final List<User> members = new ArrayList<>();
        final Set<String> productIds = new LinkedHashSet<>();
        /** NotifyMessage JSON of every message and notice, oldest first. */
        final List<String> messages = new ArrayList<>();
    }

    static class Promo {
        User user;
        String code;
        String productId;
        String merchantId;
        String promoBased;
        String promoType;
        LocalDate day;
        Integer status;
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        catalog = new Catalog(url());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on the given port of 127.0.0.1 (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** "http://127.0.0.1:PORT", the base url for the app. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent to this contact number ("+60123456"), or null. */
    public synchronized String lastCode(String contactNumber) {
        return sentCodes.get(contactNumber);
    }

    /**
     * The pushes queued for this Firebase token since the last call, oldest first; each is the
     * data map {body: NotifyMessage JSON, title: group name}, in that order.
     */
    public synchronized List<Map<String, String>> takePushes(String firebaseId) {
        List<Map<String, String>> list = pushes.remove(firebaseId);
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    /** Every API request received so far, as "METHOD path body" (picture fetches left out). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Registers a user as if they had signed in on their own phone; returns their key, so a test
     * can act as them.
     */
    public synchronized String addUser(String name, String contactNumber, String firebaseId) {
        User user = users.get(contactNumber);
        if (user == null) {
            user = new User();
            user.contactNumber = contactNumber;
            user.userId = contactNumber;
            user.phoneNumber = contactNumber.replace("+", "");
            try {
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = phoneUtil.parse(contactNumber, "ZZ");
                user.countryCode = phoneUtil.getRegionCodeForNumber(number);
                user.phoneNumber = String.valueOf(number.getNationalNumber());
            } catch (NumberParseException e) {
                // keeps the digits as the phone number
            }
            user.referralCode = referralCode(name);
            users.put(contactNumber, user);
        }
        user.name = name;
        user.firebaseId = firebaseId;
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in listening on " + backend.url());
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (method.equals("GET") && path.startsWith("/images/") && path.endsWith(".png")) {
                type = "image/png";
                out = image(path);
            } else {
                Object answer;
                synchronized (this) {
                    requests.add(method + " " + path + (body.isEmpty() ? "" : " " + body));
                    answer = route(method, path, body, tokens.get(exchange.getRequestHeaders().getFirst("Authorization")));
                }
                if (answer == null) {
                    status = 404;
                    answer = fail("Not found: " + method + " " + path, "NotFound");
                }
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            out = gson.toJson(fail("Bad request: " + e.getMessage(), "BadRequest")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer to one call, or null for an unknown path. me is the caller, null when signed out. */
    private Object route(String method, String path, String body, User me) {
        if (method.equals("GET")) {
            switch (path) {
                case API + "merchant":
                    return ok("Merchants", catalog.merchants);
                case API + "mobile-trendpage":
                    return ok("Trend page", catalog.trendPage(url()));
                case API + "user/me":
                    return me == null ? signedOut() : ok("Profile", me);
                default:
                    return null;
            }
        }
        if (!method.equals("POST")) {
            return null;
        }
        if (path.startsWith(SECURE)) {
            Map<String, String> form = form(body);
            switch (path) {
                case SECURE + "user/changeNumber":
                    return changeNumber(me, form.get("number"), form.get("countryCode"));
                case SECURE + "user/changeNumber/verify":
                    return verifyChangeNumber(me, form.get("code"), form.get("verificationId"));
                default:
                    return null;
            }
        }
        JsonObject in = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        switch (path) {
            case API + "product/search":
                return catalog.search(in);
            case API + "user/mobile-signin":
                return signIn(str(in, "name"), str(in, "phoneNumber"), str(in, "countryCode"));
            case API + "user/mobile-resend-verify":
                return resend(str(in, "contactNumber"));
            case API + "user/mobile-verify":
                return verify(str(in, "contactNumber"), str(in, "code"), str(in, "firebaseId"));
            case API + "user/sync-contacts":
                return syncContacts(me, in);
            case API + "user/add-product":
                return wishlist(me, str(in, "productId"), true);
            case API + "user/remove-product":
                return wishlist(me, str(in, "productId"), false);
            case API + "product/promo/get-promo":
                return getPromo(me, in);
            case API + "product/promo/promo-note":
                return promoNote(str(in, "merchantId"));
            case API + "product/promo/promo-status":
                return promoStatus(me, in.has("status") ? in.get("status").getAsInt() : 0);
            case API + "chat/group/create":
                return createGroup(me, str(in, "groupName"));
            case API + "chat/group/users":
            case API + "chat/group/add-user":
            case API + "chat/group/add-products":
            case API + "chat/group/products":
            case API + "chat/group/send-message":
                return group(path.substring((API + "chat/group/").length()), me, in);
            default:
                return null;
        }
    }

    // ---- sign-in and profile

    private Object signIn(String name, String phoneNumber, String region) {
        if (blank(name) || blank(phoneNumber)) {
            return fail("Please enter your name and phone number", "MissingFields");
        }
        int dialCode = region == null ? 0 : phoneUtil.getCountryCodeForRegion(region.toUpperCase(Locale.ROOT));
        if (dialCode == 0) {
            return fail("Unknown country: " + region, "UnknownCountry");
        }
        User details = new User();
        details.name = name;
        details.phoneNumber = phoneNumber;
        details.countryCode = region.toUpperCase(Locale.ROOT);
        // the same international number SignInActivity builds: "+" dial code and phone
        details.contactNumber = "+" + dialCode + phoneNumber;
        details.userId = details.contactNumber;
        signIns.put(details.contactNumber, new Pending(details, sendCode(details.contactNumber)));
        return ok("Verification code sent to " + details.contactNumber, null);
    }

    private Object resend(String contactNumber) {
        Pending pending = contactNumber == null ? null : signIns.get(contactNumber);
        if (pending == null) {
            return fail("Please sign in again", "NoSignIn");
        }
        signIns.put(contactNumber, new Pending(pending.details, sendCode(contactNumber)));
        return ok("Verification code sent to " + contactNumber, null);
    }

    private Object verify(String contactNumber, String code, String firebaseId) {
        Pending pending = contactNumber == null ? null : signIns.get(contactNumber);
        if (pending == null) {
            return fail("Please sign in again", "NoSignIn");
        }
        if (!pending.code.equals(code)) {
            return fail("Wrong verification code", "InvalidCode");
        }
        signIns.remove(contactNumber);
        User user = users.get(contactNumber);
        if (user == null) {
            user = pending.details;
            user.referralCode = referralCode(user.name);
            users.put(contactNumber, user);
        } else {
            user.name = pending.details.name;
        }
        user.firebaseId = firebaseId;
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("idToken", token);
        return ok("Verified", data);
    }

    private Object changeNumber(User me, String number, String region) {
        if (me == null) {
            return signedOut();
        }
        if (blank(number)) {
            return fail("Please enter the new number", "MissingFields");
        }
        int dialCode = region == null ? 0 : phoneUtil.getCountryCodeForRegion(region.toUpperCase(Locale.ROOT));
        if (dialCode == 0) {
            return fail("Unknown country: " + region, "UnknownCountry");
        }
        String contactNumber = "+" + dialCode + number;
        User owner = users.get(contactNumber);
        if (owner != null && owner != me) {
            return fail("This number belongs to another account", "NumberInUse");
        }
        User details = new User();
        details.phoneNumber = number;
        details.countryCode = region.toUpperCase(Locale.ROOT);
        details.contactNumber = contactNumber;
        numberChanges.put(me, new Pending(details, sendCode(contactNumber)));
        // the new number is the verification id the verify step sends back
        return ok("Verification code sent to " + contactNumber, contactNumber);
    }

    private Object verifyChangeNumber(User me, String code, String verificationId) {
        if (me == null) {
            return signedOut();
        }
        Pending pending = numberChanges.get(me);
        if (pending == null) {
            return fail("No number change was requested", "NoNumberChange");
        }
        if (!pending.details.contactNumber.equals(verificationId)) {
            return fail("Unknown verification id", "InvalidVerificationId");
        }
        if (!pending.code.equals(code)) {
            return fail("Wrong verification code", "InvalidCode");
        }
        numberChanges.remove(me);
        users.remove(me.contactNumber);
        me.phoneNumber = pending.details.phoneNumber;
        me.countryCode = pending.details.countryCode;
        me.contactNumber = pending.details.contactNumber;
        me.userId = me.contactNumber;
        users.put(me.contactNumber, me);
        return ok("Number changed", me);
    }

    /** The device contacts as sent, each with isExist true when a user has that number. */
    private Object syncContacts(User me, JsonObject in) {
        List<JsonObject> contacts = new ArrayList<>();
        if (in.has("contacts")) {
            for (JsonElement e : in.getAsJsonArray("contacts")) {
                JsonObject contact = e.getAsJsonObject().deepCopy();
                contact.addProperty("isExist", findUser(str(contact, "phoneNumber"), me) != null);
                contacts.add(contact);
            }
        }
        return ok("Contacts", contacts);
    }

    private Object wishlist(User me, String productId, boolean add) {
        if (me == null) {
            return signedOut();
        }
        if (productId == null || catalog.product(productId) == null) {
            return fail("Unknown product", "UnknownProduct");
        }
        if (add) {
            me.wishlist.add(productId);
        } else {
            me.wishlist.remove(productId);
        }
        return ok(add ? "Added to wishlist" : "Removed from wishlist", new ArrayList<>(me.wishlist));
    }

    // ---- promo codes

    private Object getPromo(User me, JsonObject in) {
        if (me == null) {
            return signedOut();
        }
        JsonObject product = catalog.product(str(in, "productId"));
        if (product == null) {
            return fail("Unknown product", "UnknownProduct");
        }
        LocalDate today = LocalDate.now();
        int given = 0;
        for (Promo p : promos) {
            if (p.user == me && p.day.equals(today)) {
                given++;
            }
        }
        if (given >= PROMOS_PER_DAY) {
            return fail("You have had " + PROMOS_PER_DAY + " promo codes today. Please come back tomorrow.",
                    "OverLimitPromosPerDay");
        }
        Promo promo = new Promo();
        promo.user = me;
        promo.productId = str(product, "productId");
        promo.merchantId = str(product, "merchantId");
        promo.promoBased = str(in, "promoBased");
        promo.promoType = str(in, "promoType");
        promo.day = today;
        // merchant initials, a dash and six random letters or digits, e.g. "GB-7KQ2XM"
        JsonObject merchant = catalog.merchant(promo.merchantId);
        StringBuilder code = new StringBuilder();
        for (String word : Catalog.words(merchant == null ? "" : str(merchant, "name"))) {
            code.append(Character.toUpperCase(word.charAt(0)));
        }
        code.append('-');
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        for (int i = 0; i < 6; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        promo.code = code.toString();
        promos.add(promo);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("code", promo.code);
        return ok("Promo code ready", data);
    }

    private Object promoNote(String merchantId) {
        JsonElement note = merchantId == null ? null : catalog.promoNotes.get(merchantId);
        if (note == null) {
            return fail("No promo note for this merchant", "NoPromoNote");
        }
        return ok("Promo note", note);
    }

    /** Status of the user's latest promo code: 1 used it, 2 changed mind, 3 not working. */
    private Object promoStatus(User me, int status) {
        if (me == null) {
            return signedOut();
        }
        if (status < 1 || status > 3) {
            return fail("Unknown promo status " + status, "UnknownStatus");
        }
        for (int i = promos.size() - 1; i >= 0; i--) {
            Promo p = promos.get(i);
            if (p.user == me && p.status == null) {
                p.status = status;
                break;
            }
        }
        return ok("Thank you", null);
    }

    // ---- chat groups

    private Object createGroup(User me, String groupName) {
        if (me == null) {
            return signedOut();
        }
        if (blank(groupName)) {
            return fail("Please give the group a name", "MissingFields");
        }
        Group group = new Group();
        group.groupId = "G" + (1000 + ++groupCount);
        group.groupName = groupName;
        group.modifiedDate = new Date().toString();
        group.members.add(me);
        groups.put(group.groupId, group);
        return ok("Group created", chatGroup(group));
    }

    private Object group(String call, User me, JsonObject in) {
        if (me == null) {
            return signedOut();
        }
        Group group = groups.get(str(in, "groupId"));
        if (group == null) {
            return fail("Unknown group", "UnknownGroup");
        }
        if (!group.members.contains(me)) {
            return fail("You are not a member of this group", "NotMember");
        }
        switch (call) {
            case "users":
                return ok("Members", group.members);
            case "add-user": {
                User user = findUser(str(in, "userId"), me);
                if (user == null) {
                    return fail("This number does not use the app yet", "UnknownUser");
                }
                if (group.members.contains(user)) {
                    return fail(user.name + " is already in this group", "AlreadyMember");
                }
                group.members.add(user);
                push(group, me, user.contactNumber, "USER_ADDED", null);
                return ok("User added", chatGroup(group));
            }
            case "add-products": {
                int added = 0;
                if (in.has("products")) {
                    for (JsonElement id : in.getAsJsonArray("products")) {
                        if (catalog.product(id.getAsString()) != null) {
                            group.productIds.add(id.getAsString());
                            added++;
                        }
                    }
                }
                if (added == 0) {
                    return fail("No known products to add", "UnknownProduct");
                }
                return ok("Products added", groupProducts(group));
            }
            case "products":
                return ok("Products", groupProducts(group));
            default: { // send-message
                String message = str(in, "message");
                boolean withProduct = !blank(str(in, "productId"));
                if (blank(message) && !withProduct) {
                    return fail("Empty message", "EmptyMessage");
                }
                push(group, me, message == null ? "" : message, withProduct ? "PRODUCT_MESSAGE" : "MESSAGE",
                        withProduct ? in : null);
                return ok("Message sent", null);
            }
        }
    }

    /** The group as the app's ChatGroup model reads it. */
    private static Map<String, Object> chatGroup(Group group) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("groupId", group.groupId);
        map.put("groupName", group.groupName);
        map.put("status", "ACTIVE");
        map.put("modifiedDate", group.modifiedDate);
        map.put("noOfMembers", group.members.size());
        map.put("noOfProducts", group.productIds.size());
        map.put("unReadMessagesCount", 0);
        return map;
    }

    private static List<Map<String, String>> groupProducts(Group group) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : group.productIds) {
            Map<String, String> map = new LinkedHashMap<>();
            map.put("productId", id);
            list.add(map);
        }
        return list;
    }

    /**
     * Keeps a message and queues it as a push for every member with a Firebase token, the sender
     * included: data {body: NotifyMessage JSON, title: group name}.
     */
    private void push(Group group, User from, String message, String messageType, JsonObject product) {
        Map<String, String> notify = new LinkedHashMap<>();
        notify.put("groupId", group.groupId);
        notify.put("time", new Date().toString());
        notify.put("messageFrom", from.contactNumber);
        notify.put("message", message);
        notify.put("messageType", messageType);
        for (String field : PRODUCT_FIELDS) {
            String value = product == null ? null : str(product, field);
            notify.put(field, value == null ? "" : value);
        }
        String body = gson.toJson(notify);
        group.messages.add(body);
        group.modifiedDate = notify.get("time");
        for (User member : group.members) {
            if (blank(member.firebaseId)) {
                continue;
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("body", body);
            data.put("title", group.groupName);
            List<Map<String, String>> queue = pushes.get(member.firebaseId);
            if (queue == null) {
                queue = new ArrayList<>();
                pushes.put(member.firebaseId, queue);
            }
            queue.add(data);
        }
    }

    // ---- helpers

    /** Makes a fresh 4-digit code and "sends" it by SMS, here by printing it. */
    private String sendCode(String contactNumber) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        sentCodes.put(contactNumber, code);
        System.out.println("[backend] SMS to " + contactNumber + ": your verification code is " + code);
        return code;
    }

    private String referralCode(String name) {
        StringBuilder code = new StringBuilder();
        for (char c : (name == null ? "" : name).toUpperCase(Locale.ROOT).toCharArray()) {
            if (c >= 'A' && c <= 'Z' && code.length() < 4) {
                code.append(c);
            }
        }
        return code.append(String.format(Locale.ROOT, "%04d", random.nextInt(10000))).toString();
    }

    /**
     * The user with this number; a number without "+" is read as a local number of the caller's
     * country, and numbers are compared in international form.
     */
    private User findUser(String number, User caller) {
        if (blank(number)) {
            return null;
        }
        String region = caller == null ? "ZZ" : caller.countryCode;
        String wanted = international(number, region);
        for (User user : users.values()) {
            if (user.contactNumber.equals(number) || international(user.contactNumber, user.countryCode).equals(wanted)) {
                return user;
            }
        }
        return null;
    }

    private String international(String number, String region) {
        try {
            return phoneUtil.format(phoneUtil.parse(number, region == null ? "ZZ" : region),
                    PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return number.replaceAll("[^+0-9]", "");
        }
    }

    /** A plain one-colour square standing in for a product, shop or note picture. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> fail(String message, String code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        answer.put("code", code);
        return answer;
    }

    private static Map<String, Object> signedOut() {
        return fail("Please sign in first", "Unauthorized");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JsonObject o, String field) {
        return Catalog.str(o, field);
    }
}
