// Stands in for the app's API server (part of the server stand-in): the writes of the question,
// option, college, setting and terms screens.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.intField;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

/**
 * Each write checks its required fields and the record it names, stores the change and answers
 * the stored record under "data", as AddQuestions, AddOptions, CollegeAdd and
 * TermsAndConditionsHome read it back. Archiving sets isArchived = 1; lists leave archived records
 * out. CollegeDetails and SettingDetails read a failure's text from "errors", the others from
 * "error".
 */
final class ManagementApi {

    private final Store store;

    ManagementApi(StubServer server) {
        this.store = server.store;
        server.route("questions/create", "401", r -> question(r, 0));
        server.route("questions/update", "401", r -> question(r, number(r, "questionId")));
        server.route("questions/archive", "401", r -> archive(r, "questions", number(r, "questionId")));
        server.route("question/options", "401", r -> list("options", x -> intField(x, "questionId") == number(r, "questionId")));
        server.route("question/options/create", "401", r -> option(r, 0));
        server.route("question/options/update", "401", r -> option(r, number(r, "optionId")));
        server.route("question/options/archive", "401", r -> archive(r, "options", number(r, "optionId")));
        server.route("colleges/create", "401", r -> college(r, 0));
        server.route("colleges/update", "401", r -> college(r, number(r, "collegeId")));
        server.route("colleges/archive", "401", r -> withErrors(archive(r, "colleges", number(r, "collegeId"))));
        server.route("setting", "401", r -> list("settings", x -> true));
        server.route("setting/", "401", r -> withErrors(found("settings", number(r, "pathId"), false)));
        server.route("setting/create", "401", r -> setting(r, 0));
        server.route("setting/update", "401", r -> setting(r, number(r, "id")));
        server.route("setting/archive", "401", r -> archive(r, "settings", number(r, "id")));
        server.route("preferences/update", "401", this::preference);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(Request r, String name) {
        return number(r.param(name));
    }

    private static String text(Request r, String name) {
        return r.param(name) == null ? "" : r.param(name).trim();
    }

    private static JsonObject missing(String what) {
        return StubServer.error("400", "Please enter the " + what);
    }

    /** The record with that id, when there is one (and, with live, when it is not archived). */
    private JsonObject found(String collection, int id, boolean live) {
        JsonObject record = store.get(collection, id);
        if (record == null || (live && intField(record, "isArchived") == 1)) {
            return StubServer.error("404", "No such record");
        }
        return Api.ok(record);
    }

    /** The error text under "errors" too, where the caller reads it from there. */
    private static JsonObject withErrors(JsonObject reply) {
        if (reply.has("error")) reply.add("errors", reply.get("error"));
        return reply;
    }

    /** Stores the fields as a new record (id 0) or over the live record with that id. */
    private JsonObject save(String collection, int id, JsonObject fields, Request r) {
        if (id != 0) {
            JsonObject existing = found(collection, id, true);
            if (existing.has("error")) return existing;
            fields.addProperty("id", id);
        } else {
            fields.addProperty("isArchived", 0);
        }
        return Api.ok(store.put(collection, fields, r.uid));
    }

    private JsonObject archive(Request r, String collection, int id) {
        JsonObject fields = new JsonObject();
        fields.addProperty("isArchived", 1);
        return save(collection, id, fields, r);
    }

    private JsonObject list(String collection, Predicate<JsonObject> filter) {
        JsonArray data = new JsonArray();
        store.all(collection, x -> intField(x, "isArchived") != 1 && filter.test(x)).forEach(data::add);
        return Api.ok(data);
    }

    private JsonObject question(Request r, int id) {
        if (text(r, "question").isEmpty()) return missing("question");
        JsonObject fields = new JsonObject();
        fields.addProperty("question", text(r, "question"));
        if (id == 0) fields.addProperty("isRequired", 0);
        return save("questions", id, fields, r);
    }

    private JsonObject option(Request r, int id) {
        if (text(r, "optionText").isEmpty()) return missing("option");
        if (found("questions", number(r, "questionId"), true).has("error")) {
            return StubServer.error("404", "No such question");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("questionId", number(r, "questionId"));
        fields.addProperty("optionText", text(r, "optionText"));
        return save("options", id, fields, r);
    }

    private JsonObject college(Request r, int id) {
        if (text(r, "name").isEmpty()) return missing("college name");
        if (text(r, "locationId").isEmpty()) return missing("location");
        JsonObject fields = new JsonObject();
        for (String name : new String[]{"name", "city", "locationId", "locationInfo"}) {
            fields.addProperty(name, text(r, name));
        }
        return save("colleges", id, fields, r);
    }

    /** An image setting's value is the URL of its uploaded file, also given as imageUrl. */
    private JsonObject setting(Request r, int id) {
        if (text(r, "key").isEmpty()) return missing("key");
        if (text(r, "value").isEmpty()) return missing(text(r, "key").equals("image") ? "image" : "content");
        JsonObject fields = new JsonObject();
        for (String name : new String[]{"type", "subType", "key", "value"}) {
            fields.addProperty(name, text(r, name));
        }
        fields.addProperty("imageUrl", text(r, "key").equals("image") ? text(r, "value") : "");
        return save("settings", id, fields, r);
    }

    /** Preferences are kept by their prefId; the terms page and preferences/get read them. */
    private JsonObject preference(Request r) {
        if (number(r, "prefId") == 0 || text(r, "prefKey").isEmpty()) return missing("preference");
        if (text(r, "prefValue").isEmpty()) return missing("text");
        JsonObject fields = new JsonObject();
        fields.addProperty("id", number(r, "prefId"));
        fields.addProperty("prefKey", text(r, "prefKey"));
        fields.addProperty("prefValue", r.param("prefValue"));
        return Api.ok(store.put("preferences", fields, r.uid));
    }
}
