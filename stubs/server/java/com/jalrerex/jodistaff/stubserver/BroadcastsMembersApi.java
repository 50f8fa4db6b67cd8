// Stands in for the app's API server (part of the server stand-in): broadcasts, the v2 member
// lists, member locations and the member report pages.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.intField;
import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Broadcasts go to the members their filters pick: sendTo 1 all, 2 verified, 3 unverified;
 * successStory 1 all, 2 only members with a success story, 3 none of them; every other non-empty
 * list (gender, maritalStatus ...) must hold the member's value of that name, and "age" bounds the
 * member's "age". Members' gender is 1 male, 2 female; addedSuccessStroy 2 means either.
 */
final class BroadcastsMembersApi {

    private static final String[] RANGES = {"age", "height", "weight"};

    private final Store store;

    BroadcastsMembersApi(StubServer server) {
        this.store = server.store;
        server.route("broadcasts/checkMemberCount", "401", r -> count(filters(r.param("filters"))));
        server.route("broadcasts/create", "401", this::create);
        server.route("broadcasts/update", "401", r -> change(r, "smsBody", "emailSubject", "emailBody"));
        server.route("broadcasts/schedule", "401", r -> change(r, "datetime"));
        server.route("broadcasts/send", "401", r -> change(r, "send"));
        server.route("broadcasts/archive", "401", r -> change(r, "isArchived"));
        server.route("v2/members/list", "401", this::list);
        server.route("v2/members/filter", "401", r -> Api.ok(array(members(r, "allVerified", filters(r.param("filters"))))));
        server.route("members/locations", "401", r -> Api.ok(array(store.all("members", x -> intField(x, "isArchived") != 1 && x.has("locationLat")))));
        server.route("members/duplicates", "401", r -> duplicates());
        server.route("members/subscriptionReport", "401", this::subscriptions);
        server.route("report/totalVerifiedAndUnverifiedProfile", "401", r -> verification());
    }

    static JsonObject filters(String json) {
        return json == null || json.isEmpty() || json.equals("null") ? new JsonObject()
                : new JsonParser().parse(json).getAsJsonObject();
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray data = new JsonArray();
        records.forEach(data::add);
        return data;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    static boolean picks(JsonObject filters, JsonObject member) {
        int sendTo = intField(filters, "sendTo"), story = intField(filters, "successStory");
        if (sendTo > 1 && intField(member, "isVerified") != (sendTo == 2 ? 1 : 0)) return false;
        if (story > 1 && intField(member, "addedSuccessStroy") != (story == 2 ? 1 : 0)) return false;
        for (Map.Entry<String, JsonElement> filter : filters.entrySet()) {
            if (!filter.getValue().isJsonArray() || filter.getValue().getAsJsonArray().size() == 0) continue;
            JsonArray values = filter.getValue().getAsJsonArray();
            if (filter.getKey().equals("age")) {
                int age = intField(member, "age");
                if (age < values.get(0).getAsInt() || age > values.get(1).getAsInt()) return false;
            } else if (!List.of(RANGES).contains(filter.getKey())
                    && !values.toString().contains("\"" + text(member, filter.getKey()) + "\"")) {
                return false;
            }
        }
        return true;
    }

    private List<JsonObject> picked(JsonObject filters) {
        return store.all("members", x -> intField(x, "isArchived") != 1 && picks(filters, x));
    }

    private JsonObject count(JsonObject filters) {
        JsonObject data = new JsonObject();
        data.addProperty("memberCount", picked(filters).size());
        return Api.ok(data);
    }

    /** Stores the broadcast with its filters as the app reads them back: lists joined by "|". */
    private JsonObject create(Request r) {
        JsonObject filters = filters(r.param("filters"));
        JsonObject broadcast = new JsonObject();
        for (String key : List.of("broadcastType", "smsBody", "emailSubject", "emailBody", "videoId", "videoUrl",
                "videoType", "videoThumb")) {
            if (r.param(key) != null) broadcast.addProperty(key, r.param(key));
        }
        if (r.param("file") != null) broadcast.addProperty("photo", r.param("file"));
        broadcast.addProperty("memberCount", picked(filters).size());
        broadcast.addProperty("send", 0);
        broadcast.addProperty("isArchived", 0);
        for (Map.Entry<String, JsonElement> filter : filters.entrySet()) {
            if (!filter.getValue().isJsonArray()) {
                broadcast.add(filter.getKey(), filter.getValue());
            } else if (List.of(RANGES).contains(filter.getKey()) && filter.getValue().getAsJsonArray().size() == 2) {
                String name = Character.toUpperCase(filter.getKey().charAt(0)) + filter.getKey().substring(1);
                broadcast.add("min" + name, filter.getValue().getAsJsonArray().get(0));
                broadcast.add("max" + name, filter.getValue().getAsJsonArray().get(1));
            } else if (!List.of(RANGES).contains(filter.getKey())) {
                StringBuilder values = new StringBuilder();
                filter.getValue().getAsJsonArray().forEach(v -> values.append(values.length() > 0 ? "|" : "").append(v.getAsString()));
                broadcast.addProperty(filter.getKey(), values.toString());
            }
        }
        return Api.ok(store.put("broadcasts", broadcast, r.uid));
    }

    /** Copies the posted fields onto the broadcast "broadcastId" (datetime as scheduledOn). */
    private JsonObject change(Request r, String... fields) {
        JsonObject broadcast = store.get("broadcasts", (int) r.number("broadcastId", 0));
        if (broadcast == null) return error("404", "No such broadcast");
        if (intField(broadcast, "send") == 1) return error("400", "This broadcast has already been sent");
        JsonObject changes = new JsonObject();
        changes.add("id", broadcast.get("id"));
        for (String field : fields) {
            String value = field.equals("isArchived") ? "1" : r.param(field);
            changes.addProperty(field.equals("datetime") ? "scheduledOn" : field, value == null ? "" : value);
        }
        return Api.ok(store.put("broadcasts", changes, r.uid));
    }

    /** The broadcast screens show an error's "errors". */
    private static JsonObject error(String code, String message) {
        JsonObject reply = StubServer.error(code, message);
        reply.addProperty("errors", message);
        return reply;
    }

    /** Members of one gender and state ("isVerified" or "allVerified"), the search in their name or number. */
    private List<JsonObject> members(Request r, String verified, JsonObject filters) {
        String search = String.valueOf(r.param("search") == null ? "" : r.param("search")).toLowerCase();
        long story = r.number("addedSuccessStroy", 2);
        Predicate<JsonObject> chosen = x -> intField(x, "isArchived") != 1
                && intField(x, "gender") == r.number("gender", 0)
                && intField(x, "isVerified") == r.number(verified, 0)
                && (story == 2 || intField(x, "addedSuccessStroy") == story)
                && (text(x, "firstName") + " " + text(x, "lastName") + " " + text(x, "phoneNumber")).toLowerCase().contains(search)
                && picks(filters, x);
        return store.all("members", chosen);
    }

    /** One page ("offset", "limit") of the list, sorted by "name" or by "updatedOn" (newest first). */
    private JsonObject list(Request r) {
        List<JsonObject> members = members(r, "isVerified", new JsonObject());
        if ("name".equals(r.param("sort"))) {
            members.sort(Comparator.comparing(x -> (text(x, "firstName") + " " + text(x, "lastName")).toLowerCase()));
        } else if ("updatedOn".equals(r.param("sort"))) {
            members.sort(Comparator.comparing((JsonObject x) -> text(x, "updatedOn")).reversed());
        }
        long limit = r.number("limit", members.size());
        JsonObject reply = Api.ok(array(members.stream().skip(r.number("offset", 0)).limit(limit).collect(Collectors.toList())));
        reply.addProperty("totalCount", members.size());
        return reply;
    }

    static String page(String title, String head, List<String> rows) {
        StringBuilder html = new StringBuilder("<html><body><h3>" + title + "</h3><table><tr>" + head + "</tr>");
        rows.forEach(row -> html.append("<tr>").append(row).append("</tr>"));
        if (rows.isEmpty()) html.append("<tr><td>Nothing to show</td></tr>");
        return html.append("</table></body></html>").toString();
    }

    /** Members who share a phone number, one row each. */
    private String duplicates() {
        Map<String, List<JsonObject>> byPhone = store.all("members", x -> intField(x, "isArchived") != 1 && x.has("phoneNumber"))
                .stream().collect(Collectors.groupingBy(x -> text(x, "phoneNumber"), HashMap::new, Collectors.toList()));
        List<String> rows = byPhone.values().stream().filter(group -> group.size() > 1).flatMap(List::stream)
                .map(x -> "<td>JO" + text(x, "id") + "</td><td>" + escape(text(x, "firstName") + " " + text(x, "lastName"))
                        + "</td><td><a href=\"tel:" + escape(text(x, "phoneNumber")) + "\">" + escape(text(x, "phoneNumber")) + "</a></td>")
                .sorted().collect(Collectors.toList());
        return page("Duplicate members", "<th>Id</th><th>Name</th><th>Phone</th>", rows);
    }

    /** Members per plan whose subscription ("subscribedOn") began between startDate and endDate. */
    private String subscriptions(Request r) {
        String start = String.valueOf(r.param("startDate")), end = String.valueOf(r.param("endDate"));
        Map<String, Long> perPlan = store.all("members", x -> intField(x, "isArchived") != 1 && x.has("subscribedOn")
                        && text(x, "subscribedOn").substring(0, 10).compareTo(start) >= 0
                        && text(x, "subscribedOn").substring(0, 10).compareTo(end) <= 0)
                .stream().collect(Collectors.groupingBy(x -> planName(store, x), Collectors.counting()));
        List<String> rows = perPlan.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .map(e -> "<td>" + escape(e.getKey()) + "</td><td>" + e.getValue() + "</td>").collect(Collectors.toList());
        return page("Subscriptions from " + escape(start) + " to " + escape(end), "<th>Plan</th><th>Members</th>", rows);
    }

    /** The name of the member's plan, whose id "subscriptionPlan" holds: "" when there is no such plan. */
    static String planName(Store store, JsonObject member) {
        JsonObject plan = store.get("plans", intField(member, "subscriptionPlan"));
        return plan == null ? "" : text(plan, "planName");
    }

    /** Verified and unverified members by gender. */
    private String verification() {
        List<String> rows = List.of("1:Male", "2:Female").stream().map(g -> {
            int gender = Integer.parseInt(g.substring(0, 1));
            List<JsonObject> members = store.all("members", x -> intField(x, "isArchived") != 1 && intField(x, "gender") == gender);
            long verified = members.stream().filter(x -> intField(x, "isVerified") == 1).count();
            return "<td>" + g.substring(2) + "</td><td>" + verified + "</td><td>" + (members.size() - verified) + "</td>";
        }).collect(Collectors.toList());
        return page("Verified and unverified profiles", "<th>Gender</th><th>Verified</th><th>Unverified</th>", rows);
    }
}
