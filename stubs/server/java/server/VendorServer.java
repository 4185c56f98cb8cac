// A small working stand-in for the vendor's web API, whose own server can't be had. The JDK's
// HttpsServer on 127.0.0.1:443 with its state in memory, seeded from stubs/server/data.json
// (dealers, purchases with keys, issues; a purchase or issue without a date is dated at start).
// Requests are routed by Host and path, and every answer is computed from the state and the
// request. The app's hosts reach it through the hosts file stubs/server/hosts
// (-Djdk.net.hosts.file), and its keytool-made certificate (target/vendor-server.p12, made by the
// build) is trusted through -Djavax.net.ssl.trustStore; surefire's argLine sets both.
// JSON names are the Gson field names of the app's pojos (pojo.*, main.KeyMaster).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each HTTPS request is matched on its Host header plus path to one handler, and handlers run one
 * at a time against state held in memory: dealers, purchases and their keys, issues, feedback and
 * sign-ins. Handlers read the request JSON and build the answer JSON, so a change made by one call
 * shows in the next.
 */
public class VendorServer {

    /**
     * Filled by Gson from data.json; login, forceSignOut and changePassword read and change it.
     */
    public static class Dealer {
        public String code, password, company, email, mobile;
        public boolean blocked;
    }

    /**
     * A key belongs to the purchase that lists it, and a transfer leaves the original in place
     * with movedTo set.
     */
    public static class Key {
        public String keyNo, edition;
        /** The dealer this key was transferred to; it is then no longer the buyer's. */
        public String movedTo;
    }

    /**
     * Seeded purchases keep their pId; newPurchase numbers new ones above the largest.
     */
    public static class Purchase {
        public int pId;
        public String orderNo, dlrCode, amount, desc;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String inDate;
        /**
         * Set only by flagFetched; purchaseList then leaves the purchase out unless IsDataClear is
         * true.
         */
        public boolean fetched;
        public List<Key> keys = new ArrayList<>();
    }

    /**
     * Matches the top-level layout of data.json as Gson reads it.
     */
    private static class Data {
        Map<String, String> editions; // edition -> initial letter of its keys
        List<Dealer> dealers;
        List<Purchase> purchases;
        /**
         * Seeded issues; the constructor moves each into the issues map keyed by IssueNo.
         */
        List<JsonObject> issues;
    }

    private static final String API = "/api/android/v.1.6.2/", PASS = "changeit";
    /**
     * ISO is the stored form, whose text prefixes period() matches; APP and APP_ISSUE are the
     * forms sent back to the app.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            APP = DateTimeFormatter.ofPattern("dd-MM-yy h:mm a", Locale.ENGLISH),
            APP_ISSUE = DateTimeFormatter.ofPattern("dd-MM-yy hh:mm a", Locale.ENGLISH);
    /** IssueMaster's text fields: answers carry "" for any that is missing, never null. */
    private static final String[] ISSUE_TEXT = {"Mobile", "Firmname", "Email", "City", "Comment", "ContactPerson",
            "InDate", "IsBillDone", "InvoiceNumber", "InvoiceDate", "InvoiceAmount", "IssueNo", "DlrCode", "Edition",
            "Date", "SentModeDate", "ReSentModeDate", "ToDlrCode"};
    /**
     * The running server, so start can stop it before binding port 443 again.
     */
    private static VendorServer current;

    private final Data data;
    /**
     * Keyed by IssueNo in insertion order; posting an issue number again replaces the stored
     * object.
     */
    private final Map<String, JsonObject> issues = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>(), dealerFeedback = new ArrayList<>();
    /**
     * Dealer codes as stored, added by login; logout removes the UserName exactly as sent.
     */
    private final Set<String> signedIn = new HashSet<>();
    /**
     * Keyed by host without port plus request path, as handle looks them up.
     */
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final HttpsServer http;
    private final Random random = new Random();
    /**
     * Highest pId in use; newPurchase increments it.
     */
    private int lastPId;

    /** Starts the server with fresh state from data.json, stopping one already running. */
    public static synchronized VendorServer start() {
        // Stopping first frees port 443 before the new instance binds it.
        stop();
        try {
            current = new VendorServer();
        } catch (Exception e) {
            // Any checked failure (missing data.json or keystore, bind timeout) comes out
            // unchecked, so callers need no throws clause.
            throw new IllegalStateException("vendor server stand-in did not start", e);
        }
        return current;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    public static void main(String[] args) {
        start();
    }

    private VendorServer() throws Exception {
        // Read relative to the working directory, so the server must start from the project root.
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data.json"))) {
            data = new Gson().fromJson(in, Data.class);
        }
        LocalDateTime now = LocalDateTime.now();
        for (Purchase p : data.purchases) {
            if (p.inDate == null) p.inDate = now.format(ISO);
            // New purchases are then numbered past every seeded pId.
            lastPId = Math.max(lastPId, p.pId);
        }
        for (JsonObject o : data.issues) {
            if (!o.has("InDate")) o.addProperty("InDate", now.format(ISO));
            // Missing dates become the start time: InDate in ISO form for period matching, Date in
            // the app's issue form.
            if (!o.has("Date")) o.addProperty("Date", now.format(APP_ISSUE));
            // Each seeded issue must carry a KeyOut array; every key in it is given the issue's
            // InDate.
            for (JsonElement k : o.getAsJsonArray("KeyOut")) k.getAsJsonObject().addProperty("InDate", str(o, "InDate"));
            issues.put(str(o, "IssueNo"), o);
        }
        // The same path may live under several hosts; addissuekeyout is reachable from two of
        // them.
        String portal = "portal.example" + API, api = "api.example" + API, dukan = "dukan.example" + API;
        routes.put(portal + "authentication/forceSignOut", this::forceSignOut);
        routes.put(portal + "authentication/logout", this::logout);
        routes.put(portal + "purchase/getlistdlrwise", this::purchaseList);
        routes.put(portal + "purchase/updatepurchaseisfetchedflag", this::flagFetched);
        routes.put(portal + "issue/getlistdlrwise", this::issueList);
        routes.put("sync.example" + API + "issue/addissuekeyout", this::addIssues);
        routes.put(api + "issue/addissuekeyout", this::addIssues);
        routes.put(api + "issue/transferKeys", this::transferKeys);
        routes.put(api + "issue/updateissueinvoice", this::updateInvoice);
        routes.put(api + "feedback/addfeedback", this::addFeedback);
        routes.put("feedback.example/FFAPPTOSERV/api/DealerFeedback/SendFeedback", this::sendFeedback);
        routes.put("keystore.example" + API + "purchase/addManualStock", this::addManualStock);
        routes.put(dukan + "authentication/login", this::login);
        routes.put(dukan + "authentication/PasswordChange", this::changePassword);
        routes.put(dukan + "purchase/addOnlineOrder", this::addOnlineOrder);

        // The keystore and its keys share the password PASS.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("target/vendor-server.p12"))) {
            keyStore.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // No trust managers or random source are given, so the JDK defaults apply; only the
        // server's certificate is configured.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 443 may be held by a test run of another checkout on this machine: wait for it.
        HttpsServer bound = null;
        // Retries every 200 ms for up to 120 seconds, then rethrows the BindException.
        long end = System.currentTimeMillis() + 120000;
        while (bound == null) {
            try {
                bound = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        http = bound;
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // One context catches every path; handle does the routing.
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        // The port suffix is stripped from Host. A request without Host gives "null", which
        // matches no route and gets 404.
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Function<JsonObject, JsonObject> route = routes.get(host + ex.getRequestURI().getPath());
        int code = 200;
        JsonObject out;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An unknown route still has its body read before the 404 is sent.
            if (route == null) {
                code = 404;
                out = answer(false, "No such service");
            } else {
                // An empty body becomes an empty object, so handlers see every field as "" through
                // str.
                JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                // Handlers share one lock with the public synchronized accessors, so tests never
                // see a change half done.
                synchronized (this) {
                    out = route.apply(request);
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            out = answer(false, "Bad request: " + e.getMessage());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The exact length is sent up front, so the body is written in one piece.
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- read accessors for tests ----

    public synchronized Dealer dealer(String code) {
        // Matching ignores case, and the dealer's stored code is the one signedIn and new
        // purchases use.
        for (Dealer d : data.dealers) if (d.code.equalsIgnoreCase(code)) return d;
        return null;
    }

    public synchronized List<Purchase> purchases(String dlrCode) {
        List<Purchase> list = new ArrayList<>();
        // Unlike dealer(), this compares codes exactly.
        for (Purchase p : data.purchases) if (p.dlrCode.equals(dlrCode)) list.add(p);
        return list;
    }

    /** The issue as stored (names as the app posts them), or null. */
    public synchronized JsonObject issue(String issueNo) {
        return issues.get(issueNo);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<JsonObject> dealerFeedback() {
        return new ArrayList<>(dealerFeedback);
    }

    public synchronized boolean isSignedIn(String code) {
        return signedIn.contains(code);
    }

    // ---- authentication ----

    private JsonObject login(JsonObject in) {
        // Login takes the dealer code as UserName; any wrong code or password gives the same
        // message.
        Dealer d = dealer(str(in, "UserName"));
        if (d == null || !d.password.equals(str(in, "Password"))) return answer(false, "Invalid Dealer Code or Password");
        if (d.blocked) return answer(false, "Dealer " + d.code + " is blocked, please contact the vendor");
        // Recorded under the stored code, whatever case was sent.
        signedIn.add(d.code);
        JsonObject data = new JsonObject();
        data.addProperty("DlrCode", d.code);
        data.addProperty("DlrCompany", d.company);
        data.addProperty("Email", d.email);
        data.addProperty("Mobile", d.mobile);
        JsonObject out = answer(true, "Login Successful");
        out.add("Data", data);
        return out;
    }

    private JsonObject forceSignOut(JsonObject in) {
        Dealer d = dealer(str(in, "UserName"));
        if (d == null) return answer(false, "Invalid Dealer Code");
        // Reports only whether the dealer is blocked; signedIn is left unchanged.
        if (d.blocked) return answer(false, "Dealer " + d.code + " is blocked, please contact the vendor");
        return answer(true, "Dealer " + d.code + " is active");
    }

    private JsonObject logout(JsonObject in) {
        signedIn.remove(str(in, "UserName"));
        return answer(true, "Logged out successfully");
    }

    private JsonObject changePassword(JsonObject in) {
        Dealer d = dealer(str(in, "UserName"));
        if (d == null || !d.password.equals(str(in, "Password"))) return answer(false, "Old password is wrong");
        // A missing NewPassword sets the password to "".
        d.password = str(in, "NewPassword");
        return answer(true, "Password changed successfully");
    }

    // ---- purchases and keys ----

    /** The year, and "-month" when a month is given: a prefix of the stored ISO dates. */
    private static String period(JsonObject in) {
        String month = str(in, "DataMonth");
        // DataYear "yyyy" with DataMonth "MM" gives "yyyy-MM". The month must have two digits to
        // match the ISO form, and with no year the empty prefix matches every date.
        return str(in, "DataYear") + (month.isEmpty() ? "" : "-" + month);
    }

    private JsonObject purchaseList(JsonObject in) {
        String code = str(in, "DlrCode"), period = period(in);
        // The dealer check ignores case, but purchases below are matched on the exact code given.
        if (dealer(code) == null) return answer(false, "Invalid Dealer Code");
        // With IsDataClear true, purchases already flagged fetched are sent again.
        boolean all = in.has("IsDataClear") && in.get("IsDataClear").getAsBoolean();
        JsonArray list = new JsonArray();
        for (Purchase p : data.purchases) {
            if (!p.dlrCode.equals(code) || !p.inDate.startsWith(period) || (p.fetched && !all)) continue;
            String inDate = LocalDateTime.parse(p.inDate, ISO).format(APP);
            JsonArray keys = new JsonArray();
            for (Key k : p.keys) {
                JsonObject issue = issueOf(code, k.keyNo);
                JsonObject key = new JsonObject();
                key.addProperty("keyNo", k.keyNo);
                key.addProperty("dlrCode", code);
                // A key counts as issued when one of this dealer's issues lists it or it was
                // transferred away. keyIssuedTo then gives the issue number or the receiving
                // dealer's code.
                key.addProperty("isKeyIssued", issue != null || k.movedTo != null ? "Y" : "N");
                key.addProperty("keyIssuedTo", issue != null ? str(issue, "IssueNo") : k.movedTo != null ? k.movedTo : "");
                key.addProperty("issuedDate", issue != null ? str(issue, "Date") : "");
                key.addProperty("isKeyFetched", p.fetched ? "Y" : "N");
                key.addProperty("keyFetchedDate", "");
                key.addProperty("pId", String.valueOf(p.pId));
                key.addProperty("edition", k.edition);
                key.addProperty("inDate", inDate);
                keys.add(key);
            }
            JsonObject o = new JsonObject();
            o.addProperty("pId", String.valueOf(p.pId));
            o.addProperty("orderNo", p.orderNo);
            // qty is derived from the key count, not stored.
            o.addProperty("qty", String.valueOf(p.keys.size()));
            o.addProperty("inDate", inDate);
            o.addProperty("amount", p.amount);
            o.add("KeyMaster", keys);
            list.add(o);
        }
        return withData(answer(true, list.size() == 0 ? "No new keys for this period" : list.size() + " purchase(s) found"),
                "PurchaseMaster", list);
    }

    private JsonObject flagFetched(JsonObject in) {
        List<Purchase> flagged = new ArrayList<>();
        // Every pId is checked before any is flagged, so one unknown pId leaves all purchases
        // unflagged. A pId that is not a number throws and handle answers 400.
        for (JsonElement e : in.getAsJsonArray("PurchaseMaster")) {
            Purchase p = purchase(Integer.parseInt(str(e.getAsJsonObject(), "pId")));
            if (p == null) return answer(false, "Unknown purchase " + str(e.getAsJsonObject(), "pId"));
            flagged.add(p);
        }
        for (Purchase p : flagged) p.fetched = true;
        return answer(true, flagged.size() + " purchase(s) flagged fetched");
    }

    private JsonObject addManualStock(JsonObject in) {
        JsonObject out = new JsonObject();
        Dealer d = dealer(str(in, "purDlrCode"));
        String message = d == null ? "Invalid Dealer Code" : null;
        List<Key> keys = new ArrayList<>();
        // Keys come as one comma-separated string; each is trimmed and upper-cased, so an empty
        // string gives one empty key.
        for (String no : str(in, "purOrderKeys").split(",")) {
            Key k = new Key();
            k.keyNo = no.trim().toUpperCase();
            // The edition comes from the key's first letter through data.editions; an empty or
            // unmatched key gets null.
            k.edition = k.keyNo.isEmpty() ? null : editionOf(k.keyNo.charAt(0));
            // Only the first problem found is reported. An unknown dealer outranks any key
            // problem, and a key already in stock outranks an invalid one.
            if (message == null && knownKey(k.keyNo)) message = "Key " + k.keyNo + " is already in stock";
            if (message == null && k.edition == null) message = "Key " + k.keyNo + " is not a valid key";
            keys.add(k);
        }
        if (message == null) {
            // d is not null here: a missing dealer would have set message.
            Purchase p = newPurchase(d.code, str(in, "purOrderAmount"), keys);
            p.orderNo = "M" + p.pId;
            p.desc = str(in, "purOrderDesc");
            message = "Manual stock added: order " + p.orderNo + ", " + keys.size() + " key(s)";
            // This answer uses lower-case status and message, unlike answer(), which writes Status
            // and Message.
            out.addProperty("status", true);
        } else {
            out.addProperty("status", false);
        }
        out.addProperty("message", message);
        return out;
    }

    private JsonObject addOnlineOrder(JsonObject in) {
        Dealer d = dealer(str(in, "DlrCode"));
        if (d == null) return answer(false, "Invalid Dealer Code");
        // Edition names must match data.editions keys exactly.
        String initial = data.editions.get(str(in, "Edition"));
        if (initial == null) return answer(false, "Unknown edition " + str(in, "Edition"));
        int qty;
        try {
            qty = Integer.parseInt(str(in, "Qty"));
        } catch (NumberFormatException e) {
            qty = 0;
        }
        if (qty < 1 || qty > 100) return answer(false, "Quantity must be 1 to 100");
        List<Key> keys = new ArrayList<>();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        while (keys.size() < qty) {
            StringBuilder no = new StringBuilder(initial + "-");
            while (no.length() < 12) no.append(chars.charAt(random.nextInt(chars.length())));
            // A number already in any purchase is discarded and a new one drawn.
            if (knownKey(no.toString())) continue;
            Key k = new Key();
            k.keyNo = no.toString();
            k.edition = str(in, "Edition");
            keys.add(k);
        }
        // Generated orders carry amount "0"; the order number is "D" plus the new pId.
        Purchase p = newPurchase(d.code, "0", keys);
        p.orderNo = "D" + p.pId;
        return answer(true, "Order placed: " + p.orderNo);
    }

    // ---- issues ----

    private JsonObject issueList(JsonObject in) {
        String code = str(in, "DlrCode"), period = period(in);
        if (dealer(code) == null) return answer(false, "Invalid Dealer Code");
        JsonArray list = new JsonArray();
        for (JsonObject issue : issues.values()) {
            // Filters on the stored ISO InDate, so seeded and posted issues are matched the same
            // way.
            if (!str(issue, "DlrCode").equals(code) || !str(issue, "InDate").startsWith(period)) continue;
            // Works on a copy so the stored issue keeps its own names and values.
            JsonObject o = issue.deepCopy();
            // Every field in ISSUE_TEXT is present in the answer, "" where the stored issue lacks
            // it.
            for (String f : ISSUE_TEXT) o.addProperty(f, str(issue, f));
            // The app posts its indate column as InDate and its Date column as Date, but reads them
            // back the other way round (Date into indate); swapped here so a round trip keeps them.
            o.addProperty("InDate", str(issue, "Date"));
            o.addProperty("Date", str(issue, "InDate"));
            JsonArray keys = new JsonArray();
            // Posted issues may lack KeyOut; they are answered with an empty array.
            for (JsonElement e : issue.has("KeyOut") ? issue.getAsJsonArray("KeyOut") : new JsonArray()) {
                JsonObject k = e.getAsJsonObject().deepCopy();
                for (String f : new String[]{"KeyNo", "IssueNo", "InDate", "DlrCode"}) k.addProperty(f, str(e.getAsJsonObject(), f));
                keys.add(k);
            }
            o.add("KeyOut", keys);
            list.add(o);
        }
        return withData(answer(true, list.size() == 0 ? "No issues for this period" : list.size() + " issue(s) found"),
                "IssueMaster", list);
    }

    private JsonObject addIssues(JsonObject in) {
        JsonArray posted = in.getAsJsonArray("IssueMaster");
        // Without an IssueMaster array, or with an empty one, nothing is stored.
        if (posted == null || posted.size() == 0) return answer(false, "No issues sent");
        // All issues are checked before any is stored, so one bad entry saves none of them.
        for (JsonElement e : posted) {
            JsonObject o = e.getAsJsonObject();
            if (dealer(str(o, "DlrCode")) == null) return answer(false, "Invalid Dealer Code " + str(o, "DlrCode"));
            if (str(o, "IssueNo").isEmpty()) return answer(false, "Issue number missing");
        }
        JsonArray stored = new JsonArray();
        for (JsonElement e : posted) {
            // A copy is stored with both sync flags set to 0, replacing any earlier issue of the
            // same number.
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("Sync_Status", 0);
            o.addProperty("Sync_Status_Bill", 0);
            issues.put(str(o, "IssueNo"), o);
            JsonObject s = new JsonObject();
            s.addProperty("IssueNo", str(o, "IssueNo"));
            s.add("Sync_Status", o.get("Sync_Status"));
            s.add("Sync_Status_Bill", o.get("Sync_Status_Bill"));
            stored.add(s);
        }
        JsonObject out = answer(true, stored.size() + " issue(s) saved");
        // Data lists each saved issue's number with its sync flags.
        out.add("Data", stored);
        return out;
    }

    private JsonObject updateInvoice(JsonObject in) {
        JsonObject issue = issues.get(str(in, "IssueNo"));
        if (issue == null) return answer(false, "Unknown issue " + str(in, "IssueNo"));
        // All four fields are overwritten; any not sent becomes "".
        for (String f : new String[]{"IsBillDone", "InvoiceNumber", "InvoiceDate", "InvoiceAmount"}) issue.addProperty(f, str(in, f));
        return answer(true, "Invoice updated");
    }

    private JsonObject transferKeys(JsonObject in) {
        Dealer from = dealer(str(in, "FrDlrCode")), to = dealer(str(in, "ToDlrCode"));
        if (from == null || to == null) return answer(false, "Invalid Dealer Code");
        // dealer() gives the same object for a code in any case, so the same dealer written two
        // ways is also refused.
        if (from == to) return answer(false, "Keys cannot be transferred to the same dealer");
        List<Key> held = new ArrayList<>(), moved = new ArrayList<>();
        for (JsonElement e : in.getAsJsonArray("TransferKeys")) {
            String no = str(e.getAsJsonObject(), "KeyNo");
            Key k = heldKey(from.code, no);
            // Every key must still be held by the sender, not transferred or issued, before any is
            // moved; one failure moves none.
            if (k == null) return answer(false, "Key " + no + " is not in the stock of dealer " + from.code);
            held.add(k);
            // The receiver gets fresh Key objects, so setting movedTo on the originals leaves the
            // copies held.
            Key copy = new Key();
            copy.keyNo = k.keyNo;
            copy.edition = k.edition;
            moved.add(copy);
        }
        if (held.isEmpty()) return answer(false, "No keys to transfer");
        for (Key k : held) k.movedTo = to.code;
        // The receiver's new purchase has amount "0" and takes the posted OrderNo; Id in the
        // answer is its pId.
        Purchase p = newPurchase(to.code, "0", moved);
        p.orderNo = str(in, "OrderNo");
        p.desc = "Transfer from " + from.code;
        JsonObject data = new JsonObject();
        data.addProperty("OrderNo", p.orderNo);
        data.addProperty("Id", p.pId);
        JsonObject out = answer(true, held.size() + " key(s) transferred to dealer " + to.code);
        out.add("Data", data);
        return out;
    }

    // ---- feedback ----

    private JsonObject addFeedback(JsonObject in) {
        // The request object is kept as is once its dlrCode names a dealer.
        if (dealer(str(in, "dlrCode")) == null) return answer(false, "Invalid Dealer Code");
        feedback.add(in);
        return answer(true, "Thank you for your feedback");
    }

    private JsonObject sendFeedback(JsonObject in) {
        // Status is true only when at least one detail was stored.
        JsonArray details = in.has("FeedbackDetails") ? in.getAsJsonArray("FeedbackDetails") : new JsonArray();
        for (JsonElement e : details) dealerFeedback.add(e.getAsJsonObject());
        JsonObject status = answer(details.size() > 0, details.size() > 0 ? "Feedback sent to the support team" : "No feedback sent");
        JsonObject out = new JsonObject();
        // The status object is nested under this key rather than sent at the top level.
        out.add("ResposeStatus", status);
        return out;
    }

    // ---- helpers ----

    private Purchase purchase(int pId) {
        for (Purchase p : data.purchases) if (p.pId == pId) return p;
        return null;
    }

    private Purchase newPurchase(String dlrCode, String amount, List<Key> keys) {
        Purchase p = new Purchase();
        // Pre-increment, so the first new purchase after seeding gets the largest seeded pId plus
        // 1.
        p.pId = ++lastPId;
        p.dlrCode = dlrCode;
        p.amount = amount;
        p.inDate = LocalDateTime.now().format(ISO);
        p.keys = keys;
        // Added to data.purchases, so list, lookup and key checks see it at once.
        data.purchases.add(p);
        return p;
    }

    private boolean knownKey(String keyNo) {
        // Searches every purchase of every dealer, ignoring case, including transferred originals
        // and their copies.
        for (Purchase p : data.purchases) for (Key k : p.keys) if (k.keyNo.equalsIgnoreCase(keyNo)) return true;
        return false;
    }

    /** The dealer's key of that number, unless it was transferred away or issued. */
    private Key heldKey(String dlrCode, String keyNo) {
        for (Purchase p : data.purchases) {
            if (!p.dlrCode.equals(dlrCode)) continue;
            // Issues are matched on this dealer's own code, so issues filed by another dealer do
            // not count.
            for (Key k : p.keys) if (k.keyNo.equals(keyNo) && k.movedTo == null && issueOf(dlrCode, keyNo) == null) return k;
        }
        return null;
    }

    /** The issue of this dealer that holds the key, or null. */
    private JsonObject issueOf(String dlrCode, String keyNo) {
        for (JsonObject issue : issues.values()) {
            // Issues without KeyOut hold no keys and are skipped.
            if (!str(issue, "DlrCode").equals(dlrCode) || !issue.has("KeyOut")) continue;
            for (JsonElement k : issue.getAsJsonArray("KeyOut")) if (str(k.getAsJsonObject(), "KeyNo").equals(keyNo)) return issue;
        }
        return null;
    }

    private String editionOf(char initial) {
        // Compares one character to each initial, ignoring case; the first matching entry wins.
        for (Map.Entry<String, String> e : data.editions.entrySet()) if (e.getValue().equalsIgnoreCase(String.valueOf(initial))) return e.getKey();
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // Missing names and JSON null both read as "". Arrays and objects make getAsString throw,
        // which handle answers with 400.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Every answer except addManualStock's and sendFeedback's has this Status/Message shape.
     */
    private static JsonObject answer(boolean status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        return o;
    }

    /**
     * Nests the list as Data.name, for example Data.PurchaseMaster.
     */
    private static JsonObject withData(JsonObject answer, String name, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(name, list);
        answer.add("Data", data);
        return answer;
    }
}
