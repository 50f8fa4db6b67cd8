// Stands in for the app's API server (part of the server stand-in): the endpoints the app calls.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.intField;
import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Sign-in, and the reads of the sync jobs, in the shapes their callers parse. Reads that the app
 * repeats with "after" answer only what changed since; those whose caller replaces or prunes its
 * whole table from the reply (addon, broadcasts, jodiCategory, plans, media/list, closed threads,
 * options) answer everything. Full lists of stories, colleges, receipts and broadcasts leave archived
 * records out. Adding an endpoint is one route(...) line here.
 */
final class Api {

    /** A code waiting to be entered, and how many more wrong tries it allows. */
    private static final class Code {
        final String code;
        final int uid;
        int triesLeft = 3;

        Code(String code, int uid) {
            this.code = code;
            this.uid = uid;
        }
    }

    private final StubServer server;
    private final Store store;
    private final Map<String, Code> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(StubServer server) {
        this.server = server;
        this.store = server.store;
        server.route("login", null, this::login);
        server.route("verify", null, this::verify);
        server.route("termsAndCond", null, r -> termsPage());
        server.route("logout", "401", r -> {
            server.tokens.remove(r.param("token"));
            return ok(new JsonObject());
        });
        server.route("options", "401", r -> options());
        server.route("members/options", "401", r -> options());
        server.route("index", "401", r -> changes(r, "employees", x -> true));
        server.route("members", "401", r -> {
            JsonObject reply = changes(r, "members", x -> true);
            reply.addProperty("count", count("members"));
            return reply;
        });
        server.route("members/unverifiedDocumentsCount", "401", r -> unverifiedDocuments());
        server.route("news", "401", r -> nested(changes(r, "news", x -> true)));
        server.route("testimonial", "401", r -> nested(changes(r, "testimonial", x -> true)));
        server.route("questions", "401", r -> changes(r, "questions", x -> true));
        server.route("story", "401", r -> {
            JsonObject reply = changes(r, "story", standing(r));
            reply.addProperty("count", count("story"));
            return reply;
        });
        server.route("colleges", "401", r -> changes(r, "colleges", standing(r)));
        server.route("receipt/getAll", "0002", r -> {
            JsonObject reply = changes(r, "receipts", standing(r));
            // The receipt sync reads the flag as "archived".
            for (JsonElement receipt : reply.getAsJsonArray("data")) {
                receipt.getAsJsonObject().addProperty("archived", intField(receipt.getAsJsonObject(), "isArchived"));
            }
            return reply;
        });
        server.route("preferences/get", "401", r -> preference((int) r.number("prefId", 0)));
        server.route("addon", "401", r -> everything("addons", x -> true));
        server.route("broadcasts", "401", r -> everything("broadcasts", x -> intField(x, "isArchived") != 1));
        server.route("jodiCategory", "401", r -> everything("categories", x -> true));
        server.route("plans", "401", r -> everything("plans", x -> true));
        server.route("media/list", "401", r -> everything("media", x -> true));
        server.route("thread", "0002", r -> withUsers(changes(r, "threads", Api::open)));
        server.route("getClosedThread", "0002", r -> closedThreads());
        server.route("getClosedThreads", "0002", r -> withUsers(closedThreads()));
        server.route("messages", "0002", this::messages);
        server.route("places/search", null, r -> placesNamed(r.param("input"), r.param("types")));
        server.route("places/details", null, r -> place(r.param("placeId")));
        server.route("news/create", "401", r -> save(r, "news", null));
        server.route("news/update", "401", r -> save(r, "news", "id"));
        server.route("news/archive", "401", r -> archive(r, "news", "id"));
        server.route("news/", "401", r -> page(store.get("news", (int) r.number("pathId", 0)), "content"));
        server.route("article", "401", r -> ok(list("article")));
        server.route("article/", "401", r -> one("article", (int) r.number("pathId", 0)));
        server.route("article/create", "401", r -> save(r, "article", null));
        server.route("article/update", "401", r -> save(r, "article", "id"));
        server.route("article/archive", "401", r -> archive(r, "article", "id"));
        server.route("article/view/", "401", r -> page(store.get("article", (int) r.number("pathId", 0)), "url"));
        server.route("media/create", "401", r -> save(r, "media", null));
        server.route("media/update", "401", r -> save(r, "media", "mediaId"));
        server.route("media/archive", "401", r -> archive(r, "media", "mediaId"));
        server.route("register", "401", r -> saveStaff(r, null));
        server.route("update", "401", r -> saveStaff(r, staffId(r)));
        server.route("archive", "401", r -> changeStaff(r, "archived", "1"));
        server.route("updateAccessTime", "401", r -> changeStaff(r, "accessValidTill", r.param("accessValidTill")));
        server.route("updatePhoto", "401", this::staffPhoto);
        new BroadcastsMembersApi(server);
        server.route("members/featured/set", "401", r -> featured(r, r.param("featuredExpDate")));
        server.route("members/featured/clear", "401", r -> featured(r, ""));
        server.route("answers/create", "401", r -> answer(r, false));
        server.route("answers/update", "401", r -> answer(r, true));
        server.route("answer/submitAnswers", "401", this::submitAnswers);
        server.route("member/statistics", "401", this::statistics);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("data", data);
        return reply;
    }

    /** What changed after the request's "after", at most "limit" records when one is given. */
    private JsonObject changes(Request r, String collection, Predicate<JsonObject> filter) {
        Store.Page page = store.since(collection, r.number("after", 0), (int) r.number("limit", 0), filter);
        JsonObject reply = ok(page.data());
        reply.addProperty("time", page.time());
        return reply;
    }

    /** A full list (no "after") leaves archived records out; a list of changes carries them. */
    private static Predicate<JsonObject> standing(Request r) {
        return x -> r.number("after", 0) > 0 || intField(x, "isArchived") != 1;
    }

    private JsonObject everything(String collection, Predicate<JsonObject> filter) {
        JsonArray data = new JsonArray();
        store.all(collection, filter).forEach(data::add);
        JsonObject reply = ok(data);
        reply.addProperty("time", store.tick());
        return reply;
    }

    /** News and testimonials come as {"data": {"data": [...]}}. */
    private static JsonObject nested(JsonObject reply) {
        JsonObject inner = new JsonObject();
        inner.add("data", reply.get("data"));
        reply.add("data", inner);
        return reply;
    }

    /** Records not archived. */
    private int count(String collection) {
        return store.all(collection, x -> intField(x, "isArchived") != 1).size();
    }

    /** The option tables of options.json (the setting lists AddSettings offers among them), and the counts. */
    private JsonObject options() {
        JsonObject options = new JsonObject();
        for (Map.Entry<String, JsonElement> table : server.optionTables.entrySet()) {
            if (!table.getKey().startsWith("_")) options.add(table.getKey(), table.getValue());
        }
        options.addProperty("SuccessStoryCount", count("story"));
        options.addProperty("articleCount", count("article"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("options", options);
        return reply;
    }

    /** Per member, the documents not yet approved. */
    private JsonObject unverifiedDocuments() {
        Map<Integer, Integer> perMember = new HashMap<>();
        Predicate<JsonObject> waiting = x -> intField(x, "isApproved") != 1 && intField(x, "isArchived") != 1;
        for (JsonObject document : store.all("documents", waiting)) {
            perMember.merge(intField(document, "memberId"), 1, Integer::sum);
        }
        JsonArray data = new JsonArray();
        perMember.forEach((memberId, count) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("memberId", memberId);
            entry.addProperty("unverifiedDocuments", count);
            data.add(entry);
        });
        return ok(data);
    }

    private JsonObject preference(int id) {
        JsonObject preference = store.get("preferences", id);
        if (preference == null) return StubServer.error("404", "No such preference");
        JsonObject reply = ok(preference);
        reply.addProperty("time", store.tick());
        return reply;
    }

    private String termsPage() {
        List<JsonObject> terms = store.all("preferences", x -> text(x, "prefKey").equals("termsAndCond"));
        String text = terms.isEmpty() ? "" : text(terms.get(0), "prefValue");
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
        return "<html><body>" + text + "</body></html>";
    }

    /** A thread is open unless "isOpen" says 0. Its "users" are member ids joined by "|". */
    private static boolean open(JsonObject thread) {
        return !thread.has("isOpen") || intField(thread, "isOpen") != 0;
    }

    private JsonObject closedThreads() {
        JsonObject reply = everything("threads", x -> !open(x));
        for (JsonElement thread : reply.getAsJsonArray("data")) {
            thread.getAsJsonObject().addProperty("archivedOn", text(thread.getAsJsonObject(), "archivedOn"));
        }
        return reply;
    }

    /** {"data": {"threads": [...], "users": [the members named in those threads]}}. */
    private JsonObject withUsers(JsonObject reply) {
        Set<String> ids = new HashSet<>();
        for (JsonElement thread : reply.getAsJsonArray("data")) {
            ids.addAll(List.of(text(thread.getAsJsonObject(), "users").split("\\|")));
        }
        JsonArray users = new JsonArray();
        store.all("members", x -> ids.contains(text(x, "id"))).forEach(users::add);
        JsonObject data = new JsonObject();
        data.add("threads", reply.get("data"));
        data.add("users", users);
        reply.add("data", data);
        return reply;
    }

    /** One thread's messages, newest first, from "offset" on, at most "limit". */
    private JsonObject messages(Request r) {
        String threadId = r.param("threadId");
        List<JsonObject> messages = store.all("messages", x -> text(x, "threadId").equals(threadId));
        messages.sort((a, b) -> Integer.compare(intField(b, "id"), intField(a, "id")));
        JsonArray data = new JsonArray();
        messages.stream().skip(r.number("offset", 0)).limit(r.number("limit", Long.MAX_VALUE))
                .forEach(data::add);
        return ok(data);
    }

    /**
     * The known places (seed.json) whose address holds the typed text, as pickable predictions;
     * types "(cities)" leaves out places within a city.
     */
    private JsonObject placesNamed(String input, String types) {
        String typed = String.valueOf(input).toLowerCase();
        boolean citiesOnly = "(cities)".equals(types);
        JsonArray predictions = new JsonArray();
        for (JsonObject place : store.all("places", x -> text(x, "address").toLowerCase().contains(typed)
                && !(citiesOnly && !text(x, "area").isEmpty()))) {
            JsonObject prediction = new JsonObject();
            prediction.addProperty("place_id", text(place, "locationId"));
            prediction.addProperty("description", text(place, "address"));
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", text(place, "name"));
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        return ok(predictions);
    }

    private JsonObject place(String placeId) {
        List<JsonObject> found = store.all("places", x -> text(x, "locationId").equals(placeId));
        return found.isEmpty() ? StubServer.error("404", "No such place") : ok(found.get(0));
    }

    /** The staff member (not archived) with the posted number and country code, or null. */
    private JsonObject staff(Request r) {
        String countryCode = String.valueOf(r.param("countryCode")).replace("+", "");
        List<JsonObject> found = store.all("employees", x -> intField(x, "archived") != 1
                && text(x, "mobileNumber").equals(r.param("number"))
                && x.has("users")
                && text(x.getAsJsonObject("users"), "countryCode").replace("+", "").equals(countryCode));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String key(Request r) {
        return String.valueOf(r.param("countryCode")).replace("+", "") + "-" + r.param("number");
    }

    /** Issues a one-time code. No SMS can go out, so it is written to the log and nowhere else. */
    private JsonObject login(Request r) {
        JsonObject staff = staff(r);
        if (staff == null) return StubServer.error("404", "This number is not registered with us");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key(r), new Code(code, intField(staff, "id")));
        server.log.println("Sign-in code for +" + key(r) + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("message", "A verification code has been sent");
        return ok(data);
    }

    /** Checks the code; three wrong tries end it. Success gives a token and the staff details. */
    private JsonObject verify(Request r) {
        Code code = codes.get(key(r));
        if (code == null) return StubServer.error("400", "Please ask for a new verification code");
        if (!code.code.equals(r.param("otp"))) {
            JsonObject reply = StubServer.error("400", "Invalid verification code");
            if (--code.triesLeft > 0) {
                reply.addProperty("remainingAttempts", code.triesLeft);
            } else {
                codes.remove(key(r));
            }
            return reply;
        }
        codes.remove(key(r));
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, code.uid);
        JsonObject staff = store.get("employees", code.uid);
        JsonObject users = staff.has("users") ? staff.getAsJsonObject("users") : new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("uid", code.uid);
        info.addProperty("firstName", text(staff, "firstName"));
        info.addProperty("middleName", text(staff, "middleName"));
        info.addProperty("lastName", text(staff, "lastName"));
        info.addProperty("photo", text(staff, "photo"));
        info.addProperty("isAdmin", intField(users, "isAdmin"));
        info.addProperty("isSuperAdmin", intField(users, "isSuperAdmin"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("uid", code.uid);
        data.add("staffInfo", info);
        return ok(data);
    }

    /**
     * Stores the posted fields (an uploaded file as its URL) as a new record, or, with idParam,
     * over the record of that id; answers the stored record.
     */
    private JsonObject save(Request r, String collection, String idParam) {
        JsonObject fields = new JsonObject();
        r.params.forEach((k, v) -> fields.addProperty(k, v));
        fields.remove("token");
        fields.remove("id");
        if (idParam != null) {
            fields.remove(idParam);
            int id = (int) r.number(idParam, 0);
            if (store.get(collection, id) == null) return StubServer.error("404", "No such record");
            fields.addProperty("id", id);
        }
        return ok(store.put(collection, fields, r.uid));
    }

    private JsonObject archive(Request r, String collection, String idParam) {
        int id = (int) r.number(idParam, 0);
        if (store.get(collection, id) == null) return StubServer.error("404", "No such record");
        JsonObject fields = new JsonObject();
        fields.addProperty("id", id);
        fields.addProperty("isArchived", 1);
        fields.addProperty("archivedBy", r.uid);
        return ok(store.put(collection, fields, r.uid));
    }

    private JsonArray list(String collection) {
        JsonArray data = new JsonArray();
        store.all(collection, x -> intField(x, "isArchived") != 1).forEach(data::add);
        return data;
    }

    private JsonObject one(String collection, int id) {
        JsonObject record = store.get(collection, id);
        return record == null ? StubServer.error("404", "No such record") : ok(record);
    }

    /** A record shown as a page: its title and the text of one field. */
    private static String page(JsonObject record, String field) {
        if (record == null) return "<html><body>Not found</body></html>";
        return "<html><body><h1>" + text(record, "title").replace("<", "&lt;") + "</h1>"
                + text(record, field) + "</body></html>";
    }

    private Integer staffId(Request r) {
        int id = (int) r.number("staffId", 0);
        return store.get("employees", id) == null ? null : id;
    }

    private static JsonObject noStaff() {
        JsonObject reply = StubServer.error("404", "No such staff member");
        reply.addProperty("errors", "No such staff member");
        return reply;
    }

    /**
     * Adds (id null) or changes a staff member from EmployeeAdd's form; a mobile number belongs to
     * one staff member. The country code goes to "users", where sign-in and EmployeesSync read it.
     */
    private JsonObject saveStaff(Request r, Integer id) {
        if (id == null && r.param("staffId") != null) return noStaff();
        String countryCode = String.valueOf(r.param("countryCode"));
        if (!store.all("employees", x -> intField(x, "archived") != 1 && !Integer.valueOf(intField(x, "id")).equals(id)
                && text(x, "mobileNumber").equals(r.param("mobileNumber")) && x.has("users")
                && text(x.getAsJsonObject("users"), "countryCode").equals(countryCode)).isEmpty()) {
            return StubServer.error("400", "This mobile number is already registered");
        }
        JsonObject fields = new JsonObject();
        r.params.forEach((k, v) -> {
            if (!List.of("token", "udid", "staffId", "createdBy").contains(k)) fields.addProperty(k, v);
        });
        JsonObject old = id == null ? new JsonObject() : store.get("employees", id);
        JsonObject users = old.has("users") ? old.getAsJsonObject("users") : new JsonObject();
        users.addProperty("countryCode", countryCode);
        fields.add("users", users);
        if (id != null) fields.addProperty("id", id);
        return ok(store.put("employees", fields, r.uid));
    }

    /** Sets one field of the staff member "staffId". */
    private JsonObject changeStaff(Request r, String key, String value) {
        Integer id = staffId(r);
        if (id == null) return noStaff();
        JsonObject fields = new JsonObject();
        fields.addProperty("id", id);
        fields.addProperty(key, value);
        return ok(store.put("employees", fields, r.uid));
    }

    /** The uploaded "photo" becomes the staff member's photo; the reply names it as photo and url. */
    private JsonObject staffPhoto(Request r) {
        if (r.param("photo") == null) return StubServer.error("400", "Please choose a photo");
        JsonObject reply = changeStaff(r, "photo", r.param("photo"));
        if (reply.has("data")) {
            JsonObject data = new JsonObject();
            data.addProperty("photo", r.param("photo"));
            data.addProperty("url", r.param("photo"));
            reply.add("data", data);
        }
        return reply;
    }

    /** Sets (or, with "", clears) the featured end date of the posted member. */
    private JsonObject featured(Request r, String date) {
        int memberId = (int) r.number("memberId", 0);
        if (store.get("members", memberId) == null) return StubServer.error("404", "No such member");
        JsonObject fields = new JsonObject();
        fields.addProperty("id", memberId);
        fields.addProperty("featuredExpDate", date);
        return ok(store.put("members", fields, r.uid));
    }

    /** The member's answer to a question, or null. */
    private JsonObject answerOf(long memberId, long questionId) {
        List<JsonObject> found = store.all("answers",
                x -> intField(x, "memberId") == memberId && intField(x, "questionId") == questionId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Creates the member's answer (an option of the question), or changes the one there is. */
    private JsonObject answer(Request r, boolean update) {
        long memberId = r.number("memberId", 0);
        long questionId = r.number("questionId", 0);
        JsonObject existing = answerOf(memberId, questionId);
        if (store.get("members", (int) memberId) == null) return StubServer.error("404", "No such member");
        if (update == (existing == null)) {
            return StubServer.error("400", update ? "No answer to update" : "Already answered");
        }
        JsonObject fields = existing == null ? new JsonObject() : existing;
        fields.addProperty("memberId", memberId);
        fields.addProperty("questionId", questionId);
        fields.addProperty("optionId", r.number("optionId", 0));
        return ok(store.put("answers", fields, r.uid));
    }

    /**
     * Saves "answers" ({"question id": option id}) for the member, then answers every question
     * as {"question": {id, question, options}, "answer": {"answerInfo": {id, optionText}}}.
     */
    private JsonObject submitAnswers(Request r) {
        long memberId = r.number("memberId", 0);
        if (store.get("members", (int) memberId) == null) return StubServer.error("404", "No such member");
        JsonObject answers = new JsonParser().parse(String.valueOf(r.param("answers"))).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : answers.entrySet()) {
            JsonObject existing = answerOf(memberId, Long.parseLong(entry.getKey()));
            JsonObject fields = existing == null ? new JsonObject() : existing;
            fields.addProperty("memberId", memberId);
            fields.addProperty("questionId", Long.parseLong(entry.getKey()));
            fields.addProperty("optionId", entry.getValue().getAsInt());
            store.put("answers", fields, r.uid);
        }
        JsonArray data = new JsonArray();
        for (JsonObject question : store.all("questions", x -> intField(x, "isArchived") != 1)) {
            JsonObject item = new JsonObject();
            item.add("question", question);
            JsonObject given = answerOf(memberId, intField(question, "id"));
            for (JsonElement option : question.has("options") ? question.getAsJsonArray("options") : new JsonArray()) {
                if (given != null && intField(option.getAsJsonObject(), "id") == intField(given, "optionId")) {
                    JsonObject answer = new JsonObject();
                    answer.add("answerInfo", option);
                    item.add("answer", answer);
                }
            }
            data.add(item);
        }
        return ok(data);
    }

    /** Per "type", the member's "memberStats" records dated ("on") from sinceDate to untilDate. */
    private JsonObject statistics(Request r) {
        long memberId = r.number("memberId", 0);
        String since = String.valueOf(r.param("sinceDate"));
        String until = String.valueOf(r.param("untilDate"));
        JsonObject data = new JsonObject();
        for (JsonObject stat : store.all("memberStats", x -> intField(x, "memberId") == memberId
                && text(x, "on").compareTo(since) >= 0 && text(x, "on").compareTo(until) <= 0)) {
            String type = text(stat, "type");
            data.addProperty(type, (data.has(type) ? data.get(type).getAsInt() : 0) + 1);
        }
        return ok(data);
    }
}
