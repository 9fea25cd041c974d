// Stands in for the shop's web API: the table of paths (case-insensitive) to handlers.
package shopapi;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Routes {
    public interface Handler { JsonObject handle(Req q, Db db) throws ApiError; }

    private final Map<String, Handler> map = new HashMap<>();

    public void on(String path, Handler h) { map.put(path.toLowerCase(Locale.ROOT), h); }

    Handler get(String path) { return map.get(path.toLowerCase(Locale.ROOT)); }
}
