// Stands in for the shop's web API: its data, loaded from a JSON file (tables and settings objects), kept in memory.
package shopapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Db {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> objs = new HashMap<>();

    static Db load(String file) throws Exception {
        Db db = new Db();
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> l = db.t(e.getKey());
                    for (JsonElement x : e.getValue().getAsJsonArray()) l.add(x.getAsJsonObject());
                } else db.objs.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        return db;
    }

    public List<JsonObject> t(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    public JsonObject obj(String name) { return objs.computeIfAbsent(name, k -> new JsonObject()); }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonObject o : t(table)) if (value.equals(str(o, key))) return o;
        return null;
    }

    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : t(table)) if (value.equals(str(o, key))) l.add(o);
        return l;
    }

    public String nextId(String table) {
        long max = 0;
        for (JsonObject o : t(table)) try { max = Math.max(max, Long.parseLong(str(o, "Id"))); } catch (Exception e) { }
        return String.valueOf(max + 1);
    }

    public String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
