// Stands in for the shop's web API: one posted request (form fields with case-insensitive names, uploaded files).
package shopapi;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Req {
    public final String path;
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, byte[]> files = new HashMap<>();

    Req(String path) { this.path = path; }

    public String s(String k) { String v = params.get(k); return v == null ? "" : v; }

    public int i(String k, int def) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return def; } }

    public double d(String k, double def) { try { return Double.parseDouble(s(k).trim()); } catch (NumberFormatException e) { return def; } }
}
