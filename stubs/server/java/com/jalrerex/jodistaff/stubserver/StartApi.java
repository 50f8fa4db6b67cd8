// Stands in for the app's API server (part of the server stand-in): the chat threads and the report
// pages of the start screens (Threads, Conversation, the call campaign and the members' reports).
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Open threads come with the members they name, as OpenThreadsFragment reads them; a message is
 * stored under its thread, with its uploaded file as "attachment_info" (type, attachmentName,
 * size, url), and becomes the thread's last message; closing threads sets their isOpen to 0
 * (Conversation reads a failure from "errors"). The reports are small HTML pages counted from
 * the stored records.
 */
final class StartApi {

    private final Store store;

    StartApi(StubServer server) {
        this.store = server.store;
        server.route("getOpenThreads", "0002", r -> openThreads());
        server.route("message/create", "0002", this::message);
        server.route("thread/close", "0002", this::close);
        server.route("callLog/create", "401", this::callLog);
        server.route("callLog/report", "401", r -> page("Calls by campaign", count("callLogs", "campaignType")));
    }

    /** The posted values of those names, as a record's fields. */
    private static JsonObject fields(Request r, String... names) {
        JsonObject fields = new JsonObject();
        for (String name : names) {
            if (r.param(name) != null) fields.addProperty(name, r.param(name));
        }
        return fields;
    }

    private JsonObject openThreads() {
        List<JsonObject> threads = store.all("threads", x -> !text(x, "isOpen").equals("0"));
        Set<String> ids = threads.stream().flatMap(t -> List.of(text(t, "users").split("\\|")).stream())
                .collect(Collectors.toSet());
        JsonArray threadList = new JsonArray();
        for (JsonObject thread : threads) {
            thread.addProperty("archivedOn", text(thread, "archivedOn"));
            threadList.add(thread);
        }
        JsonArray users = new JsonArray();
        store.all("members", x -> ids.contains(text(x, "id"))).forEach(users::add);
        JsonObject data = new JsonObject();
        data.add("threads", threadList);
        data.add("users", users);
        return Api.ok(data);
    }

    private JsonObject message(Request r) {
        int threadId = (int) r.number("threadId", 0);
        if (store.get("threads", threadId) == null) return StubServer.error("404", "No such thread");
        if (String.valueOf(r.param("message")).isBlank() && r.param("file") == null) {
            return StubServer.error("400", "Please enter a message");
        }
        JsonObject message = fields(r, "threadId", "message", "appId", "isFromSupport", "sourceType", "type", "attachmentName");
        if (r.param("file") != null) {
            JsonObject attachment = fields(r, "type", "attachmentName", "size");
            attachment.addProperty("url", r.param("file"));
            message.add("attachment_info", attachment);
        }
        message.addProperty("creator", r.uid);
        JsonObject stored = store.put("messages", message, r.uid);
        JsonObject thread = new JsonObject();
        thread.addProperty("id", threadId);
        thread.addProperty("lastMessage", text(stored, "message"));
        thread.addProperty("lastMessageUserId", r.uid);
        store.put("threads", thread, r.uid);
        return Api.ok(stored);
    }

    /** Closes each thread of "threadId", one id or several joined by "|" (Threads closes a selection). */
    private JsonObject close(Request r) {
        List<JsonObject> threads = new ArrayList<>();
        for (String id : String.valueOf(r.param("threadId")).split("\\|")) {
            JsonObject thread = id.matches("\\d+") ? store.get("threads", Integer.parseInt(id)) : null;
            if (thread == null || text(thread, "isOpen").equals("0")) {
                JsonObject reply = StubServer.error("404", "This conversation is already closed");
                reply.add("errors", reply.get("error"));
                return reply;
            }
            threads.add(thread);
        }
        JsonArray closed = new JsonArray();
        for (JsonObject thread : threads) {
            thread.addProperty("isOpen", 0);
            thread.addProperty("archivedOn", text(thread, "updatedOn"));
            closed.add(store.put("threads", thread, r.uid));
        }
        return Api.ok(threads.size() == 1 ? closed.get(0) : closed);
    }

    /** A call's result, for a member; the campaign's page then moves on (CallsApi). */
    private JsonObject callLog(Request r) {
        if (store.get("members", (int) r.number("memberId", 0)) == null) return StubServer.error("404", "No such member");
        if (r.param("status") == null || r.param("campaignType") == null) return StubServer.error("400", "Please choose the call's result");
        return Api.ok(store.put("callLogs", fields(r, "memberId", "status", "campaignType", "comment", "callVerificationCallbackDate"), r.uid));
    }

    /** How many live records have each value of the key. */
    private String count(String collection, String key) {
        StringBuilder rows = new StringBuilder();
        store.all(collection, x -> !text(x, "isArchived").equals("1")).stream()
                .collect(Collectors.groupingBy(x -> text(x, key), java.util.TreeMap::new, Collectors.counting()))
                .forEach((value, n) -> rows.append("<tr><td>").append(value.isEmpty() ? "-" : value)
                        .append("</td><td>").append(n).append("</td></tr>"));
        return rows.toString();
    }

    private static String page(String title, String rows) {
        return "<html><body><h3>" + title + "</h3><table>" + rows + "</table></body></html>";
    }
}
