/*
 * Stand-in for the platform web service's database (the real server can't be had): in-memory
 * tables of JSON rows, seeded from seed.json beside this file, with the small helpers the command
 * handlers share. Every sInput value arrives as text ("ID": "7"), so the readers convert.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    /** Loads a fresh copy of the seed data, dropping whatever earlier steps stored. */
    public synchronized void reset() {
        tables.clear();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                Db.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : t.getValue().getAsJsonArray()) rows.add(e.getAsJsonObject());
            tables.put(t.getKey(), rows);
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(name)) if (test.test(row)) found.add(row);
        return found;
    }

    public JsonObject first(String name, Predicate<JsonObject> test) {
        List<JsonObject> found = where(name, test);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject byId(String name, int id) {
        return first(name, r -> r.get("ID").getAsInt() == id);
    }

    /** Adds the row under the next free ID and returns it. */
    public synchronized JsonObject insert(String name, JsonObject row) {
        int id = 0;
        for (JsonObject r : table(name)) id = Math.max(id, r.get("ID").getAsInt());
        row.addProperty("ID", id + 1);
        table(name).add(row);
        return row;
    }

    public synchronized boolean delete(String name, int id) {
        return table(name).removeIf(r -> r.get("ID").getAsInt() == id);
    }

    /** The name of an organisation (restaurant, supplier or loan company) by its ID. */
    public String orgName(int org) {
        return s(byId("Org", org), "sOrgName");
    }

    // ---- values of a row or an sInput, whatever JSON type they came as ----

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String key) {
        String v = s(o, key).trim();
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    public static double d(JsonObject o, String key) {
        String v = s(o, key).trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    public static boolean b(JsonObject o, String key) {
        return Boolean.parseBoolean(s(o, key)) || "1".equals(s(o, key));
    }

    /** Money held to two decimals, as the app shows it. */
    public static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    // ---- replies ----

    public static JsonObject ok(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("message", message);
        return r;
    }

    public static JsonObject fail(String message) {
        JsonObject r = ok(message);
        r.addProperty("success", false);
        return r;
    }

    /** Copies of the rows of one page, by conditionList.iPageIndex / iPageSize (1-based). */
    public static JsonArray page(List<JsonObject> rows, JsonObject in) {
        JsonObject c = in.has("conditionList") && in.get("conditionList").isJsonObject()
                ? in.getAsJsonObject("conditionList") : in;
        int index = Math.max(1, i(c, "iPageIndex"));
        int size = i(c, "iPageSize") > 0 ? i(c, "iPageSize") : rows.size();
        JsonArray out = new JsonArray();
        for (int n = (index - 1) * size; n < Math.min(rows.size(), index * size); n++) out.add(rows.get(n).deepCopy());
        return out;
    }

    /** A reply holding one page of the rows under the key the screen reads, with their total. */
    public static JsonObject list(String key, List<JsonObject> rows, JsonObject in) {
        JsonObject r = ok("");
        r.add(key, page(rows, in));
        r.addProperty("total", rows.size());
        return r;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r.deepCopy());
        return out;
    }
}
