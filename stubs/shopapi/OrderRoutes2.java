// Stands in for the shop's web API: catalogues of Presell/Group/Integral/Trip/Fitness/DirectSupply/Life, Voucher, Oilcard and income routes.
package shopapi;

import static shopapi.OrderRoutes.arr;
import static shopapi.OrderRoutes.money;
import static shopapi.OrderRoutes.num;
import static shopapi.OrderRoutes.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class OrderRoutes2 {
    static void register(Routes r) {
        // product lists ({"List":[…]}, Trip: {"list":[…]}), categories, details
        r.on("/Presell/Product/List", (q, db) -> Api.ok(list("List", products(db, q, "Presell"), q)));
        r.on("/Group/Product/List", (q, db) -> Api.ok(list("List", products(db, q, "Group"), q)));
        r.on("/Integral/Product/List", (q, db) -> Api.ok(list("List", products(db, q, "Integral"), q)));
        r.on("/DirectSupply/Product/List", (q, db) -> Api.ok(list("List", supply(db, q), q)));
        r.on("/Trip/Product/List", (q, db) -> Api.ok(list("list", products(db, q, "Trip"), q)));
        r.on("/Group/ProductCategory/List", (q, db) -> Api.ok(Api.arr(db.t("groupCategories"))));
        r.on("/Integral/ProductCategory/List", (q, db) -> Api.ok(Api.arr(db.t("integralCategories"))));
        for (String k : new String[] {"Presell", "Group", "Integral", "Trip", "Fitness", "DirectSupply"})
            r.on("/" + k + "/Product/Detail", (q, db) -> Api.ok(detail(q, db, OrderRoutes.product(db, q.s("Id")))));
        r.on("/DirectSupply/Product/CommentList", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : HomeRoutes.newest(db.where("comments", "ProductId", q.s("ProductId")))) l.add(HomeRoutes2.comment(db, c));
            return Api.ok(list("list", l, q));
        });
        // home pages: banners and menus by their "Place"
        r.on("/Presell/Home", (q, db) -> {
            JsonObject d = new JsonObject(), c = db.obj("presellHome").deepCopy(), u = Api.me(q, db);
            c.add("List", Api.arr(db.where("menus", "Place", "Presell")));
            d.addProperty("CartCount", u == null ? 0 : db.where("cart", "UserId", s(u, "UserId")).size());
            d.add("Category", c);
            d.add("BannerList", Api.arr(db.where("banners", "Place", "Presell")));
            d.add("ProductList", Api.page(products(db, q, "Presell"), q));
            return Api.ok(d);
        });
        r.on("/Integral/Home", (q, db) -> {
            JsonObject d = new JsonObject();
            d.add("BannerList", Api.arr(db.where("banners", "Place", "Integral")));
            d.add("MenuList", Api.arr(db.where("menus", "Place", "Integral")));
            d.add("ProductList", Api.page(products(db, q, "Integral"), q));
            return Api.ok(d);
        });
        r.on("/Trip", (q, db) -> {
            JsonObject d = HomeRoutes.section(db, "Trip");
            d.add("CategoryList", byCategory(products(db, q, "Trip")));
            return Api.ok(d);
        });
        r.on("/Fitness/ProductCategory/List", (q, db) -> Api.ok(byCategory(products(db, q, "Fitness"))));
        r.on("/Fitness", (q, db) -> {
            JsonObject d = HomeRoutes.section(db, "Fitness");
            JsonArray a = new JsonArray();
            for (JsonObject p : products(db, q, "Fitness")) {
                JsonObject h = new JsonObject();
                h.add("ProductId", p.get("Id"));
                h.add("ProductName", p.get("Name"));
                h.add("ProductImage", p.get("DefaultImage"));
                h.addProperty("CommentNum", String.valueOf(db.where("comments", "ProductId", s(p, "Id")).size()));
                h.addProperty("PraiseNum", String.valueOf(db.where("praises", "ProductId", s(p, "Id")).size()));
                a.add(h);
            }
            d.add("HotRecommendList", a);
            return Api.ok(d);
        });
        r.on("/DirectSupply/Home", (q, db) -> {
            JsonObject d = new JsonObject();
            d.add("BannerList", Api.arr(db.where("banners", "Place", "DirectSupply")));
            d.add("MenuList", Api.arr(db.where("menus", "Place", "DirectSupply")));
            d.add("MyList", Api.arr(db.where("menus", "Place", "DirectSupplyMy")));
            d.add("ProductList", Api.page(supply(db, q), q));
            return Api.ok(d);
        });
        // life stores, their products and per-store cart
        r.on("/Life/Home", (q, db) -> {
            JsonObject d = new JsonObject();
            d.add("BannerList", Api.arr(db.where("banners", "Place", "Life")));
            d.add("MenuList", Api.arr(db.where("menus", "Place", "Life")));
            d.add("StoreList", Api.page(stores(db, q), q));
            return Api.ok(d);
        });
        r.on("/Life/Store/List", (q, db) -> Api.ok(list("List", stores(db, q), q)));
        r.on("/Life/Store/Index", (q, db) -> {
            ownStore(db, q, "Life");
            JsonObject st = store(db, q.s("StoreId")), d = new JsonObject(), u = Api.me(q, db);
            JsonObject sb = st.deepCopy();
            sb.add("StoreId", st.get("Id"));
            d.add("Store", sb);
            d.add("CategoryList", arr(st, "CategoryList"));
            d.add("StoreCategoryList", arr(st, "CategoryList"));
            d.add("Cart", cartSum(db, u, st));
            return Api.ok(d);
        });
        r.on("/Life/Product/List", (q, db) -> {
            ownStore(db, q, "Life");
            JsonObject u = Api.me(q, db);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : products(db, q, "Life")) {
                JsonObject c = p.deepCopy(), i = u == null ? null : item(db, u, s(p, "Id"));
                c.addProperty("CartNumber", i == null ? 0 : (int) num(i, "ProductNumber"));
                l.add(c);
            }
            return Api.ok(list("List", l, q));
        });
        r.on("/Life/Cart/Add", (q, db) -> {
            JsonObject u = Api.user(q, db), p = OrderRoutes.product(db, q.s("ProductId")), i = item(db, u, s(p, "Id"));
            if (i == null) {
                i = new JsonObject();
                i.addProperty("Id", db.nextId("lifeCart"));
                i.addProperty("UserId", s(u, "UserId"));
                i.addProperty("StoreId", s(p, "StoreId"));
                i.addProperty("ProductId", s(p, "Id"));
                db.t("lifeCart").add(i);
            }
            int n = (int) num(i, "ProductNumber") + q.i("ProductNumber", 1);
            if (p.has("Stock") && n > num(p, "Stock")) throw Api.fail("库存不足");
            i.addProperty("ProductNumber", n);
            if (n <= 0) db.t("lifeCart").remove(i);
            return Api.ok(cartSum(db, u, store(db, s(p, "StoreId"))));
        });
        r.on("/Life/Cart/List", (q, db) -> {
            ownStore(db, q, "Life");
            JsonObject u = Api.user(q, db), st = store(db, q.s("StoreId")), d = new JsonObject();
            JsonArray l = new JsonArray();
            for (JsonObject i : lifeItems(db, u, s(st, "Id"))) {
                JsonObject p = OrderRoutes.product(db, s(i, "ProductId")), c = i.deepCopy();
                c.addProperty("ProductName", s(p, "Name"));
                c.addProperty("ProductImage", s(p, "DefaultImage"));
                c.addProperty("ProductPrice", s(p, "Price"));
                c.addProperty("StoreName", s(st, "StoreName"));
                c.addProperty("State", "0");
                l.add(c);
            }
            d.add("Cart", cartSum(db, u, st));
            d.add("List", l);
            return Api.ok(d);
        });
        // coupons offered and taken
        r.on("/Voucher/ReceiveList", (q, db) -> {
            JsonObject u = Api.user(q, db);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : db.t("vouchers")) {
                JsonObject x = c.deepCopy();
                x.addProperty("ReceiveState", taken(db, u, s(c, "Id")) ? 1 : 0);
                l.add(x);
            }
            return Api.ok(list("List", l, q));
        });
        r.on("/Voucher/Receive", (q, db) -> {
            JsonObject u = Api.user(q, db), c = db.find("vouchers", "Id", q.s("Id"));
            if (c == null) throw Api.fail("优惠券不存在");
            if (taken(db, u, s(c, "Id"))) throw Api.fail("您已领取过该优惠券");
            JsonObject m = c.deepCopy();
            m.addProperty("Id", db.nextId("memberCoupons"));
            m.addProperty("CouponId", s(c, "Id"));
            m.addProperty("UserId", s(u, "UserId"));
            m.addProperty("State", 0);
            m.addProperty("ReceiveState", 1);
            m.addProperty("ReceiveTime", db.now());
            db.t("memberCoupons").add(m);
            return Api.ok("领取成功", null);
        });
        // oil card
        r.on("/Oilcard/Order/GoRecharge", (q, db) -> {
            JsonObject u = Api.user(q, db), d = new JsonObject(), c = db.find("oilCards", "UserId", s(u, "UserId"));
            d.addProperty("Discount", db.obj("oilcard").has("Discount") ? num(db.obj("oilcard"), "Discount") : 1);
            JsonObject card = new JsonObject();
            for (String k : new String[] {"Name", "CardNo", "Mobile"}) card.addProperty(k, c == null ? "" : s(c, k));
            d.add("Card", card);
            return Api.ok(d);
        });
        r.on("/Oilcard/Order/List", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (q.s("PageIndex").isEmpty()) q.params.put("PageIndex", q.s("Page"));
            List<JsonObject> l = db.where("oilcardOrders", "UserId", s(u, "UserId"));
            Collections.reverse(l);
            return Api.ok(list("List", l, q));
        });
        // income and balance transfer
        r.on("/minipro/income/index", (q, db) -> {
            JsonObject d = new JsonObject();
            d.addProperty("AmountIC", money(income(db, Api.user(q, db), "-1")));
            return Api.ok(d);
        });
        r.on("/minipro/income/list", (q, db) -> {
            JsonObject u = Api.user(q, db);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : db.where("incomeLogs", "UserId", s(u, "UserId"))) if (logType(x, q.s("LogType"))) l.add(0, x);
            return Api.ok(list("List", l, q));
        });
        r.on("/minipro/income/statics", (q, db) -> {
            JsonObject u = Api.user(q, db);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : db.t("incomeTabs")) {
                JsonObject x = t.deepCopy();
                x.addProperty("TabTip", money(income(db, u, s(t, "TabValue"))));
                l.add(x);
            }
            return Api.ok(list("List", l, q));
        });
        r.on("/MiniPro/InCome/TransferToOther", (q, db) -> Api.ok(new com.google.gson.JsonPrimitive(money(num(Api.user(q, db), "Balance")))));
        r.on("/MiniPro/InCome/GetUserByAccount", (q, db) -> Api.ok(Api.pick(receiver(db, Api.user(q, db), q.s("account")), "UserId", "Nickname", "Avatar", "Phone")));
        r.on("/MiniPro/InCome/SubmitTransferToOther", (q, db) -> {
            JsonObject u = Api.user(q, db), to = receiver(db, u, q.s("receiverAccount"));
            double amt = q.d("transferAmount", 0);
            if (amt <= 0) throw Api.fail("请输入转账金额");
            if (!s(u, "PayPwd").equals(q.s("payPwd"))) throw Api.fail("支付密码错误");
            if (num(u, "Balance") < amt) throw Api.fail("余额不足");
            u.addProperty("Balance", OrderRoutes.fix(num(u, "Balance") - amt));
            to.addProperty("Balance", OrderRoutes.fix(num(to, "Balance") + amt));
            OrderRoutes.log(db, "amountLogs", u, -amt, "转账给" + s(to, "Nickname"));
            OrderRoutes.log(db, "amountLogs", to, amt, "收到" + s(u, "Nickname") + "的转账");
            return Api.ok("转账成功", null);
        });
    }

    static JsonObject list(String key, List<JsonObject> rows, Req q) {
        JsonObject d = new JsonObject();
        d.add(key, Api.page(rows, q));
        return d;
    }

    // products of a kind, filtered by CategoryCode / Key / StoreId, sorted by OrderBy (1 sales, 2 newest, 3 price; OrderSort 1 = descending)
    /** Products grouped by their CategoryName: [{Name, ProductList}]. */
    static JsonArray byCategory(List<JsonObject> l) {
        java.util.Map<String, JsonObject> cats = new java.util.LinkedHashMap<>();
        for (JsonObject p : l)
            cats.computeIfAbsent(s(p, "CategoryName"), n -> { JsonObject c = new JsonObject(); c.addProperty("Name", n); c.add("ProductList", new JsonArray()); return c; })
                    .getAsJsonArray("ProductList").add(p);
        return Api.arr(new ArrayList<>(cats.values()));
    }

    static List<JsonObject> products(Db db, Req q, String kind) {
        String cat = q.s("CategoryCode"), key = q.s("Key"), store = q.s("StoreId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : db.where("products", "Kind", kind))
            if ((cat.isEmpty() || cat.equals("0") || s(p, "CategoryCode").startsWith(cat)) && s(p, "Name").contains(key)
                    && (store.isEmpty() || store.equals(s(p, "StoreId")))) l.add(p);
        int sign = q.s("OrderSort").equals("1") ? -1 : 1;
        String by = q.s("OrderBy");
        if (by.equals("1")) l.sort(Comparator.comparingDouble(p -> -num(p, "SaleCount")));
        if (by.equals("2")) l.sort(Comparator.comparingDouble(p -> -num(p, "Id")));
        if (by.equals("3")) l.sort(Comparator.comparingDouble(p -> sign * num(p, "Price")));
        return l;
    }

    // direct-supply products, each with the Commission its rows show (0 where the data has none, as in the mall detail)
    static List<JsonObject> supply(Db db, Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : products(db, q, "DirectSupply")) {
            JsonObject c = p.deepCopy();
            if (!c.has("Commission")) c.addProperty("Commission", "0");
            l.add(c);
        }
        return l;
    }

    // GoodsDetailMall shape (images "Images", specs in productSpecs, store of StoreId), plus group buys, trip dates, fitness packages
    static JsonObject detail(Req q, Db db, JsonObject p) {
        JsonObject d = new JsonObject(), g = p.deepCopy(), u = Api.me(q, db), st = db.find("stores", "Id", s(p, "StoreId"));
        int fav = 0;
        if (u != null) for (JsonObject f : db.where("favorites", "ProductId", s(p, "Id"))) if (s(u, "UserId").equals(s(f, "UserId"))) fav = 1;
        g.addProperty("IsFavorited", fav);
        JsonObject c = db.find("countries", "Id", s(p, "CountryId"));
        if (c != null) g.add("CountryName", c.get("Name"));
        if (!g.has("Commission")) g.addProperty("Commission", "0");
        if (st != null) {
            g.add("StoreName", st.get("StoreName"));
            g.add("StoreLogo", st.get("LogoUrl"));
            g.add("StoreType", st.get("StoreType"));
        }
        JsonArray imgs = new JsonArray(), specs = new JsonArray(), fr = new JsonArray(), groups = new JsonArray(), srcs = arr(p, "Images").deepCopy();
        if (srcs.size() == 0) srcs.add(p.get("DefaultImage"));
        for (JsonElement src : srcs) {
            JsonObject i = new JsonObject();
            i.add("Src", src);
            imgs.add(i);
        }
        for (JsonObject x : db.where("productSpecs", "ProductId", s(p, "Id"))) {
            JsonObject o = OrderRoutes.spec(db, p, s(x, "Id"));
            if (!o.has("Spec1ValueId")) o.add("Spec1ValueId", x.get("Spec1Value"));
            if (!o.has("Spec2ValueId")) o.add("Spec2ValueId", x.get("Spec2Value"));
            specs.add(o);
        }
        g.addProperty("SpecQuantity", specs.size() == 0 ? 0 : p.has("SpecDesp2") ? 2 : 1);
        JsonObject f = db.find("fullReduces", "Id", s(p, "FullReduceId"));
        if (f != null) fr.add(f);
        for (JsonObject o : db.where("orders", "ProductId", s(p, "Id"))) {
            JsonObject x = openGroup(db, s(o, "No"));
            if (x != null) groups.add(x);
        }
        for (String k : new String[] {"Images", "DateList", "PackageList"}) g.remove(k);
        d.add("Product", g);
        d.add("ProductImageList", imgs);
        d.add("ProductSpecList", specs);
        d.add("FullReduceList", fr);
        d.add("GroupOrderList", groups);
        d.add("DateList", arr(p, "DateList"));
        d.add("PackageList", arr(p, "PackageList"));
        return d;
    }

    // a paid group-buy leader order still short of members before its GroupEndTime, as GroupOrder; null otherwise
    static JsonObject openGroup(Db db, String no) {
        JsonObject o = db.find("orders", "No", no);
        if (o == null || !"1".equals(s(o, "MergeType")) || num(o, "PayState") != 1) return null;
        int members = 0;
        for (JsonObject m : db.where("orders", "MergeNo", no)) if (num(m, "PayState") == 1) members++;
        JsonObject p = db.find("products", "Id", s(o, "ProductId"));
        long end;
        try { end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(o, "GroupEndTime")).getTime(); } catch (Exception e) { return null; }
        long left = (end - System.currentTimeMillis()) / 1000;
        if (left <= 0 || p == null || members >= num(p, "SpellGroupNum")) return null;
        JsonObject g = new JsonObject(), u = db.find("users", "UserId", s(o, "UserId"));
        g.addProperty("No", no);
        g.addProperty("BuyerAvatar", u == null ? "" : s(u, "Avatar"));
        g.addProperty("BuyerNickname", u == null ? "" : s(u, "Nickname"));
        g.addProperty("EndDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
        g.addProperty("GroupTimeInterval", left);
        return g;
    }

    // life stores (table stores, Kind "Life") with Distance from the posted Lat/Lng; OrderBy 1 rating, 2 distance, 3 newest
    static List<JsonObject> stores(Db db, Req q) {
        String cat = q.s("CategoryCode"), key = q.s("Key");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject st : db.where("stores", "Kind", "Life")) {
            if (!(cat.isEmpty() || cat.equals("0") || cat.equals(s(st, "StoreCategoryCode"))) || !s(st, "StoreName").contains(key)) continue;
            JsonObject x = st.deepCopy();
            x.add("StoreId", st.get("Id"));
            double a = Math.toRadians(q.d("Lat", 0)), b = Math.toRadians(num(st, "Lat")), dl = Math.toRadians(num(st, "Lng") - q.d("Lng", 0));
            double km = 6371 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(dl)));
            x.addProperty("Distance", q.s("Lat").isEmpty() ? "" : String.format(java.util.Locale.ROOT, "%.1fkm", km));
            x.addProperty("Km", km);
            l.add(x);
        }
        String by = q.s("OrderBy");
        if (by.equals("1")) l.sort(Comparator.comparingDouble(x -> -num(x, "Rate")));
        if (by.equals("2")) l.sort(Comparator.comparingDouble(x -> num(x, "Km")));
        if (by.equals("3")) l.sort(Comparator.comparingDouble(x -> -num(x, "Id")));
        return l;
    }

    // a StoreId that names no store of the kind ("Life", or "" for the mall) is its owner's UserId: the seller's own store, as buyers see it
    static void ownStore(Db db, Req q, String kind) {
        JsonObject st = db.find("stores", "Id", q.s("StoreId"));
        if (st != null && kind.equals(s(st, "Kind"))) return;
        for (JsonObject o : db.where("stores", "UserId", q.s("StoreId"))) if (kind.equals(s(o, "Kind"))) q.params.put("StoreId", s(o, "Id"));
    }

    static JsonObject store(Db db, String id) throws ApiError {
        JsonObject st = db.find("stores", "Id", id);
        if (st == null) throw Api.fail("店铺不存在");
        return st;
    }

    static List<JsonObject> lifeItems(Db db, JsonObject u, String storeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : db.where("lifeCart", "UserId", s(u, "UserId"))) if (storeId.equals(s(i, "StoreId"))) l.add(i);
        return l;
    }

    static JsonObject item(Db db, JsonObject u, String productId) {
        for (JsonObject i : db.where("lifeCart", "UserId", s(u, "UserId"))) if (productId.equals(s(i, "ProductId"))) return i;
        return null;
    }

    // StoreCart: count, sum, and what is still missing to the store's minimum order (ChargingFee)
    static JsonObject cartSum(Db db, JsonObject u, JsonObject st) {
        int n = 0;
        double sum = 0;
        if (u != null) for (JsonObject i : lifeItems(db, u, s(st, "Id"))) {
            JsonObject p = db.find("products", "Id", s(i, "ProductId"));
            n += (int) num(i, "ProductNumber");
            sum += num(i, "ProductNumber") * (p == null ? 0 : num(p, "Price"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("Number", n);
        c.addProperty("SumPrice", money(sum));
        c.addProperty("DiffChargingFee", money(Math.max(0, num(st, "ChargingFee") - sum)));
        return c;
    }

    static boolean taken(Db db, JsonObject u, String couponId) {
        for (JsonObject m : db.where("memberCoupons", "UserId", s(u, "UserId"))) if (couponId.equals(s(m, "CouponId"))) return true;
        return false;
    }

    static boolean logType(JsonObject x, String t) {
        return t.isEmpty() || t.equals("-1") || t.equals(s(x, "LogType"));
    }

    static double income(Db db, JsonObject u, String type) {
        double sum = 0;
        for (JsonObject x : db.where("incomeLogs", "UserId", s(u, "UserId"))) if (logType(x, type)) sum += num(x, "OperateKey") * num(x, "ChargeAmount");
        return sum;
    }

    static JsonObject receiver(Db db, JsonObject u, String account) throws ApiError {
        JsonObject to = db.find("users", "Phone", account);
        if (to == null) throw Api.fail("该账号不存在");
        if (to == u) throw Api.fail("不能转账给自己");
        return to;
    }
}
