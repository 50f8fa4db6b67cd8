// Stands in for the app's API server (part of the server stand-in): its database, held in memory.
package com.jalrerex.jodistaff.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * Records per collection, each a JSON object with an "id" and the server time of its last change,
 * so a reader can ask for what changed after the "time" of an earlier reply. Not thread-safe: the
 * server calls it under its own lock.
 */
final class Store {

    /** One reply's worth of records, and the "time" the app sends back as "after" next. */
    record Page(JsonArray data, long time) {
    }

    private static final class Rec {
        JsonObject body = new JsonObject();
        long changed;
    }

    private final Map<String, Map<Integer, Rec>> collections = new HashMap<>();
    private long clock;

    /** Server time in milliseconds; strictly increasing, so no change shares a reply's time. */
    long tick() {
        return clock = Math.max(System.currentTimeMillis(), clock + 1);
    }

    /**
     * Adds the record, or changes the one with the same "id": the given fields are copied over it
     * and createdOn / updatedOn (GMT, "yyyy-MM-dd HH:mm:ss") and createdBy / updatedBy (the signed
     * in staff member, when there is one) are kept up to date. Returns a copy of the stored record.
     */
    JsonObject put(String collection, JsonObject fields, Integer uid) {
        Map<Integer, Rec> records = collections.computeIfAbsent(collection, k -> new LinkedHashMap<>());
        String now = now();
        Rec rec = fields.has("id") ? records.get(fields.get("id").getAsInt()) : null;
        if (rec == null) {
            rec = new Rec();
            int id = fields.has("id") ? fields.get("id").getAsInt()
                    : records.keySet().stream().max(Integer::compare).orElse(0) + 1;
            rec.body.addProperty("id", id);
            rec.body.addProperty("createdOn", now);
            if (uid != null) rec.body.addProperty("createdBy", uid);
            records.put(id, rec);
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            rec.body.add(field.getKey(), field.getValue().deepCopy());
        }
        rec.body.addProperty("updatedOn", now);
        if (uid != null) rec.body.addProperty("updatedBy", uid);
        rec.changed = tick();
        return rec.body.deepCopy();
    }

    JsonObject get(String collection, int id) {
        Rec rec = collections.getOrDefault(collection, Map.of()).get(id);
        return rec == null ? null : rec.body.deepCopy();
    }

    /** Copies of every record that passes the filter, in the order they were added. */
    List<JsonObject> all(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (Rec rec : collections.getOrDefault(collection, Map.of()).values()) {
            if (filter.test(rec.body)) out.add(rec.body.deepCopy());
        }
        return out;
    }

    /**
     * The records that pass the filter and changed after "after" (all of them for 0), oldest
     * change first. With limit > 0 at most that many; when more are left, the page's "time" is the
     * change time of its last record, so asking again with it as "after" gives the next page.
     */
    Page since(String collection, long after, int limit, Predicate<JsonObject> filter) {
        List<Rec> changed = collections.getOrDefault(collection, Map.of()).values().stream()
                .filter(r -> r.changed > after && filter.test(r.body))
                .sorted(Comparator.comparingLong(r -> r.changed)).toList();
        boolean more = limit > 0 && changed.size() > limit;
        if (more) changed = changed.subList(0, limit);
        JsonArray data = new JsonArray();
        changed.forEach(r -> data.add(r.body.deepCopy()));
        return new Page(data, more ? changed.get(limit - 1).changed : tick());
    }

    /**
     * Reads a seed file: a JSON object whose keys are collections, each a list of records. Keys
     * that hold no list (its "_comment") are skipped.
     */
    void load(InputStream seed) throws java.io.IOException {
        try (InputStreamReader reader = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
            JsonObject collections = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> collection : collections.entrySet()) {
                if (!collection.getValue().isJsonArray()) continue;
                for (JsonElement record : collection.getValue().getAsJsonArray()) {
                    put(collection.getKey(), record.getAsJsonObject(), null);
                }
            }
        }
    }

    /** A record's field as text: "" when it is missing or null. */
    static String text(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    /** A record's field as a whole number ("1", 1 or 1.0): 0 when it is missing or null. */
    static int intField(JsonObject record, String key) {
        return number(text(record, key));
    }

    /** A posted or stored number ("1" or "1.0"): 0 when it is missing or not a number. */
    static int number(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
