// Stands in for the shop's web API: User/* routes (the signed-in user's own records): my page, money, addresses, cards, favourites, cart, team, messages; my orders (lists, details, cancel, confirm, after-sales, comments, stages), coupons and my stores.
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every handler first resolves the signed-in user through Api.user, then reads or changes plain
 * JSON records in Db tables matched on UserId (or, for store routes, on the user's store found
 * through its UserId), and answers with Api.ok or stops with Api.fail. Balance and Integral change
 * only through log, which also puts the newest log row first. Income is reduced only by adding a
 * negative incomeLogs row. Withdrawals, refunds and order steps only set State and StateDesp
 * strings and never advance on their own. Nothing leaves the process: payment codes, QR image
 * names and serial numbers are built locally from the clock, a counter and the user's id.
 */
final class UserRoutes {
    static void register(Routes r) {
        // my page, profile, QR / payment code, settings
        for (String p : new String[] {"/User/Home", "/User/MyHome", "/User/Home/QRCode", "/User/Amount/PaymentCode"}) r.on(p, (q, db) -> Api.ok(member(db, Api.user(q, db))));
        r.on("/User/EditInfo", (q, db) -> {
            JsonObject u = copy(Api.user(q, db), q, "Nickname", "Region", "RegionCode", "Personality");
            if (q.params.containsKey("Sex")) {
                u.addProperty("Sex", q.i("Sex", 0));
                u.addProperty("SexDesp", q.i("Sex", 0) == 0 ? "男" : "女");
            }
            return Api.ok("编辑成功", null);
        });
        r.on("/User/Home/SysMsg", (q, db) -> {
            Api.user(q, db).addProperty("IsSysMsg", q.i("IsSysMsg", 1));
            return Api.ok("设置成功", null);
        });
        r.on("/User/Home/Certification", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if ("1".equals(s(u, "Certification"))) throw Api.fail("您已完成实名认证");
            if (q.s("RealName").isEmpty() || !q.s("IDCard").matches("\\d{15}|\\d{17}[\\dXx]")) throw Api.fail("请输入正确的姓名和身份证号");
            copy(u, q, "RealName", "IDCard").addProperty("Certification", "1");
            return Api.ok("认证成功", null);
        });
        r.on("/User/Home/InvitingFriends", (q, db) -> {
            JsonObject u = Api.user(q, db), o = share(db, u);
            o.addProperty("GiveIntegral", s(db.obj("userSettings"), "GiveIntegral"));
            o.addProperty("InvitationCode", s(u, "ShareTag"));
            return Api.ok(o);
        });
        r.on("/User/Home/MyCapital", (q, db) -> {
            JsonObject u = Api.user(q, db), c = db.obj("userSettings");
            return Api.ok(obj("Amount", fix(num(u, "Balance")), "Integral", plain(num(u, "Integral")), "AmountUrl", s(c, "AmountUrl"), "IntegralUrl", s(c, "IntegralUrl")));
        });
        // UpGradeAmount as shown text (￥588元): the pay pad shows it without its first and last character
        r.on("/User/Grade/Index", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : db.t("grades")) {
                JsonObject c = g.deepCopy();
                c.addProperty("UpGradeAmount", "￥" + s(g, "UpGradeAmount") + "元");
                l.add(c);
            }
            return Api.ok(Api.arr(l));
        });
        // team and friends (users invited by me: InviterId)
        r.on("/User/Home/Team", (q, db) -> {
            JsonObject u = Api.user(q, db), o = member(db, u);
            List<JsonObject> d = team(db, u, false);
            int[] c = new int[4];
            double sale = 0;
            for (JsonObject f : d) {
                c[Math.max(0, Math.min(3, (int) num(f, "Grade")))]++;
                for (JsonObject x : db.where("orders", "UserId", id(f))) if (num(x, "PayState") == 1) sale += num(x, "PayPrice");
            }
            o.addProperty("CKCount", String.valueOf(c[0] + c[1]));
            o.addProperty("LMSCount", String.valueOf(c[2]));
            o.addProperty("YYZXCount", String.valueOf(c[3]));
            o.addProperty("TeamTotalCount", String.valueOf(d.size() + team(db, u, true).size()));
            o.addProperty("DirectSaleAmount", fix(sale));
            return Api.ok(o);
        });
        r.on("/User/Home/TeamList", (q, db) -> Api.ok(lst(briefs(db, team(db, Api.user(q, db), false)), q)));
        r.on("/User/Home/InDirectTeamList", (q, db) -> Api.ok(lst(briefs(db, team(db, Api.user(q, db), true)), q)));
        r.on("/User/Friends/List", (q, db) -> friends(db, q, Api.user(q, db), false));
        r.on("/User/Friends/IndirectList", (q, db) -> friends(db, q, Api.user(q, db), true));
        r.on("/User/Friends/FriendList", (q, db) -> {
            Api.user(q, db);
            JsonObject f = db.find("users", "UserId", q.s("FriendsId"));
            if (f == null) throw Api.fail("好友不存在");
            return friends(db, q, f, false);
        });
        r.on("/User/Member/NearList", (q, db) -> {
            JsonObject u = Api.user(q, db);
            double lat = q.d("Lat", num(u, "Lat")), lng = q.d("Lng", num(u, "Lng"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : db.t("users")) {
                if (o == u || s(o, "Lat").isEmpty() || !q.s("Sex").matches("|-1|" + (int) num(o, "Sex"))) continue;
                double a = Math.toRadians(num(o, "Lat") - lat) / 2, b = Math.toRadians(num(o, "Lng") - lng) / 2;
                double km = 12742 * Math.asin(Math.sqrt(Math.sin(a) * Math.sin(a) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(o, "Lat"))) * Math.sin(b) * Math.sin(b)));
                JsonObject x = brief(db, o);
                x.addProperty("km", km);
                x.addProperty("Distance", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
                l.add(x);
            }
            l.sort((x, y) -> Double.compare(num(x, "km"), num(y, "km")));
            return Api.ok(lst(l, q));
        });
        // balance, points, income: logs, sign-in, withdrawals, transfer
        r.on("/User/Amount/LogList", (q, db) -> {
            JsonObject u = Api.user(q, db), o = lst(mine(db, "amountLogs", u), q);
            o.add("Account", obj("Amount", fix(num(u, "Balance"))));
            return Api.ok(o);
        });
        r.on("/User/Integral/LogList", (q, db) -> {
            JsonObject u = Api.user(q, db), d = lst(mine(db, "integralLogs", u), q);
            d.add("Account", obj("Amount", fix(num(u, "Balance")), "Integral", plain(num(u, "Integral"))));
            return Api.ok(d);
        });
        r.on("/User/Integral", (q, db) -> {
            JsonObject u = Api.user(q, db), o = Api.pick(u, "UserId", "Nickname", "Phone", "Grade", "GradeName", "Avatar");
            o.addProperty("Integral", plain(num(u, "Integral")));
            o.addProperty("CartCount", String.valueOf(mine(db, "cart", u).size()));
            JsonArray p = new JsonArray();
            for (JsonObject x : db.where("products", "Kind", "Integral")) p.add(Api.pick(x, "Id", "Name", "DefaultImage", "Integral"));
            o.add("ProductList", p);
            return Api.ok(o);
        });
        r.on("/User/Integral/Sign", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (!sign(db, u)) throw Api.fail("今天已签到");
            return Api.ok("签到成功", obj("GiftIntegral", plain(num(db.obj("userSettings"), "SignIntegral")), "SignDays", String.valueOf(db.where("signs", "UserId", id(u)).size())));
        });
        r.on("/User/Deposit/GetAmount", (q, db) -> {
            JsonObject u = Api.user(q, db), c = db.obj("userSettings");
            return Api.ok(obj("AmountIC", fix(OrderRoutes.income(db, u, "-1")), "DepositCommisson", s(c, "DepositCommisson"), "DepositUrl", s(c, "DepositUrl"), "BankBack", defCard(db, u)));
        });
        r.on("/User/Deposit/CreateAmount", (q, db) -> {
            JsonObject u = Api.user(q, db), card = own(db, "bankCards", u, q.s("BankCardId"));
            double amt = q.d("TakeAmount", 0), fee = Math.round(amt * num(db.obj("userSettings"), "DepositCommisson") * 100) / 100.0;
            if (amt <= fee) throw Api.fail("提现金额必须大于手续费" + fix(fee) + "元");
            if (amt > OrderRoutes.income(db, u, "-1")) throw Api.fail("可提现金额不足");
            income(db, u, amt, "提现", "处理中");
            return Api.ok("提交成功", deposit(db, u, card, "TakeAmount", fix(amt), amt, fee));
        });
        r.on("/User/Deposit/GetIntegral", (q, db) -> {
            JsonObject u = Api.user(q, db), c = db.obj("userSettings");
            return Api.ok(obj("Integral", plain(num(u, "Integral")), "WeekIntegral", s(c, "WeekIntegral"), "Commission", s(c, "Commission"),
                    "EveryRatio", s(c, "EveryRatio"), "WeekCanIntegral", fix(weekCan(db, u)), "BankBack", defCard(db, u)));
        });
        r.on("/User/Deposit/CreateIntegral", (q, db) -> {
            JsonObject u = Api.user(q, db), card = own(db, "bankCards", u, q.s("BankCardId"));
            double take = q.d("TakeIntegral", 0), fee = num(db.obj("userSettings"), "Commission");
            if (take <= fee) throw Api.fail("提现金额必须大于手续费" + fix(fee) + "元");
            if (take > weekCan(db, u)) throw Api.fail("超出本周可提现金额");
            log(db, "integralLogs", u, -take / Math.max(0.01, num(db.obj("userSettings"), "EveryRatio")), "积分提现");
            return Api.ok("提交成功", deposit(db, u, card, "TakeIntegral", plain(take), take, fee));
        });
        r.on("/User/InCome/Transfer", (q, db) -> {
            JsonObject u = Api.user(q, db);
            double amt = q.d("TransferAmount", 0);
            if (amt <= 0) throw Api.fail("请输入正确的金额");
            if (amt > OrderRoutes.income(db, u, "-1")) throw Api.fail("可转入收益不足");
            income(db, u, amt, "转入余额", "已到账");
            log(db, "amountLogs", u, amt, "收益转入余额");
            return Api.ok("转入成功", obj("No", no(db, "T"), "TransferAmount", fix(amt), "Amount", fix(num(u, "Balance"))));
        });
        // addresses, bank cards, travellers
        r.on("/User/Address/List", (q, db) -> Api.ok(lst(mine(db, "addresses", Api.user(q, db)), q)));
        r.on("/User/Address/Edit", (q, db) -> {
            JsonObject u = Api.user(q, db), a = copy(rec(db, "addresses", u, q.s("Id")), q, "Consignee", "Mobile", "IDCard", "Region", "RegionCode", "Address");
            if (q.s("IsDefault").equals("1") || mine(db, "addresses", u).size() == 1) setDefault(db, "addresses", u, a, true);
            else a.addProperty("IsDefault", false);
            return Api.ok("保存成功", null);
        });
        r.on("/User/Address/Remove", (q, db) -> remove(db, "addresses", Api.user(q, db), q.s("Id")));
        r.on("/User/Address/Default", (q, db) -> {
            JsonObject u = Api.user(q, db);
            setDefault(db, "addresses", u, own(db, "addresses", u, q.s("Id")), true);
            return Api.ok("设置成功", null);
        });
        for (String p : new String[] {"/User/BankCard", "/User/MemberBankCard"}) {
            r.on(p + "/List", (q, db) -> Api.ok(lst(mine(db, "bankCards", Api.user(q, db)), q)));
            r.on(p + "/GetEdit", (q, db) -> {
                JsonObject u = Api.user(q, db);
                JsonElement c = q.s("Id").matches("|0") ? JsonNull.INSTANCE : own(db, "bankCards", u, q.s("Id"));
                JsonArray t = new JsonArray();
                for (JsonObject x : db.t("bankTypes")) t.add(Api.pick(x, "Id", "Name"));
                return Api.ok(obj("BankTypeList", t, "BankBack", c));
            });
            r.on(p + "/Edit", (q, db) -> {
                boolean ali = q.s("BankType").equals("10000"); // the income screen's Alipay account
                JsonObject u = Api.user(q, db), type = ali ? obj("Name", "支付宝", "Image", "") : db.find("bankTypes", "Id", q.s("BankType"));
                String no = q.s(q.params.containsKey("CardNo") ? "CardNo" : "BankCardNo");
                if (type == null || q.s("BankAccount").isEmpty() || !no.matches(ali ? "\\S{4,}" : "\\d{12,19}")) throw Api.fail("请填写正确的银行卡信息");
                JsonObject c = copy(rec(db, "bankCards", u, q.s("Id")), q, "BankType", "BankAccount", "OpenBank");
                c.addProperty("BankCardNo", no);
                c.addProperty("IDCard", q.s("PIDCard"));
                c.addProperty("BankTypeDesp", s(type, "Name"));
                c.addProperty("BankImage", s(type, "Image"));
                if (q.s("IsDefault").equals("1") || mine(db, "bankCards", u).size() == 1) setDefault(db, "bankCards", u, c, false);
                else c.addProperty("IsDefault", 0);
                return Api.ok("保存成功", null);
            });
            r.on(p + "/Remove", (q, db) -> remove(db, "bankCards", Api.user(q, db), q.s("Id")));
            r.on(p + "/Default", (q, db) -> {
                JsonObject u = Api.user(q, db);
                setDefault(db, "bankCards", u, own(db, "bankCards", u, q.s("Id")), false);
                return Api.ok("设置成功", null);
            });
        }
        r.on("/User/Traveler/List", (q, db) -> Api.ok(lst(mine(db, "travelers", Api.user(q, db)), q)));
        r.on("/User/Traveler/Edit", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (q.s("RealName").isEmpty() || q.s("PIDCard").isEmpty()) throw Api.fail("请填写姓名和证件号码");
            JsonObject t = copy(rec(db, "travelers", u, q.s("Id")), q, "RealName", "LastName", "FiistName", "CountryID", "CountryName", "BrithDate", "Mobile");
            t.addProperty("IDType", q.s("PIDType"));
            t.addProperty("IDTypeDesp", q.s("PIDType").equals("1") ? "护照" : "身份证");
            t.addProperty("IDCard", q.s("PIDCard"));
            return Api.ok("保存成功", null);
        });
        r.on("/User/Traveler/Remove", (q, db) -> remove(db, "travelers", Api.user(q, db), q.s("Id")));
        // favourites (Type 0 goods, 1 store) and cart
        r.on("/User/Favorites/Set", (q, db) -> fav(db, Api.user(q, db), "0", "ProductId", q.s("ProductId"), "products", "Id"));
        r.on("/User/Favorites/SetStore", (q, db) -> {
            OrderRoutes.ownStore(db, q, "");
            return fav(db, Api.user(q, db), "1", "StoreId", q.s("StoreId"), "stores", "Id");
        });
        r.on("/User/Favorites/List", (q, db) -> Api.ok(lst(favs(db, Api.user(q, db), "0"), q)));
        r.on("/User/Favorites/StoreList", (q, db) -> Api.ok(lst(favs(db, Api.user(q, db), "1"), q)));
        r.on("/User/Favorites/Remove", (q, db) -> {
            db.t("favorites").removeAll(mine(db, "favorites", Api.user(q, db)));
            return Api.ok("删除成功", null);
        });
        r.on("/User/Favorites/BatchRemove", (q, db) -> removeIds(db, "favorites", Api.user(q, db), q.s("Ids")));
        r.on("/User/Cart/Add", (q, db) -> {
            JsonObject u = Api.user(q, db), p = db.find("products", "Id", q.s("ProductId"));
            int num = q.i("ProductNumber", 1);
            if (p == null || num < 1) throw Api.fail("商品不存在");
            for (JsonObject c : mine(db, "cart", u))
                if (s(c, "ProductId").equals(q.s("ProductId")) && s(c, "ProductSpecId").equals(q.s("ProductSpecId"))) {
                    c.addProperty("ProductNumber", (int) num(c, "ProductNumber") + num);
                    return Api.ok("加入购物车成功", null);
                }
            copy(rec(db, "cart", u, ""), q, "ProductId", "ProductSpecId").addProperty("ProductNumber", num);
            return Api.ok("加入购物车成功", null);
        });
        r.on("/User/Cart/Edit", (q, db) -> {
            int num = q.i("ProductNumber", 0);
            if (num < 1) throw Api.fail("数量不能小于1");
            own(db, "cart", Api.user(q, db), q.s("Id")).addProperty("ProductNumber", num);
            return Api.ok("修改成功", null);
        });
        r.on("/User/Cart/List", (q, db) -> {
            JsonObject u = Api.user(q, db);
            JsonArray g = new JsonArray(), l = new JsonArray();
            for (JsonObject c : mine(db, "cart", u)) l.add(cartItem(db, c));
            if (l.size() > 0) {
                JsonObject st = store(db, s(l.get(0).getAsJsonObject(), "StoreId"));
                g.add(obj("StoreId", s(st, "Id"), "StoreName", s(st, "StoreName"), "StoreLogo", s(st, "LogoUrl"), "StoreType", s(st, "StoreType"), "ProductList", l));
            }
            return Api.ok(obj("List", g));
        });
        r.on("/User/Cart/Remove", (q, db) -> {
            db.t("cart").removeAll(mine(db, "cart", Api.user(q, db)));
            return Api.ok("已清空购物车", null);
        });
        r.on("/User/Cart/BatchRemove", (q, db) -> removeIds(db, "cart", Api.user(q, db), q.s("Ids")));
        // system messages (UserId "0": to everyone; read flags in ReadBy)
        r.on("/User/MessageCenter/SysList", (q, db) -> {
            JsonObject u = Api.user(q, db);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : db.t("sysMessages")) if (s(x, "UserId").matches("0|" + id(u))) l.add(msg(x, u));
            return Api.ok(lst(rev(l), q));
        });
        r.on("/User/MessageCenter/Detail", (q, db) -> {
            JsonObject u = Api.user(q, db), x = db.find("sysMessages", "Id", q.s("Id"));
            if (x == null || !s(x, "UserId").matches("0|" + id(u))) throw Api.fail("消息不存在");
            if (!x.has("ReadBy")) x.add("ReadBy", new JsonArray());
            if (!x.getAsJsonArray("ReadBy").contains(new JsonPrimitive(id(u)))) x.getAsJsonArray("ReadBy").add(id(u));
            return Api.ok(msg(x, u));
        });
        // points finance
        r.on("/User/IntegralFinance/Index", (q, db) -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : db.t("grades")) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : db.where("finances", "Grade", s(g, "Grade"))) l.add(finance(db, f, null));
                if (!l.isEmpty()) a.add(obj("Grade", (int) num(g, "Grade"), "GradeName", s(g, "GradeName"), "List", Api.arr(l)));
            }
            return Api.ok(a);
        });
        r.on("/User/IntegralFinance/List", (q, db) -> {
            Api.user(q, db);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : db.t("finances")) if (q.s("Grade").matches("|-1|" + s(f, "Grade"))) l.add(finance(db, f, null));
            return Api.ok(lst(l, q));
        });
        r.on("/User/IntegralFinance/Into", (q, db) -> {
            JsonObject u = Api.user(q, db), f = db.find("finances", "Id", q.s("Id"));
            if (f == null) throw Api.fail("理财产品不存在");
            return Api.ok(finance(db, f, u));
        });
        r.on("/User/IntegralFinance/Buy", (q, db) -> {
            JsonObject u = Api.user(q, db), f = db.find("finances", "Id", q.s("Id"));
            if (f == null) throw Api.fail("理财产品不存在");
            double need = num(f, "MinIntegral");
            if (num(u, "Integral") < need) throw Api.fail("积分不足");
            if (num(f, "InvestmentIntegral") + need > num(f, "TotalIntegral")) throw Api.fail("额度已满");
            f.addProperty("InvestmentIntegral", plain(num(f, "InvestmentIntegral") + need));
            log(db, "integralLogs", u, -need, "积分理财");
            JsonObject v = finance(db, f, u), o = rec(db, "memberFinances", u, "");
            o.addProperty("No", no(db, "F"));
            for (String k : new String[] {"Name", "Grade", "GradeName", "Term", "Profit", "TagId", "TagIdDesp"}) o.add(k, v.get(k));
            o.addProperty("State", "0");
            o.addProperty("StateDesp", "收益中");
            o.addProperty("BuyIntegral", plain(need));
            o.addProperty("IncomeIntegral", s(v, "ProfitIntegral"));
            o.addProperty("TotalIntegral", plain(need + num(v, "ProfitIntegral")));
            o.addProperty("EndTime", s(v, "ExpireDate"));
            o.addProperty("CreateTime", db.now());
            return Api.ok("购买成功", null);
        });
        r.on("/User/MemberIntegralFinance/List", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : mine(db, "memberFinances", Api.user(q, db))) if (q.s("State").matches("|-1|" + s(o, "State"))) l.add(o);
            return Api.ok(lst(rev(l), q));
        });
        registerOrdersAndStores(r);
    }

    // --- generic helpers ---
    static String s(JsonObject o, String k) { String v = o == null ? null : Db.str(o, k); return v == null ? "" : v; }

    static double num(JsonObject o, String k) { try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; } }

    static String fix(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String plain(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : fix(v); }

    static String id(JsonObject u) { return s(u, "UserId"); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject copy(JsonObject o, Req q, String... keys) {
        for (String k : keys) if (q.params.containsKey(k)) o.addProperty(k, q.s(k));
        return o;
    }

    /** One page of rows as the list screens read it: {"List":[…]} (some read "list"). */
    static JsonObject lst(List<JsonObject> rows, Req q) {
        JsonArray a = Api.page(rows, q);
        return obj("List", a, "list", a);
    }

    static List<JsonObject> rev(List<JsonObject> l) { List<JsonObject> c = new ArrayList<>(l); Collections.reverse(c); return c; }

    static List<JsonObject> mine(Db db, String t, JsonObject u) { return db.where(t, "UserId", id(u)); }

    static JsonObject own(Db db, String t, JsonObject u, String id) throws ApiError {
        for (JsonObject o : mine(db, t, u)) if (id.equals(s(o, "Id"))) return o;
        throw Api.fail("记录不存在");
    }

    /** The user's record Id, or a new one when Id is empty or "0". */
    static JsonObject rec(Db db, String t, JsonObject u, String id) throws ApiError {
        if (!id.matches("|0")) return own(db, t, u, id);
        JsonObject o = obj("Id", db.nextId(t), "UserId", id(u), "CreateTime", db.now());
        db.t(t).add(o);
        return o;
    }

    static JsonObject remove(Db db, String t, JsonObject u, String id) throws ApiError {
        db.t(t).remove(own(db, t, u, id));
        return Api.ok("删除成功", null);
    }

    static JsonObject removeIds(Db db, String t, JsonObject u, String ids) throws ApiError {
        List<String> l = Arrays.asList(ids.split(","));
        if (!db.t(t).removeIf(o -> id(u).equals(s(o, "UserId")) && l.contains(s(o, "Id")))) throw Api.fail("记录不存在");
        return Api.ok("删除成功", null);
    }

    static void setDefault(Db db, String t, JsonObject u, JsonObject rec, boolean bool) {
        for (JsonObject o : mine(db, t, u)) if (bool) o.addProperty("IsDefault", o == rec); else o.addProperty("IsDefault", o == rec ? 1 : 0);
    }

    static String no(Db db, String prefix) {
        JsonObject c = db.obj("counters");
        c.addProperty("No", (int) num(c, "No") + 1);
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s(c, "No");
    }

    /** The day's sign-in, one record (signs) for the sign route and the SignDate page: the data's SignIntegral points and a 签到 log, once a day. */
    static boolean sign(Db db, JsonObject u) {
        String today = db.now().substring(0, 10);
        for (JsonObject x : db.where("signs", "UserId", id(u))) if (today.equals(s(x, "Date"))) return false;
        db.t("signs").add(obj("Id", db.nextId("signs"), "UserId", id(u), "Date", today));
        log(db, "integralLogs", u, num(db.obj("userSettings"), "SignIntegral"), "签到");
        return true;
    }

    /** Changes Balance (amountLogs) or Integral (integralLogs) by amt and logs it. */
    static void log(Db db, String t, JsonObject u, double amt, String desp) {
        boolean money = t.equals("amountLogs");
        String k = money ? "Balance" : "Integral";
        u.addProperty(k, money ? fix(num(u, k) + amt) : plain(num(u, k) + amt));
        JsonObject o = obj("Id", db.nextId(t), "UserId", id(u), "ChargeAmount", money ? fix(Math.abs(amt)) : plain(Math.abs(amt)), "OperateKey", amt < 0 ? -1 : 1,
                "OperateKeyDesp", amt < 0 ? "支出" : "收入", "ChargeTypeDesp", desp, "LogTime", db.now());
        db.t(t).add(0, o);
    }

    /** Takes amt out of the user's income (incomeLogs, as minipro/income reads them). */
    static void income(Db db, JsonObject u, double amt, String title, String state) {
        db.t("incomeLogs").add(obj("Id", db.nextId("incomeLogs"), "UserId", id(u), "LogType", "4", "InComeTitle", title, "LogTime", db.now(), "InComeType", "4",
                "InComeTypeDesp", title, "OptPrice", fix(amt), "ChargeAmount", fix(amt), "EntryStateDesp", state, "InviterNickName", "", "OperateKey", -1, "InComeFromImageList", new JsonArray()));
    }

    /** Other users as lists show them. */
    static JsonObject brief(Db db, JsonObject u) {
        JsonObject o = Api.pick(u, "UserId", "Nickname", "Phone", "Avatar", "Grade", "GradeName", "RealName", "Certification", "Region", "RegionCode", "Personality", "CreateTime");
        int sex = (int) num(u, "Sex");
        o.addProperty("Sex", sex);
        o.addProperty("SexDesp", sex == 0 ? "男" : "女");
        o.addProperty("InviterCount", String.valueOf(team(db, u, false).size()));
        JsonObject i = db.find("users", "UserId", s(u, "InviterId"));
        o.addProperty("DirectInviterNickname", s(i, "Nickname"));
        o.addProperty("DirectInviterRealName", s(i, "RealName"));
        return o;
    }

    static List<JsonObject> briefs(Db db, List<JsonObject> us) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : us) l.add(brief(db, u));
        return l;
    }

    /** The signed-in user as MemberInfo / MyHomePageInfo read it. */
    static JsonObject member(Db db, JsonObject u) {
        JsonObject o = brief(db, u), c = share(db, u);
        for (String k : c.keySet()) o.add(k, c.get(k));
        String uid = id(u);
        o.addProperty("Integral", plain(num(u, "Integral")));
        o.addProperty("Amount", fix(num(u, "Balance")));
        o.addProperty("IDCard", s(u, "IDCard"));
        o.addProperty("IsPayPwd", s(u, "PayPwd").isEmpty() ? 0 : 1);
        o.addProperty("IsSysMsg", (int) num(u, "IsSysMsg"));
        o.addProperty("CartCount", mine(db, "cart", u).size());
        o.addProperty("Invited", String.valueOf(team(db, u, false).size()));
        o.addProperty("TopInvited", String.valueOf(team(db, u, true).size()));
        o.addProperty("FriendNum", s(o, "Invited"));
        o.addProperty("FollowNum", String.valueOf(db.where("follows", "UserId", uid).size()));
        o.addProperty("FansNum", String.valueOf(db.where("follows", "FollowId", uid).size()));
        int[] k = new int[7];
        for (JsonObject x : db.where("orders", "UserId", uid)) if (num(x, "State") >= 0 && num(x, "State") < 7) k[(int) num(x, "State")]++;
        o.add("OrderModel", obj("DFKOrderNum", k[0], "DFHOrderNum", k[1], "DSHOrderNum", k[3], "CommentOrderNum", k[4]));
        int[] st = new int[3];
        for (JsonObject x : mine(db, "orderStages", u)) st[Math.max(0, Math.min(2, (int) num(x, "State")))]++;
        o.add("stageOrderModel", obj("OrderNum", st[0] + st[1], "UnNum", st[0], "CanNum", st[1], "FinishNum", st[2]));
        o.addProperty("PaymentCode", String.format("28%06d%010d", Math.abs(uid.hashCode()) % 1000000, System.currentTimeMillis() / 60000 % 10000000000L));
        o.addProperty("PaymentCodeDate", db.now());
        String img = s(db.obj("userSettings"), "ImageUrl");
        o.addProperty("QRCodeImg", img + "qr" + uid + ".png");
        o.addProperty("BarCodeImg", img + "bar" + uid + ".png");
        return o;
    }

    static JsonObject share(Db db, JsonObject u) {
        JsonObject c = db.obj("userSettings");
        return obj("ShareUrl", s(c, "ShareUrl") + s(u, "ShareTag"), "ShareImg", s(c, "ShareImg"), "ShareDesp", s(c, "ShareDesp"), "Title", s(c, "ShareTitle"));
    }

    /** Users the given user invited (direct), or those they invited in turn (indirect). */
    static List<JsonObject> team(Db db, JsonObject u, boolean indirect) {
        List<JsonObject> d = db.where("users", "InviterId", id(u));
        if (!indirect) return d;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : d) l.addAll(db.where("users", "InviterId", id(f)));
        return l;
    }

    static JsonObject friends(Db db, Req q, JsonObject u, boolean indirect) {
        JsonObject o = lst(briefs(db, team(db, u, indirect)), q), me = brief(db, u);
        me.addProperty("Invited", String.valueOf(team(db, u, false).size()));
        me.addProperty("TopInvited", String.valueOf(team(db, u, true).size()));
        o.add("Member", me);
        return Api.ok(o);
    }

    static JsonElement defCard(Db db, JsonObject u) {
        JsonObject c = null;
        for (JsonObject o : mine(db, "bankCards", u)) if (c == null || num(o, "IsDefault") == 1) c = o;
        return c == null ? JsonNull.INSTANCE : c;
    }

    /** Points that may still be withdrawn this week (money value). */
    static double weekCan(Db db, JsonObject u) {
        JsonObject c = db.obj("userSettings");
        String week = new SimpleDateFormat("YYYY-ww").format(new Date());
        double taken = 0;
        for (JsonObject o : mine(db, "deposits", u)) if (o.has("TakeIntegral") && week.equals(s(o, "Week"))) taken += num(o, "TakeIntegral");
        return Math.max(0, Math.min(num(u, "Integral") * num(c, "EveryRatio"), num(c, "WeekIntegral") - taken));
    }

    static JsonObject deposit(Db db, JsonObject u, JsonObject card, String key, String take, double amt, double fee) throws ApiError {
        JsonObject o = rec(db, "deposits", u, "");
        o.addProperty("No", no(db, "W"));
        o.addProperty(key, take);
        o.addProperty("CounterAmount", fix(fee));
        o.addProperty("RealArrivalAmount", fix(amt - fee));
        o.addProperty("Week", new SimpleDateFormat("YYYY-ww").format(new Date()));
        o.addProperty("State", "0");
        o.addProperty("StateDesp", "处理中");
        o.add("BankBack", card);
        o.addProperty("DepositCommisson", fix(fee));
        return o;
    }

    static JsonObject finance(Db db, JsonObject f, JsonObject u) {
        JsonObject o = f.deepCopy();
        double need = num(f, "MinIntegral");
        o.addProperty("InvestedAmount", plain(num(f, "TotalIntegral") - num(f, "InvestmentIntegral")));
        o.addProperty("Ratio", (int) Math.round(100 * num(f, "InvestmentIntegral") / Math.max(1, num(f, "TotalIntegral"))));
        o.addProperty("UserIntegral", u == null ? "" : plain(num(u, "Integral")));
        o.addProperty("ProfitIntegral", plain(Math.round(need * num(f, "Profit") / 100 * num(f, "Term") / 365 * 100) / 100.0));
        o.addProperty("ExpireDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + (long) num(f, "Term") * 86400000L)));
        return o;
    }

    static JsonObject store(Db db, String id) { return db.find("stores", "Id", id); }

    static JsonObject cartItem(Db db, JsonObject c) {
        JsonObject p = db.find("products", "Id", s(c, "ProductId")), sp = null, o = Api.pick(c, "Id", "ProductId", "ProductSpecId", "ProductNumber", "PromotionId");
        for (JsonObject x : db.where("productSpecs", "ProductId", s(c, "ProductId"))) if (s(x, "Id").equals(s(c, "ProductSpecId"))) sp = x;
        o.addProperty("ProductName", s(p, "Name"));
        o.addProperty("ProductImage", s(p, "DefaultImage"));
        o.addProperty("ProductPrice", sp != null ? s(sp, "Price") : s(p, "Price"));
        o.addProperty("ProductSpec", sp == null ? "" : (s(sp, "Spec1Value") + " " + s(sp, "Spec2Value")).trim());
        o.addProperty("StoreId", s(p, "StoreId"));
        boolean bad = p == null || "0".equals(s(p, "IsShow"));
        o.addProperty("State", bad ? "1" : "0");
        o.addProperty("StateDesp", bad ? "商品已不存在/已下架" : "");
        return o;
    }

    static JsonObject fav(Db db, JsonObject u, String type, String key, String id, String table, String tkey) throws ApiError {
        if (db.find(table, tkey, id) == null) throw Api.fail(type.equals("0") ? "商品不存在" : "店铺不存在");
        for (JsonObject f : mine(db, "favorites", u))
            if (type.equals(s(f, "Type")) && id.equals(s(f, key))) {
                db.t("favorites").remove(f);
                return Api.ok("已取消收藏", obj("State", "0"));
            }
        JsonObject f = rec(db, "favorites", u, "");
        f.addProperty("Type", type);
        f.addProperty(key, id);
        return Api.ok("收藏成功", obj("State", "1"));
    }

    static List<JsonObject> favs(Db db, JsonObject u, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : rev(mine(db, "favorites", u))) {
            if (!type.equals(s(f, "Type"))) continue;
            JsonObject p = db.find("products", "Id", s(f, "ProductId")), st = store(db, type.equals("0") ? s(p, "StoreId") : s(f, "StoreId"));
            l.add(obj("Id", s(f, "Id"), "ProductId", s(f, "ProductId"), "ProductName", s(p, "Name"), "ProductImage", s(p, "DefaultImage"), "ProductPrice", s(p, "Price"),
                    "ProductNumber", 1, "StoreId", s(st, "Id"), "StoreName", s(st, "StoreName"), "StoreLogo", s(st, "LogoUrl"), "StoreImage", s(st, "PicUrl"), "StoreType", s(st, "StoreType")));
        }
        return l;
    }

    static JsonObject msg(JsonObject x, JsonObject u) {
        JsonObject o = Api.pick(x, "Id", "Title", "Content", "ContentUrl", "CreateTime", "Tag");
        o.addProperty("IsRead", x.has("ReadBy") && x.getAsJsonArray("ReadBy").contains(new JsonPrimitive(id(u))) ? "1" : "0");
        return o;
    }

    private static void registerOrdersAndStores(Routes r) {
        // my orders by kind (orders.Kind, as Order/* makes them), newest first, State "-1" all
        String[][] lists = {{"/User/Order/List", "Mall,Life,DirectSupply"}, {"/User/Order/ALLList", ""}, {"/User/Group/List", "Group"},
                {"/User/Presell/List", "Presell"}, {"/User/Integral/List", "Integral"}, {"/User/Trip/List", "Trip"}, {"/User/Fitness/List", "Fitness"}};
        for (String[] l : lists) r.on(l[0], (q, db) -> {
            JsonObject u = Api.user(q, db);
            List<JsonObject> o = new ArrayList<>();
            for (JsonObject x : rev(mine(db, "orders", u))) if ((l[1].isEmpty() || l[1].contains(s(x, "Kind"))) && q.s("State").matches("|-1|" + s(x, "State"))) o.add(x);
            return Api.ok(lst(o, q));
        });
        for (String p : new String[] {"/User/Order/Detail", "/User/Integral/Detail", "/User/Trip/Detail", "/User/Fitness/Detail", "/User/CSOrder/Detail"})
            r.on(p, (q, db) -> Api.ok(order(db, Api.user(q, db), q.s("No"), false)));
        r.on("/User/Order/Cancel", (q, db) -> {
            JsonObject o = order(db, Api.user(q, db), q.s("No"), false);
            if (num(o, "State") != 0) throw Api.fail("只有待付款的订单可以取消");
            return state(o, 6, "交易关闭", "订单已取消");
        });
        r.on("/User/Order/Confirm", (q, db) -> {
            JsonObject o = order(db, Api.user(q, db), q.s("No"), false);
            if (num(o, "State") != 3 && !(num(o, "State") == 1 && s(o, "Kind").matches("Trip|Fitness"))) throw Api.fail("该订单不能确认");
            return state(o, 4, "待评价", "确认成功");
        });
        r.on("/User/ProductComment/Comment", (q, db) -> {
            JsonObject u = Api.user(q, db), o = order(db, u, q.s("No"), false);
            if (num(o, "State") != 4) throw Api.fail("该订单不能评价");
            if (q.s("Content").isEmpty()) throw Api.fail("请输入评价内容");
            for (String pid : q.s("ProductId").split(",")) {
                JsonArray img = new JsonArray();
                for (String src : q.s("BatchImage").split(";")) if (!src.isEmpty()) img.add(obj("Src", src));
                db.t("comments").add(obj("Id", db.nextId("comments"), "ProductId", pid, "UserId", id(u), "OrderNo", s(o, "No"), "Content", q.s("Content"),
                        "Rate", String.valueOf(Math.max(1, Math.min(5, q.i("Rate", 5)))), "PraiseNum", "0", "CreateTime", db.now(), "ImageList", img));
            }
            o.addProperty("EvaluationState", 1);
            o.addProperty("EvaluationStateDesp", "已评价");
            return state(o, 5, "交易完成", "评价成功");
        });
        // after-sales: refund records (table refunds, OrderInfo fields with RefundNo)
        String[][] refunds = {{"/User/OrderRefundApply/List", "Mall,Life,DirectSupply"}, {"/User/OrderRefundApply/GroupList", "Group"},
                {"/User/OrderRefundApply/PresellList", "Presell"}, {"/User/OrderRefundApply/IntegralList", "Integral"}};
        for (String[] l : refunds) r.on(l[0], (q, db) -> {
            List<JsonObject> o = new ArrayList<>();
            for (JsonObject x : rev(mine(db, "refunds", Api.user(q, db)))) if (l[1].contains(s(x, "Kind"))) o.add(x);
            return Api.ok(lst(o, q));
        });
        for (String p : new String[] {"Detail", "GroupDetail", "PresellDetail", "IntegralDetail"})
            r.on("/User/OrderRefundApply/" + p, (q, db) -> {
                for (JsonObject x : mine(db, "refunds", Api.user(q, db))) if (q.s("RefundNo").equals(s(x, "RefundNo"))) return Api.ok(x);
                throw Api.fail("退款记录不存在");
            });
        r.on("/User/OrderRefundApply/PartAdd", (q, db) -> {
            JsonObject u = Api.user(q, db), o = order(db, u, q.s("OrderNo"), false);
            if (num(o, "State") != 1 && num(o, "State") != 3) throw Api.fail("该订单不能申请售后");
            List<String> ids = Arrays.asList(q.s("ProductIds").split(","));
            JsonArray picked = new JsonArray();
            double sum = 0;
            for (JsonElement e : o.getAsJsonArray("OrderProductList")) {
                JsonObject p = e.getAsJsonObject();
                if (!ids.contains(s(p, "ProductId")) || num(p, "RefundState") != 0) continue;
                p.addProperty("RefundState", 10);
                p.addProperty("RefundStateDesp", "退款申请中");
                picked.add(p.deepCopy());
                sum += num(p, "SumPrice");
            }
            if (picked.size() == 0) throw Api.fail("请选择要退款的商品");
            JsonObject x = o.deepCopy();
            x.addProperty("Id", db.nextId("refunds"));
            x.addProperty("RefundNo", no(db, "R"));
            x.addProperty("OrderNo", s(o, "No"));
            x.addProperty("RefundType", num(o, "State") == 1 ? "1" : "2");
            x.addProperty("ApplyTypeDesp", num(o, "State") == 1 ? "未发货申请退款" : "已发货申请退货退款");
            x.addProperty("RefundPrice", fix(Math.min(sum, num(o, "PayPrice"))));
            x.addProperty("SumNumber", picked.size());
            x.add("OrderProductList", picked);
            x.addProperty("ApplyTime", db.now());
            x.addProperty("RefundTime", db.now());
            x.addProperty("Remark", q.s("Remark"));
            for (JsonObject t : new JsonObject[] {o, x}) {
                t.addProperty("RefundState", 10);
                t.addProperty("RefundStateDesp", "退款申请中");
            }
            db.t("refunds").add(x);
            return Api.ok("申请已提交", null);
        });
        // instalment deliveries (orderStages: State 0 not yet, 1 can receive, 2 received; Order/ReceivePay takes one)
        r.on("/User/OrderStage/List", (q, db) -> {
            List<JsonObject> o = new ArrayList<>();
            for (JsonObject x : mine(db, "orderStages", Api.user(q, db))) if (q.s("State").matches("|-1|" + s(x, "State"))) o.add(x);
            return Api.ok(Api.arr(o));
        });
        r.on("/User/OrderStage/Receive", (q, db) -> {
            JsonObject u = Api.user(q, db), x = own(db, "orderStages", u, q.s("Id")).deepCopy();
            x.add("Address", OrderRoutes.address(db, u, ""));
            x.add("Product", obj("Id", s(x, "ProductId"), "Name", s(x, "ProductName"), "DefaultImage", s(x, "ProductImage")));
            if (!x.has("ListAddress")) x.add("ListAddress", new JsonArray());
            return Api.ok(x);
        });
        // a received stage's delivery tracking (orderStages.Traces: AcceptTime, AcceptStation)
        r.on("/Logistics/OrderStageDetail", (q, db) -> {
            JsonObject x = own(db, "orderStages", Api.user(q, db), q.s("Id"));
            return Api.ok(obj("ShipperName", s(x, "ShipperName"), "LogisticCode", s(x, "LogisticCode"), "Success", true, "State", 2, "Traces", x.has("Traces") ? x.get("Traces") : new JsonArray()));
        });
        // coupons taken (memberCoupons, made by Voucher/Receive; State 0 unused)
        r.on("/User/MemberCoupon/List", (q, db) -> Api.ok(lst(rev(mine(db, "memberCoupons", Api.user(q, db))), q)));
        r.on("/User/MemberCoupon/UseList", (q, db) -> {
            List<JsonObject> o = new ArrayList<>();
            String today = db.now().substring(0, 10);
            for (JsonObject c : mine(db, "memberCoupons", Api.user(q, db)))
                if (num(c, "State") == 0 && num(c, "MinPrice") <= q.d("OrderPrice", 0) && (s(c, "EndDate").isEmpty() || s(c, "EndDate").compareTo(today) >= 0)) o.add(c);
            return Api.ok(lst(o, q));
        });
        // my store (stores.UserId = me) and convenience store (Kind "Life")
        r.on("/User/Store/StoreInfo", (q, db) -> Api.ok(storeInfo(db, Api.user(q, db), false)));
        r.on("/User/ConvenienceStore/StoreInfo", (q, db) -> Api.ok(storeInfo(db, Api.user(q, db), true)));
        r.on("/User/Store/Edit", (q, db) -> storeEdit(q, myStore(db, Api.user(q, db), false), "StoreName", "LogoUrl", "Content"));
        r.on("/User/ConvenienceStore/Edit", (q, db) -> storeEdit(q, myStore(db, Api.user(q, db), true), "StoreName", "LogoUrl", "Content", "DistributionFee", "ChargingFee"));
        r.on("/User/ConvenienceStore/SetFeePrice", (q, db) -> storeEdit(q, myStore(db, Api.user(q, db), true), "DistributionFee", "ChargingFee"));
        for (String k : new String[] {"StoreProduct", "CStoreProduct"}) {
            boolean life = k.startsWith("C");
            r.on("/User/" + k + "/List", (q, db) -> {
                JsonObject st = myStore(db, Api.user(q, db), life);
                List<JsonObject> o = new ArrayList<>();
                for (JsonObject p : db.where("products", "StoreId", s(st, "Id")))
                    if (q.s("IsShow").matches("|-1|" + show(p)) && s(p, "Name").contains(q.s("Key")) && s(p, "CategoryCode").startsWith(q.s("CategoryCode"))) o.add(product(p));
                return Api.ok(lst(rev(o), q));
            });
            r.on("/User/" + k + "/SetProduct", (q, db) -> {
                JsonObject st = myStore(db, Api.user(q, db), life), o = new JsonObject();
                JsonArray cats = new JsonArray(), img = new JsonArray();
                for (JsonObject c : life ? cats(st) : db.where("categories", "Level", "2")) cats.add(Api.pick(c, "Id", "Code", "Name"));
                o.add("CategoryList", cats);
                if (!q.s("Id").matches("|0")) {
                    JsonObject p = myProduct(db, st, q.s("Id"));
                    for (JsonElement e : OrderRoutes.arr(p, "Images")) img.add(obj("Src", e.getAsString()));
                    o.add("Product", product(p));
                }
                o.add("ProductImageList", img);
                return Api.ok(o);
            });
            r.on("/User/" + k + "/AddProduct", (q, db) -> {
                JsonObject st = myStore(db, Api.user(q, db), life);
                if (q.s("Name").isEmpty() || q.d("Price", -1) < 0 || q.s("BatchImage").isEmpty()) throw Api.fail("请填写商品名称、价格和图片");
                JsonObject p;
                if (q.s("Id").matches("|0")) {
                    db.t("products").add(p = obj("Id", db.nextId("products"), "StoreId", s(st, "Id"), "IsShow", "1", "SaleCount", "0", "CreateTime", db.now()));
                    if (life) p.addProperty("Kind", "Life");
                } else p = myProduct(db, st, q.s("Id"));
                copy(p, q, "Name", "Price", "PriceMarket", "DeliveryFee");
                p.addProperty("Stock", q.i("Stock", 0));
                p.addProperty("CategoryCode", q.s("ProductCategoryCode"));
                for (String[] f : new String[][] {{"BatchImage", "Images"}, {"BatchDetailImage", "DetailImages"}}) {
                    JsonArray a = new JsonArray();
                    for (String src : q.s(f[0]).split(";")) if (!src.isEmpty()) a.add(src);
                    p.add(f[1], a);
                }
                p.addProperty("DefaultImage", p.getAsJsonArray("Images").get(0).getAsString());
                return Api.ok("发布成功", null);
            });
            r.on("/User/" + k + "/Shelves", (q, db) -> shelve(db, q, myStore(db, Api.user(q, db), life), q.s("Id")));
            r.on("/User/" + k + "/BatchShelves", (q, db) -> shelve(db, q, myStore(db, Api.user(q, db), life), q.s("Ids")));
            r.on("/User/" + k + "/Remove", (q, db) -> drop(db, myStore(db, Api.user(q, db), life), q.s("Id")));
            r.on("/User/" + k + "/BatchRemove", (q, db) -> drop(db, myStore(db, Api.user(q, db), life), q.s("Ids")));
        }
        r.on("/User/CStoreProductCategory/List", (q, db) -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : cats(myStore(db, Api.user(q, db), true))) {
                JsonObject x = c.deepCopy();
                x.addProperty("Level", "1");
                x.add("SubList", new JsonArray());
                a.add(x);
            }
            return Api.ok(obj("CategoryList", a));
        });
        r.on("/User/CStoreProductCategory/Edit", (q, db) -> {
            JsonObject st = myStore(db, Api.user(q, db), true);
            if (q.s("Name").isEmpty()) throw Api.fail("请输入分类名称");
            if (!st.has("CategoryList")) st.add("CategoryList", new JsonArray());
            for (JsonObject c : cats(st)) if (q.s("Id").equals(s(c, "Id"))) {
                c.addProperty("Name", q.s("Name"));
                return Api.ok("修改成功", null);
            }
            int n = 0;
            for (JsonObject s : db.t("stores")) for (JsonObject c : cats(s)) n = Math.max(n, (int) num(c, "Id"));
            st.getAsJsonArray("CategoryList").add(obj("Id", String.valueOf(n + 1), "Code", "L" + (n + 1), "Name", q.s("Name")));
            return Api.ok("添加成功", null);
        });
        r.on("/User/CStoreProductCategory/Remove", (q, db) -> {
            JsonObject st = myStore(db, Api.user(q, db), true);
            for (JsonObject p : db.where("products", "StoreId", s(st, "Id"))) if (q.s("Code").equals(s(p, "CategoryCode"))) throw Api.fail("该分类下还有商品");
            if (!OrderRoutes.arr(st, "CategoryList").asList().removeIf(c -> q.s("Code").equals(s(c.getAsJsonObject(), "Code")))) throw Api.fail("分类不存在");
            return Api.ok("删除成功", null);
        });
        // orders of my stores' goods: list, change price, close, deliver, confirm
        r.on("/User/StoreOrder/List", (q, db) -> Api.ok(lst(storeOrders(db, q, myStore(db, Api.user(q, db), false)), q)));
        r.on("/User/CStoreOrder/List", (q, db) -> Api.ok(lst(storeOrders(db, q, myStore(db, Api.user(q, db), true)), q)));
        for (String k : new String[] {"StoreOrder", "CStoreOrder"}) {
            r.on("/User/" + k + "/ChangePayPrice", (q, db) -> {
                JsonObject o = order(db, Api.user(q, db), q.s("No"), true);
                double price = q.d("PayPrice", -1), fee = q.d("DeliveryFee", 0);
                if (num(o, "State") != 0) throw Api.fail("只有待付款的订单可以改价");
                if (price < 0 || fee < 0) throw Api.fail("请输入正确的价格");
                o.addProperty("DeliveryFee", fix(fee));
                o.addProperty("DeliveyFee", fix(fee));
                o.addProperty("PayPrice", fix(price + fee));
                return Api.ok("改价成功", null);
            });
            boolean life = k.startsWith("C");
            r.on("/User/" + k + "/CloseOrder", (q, db) -> {
                JsonObject o = order(db, Api.user(q, db), q.s("No"), true);
                if (num(o, "State") != 0) throw Api.fail("只有待付款的订单可以关闭");
                return life ? state(o, 5, "卖家关闭交易", "订单已关闭") : state(o, 6, "交易关闭", "订单已关闭");
            });
        }
        r.on("/User/StoreOrder/DeliveryGoodInfo", (q, db) -> deliver(order(db, Api.user(q, db), q.s("No"), true), 3, "待确认"));
        r.on("/User/CStoreOrder/Distribution", (q, db) -> deliver(order(db, Api.user(q, db), q.s("No"), true), 2, "配送中"));
        r.on("/User/CStoreOrder/Confirm", (q, db) -> {
            JsonObject o = order(db, Api.user(q, db), q.s("No"), true);
            if (num(o, "State") != 2) throw Api.fail("该订单不能确认");
            return state(o, 3, "已完成", "确认成功");
        });
    }

    /** An order by No that the user bought, or (also, or only when seller) one of their stores' orders. */
    static JsonObject order(Db db, JsonObject u, String no, boolean seller) throws ApiError {
        JsonObject o = db.find("orders", "No", no);
        if (o != null && !seller && id(u).equals(s(o, "UserId"))) return o;
        if (o != null) for (JsonObject st : db.where("stores", "UserId", id(u))) if (ofStore(db, o, st)) return o;
        throw Api.fail("订单不存在");
    }

    static boolean ofStore(Db db, JsonObject o, JsonObject st) {
        if (s(st, "Id").equals(s(o, "StoreId"))) return true;
        for (JsonElement e : OrderRoutes.arr(o, "OrderProductList"))
            if (s(st, "Id").equals(s(db.find("products", "Id", s(e.getAsJsonObject(), "ProductId")), "StoreId"))) return true;
        return false;
    }

    static List<JsonObject> storeOrders(Db db, Req q, JsonObject st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rev(db.t("orders"))) if (q.s("State").matches("|-1|" + s(o, "State")) && ofStore(db, o, st)) l.add(o);
        return l;
    }

    static JsonObject state(JsonObject o, int state, String desp, String msg) {
        o.addProperty("State", state);
        o.addProperty("StateDesp", desp);
        return Api.ok(msg, null);
    }

    static JsonObject deliver(JsonObject o, int state, String desp) throws ApiError {
        if (num(o, "State") != 1) throw Api.fail("只有已付款的订单可以发货");
        if (num(o, "RefundState") != 0) throw Api.fail("该订单正在退款");
        return state(o, state, desp, "发货成功");
    }

    static JsonObject myStore(Db db, JsonObject u, boolean life) throws ApiError {
        for (JsonObject st : db.where("stores", "UserId", id(u))) if (life == "Life".equals(s(st, "Kind"))) return st;
        throw Api.fail(life ? "您还没有开通便利店" : "您还没有开通店铺");
    }

    static JsonObject storeInfo(Db db, JsonObject u, boolean life) throws ApiError {
        JsonObject v = HomeRoutes.store(db, myStore(db, u, life), u), o = obj("Store", v, "ConvenienceStore", v);
        JsonArray c = new JsonArray();
        for (JsonObject x : cats(v)) c.add(x);
        o.add("CategoryList", c);
        o.add("StoreCategoryList", c);
        return o;
    }

    static JsonObject storeEdit(Req q, JsonObject st, String... keys) throws ApiError {
        for (String k : keys) if (q.params.containsKey(k) && q.s(k).isEmpty() && !k.equals("Content")) throw Api.fail("请填写完整的店铺信息");
        copy(st, q, keys);
        return Api.ok("保存成功", null);
    }

    static List<JsonObject> cats(JsonObject st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : OrderRoutes.arr(st, "CategoryList")) l.add(e.getAsJsonObject());
        return l;
    }

    static String show(JsonObject p) { return s(p, "IsShow").isEmpty() ? "1" : s(p, "IsShow"); }

    static JsonObject product(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("IsShow", show(p));
        o.addProperty("ShowDesp", show(p).equals("1") ? "已上架" : "已下架");
        o.addProperty("ProductCategoryCode", s(p, "CategoryCode"));
        return o;
    }

    static JsonObject myProduct(Db db, JsonObject st, String id) throws ApiError {
        JsonObject p = db.find("products", "Id", id);
        if (p == null || !s(st, "Id").equals(s(p, "StoreId"))) throw Api.fail("商品不存在");
        return p;
    }

    static JsonObject shelve(Db db, Req q, JsonObject st, String ids) throws ApiError {
        if (!q.s("IsShow").matches("[01]")) throw Api.fail("参数错误");
        for (String id : ids.split(",")) myProduct(db, st, id.trim()).addProperty("IsShow", q.s("IsShow"));
        return Api.ok(q.s("IsShow").equals("1") ? "上架成功" : "下架成功", null);
    }

    static JsonObject drop(Db db, JsonObject st, String ids) throws ApiError {
        for (String id : ids.split(",")) db.t("products").remove(myProduct(db, st, id.trim()));
        return Api.ok("删除成功", null);
    }
}
