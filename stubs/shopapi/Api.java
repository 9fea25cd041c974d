// Stands in for the shop's web API: helpers the route files share (envelope, signed-in user, paging).
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.List;

public final class Api {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static JsonObject ok(JsonElement data) { return ok("成功", data); }

    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("err", "0");
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    public static ApiError fail(String msg) { return new ApiError("1", msg); }

    public static JsonObject user(Req q, Db db) throws ApiError {
        JsonObject u = db.find("users", "UserId", q.s("UserId"));
        if (u == null || q.s("VerifiCode").isEmpty() || !q.s("VerifiCode").equals(Db.str(u, "VerifiCode"))) throw new ApiError("-1", "请先登录");
        return u;
    }

    public static JsonObject me(Req q, Db db) {
        try { return user(q, db); } catch (ApiError e) { return null; }
    }

    public static JsonObject html(String body) {
        JsonObject o = new JsonObject();
        o.addProperty("html", body);
        return o;
    }

    public static JsonArray page(List<JsonObject> rows, Req q) {
        int size = Math.max(1, q.i("PageSize", 20)), from = (Math.max(1, q.i("PageIndex", 1)) - 1) * size;
        return arr(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    public static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }
}
