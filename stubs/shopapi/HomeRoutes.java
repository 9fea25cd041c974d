// Stands in for the shop's web API: Home/*, Mall/*, ProductSubject/*, LocalWarehouse/*, Cosmet routes, Find/* (shopping circle), Article/*, game/*, coffee/*, mobile/* routes.
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    static void register(Routes r) {
        // home screens: banners and menus of the page, product lists from the products' Zones
        r.on("/Home/IndexV3", (q, db) -> {
            JsonObject d = section(db, "Home");
            d.add("HotProductList", prods(zone(db, "Hot")));
            JsonObject pr = current(db, "");
            if (pr != null) d.add("SecKill", seckill(db, pr, db.where("promotionProducts", "PromotionId", Db.str(pr, "Id"))));
            List<JsonObject> msgs = newest(db.where("sysMessages", "UserId", "0"));
            d.add("MessageList", Api.arr(msgs.subList(0, Math.min(5, msgs.size()))));
            JsonArray cats = new JsonArray();
            for (JsonObject c : db.where("categories", "ParentCode", "")) {
                JsonObject o = cat(c);
                List<JsonObject> ps = under(db, Db.str(c, "Code"));
                o.add("CategoryProductList", prods(ps.subList(0, Math.min(6, ps.size()))));
                cats.add(o);
            }
            d.add("CategoryList", cats);
            d.addProperty("CartCount", cartCount(q, db));
            return Api.ok(d);
        });
        r.on("/Home/Index", (q, db) -> {
            JsonObject d = section(db, "Index");
            JsonArray a = new JsonArray();
            for (JsonObject p : zone(db, "Recommend")) {
                JsonObject o = prod(p);
                o.addProperty("CommentNum", db.where("comments", "ProductId", Db.str(p, "Id")).size());
                o.addProperty("PraiseNum", Db.str(p, "PraiseNum") == null ? "0" : Db.str(p, "PraiseNum"));
                a.add(o);
            }
            d.add("HotRecommendList", a);
            d.addProperty("CartCount", cartCount(q, db));
            return Api.ok(d);
        });
        r.on("/Home/CategoryIndexV2", (q, db) -> {
            JsonObject d = new JsonObject();
            List<JsonObject> bs = new ArrayList<>();
            for (JsonObject b : db.where("banners", "Place", "Category")) if (q.s("ParentCode").equals(Db.str(b, "Code"))) bs.add(b);
            d.add("BannerList", Api.arr(ordered(bs)));
            JsonArray m = new JsonArray();
            for (JsonObject c : db.where("categories", "ParentCode", q.s("ParentCode"))) m.add(cat(c));
            d.add("MenuList", m);
            return Api.ok(d);
        });
        for (String place : new String[]{"OneKeyShop", "MemberArea", "CollectionShop", "YoGo"})
            r.on("/Home/" + place, (q, db) -> {
                JsonObject d = section(db, place);
                d.add("ProductList", prods(zone(db, place)));
                if (place.equals("YoGo")) {
                    JsonArray bs = d.getAsJsonArray("BannerList");
                    JsonObject b = bs.size() > 0 ? bs.get(0).getAsJsonObject().deepCopy() : new JsonObject();
                    if (b.has("Image")) b.add("BgImage", b.get("Image"));
                    d.add("Banner", b);
                    d.add("YoGo", db.obj("yogo"));
                }
                return Api.ok(d);
            });
        r.on("/Mall", (q, db) -> Api.ok(section(db, "Mall")));
        r.on("/LocalWarehouse/Home", (q, db) -> {
            JsonObject d = section(db, "LocalWarehouse");
            d.add("Warehouse", db.obj("localWarehouse"));
            String wh = String.valueOf(Db.str(db.obj("localWarehouse"), "WarehouseId"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : mall(db)) if (wh.equals(Db.str(p, "WarehouseId"))) l.add(p);
            d.add("ProductList", prods(l));
            return Api.ok(d);
        });
        r.on("/Mall/Home/Country", (q, db) -> {
            JsonObject d = section(db, "Country");
            JsonArray a = new JsonArray();
            for (JsonObject c : db.t("countries")) {
                JsonObject o = c.deepCopy();
                o.add("Title", c.get("Name"));
                o.addProperty("Type", "11");
                o.add("Param", c.get("Id"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : mall(db)) if (Db.str(c, "Id").equals(Db.str(p, "CountryId"))) l.add(p);
                o.add("ProductList", prods(l));
                a.add(o);
            }
            d.add("CountryList", a);
            return Api.ok(d);
        });
        r.on("/Cosmet", (q, db) -> {
            JsonObject d = section(db, "Cosmet");
            JsonObject me = Api.me(q, db);
            JsonArray a = new JsonArray();
            for (JsonObject f : newest(db.where("friends", "Module", "Cosmet"))) a.add(post(db, f, me));
            d.add("FriendsList", a);
            return Api.ok(d);
        });
        // categories and product lists
        r.on("/Mall/ProductCategory/List", (q, db) -> Api.ok(tree(db, "")));
        r.on("/Mall/ProductCategory/ParentCodeList", (q, db) -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : db.where("categories", "ParentCode", "")) a.add(cat(c));
            return Api.ok(a);
        });
        r.on("/Mall/Product/IntroPagerList", (q, db) -> {
            JsonObject d = paged(prodList(under(db, q.s("ParentCode"))), q);
            return Api.ok(d);
        });
        r.on("/Mall/Product/List", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : under(db, q.s("CategoryCode")))
                if (has(p, "Name", q.s("Key")) && is(p, "WarehouseId", q.s("WarehouseId")) && is(p, "CountryId", q.s("CountryId"))) l.add(p);
            return Api.ok(paged(prodList(sort(l, q, "SaleCount", "Id")), q));
        });
        r.on("/Mall/Store/List", (q, db) -> {
            OrderRoutes.ownStore(db, q, "");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : under(db, q.s("CategoryCode"))) if (q.s("StoreId").equals(Db.str(p, "StoreId"))) l.add(p);
            return Api.ok(paged(prodList(sort(l, q, "Click", "SaleCount")), q));
        });
        r.on("/Mall/Store/EnterTheStore", (q, db) -> {
            OrderRoutes.ownStore(db, q, "");
            JsonObject s = db.find("stores", "Id", q.s("StoreId"));
            if (s == null) throw Api.fail("店铺不存在");
            JsonObject d = new JsonObject();
            d.add("Store", store(db, s, Api.me(q, db)));
            JsonArray cats = new JsonArray();
            for (JsonObject c : db.where("categories", "ParentCode", ""))
                for (JsonObject p : under(db, Db.str(c, "Code")))
                    if (q.s("StoreId").equals(Db.str(p, "StoreId"))) { cats.add(cat(c)); break; }
            d.add("CategoryList", cats);
            d.add("StoreCategoryList", cats);
            return Api.ok(d);
        });
        r.on("/Mall/Product/Detail", (q, db) -> Api.ok(detail(db, q)));
        r.on("/Mall/Product/CommentList", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : newest(db.where("comments", "ProductId", q.s("ProductId")))) l.add(comment(db, c));
            return Api.ok(paged(l, q));
        });
        // promotions, subjects, full-reduce offers
        r.on("/Mall/Promotion/List", (q, db) -> {
            JsonObject pr = current(db, q.s("PromotionId"));
            if (pr == null) throw Api.fail("活动不存在");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject i : db.where("promotionProducts", "PromotionId", Db.str(pr, "Id"))) {
                JsonObject p = db.find("products", "Id", Db.str(i, "ProductId"));
                if (p != null && has(p, "Name", q.s("Key"))) items.add(i);
            }
            JsonObject k = seckill(db, pr, slice(items, q)), d = new JsonObject();
            d.add("SecKillProductList", k.remove("SecKillProductList"));
            d.add("SecKill", k);
            return Api.ok(d);
        });
        r.on("/ProductSubject/Detail", HomeRoutes::subject);
        r.on("/ProductSubject/PresellDetail", HomeRoutes::subject);
        r.on("/Mall/FullReduce/List", (q, db) -> {
            JsonObject f = db.find("fullReduces", "Id", q.s("FullReduceId"));
            if (f == null) throw Api.fail("活动不存在");
            JsonObject d = f.deepCopy();
            d.add("ProductList", Api.page(prodList(db.where("products", "FullReduceId", Db.str(f, "Id"))), q));
            return Api.ok(d);
        });
        // web pages
        r.on("/Home/About", (q, db) -> Api.html(page(Db.str(db.obj("about"), "Title"), "<p>" + esc(Db.str(db.obj("about"), "Content")) + "</p>")));
        r.on("/Home/Problem", (q, db) -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject p : db.t("problems")) b.append("<h3>").append(esc(Db.str(p, "Question"))).append("</h3><p>").append(esc(Db.str(p, "Answer"))).append("</p>");
            return Api.html(page("常见问题", b.toString()));
        });
        r.on("/Home/SignDate", (q, db) -> {
            JsonObject u = db.find("users", "UserId", q.s("UserId"));
            if (u == null) return Api.html(page("每日签到", "<p>请先登录</p>"));
            String today = db.now().substring(0, 10);
            UserRoutes.sign(db, u);
            List<String> days = new ArrayList<>();
            for (JsonObject s : db.where("signs", "UserId", q.s("UserId"))) days.add(Db.str(s, "Date"));
            StringBuilder b = new StringBuilder("<p>今日已签到</p><ul>");
            int n = 0;
            for (String d : days) if (d.startsWith(today.substring(0, 7))) { n++; b.append("<li>").append(d).append("</li>"); }
            return Api.html(page("每日签到", b.append("</ul><p>本月已签到 ").append(n).append(" 天</p>").toString()));
        });
        registerCircleArticlesAndServices(r);
    }

    // ---- helpers ----
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static double num(JsonObject o, String k) {
        try { return Double.parseDouble(Db.str(o, k)); } catch (Exception e) { return 0; }
    }

    static long ms(String t) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime(); } catch (Exception e) { return 0; }
    }

    static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Db.str(o, "CreateTime"))).reversed());
        return l;
    }

    static List<JsonObject> ordered(List<JsonObject> l) {
        l.sort(Comparator.comparingDouble(o -> num(o, "OrderIndex")));
        return l;
    }

    static JsonObject paged(List<JsonObject> rows, Req q) {
        int size = Math.max(1, q.i("PageSize", 20));
        JsonObject d = new JsonObject();
        d.add("List", Api.arr(slice(rows, q)));
        d.addProperty("RecordCount", rows.size());
        d.addProperty("PageSize", size);
        d.addProperty("PageCount", (rows.size() + size - 1) / size);
        return d;
    }

    private static boolean has(JsonObject o, String k, String key) {
        return key.isEmpty() || String.valueOf(Db.str(o, k)).contains(key);
    }

    private static boolean is(JsonObject o, String k, String v) {
        return v.isEmpty() || v.equals(Db.str(o, k));
    }

    /** A product as the list beans read it: its plain fields plus the Product*, Image and Param names. */
    static JsonObject prod(JsonObject p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) if (e.getValue().isJsonPrimitive()) o.add(e.getKey(), e.getValue());
        o.add("ProductId", p.get("Id"));
        o.add("ProductName", p.get("Name"));
        o.add("ProductPrice", p.get("Price"));
        o.add("ProductImage", p.get("DefaultImage"));
        o.add("Image", p.get("DefaultImage"));
        o.add("Param", p.get("Id"));
        o.addProperty("IsFullReduce", Db.str(p, "FullReduceId") == null ? 0 : 1);
        return o;
    }

    static JsonArray prods(List<JsonObject> l) {
        return Api.arr(prodList(l));
    }

    private static List<JsonObject> prodList(List<JsonObject> l) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject p : l) a.add(prod(p));
        return a;
    }

    private static List<JsonObject> zone(Db db, String zone) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : mall(db)) if (p.has("Zones") && p.getAsJsonArray("Zones").toString().contains("\"" + zone + "\"")) l.add(p);
        return l;
    }

    private static List<JsonObject> under(Db db, String code) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : mall(db)) if (String.valueOf(Db.str(p, "CategoryCode")).startsWith(code)) l.add(p);
        return l;
    }

    /** The mall's own products: not the presell, group, integral, trip, life… ones that carry a "Kind". */
    private static List<JsonObject> mall(Db db) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : db.t("products")) if (!p.has("Kind")) l.add(p);
        return l;
    }

    /** OrderBy 1 and 2: first and second key, highest first; 3: price, OrderSort 1 highest first. */
    private static List<JsonObject> sort(List<JsonObject> l, Req q, String k1, String k2) {
        String by = q.s("OrderBy"), k = by.equals("1") ? k1 : by.equals("2") ? k2 : "Price";
        int dir = by.equals("3") && !q.s("OrderSort").equals("1") ? 1 : -1;
        if (by.matches("[123]")) l.sort(Comparator.comparingDouble((JsonObject o) -> dir * num(o, k)));
        return l;
    }

    static <T> List<T> slice(List<T> rows, Req q) {
        int size = Math.max(1, q.i("PageSize", 20)), from = (Math.max(1, q.i("PageIndex", 1)) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** Banners and menus of a page: each menu row goes to the list its "List" names (MenuList if none). */
    static JsonObject section(Db db, String place) {
        JsonObject d = new JsonObject();
        d.add("BannerList", Api.arr(ordered(db.where("banners", "Place", place))));
        d.add("MenuList", new JsonArray());
        for (JsonObject m : ordered(db.where("menus", "Place", place))) {
            String list = Db.str(m, "List") == null ? "MenuList" : Db.str(m, "List");
            if (!d.has(list)) d.add(list, new JsonArray());
            JsonObject o = m.deepCopy();
            if (m.has("ProductIds")) {
                List<JsonObject> ps = new ArrayList<>();
                for (JsonElement id : m.getAsJsonArray("ProductIds")) {
                    JsonObject p = db.find("products", "Id", id.getAsString());
                    if (p != null) ps.add(p);
                }
                o.add("Items", prods(ps));
                o.add("ProductList", prods(ps));
                o.add("CategoryProductList", prods(ps));
            }
            d.getAsJsonArray(list).add(o);
        }
        return d;
    }

    private static JsonObject cat(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("Title", c.get("Name"));
        o.addProperty("Type", "20");
        o.add("Param", c.get("Code"));
        if (!c.has("Image")) o.add("Image", c.get("IconPath"));
        return o;
    }

    private static JsonArray tree(Db db, String parent) {
        JsonArray a = new JsonArray();
        for (JsonObject c : db.where("categories", "ParentCode", parent)) {
            JsonObject o = c.deepCopy();
            o.add("SubList", tree(db, Db.str(c, "Code")));
            a.add(o);
        }
        return a;
    }

    private static int cartCount(Req q, Db db) {
        JsonObject me = Api.me(q, db);
        return me == null ? 0 : db.where("cart", "UserId", Db.str(me, "UserId")).size();
    }

    static JsonObject store(Db db, JsonObject s, JsonObject me) {
        JsonObject o = s.deepCopy();
        o.add("StoreId", s.get("Id"));
        int fav = 0;
        List<JsonObject> favs = db.where("favorites", "StoreId", Db.str(s, "Id"));
        for (JsonObject f : favs) if (me != null && Db.str(me, "UserId").equals(Db.str(f, "UserId"))) fav = 1;
        o.addProperty("IsFavorited", fav);
        o.addProperty("Collection", String.valueOf(favs.size()));
        return o;
    }

    /** The promotion asked for, or else the running (or next) one that has not ended. */
    private static JsonObject current(Db db, String id) {
        if (!id.isEmpty() && !id.equals("0")) return db.find("promotions", "Id", id);
        long now = System.currentTimeMillis();
        JsonObject best = null;
        for (JsonObject p : db.t("promotions"))
            if (ms(Db.str(p, "EndTime")) > now && !"2".equals(Db.str(p, "State")) && (best == null || ms(Db.str(p, "BeginTime")) < ms(Db.str(best, "BeginTime")))) best = p;
        return best;
    }

    /** SecKill bean: State 0 not begun, 1 running, 2 closed, 100 ended; times in ms; interval in s. */
    static JsonObject seckill(Db db, JsonObject pr, List<JsonObject> items) {
        long now = System.currentTimeMillis(), b = ms(Db.str(pr, "BeginTime")), e = ms(Db.str(pr, "EndTime"));
        int state = "2".equals(Db.str(pr, "State")) ? 2 : now < b ? 0 : now < e ? 1 : 100;
        JsonObject o = pr.deepCopy();
        o.addProperty("BeginTime", String.valueOf(b));
        o.addProperty("EndTime", String.valueOf(e));
        o.addProperty("State", state);
        o.addProperty("StateDesp", state == 0 ? "即将开始" : state == 1 ? "抢购中" : state == 2 ? "活动已关闭" : "活动已结束");
        o.addProperty("PromotionTimeInterval", Math.min(Integer.MAX_VALUE, state == 0 ? (b - now) / 1000 : state == 1 ? (e - now) / 1000 : 0));
        JsonArray a = new JsonArray();
        for (JsonObject i : items) {
            JsonObject p = db.find("products", "Id", Db.str(i, "ProductId"));
            if (p == null) continue;
            JsonObject x = i.deepCopy();
            x.add("ProductName", p.get("Name"));
            x.add("ProductImage", p.get("DefaultImage"));
            x.add("OrigPrice", p.get("Price"));
            x.addProperty("ReducePrice", String.format("%.2f", num(p, "Price") - num(i, "SalePrice")));
            x.addProperty("Stock", (int) (num(i, "TotalNum") - num(i, "SaleNum")));
            a.add(x);
        }
        o.add("SecKillProductList", a);
        return o;
    }

    private static JsonObject detail(Db db, Req q) throws ApiError {
        JsonObject p = db.find("products", "Id", q.s("Id"));
        if (p == null) throw Api.fail("商品不存在");
        JsonObject me = Api.me(q, db), g = prod(p);
        JsonObject s = db.find("stores", "Id", String.valueOf(Db.str(p, "StoreId")));
        if (s != null) {
            g.add("StoreName", s.get("StoreName"));
            g.add("StoreLogo", s.get("LogoUrl"));
            g.add("StoreType", s.get("StoreType"));
        }
        JsonObject c = db.find("countries", "Id", String.valueOf(Db.str(p, "CountryId")));
        if (c != null) g.add("CountryName", c.get("Name"));
        JsonObject cat = db.find("categories", "Code", String.valueOf(Db.str(p, "CategoryCode")));
        if (cat != null) {
            g.add("CategoryName", cat.get("Name"));
            g.add("CategoryIconPath", cat.get("IconPath"));
        }
        int fav = 0;
        if (me != null) for (JsonObject f : db.where("favorites", "ProductId", Db.str(p, "Id"))) if (Db.str(me, "UserId").equals(Db.str(f, "UserId"))) fav = 1;
        g.addProperty("IsFavorited", fav);
        List<JsonObject> specs = db.where("productSpecs", "ProductId", Db.str(p, "Id"));
        g.addProperty("SpecQuantity", specs.isEmpty() ? 0 : p.has("SpecDesp2") ? 2 : 1);
        if (!g.has("Commission")) g.addProperty("Commission", "0");
        g.addProperty("PromotionId", "0");
        g.addProperty("CanAddToCart", true);
        JsonObject pr = q.s("PromotionId").isEmpty() || q.s("PromotionId").equals("0") ? null : db.find("promotions", "Id", q.s("PromotionId"));
        if (pr != null) for (JsonObject i : db.where("promotionProducts", "PromotionId", Db.str(pr, "Id")))
            if (Db.str(p, "Id").equals(Db.str(i, "ProductId"))) {
                JsonObject k = seckill(db, pr, java.util.Collections.singletonList(i)), x = k.getAsJsonArray("SecKillProductList").get(0).getAsJsonObject();
                g.add("PromotionId", pr.get("Id"));
                g.add("PromotionState", k.get("State"));
                g.add("PromotionStateDesp", k.get("StateDesp"));
                g.add("PromotionTimeInterval", k.get("PromotionTimeInterval"));
                g.add("PromotionBeginTime", k.get("BeginTime"));
                g.add("PromotionEndTime", k.get("EndTime"));
                g.add("LimitEachNum", i.get("LimitEachNum"));
                g.add("Price", i.get("SalePrice"));
                g.add("PriceMarket", p.get("Price"));
                g.add("Stock", x.get("Stock"));
            }
        JsonObject d = new JsonObject();
        d.add("Product", g);
        JsonArray imgs = new JsonArray(), srcs = p.has("Images") ? p.getAsJsonArray("Images").deepCopy() : new JsonArray();
        if (srcs.size() == 0) srcs.add(p.get("DefaultImage"));
        for (JsonElement src : srcs) {
            JsonObject i = new JsonObject();
            i.add("Src", src);
            imgs.add(i);
        }
        d.add("ProductImageList", imgs);
        JsonArray fr = new JsonArray();
        JsonObject f = db.find("fullReduces", "Id", String.valueOf(Db.str(p, "FullReduceId")));
        if (f != null) fr.add(f);
        d.add("FullReduceList", fr);
        JsonArray sl = new JsonArray();
        for (JsonObject sp : specs) {
            JsonObject o = sp.deepCopy();
            o.add("Spec1ValueId", sp.get("Spec1Value"));
            o.add("Spec2ValueId", sp.get("Spec2Value"));
            if (!o.has("Price")) o.add("Price", p.get("Price"));
            if (!o.has("PriceMarket")) o.add("PriceMarket", p.get("PriceMarket"));
            sl.add(o);
        }
        d.add("ProductSpecList", sl);
        return d;
    }

    private static JsonObject subject(Req q, Db db) throws ApiError {
        JsonObject s = db.find("subjects", "Id", q.s("Id"));
        if (s == null) throw Api.fail("专题不存在");
        JsonObject d = s.deepCopy();
        List<JsonObject> ps = new ArrayList<>();
        for (JsonElement id : s.has("ProductIds") ? s.getAsJsonArray("ProductIds") : new JsonArray()) {
            JsonObject p = db.find("products", "Id", id.getAsString());
            if (p != null) ps.add(p);
        }
        d.remove("ProductIds");
        d.add("ProductList", prods(ps));
        return Api.ok(d);
    }

    private static void registerCircleArticlesAndServices(Routes r) {
        // posts of the shopping circle ("friends"), praises, comments, follows
        r.on("/Find", (q, db) -> {
            JsonObject d = section(db, "Find");
            d.add("Friends", paged(posts(db, q, db.t("friends")), q));
            return Api.ok(d);
        });
        r.on("/Find/Friends/List", (q, db) -> Api.ok(paged(posts(db, q, db.t("friends")), q)));
        r.on("/Find/List", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : db.t("friends")) if (q.s("TagId").isEmpty() || q.s("TagId").equals("-1") || q.s("TagId").equals(Db.str(f, "TagId"))) l.add(f);
            return Api.ok(paged(posts(db, q, l), q));
        });
        r.on("/Find/Friends/GetTag", (q, db) -> Api.ok(Api.arr(db.where("tags", "ParentCode", q.s("ParentCode").isEmpty() ? "0" : q.s("ParentCode")))));
        r.on("/Find/Friends/Add", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (q.s("Title").trim().isEmpty() && q.s("BatchImage").isEmpty()) throw Api.fail("请输入内容或选择图片");
            JsonObject f = row(db, "friends", u, "Title", q.s("Title"));
            f.addProperty("Content", q.s("Title"));
            f.addProperty("Tag", q.s("Tag"));
            f.addProperty("TagId", q.s("TagId"));
            f.add("Region", u.get("Region"));
            f.addProperty("Click", "0");
            f.addProperty("ForwardNum", "0");
            f.addProperty("ForwardUrl", "");
            JsonArray imgs = new JsonArray();
            for (String src : q.s("BatchImage").split(";")) if (!src.isEmpty()) imgs.add(Api.GSON.toJsonTree(java.util.Collections.singletonMap("Src", src)));
            f.add("ImageList", imgs);
            db.t("friends").add(f);
            return Api.ok("发布成功", null);
        });
        r.on("/Find/Friends/Detail", (q, db) -> {
            JsonObject f = db.find("friends", "Id", q.s("FriendsId"));
            if (f == null) throw Api.fail("内容不存在");
            f.addProperty("Click", String.valueOf((int) num(f, "Click") + 1));
            JsonObject o = post(db, f, Api.me(q, db));
            JsonArray cs = new JsonArray();
            for (JsonObject c : newest(db.where("friendsComments", "FriendsId", q.s("FriendsId")))) cs.add(comment(db, c));
            o.add("CommentList", cs);
            return Api.ok(o);
        });
        r.on("/Find/Friends/Praise", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (db.find("friends", "Id", q.s("FriendsId")) == null) throw Api.fail("内容不存在");
            JsonObject d = new JsonObject();
            for (JsonObject p : db.where("praises", "FriendsId", q.s("FriendsId")))
                if (Db.str(u, "UserId").equals(Db.str(p, "UserId"))) {
                    db.t("praises").remove(p);
                    d.addProperty("State", "0");
                    return Api.ok("已取消点赞", d);
                }
            db.t("praises").add(row(db, "praises", u, "FriendsId", q.s("FriendsId")));
            d.addProperty("State", "1");
            return Api.ok("点赞成功", d);
        });
        r.on("/Find/FriendsComment/Add", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (db.find("friends", "Id", q.s("FriendsId")) == null) throw Api.fail("内容不存在");
            return addComment(db, u, q.s("FriendsId"), "0", q.s("Content"));
        });
        r.on("/Find/FriendsComment/Reply", (q, db) -> {
            JsonObject u = Api.user(q, db), c = db.find("friendsComments", "Id", q.s("CommentId"));
            if (c == null) throw Api.fail("评论不存在");
            return addComment(db, u, Db.str(c, "FriendsId"), Db.str(c, "Id"), q.s("Content"));
        });
        r.on("/Find/Friends/Follow", (q, db) -> {
            JsonObject u = Api.user(q, db);
            String me = Db.str(u, "UserId"), other = q.s("FriendUserId");
            if (db.find("users", "UserId", other) == null) throw Api.fail("用户不存在");
            if (other.equals(me)) throw Api.fail("不能关注自己");
            JsonObject d = new JsonObject();
            for (JsonObject f : db.where("follows", "UserId", me))
                if (other.equals(Db.str(f, "FollowId"))) {
                    db.t("follows").remove(f);
                    d.addProperty("State", "0");
                    return Api.ok("已取消关注", d);
                }
            db.t("follows").add(row(db, "follows", u, "FollowId", other));
            d.addProperty("State", "1");
            return Api.ok("关注成功", d);
        });
        r.on("/Find/MyFollowList", (q, db) -> follows(q, db, "UserId", "FollowId"));
        r.on("/Find/MyFansList", (q, db) -> follows(q, db, "FollowId", "UserId"));
        // a user's page, posts and album
        r.on("/Find/User/Index", (q, db) -> {
            JsonObject u = db.find("users", "UserId", q.s("FriendUserId"));
            if (u == null) throw Api.fail("用户不存在");
            return Api.ok(member(db, u));
        });
        r.on("/Find/User/FriendList", (q, db) -> Api.ok(paged(posts(db, q, db.where("friends", "UserId", q.s("FriendUserId"))), q)));
        r.on("/Find/User/AlbumList", (q, db) -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject f : newest(db.where("friends", "UserId", q.s("FriendUserId"))))
                for (JsonElement i : f.has("ImageList") ? f.getAsJsonArray("ImageList") : new JsonArray()) {
                    JsonObject img = i.getAsJsonObject().deepCopy();
                    if (!img.has("ThumbSrc")) img.add("ThumbSrc", img.get("Src"));
                    days.computeIfAbsent(String.valueOf(Db.str(f, "CreateTime")).substring(0, 10), k -> new JsonArray()).add(img);
                }
            List<JsonObject> l = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("Date", e.getKey());
                o.add("ImageList", e.getValue());
                l.add(o);
            }
            return Api.ok(paged(l, q));
        });
        // articles
        r.on("/Article/List", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : db.t("articles"))
                if (String.valueOf(Db.str(a, "Title")).contains(q.s("Key")) && (q.s("CategoryCode").isEmpty() || q.s("CategoryCode").equals(Db.str(a, "CategoryCode")))
                        && (q.s("Module").isEmpty() || q.s("Module").equals(Db.str(a, "Module")))) l.add(a);
            return Api.ok(paged(newest(l), q));
        });
        r.on("/Article/Detail", (q, db) -> {
            JsonObject a = db.find("articles", "Id", q.s("Id"));
            if (a == null) throw Api.fail("文章不存在");
            a.addProperty("Click", String.valueOf((int) num(a, "Click") + 1));
            return Api.ok(a);
        });
        // game, coffee orders, phone top-up
        r.on("/game/PickCoin", (q, db) -> {
            JsonObject g = row(db, "gameCoins", Api.user(q, db), "CreateTime", db.now());
            db.t("gameCoins").add(g);
            return Api.ok(Api.pick(g, "Id"));
        });
        r.on("/coffee/order/GetCoffeeOrderList", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : db.where("coffeeOrders", "UserId", Db.str(Api.user(q, db), "UserId")))
                if (q.s("State").isEmpty() || q.s("State").equals("-1") || q.s("State").equals(Db.str(o, "MakeState"))) l.add(o);
            return Api.ok(paged(newest(l), q));
        });
        r.on("/mobile/order/gorecharge", (q, db) -> {
            Api.user(q, db);
            String m = q.s("mobile");
            if (!m.matches("1\\d{10}")) throw Api.fail("手机号格式不正确");
            JsonObject set = db.obj("mobileRecharge"), d = new JsonObject();
            d.addProperty("Mobile", m);
            d.addProperty("MobileType", "");
            if (set.has("Prefixes")) for (Map.Entry<String, JsonElement> e : set.getAsJsonObject("Prefixes").entrySet())
                if (e.getValue().toString().contains("\"" + m.substring(0, 3) + "\"")) d.addProperty("MobileType", e.getKey());
            if (d.get("MobileType").getAsString().isEmpty()) throw Api.fail("暂不支持该号段");
            d.add("Discount", set.get("Discount"));
            d.add("List", set.get("List"));
            return Api.ok(d);
        });
        r.on("/mobile/order/list", (q, db) -> {
            q.params.putIfAbsent("PageIndex", q.s("Page"));
            return Api.ok(paged(newest(db.where("mobileOrders", "UserId", Db.str(Api.user(q, db), "UserId"))), q));
        });
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static JsonObject row(Db db, String table, JsonObject u, String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", db.nextId(table));
        o.add("UserId", u.get("UserId"));
        o.addProperty(k, v);
        if (!o.has("CreateTime")) o.addProperty("CreateTime", db.now());
        return o;
    }

    private static JsonObject addComment(Db db, JsonObject u, String friendsId, String replyId, String content) throws ApiError {
        if (content.trim().isEmpty()) throw Api.fail("评论内容不能为空");
        JsonObject c = row(db, "friendsComments", u, "FriendsId", friendsId);
        c.addProperty("ReplyId", replyId);
        c.addProperty("Content", content);
        db.t("friendsComments").add(c);
        return Api.ok("评论成功", null);
    }

    private static List<JsonObject> posts(Db db, Req q, List<JsonObject> rows) {
        JsonObject me = Api.me(q, db);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : rows)
            if ((String.valueOf(Db.str(f, "Title")) + Db.str(f, "Content")).contains(q.s("Key"))) l.add(post(db, f, me));
        return newest(l);
    }

    /** A post as FriendList reads it: with its author, praise/comment counts and the reader's own praise/follow. */
    static JsonObject post(Db db, JsonObject f, JsonObject me) {
        JsonObject o = f.deepCopy(), u = db.find("users", "UserId", String.valueOf(Db.str(f, "UserId")));
        String my = me == null ? "" : Db.str(me, "UserId");
        if (u != null) {
            o.add("UserNickname", u.get("Nickname"));
            o.add("UserAvatar", u.get("Avatar"));
        }
        List<JsonObject> praises = db.where("praises", "FriendsId", Db.str(f, "Id"));
        boolean praised = false, followed = false;
        for (JsonObject p : praises) praised |= my.equals(Db.str(p, "UserId"));
        List<JsonObject> fans = db.where("follows", "FollowId", String.valueOf(Db.str(f, "UserId")));
        for (JsonObject p : fans) followed |= my.equals(Db.str(p, "UserId"));
        o.addProperty("PraiseNum", String.valueOf(praises.size()));
        o.addProperty("CommentNum", String.valueOf(db.where("friendsComments", "FriendsId", Db.str(f, "Id")).size()));
        o.addProperty("FollowNum", String.valueOf(fans.size()));
        o.addProperty("IsPraise", praised);
        o.addProperty("IsFollow", followed);
        if (!o.has("GuidePic") && f.has("ImageList") && f.getAsJsonArray("ImageList").size() > 0)
            o.add("GuidePic", f.getAsJsonArray("ImageList").get(0).getAsJsonObject().get("Src"));
        return o;
    }

    /** A comment as CommentInfo reads it: the writer as User* and Buyer*. */
    static JsonObject comment(Db db, JsonObject c) {
        JsonObject o = c.deepCopy(), u = db.find("users", "UserId", String.valueOf(Db.str(c, "UserId")));
        if (u != null) {
            o.add("UserNickname", u.get("Nickname"));
            o.add("UserAvatar", u.get("Avatar"));
            o.add("BuyerId", u.get("UserId"));
            o.add("BuyerNickname", u.get("Nickname"));
            o.add("BuyerAvatar", u.get("Avatar"));
        }
        return o;
    }

    /** A user as MemberInfo / MyHomePageInfo read it, with post, follow and fan counts. */
    static JsonObject member(Db db, JsonObject u) {
        JsonObject o = Api.pick(u, "UserId", "Nickname", "Phone", "Avatar", "Region", "RegionCode", "CreateTime", "Personality", "Certification", "Grade", "GradeName", "Sex", "SexDesp");
        o.addProperty("FriendNum", String.valueOf(db.where("friends", "UserId", Db.str(u, "UserId")).size()));
        o.addProperty("FollowNum", String.valueOf(db.where("follows", "UserId", Db.str(u, "UserId")).size()));
        o.addProperty("FansNum", String.valueOf(db.where("follows", "FollowId", Db.str(u, "UserId")).size()));
        return o;
    }

    // another user's lists too: the posted UserId is the user asked for, the VerifiCode the signed-in user's
    private static JsonObject follows(Req q, Db db, String mine, String theirs) throws ApiError {
        if (q.s("VerifiCode").isEmpty() || db.find("users", "VerifiCode", q.s("VerifiCode")) == null) throw new ApiError("-1", "请先登录");
        JsonObject u = db.find("users", "UserId", q.s("UserId"));
        if (u == null) throw Api.fail("用户不存在");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : newest(db.where("follows", mine, Db.str(u, "UserId")))) {
            JsonObject o = db.find("users", "UserId", String.valueOf(Db.str(f, theirs)));
            if (o != null) l.add(member(db, o));
        }
        JsonObject d = paged(l, q);
        d.add("Member", member(db, u));
        return Api.ok(d);
    }
}
