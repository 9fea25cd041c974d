// Stands in for the shop's web API (api.*.example): an HTTP/HTTPS server answering the app's form posts from a JSON data file.
package shopapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopApi {
    public static void main(String[] args) throws Exception {
        Db db = Db.load(args[0]);
        Routes r = new Routes();
        AccountRoutes.register(r);
        HomeRoutes.register(r);
        OrderRoutes.register(r);
        UserRoutes.register(r);
        HttpHandler h = ex -> serve(ex, r, db);
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("shopapi.ip", "127.0.0.1"), Integer.getInteger("shopapi.http", 80)), 0);
        http.createContext("/", h);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String ks = System.getProperty("shopapi.keystore");
        if (ks != null) {
            char[] pw = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(ks)) { store.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("shopapi.ip", "127.0.0.1"), Integer.getInteger("shopapi.https", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", h);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        System.out.println("shopapi ready");
    }

    private static void serve(HttpExchange ex, Routes r, Db db) {
        try {
            Req q = read(ex);
            JsonObject out;
            try {
                Routes.Handler h = r.get(q.path);
                if (h == null) throw Api.fail("unknown path " + q.path);
                synchronized (db) { out = h.handle(q, db); }
            } catch (ApiError e) {
                out = error(e.err, e.msg);
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = error("1", e.toString());
            }
            boolean page = !out.has("err") && out.has("html");
            System.out.println(q.path + " " + (page ? "html" : out.get("err").getAsString()));
            byte[] b = (page ? out.get("html").getAsString() : Api.GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static JsonObject error(String err, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err", err);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req q = new Req(ex.getRequestURI().getPath());
        form(q, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = ex.getRequestBody()) { for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n); }
        byte[] body = bo.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int bi = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && bi >= 0) multipart(q, body, type.substring(bi + 9).replace("\"", "").split(";")[0].trim());
        else form(q, new String(body, StandardCharsets.ISO_8859_1));
        return q;
    }

    private static void form(Req q, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) q.params.put(URLDecoder.decode(kv, "UTF-8"), "");
            else q.params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(Req q, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = part.substring(0, he), val = part.substring(he + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            byte[] v = val.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) q.files.put(n.group(1), v);
            else q.params.put(n.group(1), new String(v, StandardCharsets.UTF_8));
        }
    }
}
