// Stands in for the app's API server (part of the server stand-in): the Members home's filter,
// proposal page and exports, and the member report pages.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.intField;
import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * members/filter answers the ids of the live members that BroadcastsMembersApi's matching picks,
 * with "location" as text found in the member's "locationName". generateProposal keeps the chosen
 * members as a proposal whose page (proposal/<id>) shows them. Dates come as "yyyy-MM-dd"; the
 * report pages count the stored members and paid receipts within them, and the exports, which
 * cannot e-mail, write what they would send to the log.
 */
final class MembersHomeApi {

    private final StubServer server;
    private final Store store;

    MembersHomeApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.route("members/filter", "401", this::filter);
        server.route("generateProposal", "401", this::proposal);
        server.route("proposal/", null, this::proposalPage);
        server.route("matchExport", "401", r -> export(r, "Match report", "story", "createdOn"));
        server.route("dateWiseJoiningMemberExport", "401", r -> export(r, "Joining report", "members", "createdOn"));
        server.route("report/memberVerification", "401", r -> verification());
        server.route("report/categoryWiseDonation", "401", r -> donations());
        server.route("members/membershipExpiryReport", "401", this::expiring);
        server.route("members/groupByCreated", "401", r -> perDay(r, "Members who joined", "createdOn", true));
        server.route("report/memberSubscriptionPerDay", "401", r -> perDay(r, "Subscriptions", "subscribedOn", false));
    }

    private static String name(JsonObject member) {
        return BroadcastsMembersApi.escape(text(member, "firstName") + " " + text(member, "lastName"));
    }

    private List<JsonObject> members(Predicate<JsonObject> filter) {
        return store.all("members", x -> intField(x, "isArchived") != 1 && filter.test(x));
    }

    private JsonObject filter(Request r) {
        JsonObject filters = BroadcastsMembersApi.filters(r.param("filters"));
        StringBuilder place = new StringBuilder();
        if (filters.has("location")) filters.remove("location").getAsJsonArray().forEach(p -> place.append(p.getAsString().trim()));
        String location = place.toString().toLowerCase();
        JsonArray ids = new JsonArray();
        members(x -> BroadcastsMembersApi.picks(filters, x) && text(x, "locationName").toLowerCase().contains(location))
                .forEach(x -> ids.add(x.get("id")));
        return Api.ok(ids);
    }

    /** "memberIds" joined by "_"; each must be a live member. */
    private JsonObject proposal(Request r) {
        String ids = String.valueOf(r.param("memberIds"));
        for (String id : ids.split("_")) {
            JsonObject member = id.matches("\\d+") ? store.get("members", Integer.parseInt(id)) : null;
            if (member == null || intField(member, "isArchived") == 1) return StubServer.error("404", "No such member: " + id);
        }
        JsonObject proposal = new JsonObject();
        proposal.addProperty("memberIds", ids);
        JsonObject reply = Api.ok(store.put("proposals", proposal, r.uid));
        reply.addProperty("url", StubServer.BASE + "proposal/" + reply.getAsJsonObject("data").get("id").getAsString());
        return reply;
    }

    private String proposalPage(Request r) {
        JsonObject proposal = store.get("proposals", (int) r.number("pathId", 0));
        if (proposal == null) return "<html><body><p>No such proposal.</p></body></html>";
        List<String> rows = new ArrayList<>();
        for (String id : text(proposal, "memberIds").split("_")) {
            JsonObject x = store.get("members", Integer.parseInt(id));
            rows.add("<td>JO" + id + "</td><td>" + name(x) + "</td><td>" + text(x, "age") + "</td><td>"
                    + BroadcastsMembersApi.escape(text(x, "locationName")) + "</td>");
        }
        return BroadcastsMembersApi.page("Profiles", "<th>Id</th><th>Name</th><th>Age</th><th>Place</th>", rows);
    }

    /** True when the record's date (the first 10 characters of the field) lies within the request's dates. */
    private static boolean within(Request r, JsonObject record, String field) {
        String day = text(record, field).length() < 10 ? "" : text(record, field).substring(0, 10);
        return !day.isEmpty() && day.compareTo(r.param("startDate")) >= 0 && day.compareTo(r.param("endDate")) <= 0;
    }

    /** The request's dates, or why they can't be used. */
    private static String datesError(Request r) {
        String date = "\\d{4}-\\d{2}-\\d{2}";
        if (r.param("startDate") == null || !r.param("startDate").matches(date)
                || r.param("endDate") == null || !r.param("endDate").matches(date)) return "Please choose the dates";
        return r.param("startDate").compareTo(r.param("endDate")) > 0 ? "The start date is after the end date" : null;
    }

    private JsonObject export(Request r, String title, String collection, String field) {
        String email = r.param("email") == null ? "" : r.param("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StubServer.error("400", "Please enter a valid e-mail");
        if (datesError(r) != null) return StubServer.error("400", datesError(r));
        long count = store.all(collection, x -> intField(x, "isArchived") != 1 && within(r, x, field)).size();
        server.log.println(title + " for " + email + " from " + r.param("startDate") + " to " + r.param("endDate")
                + ": " + count + " " + (collection.equals("story") ? "matches" : "members"));
        return Api.ok(new JsonObject());
    }

    /** Per gender, the members and how many have passed each verification. */
    private String verification() {
        List<String> rows = new ArrayList<>();
        for (String gender : List.of("1:Male", "2:Female")) {
            List<JsonObject> members = members(x -> intField(x, "gender") == gender.charAt(0) - '0');
            StringBuilder row = new StringBuilder("<td>" + gender.substring(2) + "</td><td>" + members.size() + "</td>");
            for (String check : List.of("isBasicInfoVerified", "isPastorVerified", "isPhotosVerified", "isVerified")) {
                row.append("<td>").append(members.stream().filter(x -> intField(x, check) == 1).count()).append("</td>");
            }
            rows.add(row.toString());
        }
        return BroadcastsMembersApi.page("Member verification", "<th>Gender</th><th>Members</th><th>Basic info</th>"
                + "<th>Pastor</th><th>Photos</th><th>Verified</th>", rows);
    }

    /** Paid, live receipts summed per subscription category (through the receipt's plan). */
    private String donations() {
        Map<String, Double> perCategory = new TreeMap<>();
        for (JsonObject receipt : store.all("receipts", x -> intField(x, "status") == 1 && intField(x, "isArchived") != 1)) {
            JsonObject plan = store.get("plans", intField(receipt, "jodiPlanId"));
            JsonObject category = plan == null ? null : store.get("categories", intField(plan, "categoryId"));
            perCategory.merge(category == null ? "No category" : text(category, "name"),
                    Double.parseDouble(text(receipt, "amount")), Double::sum);
        }
        List<String> rows = perCategory.entrySet().stream().map(e -> "<td>" + BroadcastsMembersApi.escape(e.getKey())
                + "</td><td>" + String.format("%.2f", e.getValue()) + "</td>").collect(Collectors.toList());
        return BroadcastsMembersApi.page("Donations per category", "<th>Category</th><th>Amount</th>", rows);
    }

    /** Members whose subscription ends ("subscriptionEndDate") within the dates. */
    private String expiring(Request r) {
        if (datesError(r) != null) return BroadcastsMembersApi.page(datesError(r), "", List.of());
        List<String> rows = members(x -> within(r, x, "subscriptionEndDate")).stream()
                .sorted((a, b) -> text(a, "subscriptionEndDate").compareTo(text(b, "subscriptionEndDate")))
                .map(x -> "<td><a onclick=\"Android.open('" + text(x, "id") + "')\">JO" + text(x, "id") + " " + name(x)
                        + "</a></td><td>" + BroadcastsMembersApi.escape(BroadcastsMembersApi.planName(store, x)) + "</td><td>"
                        + text(x, "subscriptionEndDate").substring(0, 10) + "</td>")
                .collect(Collectors.toList());
        return BroadcastsMembersApi.page("Subscriptions ending from " + r.param("startDate") + " to " + r.param("endDate"),
                "<th>Member</th><th>Plan</th><th>Ends on</th>", rows);
    }

    /** Per day within the dates, the members whose field falls on it (with their names when asked). */
    private String perDay(Request r, String title, String field, boolean named) {
        if (datesError(r) != null) return BroadcastsMembersApi.page(datesError(r), "", List.of());
        Function<JsonObject, String> day = x -> text(x, field).substring(0, 10);
        Map<String, List<JsonObject>> perDay = members(x -> within(r, x, field)).stream()
                .collect(Collectors.groupingBy(day, TreeMap::new, Collectors.toList()));
        List<String> rows = new ArrayList<>();
        perDay.forEach((date, members) -> rows.add("<td>" + date + "</td><td>" + members.size() + "</td>" + (named
                ? "<td>" + members.stream().map(x -> "<a onclick=\"Android.open('" + text(x, "id") + "')\">JO" + text(x, "id")
                        + " " + name(x) + "</a>").collect(Collectors.joining(", ")) + "</td>" : "")));
        return BroadcastsMembersApi.page(title + " from " + r.param("startDate") + " to " + r.param("endDate"),
                "<th>Date</th><th>Members</th>" + (named ? "<th>Names</th>" : ""), rows);
    }
}
