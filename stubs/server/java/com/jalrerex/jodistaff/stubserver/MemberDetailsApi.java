// Stands in for the app's API server (part of the server stand-in): the writes of a member's
// details screen (MemberDetailsNew and its tabs) and the statistics page MemberStatsDetails shows.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.intField;
import static com.jalrerex.jodistaff.stubserver.Store.number;
import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Each write checks the member (and the photo, document or pastor) it names, stores the change on
 * the records members/get answers from and answers the stored record under "data". Photos are the
 * member's "photos" records of type 0, documents its "documents" records of a type above 0
 * (isApproved once verified); both share one run of ids, since the app names either by "photoId".
 * A member is verified (isVerified) once its basic info, photos and pastor are verified. No e-mail
 * can go out: a verification e-mail is a line in the log.
 */
final class MemberDetailsApi {

    private final StubServer server;
    private final Store store;
    /** Stat key to the type MemberStatsDetails asks for, and document type to its name (options.json). */
    private final JsonObject statTypes, documentTypes;

    MemberDetailsApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        statTypes = server.optionTables.getAsJsonObject("memberStatType");
        documentTypes = server.optionTables.getAsJsonObject("documents");
        server.route("members/archive", "401", r -> change(r, "isArchived", 1));
        server.route("members/makeUnverified", "401", this::unverify);
        server.route("members/verifyBasicInfo", "401", r -> verify(r, "isBasicInfoVerified"));
        server.route("members/verifyPhotos", "401", r -> verify(r, "isPhotosVerified"));
        server.route("members/verifyPastor", "401", r -> verify(r, "isPastorVerified"));
        server.route("members/assignPastor", "401", this::assignPastor);
        server.route("members/sendVerificationEmail", "401", this::verificationEmail);
        server.route("memberSubscription/update", "401", this::subscriptionEnd);
        server.route("memberSubscription/reset", "401", r -> change(r, "subscriptionEndDate", ""));
        server.route("photos/upload", "401", r -> upload(r, number(r.param("type")) > 0 ? "documents" : "photos", 0));
        server.route("photos/update", "401", r -> upload(r, collectionOf(r.param("photoId")), number(r.param("photoId"))));
        server.route("photos/archive", "401", this::archivePhoto);
        server.route("photos/setPrimary", "401", this::setPrimary);
        server.route("documents/verify", "401", r -> approve(r, 1));
        server.route("documents/unverify", "401", r -> approve(r, 0));
        server.route("receipt/get", "401", this::receipts);
        server.route("member/statInfo", "401", this::statPage);
    }

    /** The live member the request names by "memberId", or null. */
    private JsonObject member(Request r) {
        JsonObject member = store.get("members", number(r.param("memberId")));
        return member == null || intField(member, "isArchived") == 1 ? null : member;
    }

    private static JsonObject noMember() {
        return StubServer.error("404", "No such member");
    }

    /** Sets one field of the member. */
    private JsonObject change(Request r, String key, Object value) {
        JsonObject member = member(r);
        if (member == null) return noMember();
        JsonObject fields = new JsonObject();
        fields.addProperty("id", intField(member, "id"));
        if (value instanceof Number n) fields.addProperty(key, n);
        else fields.addProperty(key, String.valueOf(value));
        return Api.ok(store.put("members", fields, r.uid));
    }

    private JsonObject verify(Request r, String key) {
        JsonObject member = member(r);
        if (member == null) return noMember();
        member.addProperty(key, 1);
        member.addProperty("isVerified", intField(member, "isBasicInfoVerified") == 1 && intField(member, "isPhotosVerified") == 1
                && intField(member, "isPastorVerified") == 1 ? 1 : 0);
        return Api.ok(store.put("members", member, r.uid));
    }

    private JsonObject unverify(Request r) {
        JsonObject member = member(r);
        if (member == null) return noMember();
        member.addProperty("isVerified", 0);
        member.addProperty("isBasicInfoVerified", 0);
        return Api.ok(store.put("members", member, r.uid));
    }

    /** The pastor must be a staff member marked isPastor who is not archived. */
    private JsonObject assignPastor(Request r) {
        JsonObject pastor = store.get("employees", number(r.param("pastorId")));
        if (pastor == null || intField(pastor, "archived") == 1 || intField(pastor, "isPastor") != 1) return StubServer.error("404", "No such pastor");
        return change(r, "pastorId", intField(pastor, "id"));
    }

    private JsonObject verificationEmail(Request r) {
        JsonObject member = member(r);
        if (member == null) return noMember();
        if (text(member, "email").isEmpty()) return StubServer.error("400", "This member has no e-mail address");
        server.log.println("Verification e-mail for member " + text(member, "id") + " to " + text(member, "email")
                + " not sent: no e-mail can go out from here");
        return Api.ok(member);
    }

    /** The subscription's end date, "yyyy-MM-dd". */
    private JsonObject subscriptionEnd(Request r) {
        if (!String.valueOf(r.param("date")).matches("\\d{4}-\\d{2}-\\d{2}")) return StubServer.error("400", "Please choose the date");
        return change(r, "subscriptionEndDate", r.param("date"));
    }

    /** The collection ("photos" or "documents") that holds a record of that id. */
    private String collectionOf(String id) {
        return store.get("documents", number(id)) != null ? "documents" : "photos";
    }

    /** The member's live photo or document of the posted "photoId", or null. */
    private JsonObject photo(Request r, String collection, String idParam) {
        JsonObject photo = store.get(collection, number(r.param(idParam)));
        return photo == null || intField(photo, "isArchived") == 1 || intField(photo, "memberId") != number(r.param("memberId"))
                ? null : photo;
    }

    /**
     * Keeps the uploaded "file" as a new photo or document (id 0) or in place of the one given,
     * which keeps its type unless another is sent; a document's type is one of options.json's.
     */
    private JsonObject upload(Request r, String collection, int id) {
        if (member(r) == null) return noMember();
        JsonObject old = id != 0 ? photo(r, collection, "photoId") : new JsonObject();
        if (old == null) return StubServer.error("404", "No such photo");
        if (r.param("file") == null) return StubServer.error("400", "Please choose a photo");
        int type = r.param("type") != null ? number(r.param("type")) : intField(old, "type");
        if (collection.equals("documents") && !documentTypes.has(String.valueOf(type))) {
            return StubServer.error("400", "Please choose the document type");
        }
        JsonObject fields = new JsonObject();
        int next = 1;
        for (String each : List.of("photos", "documents")) {
            for (JsonObject record : store.all(each, x -> true)) next = Math.max(next, intField(record, "id") + 1);
        }
        fields.addProperty("id", id != 0 ? id : next);
        fields.addProperty("memberId", number(r.param("memberId")));
        fields.addProperty("url", r.param("file"));
        fields.addProperty("type", type);
        fields.addProperty("placement", number(r.param("placement")));
        fields.addProperty("isApproved", 0);
        fields.addProperty("isArchived", 0);
        return Api.ok(store.put(collection, fields, r.uid));
    }

    private JsonObject archivePhoto(Request r) {
        String collection = collectionOf(r.param("photoId"));
        JsonObject photo = photo(r, collection, "photoId");
        if (member(r) == null || photo == null) return StubServer.error("404", "No such photo");
        photo.addProperty("isArchived", 1);
        photo.addProperty("archivedBy", r.uid);
        return Api.ok(store.put(collection, photo, r.uid));
    }

    /** The photo becomes the member's "photo" and the only one with placement 1. */
    private JsonObject setPrimary(Request r) {
        JsonObject photo = photo(r, "photos", "photoId");
        if (member(r) == null || photo == null) return StubServer.error("404", "No such photo");
        for (JsonObject other : store.all("photos", x -> intField(x, "memberId") == intField(photo, "memberId") && intField(x, "placement") == 1)) {
            other.addProperty("placement", 0);
            store.put("photos", other, r.uid);
        }
        photo.addProperty("placement", 1);
        change(r, "photo", text(photo, "url"));
        return Api.ok(store.put("photos", photo, r.uid));
    }

    private JsonObject approve(Request r, int approved) {
        JsonObject document = photo(r, "documents", "documentId");
        if (document == null) return StubServer.error("404", "No such document");
        document.addProperty("isApproved", approved);
        return Api.ok(store.put("documents", document, r.uid));
    }

    /** The member's receipts that are not archived, each with its status (0 unpaid, 1 paid). */
    private JsonObject receipts(Request r) {
        JsonObject member = member(r);
        if (member == null) return noMember();
        JsonArray data = new JsonArray();
        for (JsonObject receipt : store.all("receipts", x -> intField(x, "memberId") == intField(member, "id") && intField(x, "isArchived") != 1)) {
            receipt.addProperty("status", intField(receipt, "status"));
            data.add(receipt);
        }
        return Api.ok(data);
    }

    /**
     * The member's statistics of one kind from sinceDate to untilDate: the "memberStats" records
     * whose type is the one asked, or is the key that memberStatType maps to it.
     */
    private String statPage(Request r) {
        String type = String.valueOf(r.param("type"));
        String since = String.valueOf(r.param("sinceDate"));
        String until = String.valueOf(r.param("untilDate"));
        StringBuilder rows = new StringBuilder();
        int count = 0;
        for (JsonObject stat : store.all("memberStats", x -> intField(x, "memberId") == number(r.param("memberId"))
                && (text(x, "type").equals(type) || text(statTypes, text(x, "type")).equals(type))
                && text(x, "on").compareTo(since) >= 0 && text(x, "on").compareTo(until) <= 0)) {
            rows.append("<tr><td>").append(text(stat, "on")).append("</td><td>").append(text(stat, "type")).append("</td></tr>");
            count++;
        }
        return "<html><body><h3>Member " + number(r.param("memberId")) + ": " + count + " from " + since + " to " + until
                + "</h3><table>" + rows + "</table></body></html>";
    }
}
