// Stands in for the app's API server (part of the server stand-in): the writes of the subscription
// category, plan, add-on and receipt screens, the revenue reports and the payment pages.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.intField;
import static com.jalrerex.jodistaff.stubserver.Store.number;
import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Each write checks its required fields and the record it names, stores the change and answers
 * the stored record under "data". A receipt is paid when its "status" is 1; the reports count the
 * paid receipts that are not archived. No online payment service is here: its pages only say so,
 * and a receipt is marked paid only through receipt/update. No e-mail can go out: an export is
 * written to the log.
 */
final class SubscriptionsApi {

    private static final String[] CATEGORY = {"name", "description", "isFeatured"};
    private static final String[] PLAN = {"planName", "noOfDays", "noOfMinutesForAudio", "noOfMinutesForVideo", "amtINR",
            "amtUSD", "description", "isActive", "categoryId", "cgstPercent", "sgstPercent"};
    private static final String[] ADDON = {"name", "description", "amtINR", "amtUSD", "cgstPercent", "sgstPercent", "terms",
            "order", "photo"};
    private static final String[] RECEIPT = {"memberId", "amount", "paymentType", "createdByType", "donationDate", "email",
            "status", "chequeNo", "chequeDate", "bank", "bankBranch", "jodiPlanId", "paymentInfo", "paymentId"};

    private final StubServer server;
    private final Store store;

    SubscriptionsApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.route("jodiCategory/create", "401", r -> category(r, 0));
        server.route("jodiCategory/update", "401", r -> category(r, number(r.param("id"))));
        server.route("jodiCategory/archive", "401", r -> archive(r, "categories"));
        server.route("plan/create", "401", r -> plan(r, 0));
        server.route("plan/update", "401", r -> plan(r, number(r.param("id"))));
        server.route("plan/archive", "401", r -> archive(r, "plans"));
        server.route("addon/create", "401", r -> addon(r, 0));
        server.route("addon/update", "401", r -> addon(r, number(r.param("id"))));
        server.route("addon/archive", "401", r -> withErrors(archive(r, "addons")));
        server.route("receipt/create", "401", r -> receipt(r, 0));
        server.route("receipt/update", "401", r -> receipt(r, number(r.param("id"))));
        server.route("receipt/getById", "401", r -> found("receipts", number(r.param("receiptId"))));
        server.route("receipt/hide", "401", r -> withErrors(flagged(r, "isHidden")));
        server.route("receipt/archive", "401", r -> archive(r, "receipts"));
        server.route("receipts/export", "401", this::export);
        server.route("export/detailedRevenue", "401", this::export);
        server.route("report/revenueReport", "401", r -> report(r, true));
        server.route("report/detailedRevenueReport", "401", r -> report(r, false));
        server.route("report/paymentReceivedReport", "401", this::paymentsReport);
        server.route("payment/", "401", r -> paymentPage());
        server.route("payment/member/", "401", r -> paymentPage());
        server.route("r/", null, this::receiptPage);
    }

    private static JsonObject withErrors(JsonObject reply) {
        if (reply.has("error")) reply.add("errors", reply.get("error"));
        return reply;
    }

    private JsonObject found(String collection, int id) {
        JsonObject record = store.get(collection, id);
        if (record == null || number(text(record, "isArchived")) == 1) return StubServer.error("404", "No such record");
        return Api.ok(record);
    }

    /** Copies the sent fields of the given names over the live record with that id, or a new one (id 0). */
    private JsonObject save(String collection, int id, String[] names, Request r) {
        JsonObject fields = new JsonObject();
        if (id != 0) {
            JsonObject existing = found(collection, id);
            if (existing.has("error")) return existing;
            fields.addProperty("id", id);
        } else {
            fields.addProperty("isArchived", 0);
        }
        for (String name : names) {
            if (r.param(name) != null && !r.param(name).equals("null")) fields.addProperty(name, r.param(name));
        }
        return Api.ok(store.put(collection, fields, r.uid));
    }

    private JsonObject flagged(Request r, String flag) {
        JsonObject existing = found("receipts", number(r.param("id")));
        if (existing.has("error")) return existing;
        JsonObject fields = new JsonObject();
        fields.addProperty("id", number(r.param("id")));
        fields.addProperty(flag, 1);
        return Api.ok(store.put("receipts", fields, r.uid));
    }

    private JsonObject archive(Request r, String collection) {
        JsonObject existing = found(collection, number(r.param("id")));
        if (existing.has("error")) return existing;
        JsonObject fields = new JsonObject();
        fields.addProperty("id", number(r.param("id")));
        fields.addProperty("isArchived", 1);
        fields.addProperty("archivedBy", r.uid);
        return Api.ok(store.put(collection, fields, r.uid));
    }

    private JsonObject category(Request r, int id) {
        if (r.param("name") == null || r.param("name").trim().isEmpty()) return StubServer.error("400", "Please enter the name");
        return save("categories", id, CATEGORY, r);
    }

    private JsonObject plan(Request r, int id) {
        if (r.param("planName") == null || r.param("planName").trim().isEmpty()) return StubServer.error("400", "Please enter the plan name");
        if (found("categories", number(r.param("categoryId"))).has("error")) return StubServer.error("404", "No such category");
        return save("plans", id, PLAN, r);
    }

    private JsonObject addon(Request r, int id) {
        if (r.param("name") == null || r.param("name").trim().isEmpty()) return StubServer.error("400", "Please enter the name");
        return save("addons", id, ADDON, r);
    }

    /**
     * A new receipt needs a known member and an amount above 0, and carries the member's name and
     * number (memberName, number), the ministry of the staff member who made it (ministryId) and a
     * status (0, unpaid, unless one is posted); an uploaded cheque photo is its photoUrl.
     */
    private JsonObject receipt(Request r, int id) {
        if (id == 0 && (number(r.param("memberId")) == 0 || !(parse(r.param("amount")) > 0))) {
            return StubServer.error("400", "Please enter the member and the amount");
        }
        JsonObject member = store.get("members", number(r.param("memberId")));
        if (id == 0 && member == null) return StubServer.error("404", "No such member");
        if (r.param("file") != null) r.params.put("photoUrl", r.param("file"));
        JsonObject reply = save("receipts", id, RECEIPT, r);
        if ((id == 0 || r.param("file") != null) && reply.has("data")) {
            JsonObject fields = new JsonObject();
            fields.addProperty("id", reply.getAsJsonObject("data").get("id").getAsInt());
            if (r.param("file") != null) fields.addProperty("photoUrl", r.param("file"));
            if (id == 0) {
                fields.addProperty("memberName", (text(member, "firstName") + " " + text(member, "lastName")).trim());
                fields.addProperty("number", text(member, "phoneNumber"));
                fields.addProperty("ministryId", intField(store.get("employees", r.uid), "ministryId"));
                if (r.param("status") == null) fields.addProperty("status", 0);
            }
            reply = Api.ok(store.put("receipts", fields, r.uid));
        }
        return reply;
    }

    /** A posted or stored amount ("1499.50") as a decimal number: 0 when it is missing or not a number. */
    static double parse(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private JsonObject export(Request r) {
        if (r.param("email") == null || r.param("email").trim().isEmpty()) return StubServer.error("400", "Please enter the e-mail");
        server.log.println("Report for " + r.param("email") + " from " + r.param("startDate") + " to " + r.param("endDate")
                + ": " + paid(r.param("startDate"), r.param("endDate")).size() + " paid receipts");
        return Api.ok(new JsonObject());
    }

    /** Paid, live receipts whose donationDate (yyyy-MM-dd) lies within the bounds; a bound may be empty. */
    private List<JsonObject> paid(String from, String to) {
        Predicate<JsonObject> within = x -> (from == null || from.isEmpty() || text(x, "donationDate").compareTo(from) >= 0)
                && (to == null || to.isEmpty() || text(x, "donationDate").substring(0, Math.min(10, text(x, "donationDate").length())).compareTo(to) <= 0);
        return store.all("receipts", x -> number(text(x, "status")) == 1 && number(text(x, "isArchived")) != 1 && within.test(x));
    }

    /** "MM-yyyy" as "yyyy-MM". */
    private static String month(String monthYear) {
        return monthYear == null || monthYear.length() != 7 ? "" : monthYear.substring(3) + "-" + monthYear.substring(0, 2);
    }

    /** Per month (revenueReport, dates "MM-yyyy") or per receipt (detailedRevenueReport, "yyyy-MM-dd"). */
    private String report(Request r, boolean monthly) {
        String from = monthly ? month(r.param("startDate")) : r.param("startDate");
        String to = monthly ? month(r.param("endDate")) + "-31" : r.param("endDate");
        Map<String, Double> rows = new TreeMap<>();
        double total = 0;
        for (JsonObject receipt : paid(from, to)) {
            String key = monthly ? text(receipt, "donationDate").substring(0, 7)
                    : text(receipt, "donationDate") + " receipt " + text(receipt, "id") + " member " + text(receipt, "memberId");
            rows.merge(key, parse(text(receipt, "amount")), Double::sum);
            total += parse(text(receipt, "amount"));
        }
        return table(monthly ? "Revenue" : "Detailed revenue", rows, total);
    }

    /** Paid receipts per payment mode. */
    private String paymentsReport(Request r) {
        String[] modes = {"", "Cash", "Cheque", "Online", "Card", "Other", "Other", "Bank transfer"};
        Map<String, Double> rows = new TreeMap<>();
        double total = 0;
        for (JsonObject receipt : paid(r.param("startDate"), r.param("endDate"))) {
            int type = number(text(receipt, "paymentType"));
            rows.merge(type > 0 && type < modes.length ? modes[type] : "Other", parse(text(receipt, "amount")), Double::sum);
            total += parse(text(receipt, "amount"));
        }
        return table("Payments received", rows, total);
    }

    private static String table(String title, Map<String, Double> rows, double total) {
        StringBuilder html = new StringBuilder("<html><body><h3>" + title + "</h3><table>");
        rows.forEach((key, amount) -> html.append("<tr><td>").append(key).append("</td><td>")
                .append(String.format("%.2f", amount)).append("</td></tr>"));
        return html.append("<tr><th>Total</th><th>").append(String.format("%.2f", total)).append("</th></tr></table></body></html>").toString();
    }

    /** The online payment service is not rebuilt: the page says so and closes, leaving the receipt unpaid. */
    private String paymentPage() {
        return "<html><body><p>Online payment is not available here; the receipt stays unpaid.</p>"
                + "<button onclick=\"if (window.Android) Android.paymentStatus('close', '')\">Close</button></body></html>";
    }

    /** "r/<id>/<key>" (or ".../pdf"): the receipt, when the key is the last 5 of md5(id + "jodi"). */
    private String receiptPage(Request r) {
        String[] parts = (r.param("pathId") + "/").split("/");
        JsonObject receipt = parts.length > 1 && parts[1].equals(key(parts[0])) ? store.get("receipts", number(parts[0])) : null;
        if (receipt == null) return "<html><body><p>No such receipt.</p></body></html>";
        return "<html><body><h3>Receipt " + text(receipt, "id") + "</h3><p>Member " + text(receipt, "memberId") + ", "
                + text(receipt, "donationDate") + ", amount " + text(receipt, "amount") + ", "
                + (number(text(receipt, "status")) == 1 ? "paid" : "unpaid") + "</p></body></html>";
    }

    private static String key(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((id + "jodi").getBytes(StandardCharsets.UTF_8));
            String hex = String.format("%032x", new BigInteger(1, digest));
            return hex.substring(hex.length() - 5);
        } catch (Exception e) {
            return "";
        }
    }
}
