// Stands in for the app's API server (part of the server stand-in): testimonials, success stories,
// the editor's image upload and the YouTube search of the media steps.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The writes of the testimonial and success-story steppers, their detail pages, the members that
 * have a story, and a search of the videos the server holds (seed.json "youtube"). A story marks
 * both its members with addedSuccessStroy 1 while it stands, so the partner pickers leave them out.
 */
final class StoriesApi {

    private final Store store;

    StoriesApi(StubServer server) {
        this.store = server.store;
        server.route("testimonial/create", "401", r -> saveTestimonial(r, false));
        server.route("testimonial/update", "401", r -> saveTestimonial(r, true));
        server.route("testimonial/archive", "401", r -> archive(r, "testimonial"));
        server.route("testimonial/", "401", r -> page(store.get("testimonial", id(r.param("pathId"))), "content"));
        server.route("story/create", "401", r -> saveStory(r, false));
        server.route("story/update", "401", r -> saveStory(r, true));
        server.route("story/delete", "401", r -> {
            JsonObject reply = archive(r, "story");
            flagMembers(store.get("story", id(r.param("id"))));
            return reply;
        });
        server.route("story/", "401", r -> {
            JsonObject story = store.get("story", id(r.param("pathId")));
            if (story == null) return failure("404", "No such story");
            // Every column comes back, the embeds unset so far as "".
            for (int i = 1; i <= 20; i++) {
                if (!story.has(String.format("embed%02d", i))) story.addProperty(String.format("embed%02d", i), "");
            }
            return Api.ok(story);
        });
        server.route("story/show/", "401", r -> page(store.get("story", id(r.param("pathId"))), "comment"));
        server.route("members/storyList", "401", r -> {
            JsonArray data = new JsonArray();
            store.all("members", x -> number(x, "addedSuccessStroy") == 1 && number(x, "isArchived") != 1)
                    .forEach(data::add);
            return Api.ok(data);
        });
        server.route("upload", "401", r -> {
            if (r.param("file") == null) return failure("400", "No file was sent");
            JsonObject data = new JsonObject();
            data.addProperty("url", r.param("file"));
            return Api.ok(data);
        });
        server.route("youtube/search", "401", r -> videos(String.valueOf(r.param("search"))));
    }

    private static int id(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? id(record.get(key).getAsString()) : 0;
    }

    /** The callers show "errors" (testimonials, story delete) or "error" (story writes). */
    private static JsonObject failure(String code, String message) {
        JsonObject reply = StubServer.error(code, message);
        reply.addProperty("errors", message);
        return reply;
    }

    /** The posted fields but the session's, whole numbers as numbers. */
    private static JsonObject fields(Request r) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> param : r.params.entrySet()) {
            String key = param.getKey();
            if (key.equals("token") || key.equals("udid")) continue;
            if (param.getValue().matches("-?\\d{1,9}")) {
                fields.addProperty(key, Integer.parseInt(param.getValue()));
            } else {
                fields.addProperty(key, param.getValue());
            }
        }
        return fields;
    }

    /** An update names a record that stands: not archived. */
    private JsonObject standing(String collection, JsonObject fields) {
        JsonObject record = store.get(collection, number(fields, "id"));
        return record == null || number(record, "isArchived") == 1 ? null : record;
    }

    /** A title is needed; an empty mediaType (media removed) clears the photo. */
    private JsonObject saveTestimonial(Request r, boolean update) {
        JsonObject fields = fields(r);
        if (update && standing("testimonial", fields) == null) return failure("404", "No such FAQ");
        if (!update) fields.remove("id");
        if (text(fields, "title").trim().isEmpty()) return failure("400", "Please enter a title");
        if (fields.has("mediaType") && text(fields, "mediaType").isEmpty()) {
            fields.addProperty("mediaType", 0);
            fields.addProperty("photo", "");
        }
        if (!update) {
            fields.addProperty("likes", 0);
            fields.addProperty("comments", 0);
            fields.addProperty("isArchived", 0);
        }
        return Api.ok(store.put("testimonial", fields, r.uid));
    }

    /** Both members must be known, and a marriage or engagement date given. */
    private JsonObject saveStory(Request r, boolean update) {
        JsonObject fields = fields(r);
        JsonObject before = update ? standing("story", fields) : null;
        if (update && before == null) return failure("404", "No such story");
        if (!update) fields.remove("id");
        if (store.get("members", number(fields, "memberId")) == null
                || store.get("members", number(fields, "otherMemberId")) == null) {
            return failure("400", "Please choose both partners");
        }
        if (text(fields, "marriageDate").isEmpty() && text(fields, "engagementDate").isEmpty()) {
            return failure("400", "Please give the engagement or the marriage date");
        }
        if (text(fields, "photo").startsWith(StubServer.BASE)) {
            fields.addProperty("fullUrl", text(fields, "photo"));
        } else {
            fields.remove("photo");
        }
        if (!update) fields.addProperty("isArchived", 0);
        JsonObject story = store.put("story", fields, r.uid);
        flagMembers(before);
        flagMembers(story);
        return Api.ok(story);
    }

    private JsonObject archive(Request r, String collection) {
        JsonObject fields = new JsonObject();
        fields.addProperty("id", id(r.param("id")));
        if (standing(collection, fields) == null) return failure("404", "Nothing to delete");
        fields.addProperty("isArchived", 1);
        fields.addProperty("archivedBy", r.uid);
        return Api.ok(store.put(collection, fields, r.uid));
    }

    /** Each member of the story has addedSuccessStroy 1 while a story that stands names them. */
    private void flagMembers(JsonObject story) {
        if (story == null) return;
        for (String key : new String[]{"memberId", "otherMemberId"}) {
            int member = number(story, key);
            if (store.get("members", member) == null) continue;
            boolean inStory = !store.all("story", x -> number(x, "isArchived") != 1
                    && (number(x, "memberId") == member || number(x, "otherMemberId") == member)).isEmpty();
            JsonObject flag = new JsonObject();
            flag.addProperty("id", member);
            flag.addProperty("addedSuccessStroy", inStory ? 1 : 0);
            store.put("members", flag, null);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** The record's page: its title, photo and (the app's own HTML) body. */
    private static Object page(JsonObject record, String body) {
        if (record == null || number(record, "isArchived") == 1) return failure("404", "Not found");
        String photo = text(record, "photo").isEmpty() ? "" : "<img src=\"" + text(record, "photo") + "\">";
        return "<html><body><h1>" + escape(text(record, "title")) + "</h1>" + photo
                + text(record, body) + "</body></html>";
    }

    /** The held videos whose title, description or channel holds every word searched for. */
    private JsonObject videos(String search) {
        String[] words = search.toLowerCase().trim().split("\\s+");
        JsonArray data = new JsonArray();
        for (JsonObject video : store.all("youtube", x -> true)) {
            String haystack = (text(video, "title") + " " + text(video, "description") + " "
                    + text(video, "channelTitle")).toLowerCase();
            boolean all = true;
            for (String word : words) all &= haystack.contains(word);
            if (all) data.add(video);
        }
        return Api.ok(data);
    }
}
