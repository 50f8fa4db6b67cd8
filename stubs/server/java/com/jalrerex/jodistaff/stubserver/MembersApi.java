// Stands in for the app's API server (part of the server stand-in): adding, editing and reading one
// member (MemberAdd, MemberDetailsNew).
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.intField;
import static com.jalrerex.jodistaff.stubserver.Store.number;
import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;


/**
 * members/register and members/update keep every field MemberAdd posts (whole numbers as numbers,
 * empty values as null, files as their files/ URLs) and answer the stored member under "data".
 * members/get answers one member as MemberAdd and MemberDetailsNew read it: its fields, with
 * collegeIdLabel (the college's name), languagesKnownArray and hobbiesArray ({id: label} of the
 * "_"-joined ids it holds), its live photos and documents under "photos" (type 0 a photo, above 0
 * the document's type), questionAnswers for every live question and its receipts. An unknown
 * member is a "failure", which MemberDetailsNew shows.
 */
final class MembersApi {

    /** What the member form cannot do without; the answer's parse needs the first four. */
    private static final String[] REQUIRED = {"salutation", "firstName", "gender", "bloodGroup", "lastName",
            "countryCode", "phoneNumber", "email", "dateOfBirth", "maritalStatus", "locationName", "aboutMe"};

    private final Store store;
    private final JsonObject tables;

    MembersApi(StubServer server) {
        this.store = server.store;
        this.tables = server.optionTables;
        server.route("members/get", "401", r -> get(number(r.param("memberId"))));
        server.route("members/register", "401", r -> save(r, 0));
        server.route("members/update", "401", r -> save(r, number(r.param("memberId"))));
    }

    private static JsonObject failure(String message) {
        JsonObject reply = StubServer.error("404", message);
        reply.addProperty("status", "failure");
        return reply;
    }

    /** A new member (id 0), or a change to the live member with that id. */
    private JsonObject save(Request r, int id) {
        JsonObject before = id == 0 ? null : store.get("members", id);
        if (id != 0 && (before == null || intField(before, "isArchived") == 1)) return failure("No such member");
        JsonObject fields = new JsonObject();
        r.params.forEach((key, value) -> {
            if (key.equals("token") || key.equals("udid") || key.equals("memberId")) return;
            if (value.isEmpty()) fields.add(key, JsonNull.INSTANCE);
            else if (value.matches("-?\\d{1,9}")) fields.addProperty(key, Integer.parseInt(value));
            else fields.addProperty(key, value);
        });
        for (String key : REQUIRED) {
            if (text(fields, key).isEmpty() && (before == null || fields.has(key))) {
                return StubServer.error("400", "Please give the member's " + key);
            }
        }
        String phone = text(fields, "phoneNumber"), code = text(fields, "countryCode");
        if (fields.has("phoneNumber") && !store.all("members", x -> intField(x, "isArchived") != 1 && intField(x, "id") != id
                && text(x, "phoneNumber").equals(phone) && text(x, "countryCode").equals(code)).isEmpty()) {
            return StubServer.error("400", "A member with this phone number already exists");
        }
        if (id == 0) {
            for (String key : new String[]{"isArchived", "isVerified", "isBasicInfoVerified", "isPastorVerified",
                    "isPhotosVerified", "isAnswersVerified", "isEmailVerified", "addedSuccessStroy"}) {
                fields.addProperty(key, 0);
            }
        } else {
            fields.addProperty("id", id);
        }
        return Api.ok(store.put("members", fields, r.uid));
    }

    /** {id: label} of the table for the "_"-joined ids. */
    private JsonObject labels(String ids, String table) {
        JsonObject labels = new JsonObject();
        for (String one : ids.split("_")) {
            if (!one.isEmpty()) labels.addProperty(one, text(tables.getAsJsonObject(table), one));
        }
        return labels;
    }

    private JsonArray live(String collection, String key, int id) {
        JsonArray records = new JsonArray();
        store.all(collection, x -> intField(x, key) == id && intField(x, "isArchived") != 1).forEach(records::add);
        return records;
    }

    private JsonObject get(int id) {
        JsonObject member = store.get("members", id);
        if (member == null) return failure("No such member");
        JsonObject college = store.get("colleges", intField(member, "collegeId"));
        if (college != null) member.addProperty("collegeIdLabel", text(college, "name"));
        member.add("languagesKnownArray", labels(text(member, "languagesKnown"), "languages"));
        member.add("hobbiesArray", labels(text(member, "hobbies"), "hobbies"));
        JsonArray photos = new JsonArray();
        for (JsonElement each : live("photos", "memberId", id)) photos.add(picture(each.getAsJsonObject(), false));
        for (JsonElement each : live("documents", "memberId", id)) photos.add(picture(each.getAsJsonObject(), true));
        member.add("photos", photos);
        JsonArray questionAnswers = new JsonArray();
        for (JsonObject question : store.all("questions", x -> intField(x, "isArchived") != 1)) {
            if (!question.has("options")) question.add("options", live("options", "questionId", intField(question, "id")));
            JsonObject item = new JsonObject();
            item.add("question", question);
            item.add("answer", answer(question, id));
            questionAnswers.add(item);
        }
        member.add("questionAnswers", questionAnswers);
        member.add("receipts", live("receipts", "memberId", id));
        return Api.ok(member);
    }

    /** A photo (type 0) or a document (its type, at least 1) as the screens read it. */
    private static JsonObject picture(JsonObject record, boolean document) {
        JsonObject picture = new JsonObject();
        picture.addProperty("id", intField(record, "id"));
        picture.addProperty("url", text(record, "url"));
        picture.addProperty("type", document ? Math.max(1, intField(record, "type")) : intField(record, "type"));
        picture.addProperty("isApproved", intField(record, "isApproved"));
        picture.addProperty("placement", intField(record, "placement"));
        return picture;
    }

    /** The member's answer: {id, answerInfo: the option chosen}, or null. */
    private JsonElement answer(JsonObject question, int memberId) {
        for (JsonObject given : store.all("answers", x -> intField(x, "memberId") == memberId
                && intField(x, "questionId") == intField(question, "id"))) {
            for (JsonElement option : question.getAsJsonArray("options")) {
                if (intField(option.getAsJsonObject(), "id") == intField(given, "optionId")) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("id", intField(given, "id"));
                    answer.add("answerInfo", option);
                    return answer;
                }
            }
        }
        return JsonNull.INSTANCE;
    }
}
