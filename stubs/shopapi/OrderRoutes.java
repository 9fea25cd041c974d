// Stands in for the shop's web API: Order/* and StoreOrder/* routes (checkout, payment, recharges) and the order helpers; catalogues of Presell/Group/Integral/Trip/Fitness/DirectSupply/Life, Voucher, Oilcard and income routes.
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class OrderRoutes {
    static void register(Routes r) {
        registerCataloguesAndIncome(r);
        // preview (BuyNow…) and create (CreateBuy…) per kind; create repeats the preview with the posted address
        r.on("/Order/BuyNow", (q, db) -> Api.ok(one(q, db, "Mall")));
        r.on("/Order/CreateBuyNow", (q, db) -> Api.ok(create(q, db, one(q, db, "Mall"))));
        r.on("/Order/PresellBuyNow", (q, db) -> Api.ok(one(q, db, "Presell")));
        r.on("/Order/CreateBuyPresell", (q, db) -> Api.ok(create(q, db, one(q, db, "Presell"))));
        r.on("/Order/GroupBuyNow", (q, db) -> Api.ok(one(q, db, "Group")));
        r.on("/Order/CreateBuyGroup", (q, db) -> Api.ok(create(q, db, one(q, db, "Group"))));
        r.on("/Order/BuyNowIntegral", (q, db) -> Api.ok(one(q, db, "Integral")));
        r.on("/Order/CreateBuyIntegral", (q, db) -> Api.ok(create(q, db, one(q, db, "Integral"))));
        r.on("/Order/BuyCart", (q, db) -> Api.ok(cart(q, db)));
        r.on("/Order/CreateBuyCart", (q, db) -> {
            JsonObject o = create(q, db, cart(q, db));
            for (String id : q.s("CartIds").split(",")) db.t("cart").remove(db.find("cart", "Id", id.trim()));
            return Api.ok(o);
        });
        r.on("/Order/BuyNowTrip", (q, db) -> Api.ok(trip(q, db)));
        r.on("/Order/CreateBuyNowTrip", (q, db) -> {
            JsonObject u = Api.user(q, db), c = trip(q, db), date = date(product(db, q.s("ProductId")), q.s("DateId"));
            JsonArray tl = new JsonArray();
            for (String id : q.s("TravelerIds").split(",")) {
                JsonObject t = db.find("travelers", "Id", id.trim());
                if (t != null && s(u, "UserId").equals(s(t, "UserId"))) tl.add(t);
            }
            if (tl.size() < num(c, "SumNumber")) throw Api.fail("请选择" + s(c, "SumNumber") + "位出行人");
            c.add("TravelerList", tl);
            c.add("OrderTravelerList", tl);
            c.addProperty("DateId", q.s("DateId"));
            date.addProperty("OverCount", (int) (num(date, "OverCount") - num(c, "SumNumber")));
            date.addProperty("SaleCount", (int) (num(date, "SaleCount") + num(c, "SumNumber")));
            return Api.ok(create(q, db, c));
        });
        r.on("/Order/BuyNowFitness", (q, db) -> Api.ok(fitness(q, db)));
        r.on("/Order/CreateBuyNowFitness", (q, db) -> Api.ok(create(q, db, fitness(q, db))));
        r.on("/StoreOrder/BuyCart", (q, db) -> Api.ok(lifeCart(q, db)));
        r.on("/StoreOrder/CreateBuyCart", (q, db) -> {
            JsonObject o = create(q, db, lifeCart(q, db));
            for (JsonObject c : lifeItems(db, Api.user(q, db), q.s("StoreId"))) db.t("lifeCart").remove(c);
            return Api.ok(o);
        });
        // an unpaid order again, for its pay screen
        Routes.Handler again = (q, db) -> {
            JsonObject u = Api.user(q, db), o = order(db, u, q.s("No"));
            if (num(o, "PayState") != 0) throw Api.fail("订单已支付");
            return Api.ok(view(u, o));
        };
        for (String p : new String[] {"PayNow", "PayVM", "PayGroup", "PayPresell", "PayTrip", "PayFitness", "PayIntegral"}) r.on("/Order/" + p, again);
        // paying an order: balance (pay password), WeChat/Alipay (order stays unpaid), bank card (not available)
        for (String p : new String[] {"/Order/SubmitPayNow", "/Order/SubmitPayVM", "/Order/SubmitPayFitness", "/Order/SubmitPayIntegral", "/StoreOrder/SubmitPayNow"})
            r.on(p, (q, db) -> submit(q, db, true));
        r.on("/Order/SubmitPayTrip", (q, db) -> submit(q, db, false));
        // recharges and other payables
        r.on("/Order/Recharge", (q, db) -> {
            JsonObject u = Api.user(q, db);
            double amt = q.d("RechargeAmount", 0);
            if (amt <= 0) throw Api.fail("请输入充值金额");
            if (q.s("Payment").equals("11")) throw Api.fail("余额不能用于充值");
            JsonObject p = payable(db, u, "R", "Recharge", amt);
            return Api.ok(charge(q, db, u, s(p, "No"), amt, "余额充值", true));
        });
        r.on("/Order/GradeRecharge", (q, db) -> grade(q, db, false));
        r.on("/Order/UpGrade", (q, db) -> grade(q, db, true));
        r.on("/Order/ReceivePay", (q, db) -> {
            JsonObject u = Api.user(q, db), st = db.find("orderStages", "Id", q.s("Id"));
            if (st == null || !s(u, "UserId").equals(s(st, "UserId"))) throw Api.fail("分期订单不存在");
            if (num(st, "State") != 1) throw Api.fail("该期不可领取");
            double fee = num(st, "DeliveyFee");
            JsonObject info = fee > 0 ? charge(q, db, u, s(st, "No") + "-" + s(st, "StageNum"), fee, "分期领取运费", true) : null;
            st.add("Address", address(db, u, q.s("AddressId")));
            if (info != null) return Api.ok(info);
            st.addProperty("State", 2);
            st.addProperty("StateDesp", "已领取");
            return Api.ok("领取成功", info(s(st, "No"), fee, true));
        });
        r.on("/Order/SubmitMobilePay", (q, db) -> {
            certified(Api.user(q, db));
            return recharge(q, db, "mobileOrders", "mobileRecharge", "话费充值");
        });
        r.on("/Order/SubmitOilCardPay", (q, db) -> {
            JsonObject u = Api.user(q, db), card = db.find("oilCards", "UserId", s(u, "UserId"));
            if (q.s("CardNo").isEmpty()) throw Api.fail("请输入油卡卡号");
            JsonObject res = recharge(q, db, "oilcardOrders", "oilcard", "油卡充值");
            if (card == null) db.t("oilCards").add(card = new JsonObject());
            card.addProperty("UserId", s(u, "UserId"));
            for (String k : new String[] {"Name", "CardNo", "Mobile"}) card.addProperty(k, q.s(k));
            return res;
        });
    }

    // ---- previews ----

    static JsonObject one(Req q, Db db, String kind) throws ApiError {
        JsonObject u = Api.user(q, db), p = product(db, q.s("ProductId")), s = spec(db, p, q.s("ProductSpecId")), c = new JsonObject();
        JsonObject src = s != null ? s : p;
        double price = num(src, "Price");
        String promo = "";
        for (JsonObject x : db.where("promotionProducts", "PromotionId", q.s("PromotionId")))
            if (s(p, "Id").equals(s(x, "ProductId"))) {
                price = num(x, "SalePrice");
                promo = q.s("PromotionId");
            }
        if (kind.equals("Group")) {
            String mt = q.s("MergeType").isEmpty() ? "1" : q.s("MergeType");
            if (mt.equals("3")) price = num(src, "PriceMarket");
            if (mt.equals("2") && openGroup(db, q.s("MergeNo")) == null) throw Api.fail("该团已结束");
            c.addProperty("MergeType", mt);
            c.addProperty("MergeNo", mt.equals("2") ? q.s("MergeNo") : "");
        }
        if (kind.equals("Integral")) c.addProperty("PayType", q.s("PayType").isEmpty() ? "1" : q.s("PayType"));
        c.addProperty("IsOpenSelfDelivery", (int) num(p, "IsOpenSelfDelivery"));
        JsonArray lines = new JsonArray();
        JsonObject l = line(p, s, Math.max(1, q.i("BuyNum", 1)), price);
        if (!promo.isEmpty()) l.addProperty("PromotionId", promo);
        lines.add(l);
        return preview(db, u, kind, c, lines, num(p, "DeliveryFee"), q.s("AddressId"));
    }

    static JsonObject cart(Req q, Db db) throws ApiError {
        JsonObject u = Api.user(q, db);
        JsonArray lines = new JsonArray();
        double fee = 0;
        for (String id : q.s("CartIds").split(",")) {
            JsonObject c = db.find("cart", "Id", id.trim());
            if (c == null || !s(u, "UserId").equals(s(c, "UserId"))) continue;
            JsonObject p = product(db, s(c, "ProductId")), sp = spec(db, p, s(c, "ProductSpecId"));
            lines.add(line(p, sp, (int) num(c, "ProductNumber"), num(sp != null ? sp : p, "Price")));
            fee = Math.max(fee, num(p, "DeliveryFee"));
        }
        if (lines.size() == 0) throw Api.fail("请选择要购买的商品");
        return preview(db, u, "Mall", new JsonObject(), lines, fee, q.s("AddressId"));
    }

    static JsonObject lifeCart(Req q, Db db) throws ApiError {
        ownStore(db, q, "Life");
        JsonObject u = Api.user(q, db), st = store(db, q.s("StoreId")), c = new JsonObject();
        JsonArray lines = new JsonArray();
        for (JsonObject i : lifeItems(db, u, s(st, "Id"))) {
            JsonObject p = product(db, s(i, "ProductId"));
            lines.add(line(p, null, (int) num(i, "ProductNumber"), num(p, "Price")));
        }
        if (lines.size() == 0) throw Api.fail("购物车为空");
        c.addProperty("StoreId", s(st, "Id"));
        c.addProperty("StoreName", s(st, "StoreName"));
        return preview(db, u, "Life", c, lines, num(st, "DistributionFee"), q.s("AddressId"));
    }

    static JsonObject trip(Req q, Db db) throws ApiError {
        JsonObject u = Api.user(q, db), p = product(db, q.s("ProductId")), d = date(p, q.s("DateId")), c = new JsonObject();
        int n = Math.max(1, q.i("BuyNum", 1));
        if (num(d, "OverCount") < n) throw Api.fail("该班期余位不足");
        JsonObject l = line(p, null, n, num(d, "Price"));
        l.addProperty("TravelTime", s(d, "Date"));
        JsonArray lines = new JsonArray();
        lines.add(l);
        c.addProperty("Date", s(d, "Date"));
        c.addProperty("CheckInTime", s(d, "Date"));
        c.addProperty("SumAdditivePrce", money(num(d, "AdditivePrce") * n));
        c.addProperty("SumRoomPrice", money(num(d, "RoomPrice") * n));
        JsonObject v = preview(db, u, "Trip", c, lines, 0, "");
        v.addProperty("PayPrice", money((num(d, "Price") + num(d, "AdditivePrce") + num(d, "RoomPrice")) * n));
        return v;
    }

    static JsonObject fitness(Req q, Db db) throws ApiError {
        JsonObject u = Api.user(q, db), p = product(db, q.s("ProductId")), k = null, c = new JsonObject();
        for (JsonElement e : arr(p, "PackageList")) if (q.s("PackageId").equals(s(e.getAsJsonObject(), "Id"))) k = e.getAsJsonObject();
        if (k == null) throw Api.fail("请选择套餐");
        int n = Math.max(1, (int) num(k, "Number"));
        JsonObject l = line(p, null, n, num(k, "Price"));
        if (k.has("SumPrice")) l.addProperty("SumPrice", s(k, "SumPrice"));
        JsonArray lines = new JsonArray();
        lines.add(l);
        c.addProperty("PackageId", s(k, "Id"));
        c.addProperty("Module", "2");
        c.addProperty("RealName", s(u, "RealName").isEmpty() ? s(u, "Nickname") : s(u, "RealName"));
        c.addProperty("Mobile", s(u, "Phone"));
        return preview(db, u, "Fitness", c, lines, 0, "");
    }

    static JsonObject line(JsonObject p, JsonObject s, int n, double price) throws ApiError {
        JsonObject src = s != null ? s : p;
        if (src.has("Stock") && num(src, "Stock") < n) throw Api.fail("库存不足");
        String spec = s == null ? "" : (s(s, "Spec1Value") + " " + s(s, "Spec2Value")).trim();
        JsonObject l = new JsonObject();
        l.addProperty("Id", s(p, "Id"));
        l.addProperty("ProductId", s(p, "Id"));
        l.addProperty("Name", s(p, "Name"));
        l.addProperty("ProductName", s(p, "Name"));
        l.addProperty("DefaultImage", s(p, "DefaultImage"));
        l.addProperty("ProductImage", s(p, "DefaultImage"));
        l.addProperty("Price", money(price));
        l.addProperty("SalePrice", money(price));
        l.addProperty("PriceMarket", s(src, "PriceMarket"));
        l.addProperty("SpecId", s == null ? "0" : s(s, "Id"));
        l.addProperty("SpecValue", spec);
        l.addProperty("SpecDesp", spec);
        l.addProperty("BuyNum", String.valueOf(n));
        l.addProperty("BuyNumber", String.valueOf(n));
        l.addProperty("Number", String.valueOf(n));
        l.addProperty("SumPrice", money(price * n));
        l.addProperty("Integral", money(num(p, "Integral")));
        l.addProperty("SumIntegral", money(num(p, "Integral") * n));
        l.addProperty("PromotionId", s(p, "PromotionId"));
        l.addProperty("FullReduceId", s(p, "FullReduceId"));
        l.addProperty("Unit", s(p, "Unit"));
        l.addProperty("Uint", s(p, "Unit"));
        l.addProperty("Stok", s(src, "Stock"));
        l.addProperty("RefundState", 0);
        return l;
    }

    static JsonObject preview(Db db, JsonObject u, String kind, JsonObject c, JsonArray lines, double fee, String addressId) {
        double sum = 0, pts = 0, off = 0;
        int n = 0;
        Map<String, Double> byReduce = new HashMap<>();
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            sum += num(l, "SumPrice");
            pts += num(l, "SumIntegral");
            n += (int) num(l, "BuyNum");
            if (!s(l, "FullReduceId").isEmpty()) byReduce.merge(s(l, "FullReduceId"), num(l, "SumPrice"), Double::sum);
        }
        for (Map.Entry<String, Double> e : byReduce.entrySet()) {
            JsonObject f = db.find("fullReduces", "Id", e.getKey());
            if (f != null && e.getValue() >= num(f, "FullAmount")) off += num(f, "ReduceAmount");
        }
        boolean points = "1".equals(s(c, "PayType"));
        if (points) fee = 0;
        JsonObject first = lines.get(0).getAsJsonObject();
        c.addProperty("Kind", kind);
        c.add("Product", first);
        c.add("ProductList", lines);
        c.addProperty("ProductId", s(first, "Id"));
        c.addProperty("SpecId", s(first, "SpecId"));
        c.addProperty("PromotionId", s(first, "PromotionId"));
        c.addProperty("SumNumber", n);
        c.addProperty("SumPrice", money(sum));
        c.addProperty("SumIntegral", money(pts));
        c.addProperty("DeliveryFee", money(fee));
        c.addProperty("DeliveyFee", money(fee));
        c.addProperty("Discount", "1");
        c.addProperty("DiscountPrice", money(off));
        c.addProperty("IsFullReduce", off > 0 ? 1 : 0);
        c.addProperty("PayPrice", money(points ? 0 : sum + fee - off));
        c.add("Address", address(db, u, addressId));
        return view(u, c);
    }

    // the stored order, or a preview, as the pay screens read it (OrderCommitInfo)
    static JsonObject view(JsonObject u, JsonObject o) {
        JsonObject v = o.deepCopy(), a = new JsonObject();
        a.addProperty("Amount", money(num(u, "Balance")));
        a.addProperty("Integral", money(num(u, "Integral")));
        v.add("Account", a);
        v.addProperty("IsPayPwd", s(u, "PayPwd").isEmpty() ? 0 : 1);
        v.addProperty("IsAcceptCoupon", "1".equals(s(o, "PayType")) ? 0 : 1);
        v.addProperty("AcceptCouponPrice", s(o, "PayPrice"));
        return v;
    }

    static JsonObject create(Req q, Db db, JsonObject c) throws ApiError {
        JsonObject u = Api.user(q, db);
        String kind = s(c, "Kind"), id = db.nextId("orders");
        if (!kind.equals("Trip") && !kind.equals("Fitness") && c.get("Address").isJsonNull()) throw Api.fail("请选择收货地址");
        String no = "O" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
        for (String k : new String[] {"Account", "IsPayPwd", "IsAcceptCoupon", "AcceptCouponPrice"}) c.remove(k);
        c.addProperty("Id", id);
        c.addProperty("No", no);
        c.addProperty("OrderNo", no);
        c.addProperty("UserId", s(u, "UserId"));
        c.addProperty("CreateTime", db.now());
        if (!c.has("Date")) c.addProperty("Date", db.now());
        c.addProperty("Remark", q.s("Note"));
        c.addProperty("DeliveryMode", q.s("DeliveryMode").isEmpty() ? "0" : q.s("DeliveryMode"));
        c.addProperty("State", 0);
        c.addProperty("StateDesp", "待付款");
        c.addProperty("PayState", 0);
        c.addProperty("PayStateDesp", "未支付");
        c.addProperty("Payment", "");
        c.addProperty("DeliveyNo", "");
        c.addProperty("RefundState", 0);
        c.addProperty("EvaluationState", 0);
        c.add("OrderProductList", c.get("ProductList"));
        if (!c.get("Address").isJsonNull()) {
            c.addProperty("RealName", s(c.getAsJsonObject("Address"), "Consignee"));
            c.addProperty("Mobile", s(c.getAsJsonObject("Address"), "Mobile"));
        }
        for (String k : new String[] {"RealName", "Mobile"}) if (!q.s(k).isEmpty()) c.addProperty(k, q.s(k));
        if ("1".equals(s(c, "MergeType"))) c.addProperty("MergeNo", no);
        db.t("orders").add(c);
        return view(u, c);
    }

    // ---- payment ----

    static JsonObject submit(Req q, Db db, boolean pwd) throws ApiError {
        JsonObject u = Api.user(q, db), o = order(db, u, q.s("No"));
        String no = s(o, "No");
        if (num(o, "PayState") != 0) throw Api.fail("订单已支付");
        if ("1".equals(s(o, "PayType"))) {
            checkPwd(q, u);
            double pts = num(o, "SumIntegral");
            if (num(u, "Integral") < pts) throw Api.fail("积分不足");
            u.addProperty("Integral", money(num(u, "Integral") - pts));
            log(db, "integralLogs", u, -pts, "积分兑换");
            paid(db, o, "11");
            return Api.ok("兑换成功", info(no, 0, true));
        }
        double amt = num(o, "PayPrice");
        JsonObject cp = null;
        if (!q.s("CouponId").matches("|0")) {
            cp = db.find("memberCoupons", "Id", q.s("CouponId"));
            if (cp == null || !s(u, "UserId").equals(s(cp, "UserId")) || num(cp, "State") != 0 || amt < num(cp, "MinPrice")) throw Api.fail("优惠券不可用");
            amt = Math.max(0, amt - num(cp, "CouponValue"));
        }
        JsonObject pi = charge(q, db, u, no, amt, "订单支付", pwd);
        if (pi != null) return Api.ok(pi);
        if (cp != null) {
            cp.addProperty("State", 1);
            o.addProperty("CouponId", s(cp, "Id"));
            o.addProperty("DiscountPrice", money(num(o, "PayPrice") - amt));
        }
        o.addProperty("PayPrice", money(amt));
        paid(db, o, "11");
        return Api.ok("支付成功", info(no, amt, true));
    }

    static void paid(Db db, JsonObject o, String payment) {
        boolean use = "Trip".equals(s(o, "Kind")) || "Fitness".equals(s(o, "Kind"));
        o.addProperty("State", 1);
        o.addProperty("StateDesp", use ? "待使用" : "待发货");
        o.addProperty("PayState", 1);
        o.addProperty("PayStateDesp", "已支付");
        o.addProperty("Payment", payment);
        o.addProperty("PayTypeDesp", "余额支付");
        o.addProperty("PayTime", db.now());
        if ("1".equals(s(o, "MergeType")))
            o.addProperty("GroupEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        // a group-buy team that is full now waits for delivery (State 2); until then its orders wait for the group (State 1)
        String team = s(o, "MergeNo");
        JsonObject p = db.find("products", "Id", String.valueOf(s(o, "ProductId")));
        if (!"Group".equals(s(o, "Kind")) || team.isEmpty() || p == null) return;
        List<JsonObject> members = db.where("orders", "MergeNo", team);
        members.removeIf(m -> num(m, "PayState") != 1);
        if (members.size() >= num(p, "SpellGroupNum")) for (JsonObject m : members) { m.addProperty("State", 2); m.addProperty("StateDesp", "待发货"); }
    }

    // balance: pay password, balance, log; WeChat/Alipay: what their SDKs take (answer without paying)
    static JsonObject charge(Req q, Db db, JsonObject u, String no, double amt, String what, boolean pwd) throws ApiError {
        String pm = q.s("Payment");
        if (pm.equals("11")) {
            if (pwd) checkPwd(q, u);
            if (num(u, "Balance") < amt) throw Api.fail("余额不足");
            u.addProperty("Balance", fix(num(u, "Balance") - amt));
            log(db, "amountLogs", u, -amt, what);
            return null;
        }
        if (pm.equals("23")) throw Api.fail("银行卡快捷支付暂未开通");
        if (!pm.equals("21") && !pm.equals("22")) throw Api.fail("请选择支付方式");
        JsonObject cfg = db.obj("pay"), d = new JsonObject(), i = info(no, amt, false);
        if (pm.equals("22")) {
            String ts = String.valueOf(System.currentTimeMillis() / 1000), nonce = Long.toHexString(new Random().nextLong());
            d.addProperty("AppId", s(cfg, "WxAppId"));
            d.addProperty("PartnerId", s(cfg, "WxPartnerId"));
            // The prepay id is made up here from the order number, and WeChat Pay is never
            // contacted; in WeChat Pay a prepay_id is issued by its unified-order call, so this
            // one is not an id that WeChat knows.
            d.addProperty("PrepayId", "wx" + no);
            d.addProperty("PackAge", "Sign=WXPay");
            d.addProperty("TimeStamp", ts);
            d.addProperty("NonceStr", nonce);
            d.addProperty("Sign", md5("appid=" + s(cfg, "WxAppId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(cfg, "WxPartnerId")
                    + "&prepayid=wx" + no + "&timestamp=" + ts + "&key=" + s(cfg, "WxKey")));
        } else {
            d.addProperty("Partner", s(cfg, "AliPartner"));
            d.addProperty("SellerId", s(cfg, "AliSellerId"));
            // Only the unsigned parameter text is returned; Alipay's app payment expects an order
            // string that also carries sign and sign_type, made with the merchant's private key.
            d.addProperty("SignText", "partner=\"" + s(cfg, "AliPartner") + "\"&seller_id=\"" + s(cfg, "AliSellerId") + "\"&out_trade_no=\"" + no
                    + "\"&subject=\"" + what + "\"&total_fee=\"" + money(amt) + "\"");
        }
        i.add("PayData", d);
        return i;
    }

    static JsonObject info(String no, double amt, boolean paid) {
        JsonObject i = new JsonObject();
        i.addProperty("No", no);
        i.addProperty("PayPrice", money(amt));
        i.addProperty("PayState", paid ? "1" : "0");
        i.addProperty("PayStateDesp", paid ? "已支付" : "未支付");
        return i;
    }

    // err "3": the callers send the user to real-name certification
    static void certified(JsonObject u) throws ApiError {
        if (!"1".equals(s(u, "Certification"))) throw new ApiError("3", "请先完成实名认证");
    }

    static void checkPwd(Req q, JsonObject u) throws ApiError {
        if (s(u, "PayPwd").isEmpty()) throw Api.fail("请先设置支付密码");
        if (!s(u, "PayPwd").equals(q.s("Paypwd"))) throw Api.fail("支付密码错误");
    }

    static void log(Db db, String table, JsonObject u, double amt, String what) {
        JsonObject l = new JsonObject();
        l.addProperty("Id", db.nextId(table));
        l.addProperty("UserId", s(u, "UserId"));
        l.addProperty("ChargeTypeDesp", what);
        l.addProperty("LogTime", db.now());
        l.addProperty("ChargeAmount", money(Math.abs(amt)));
        l.addProperty("OperateKey", amt < 0 ? -1 : 1);
        db.t(table).add(0, l);
    }

    // a record of something paid that is not an order of goods (recharge, grade)
    static JsonObject payable(Db db, JsonObject u, String prefix, String kind, double amt) {
        JsonObject p = new JsonObject();
        String id = db.nextId("payOrders");
        p.addProperty("Id", id);
        p.addProperty("No", prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        p.addProperty("UserId", s(u, "UserId"));
        p.addProperty("Kind", kind);
        p.addProperty("Amount", money(amt));
        p.addProperty("PayState", 0);
        p.addProperty("CreateTime", db.now());
        db.t("payOrders").add(p);
        return p;
    }

    static JsonObject grade(Req q, Db db, boolean pwd) throws ApiError {
        JsonObject u = Api.user(q, db), g = db.find("grades", "Grade", q.s("Grade"));
        certified(u);
        if (g == null) throw Api.fail("会员等级不存在");
        double amt = num(g, "UpGradeAmount");
        JsonObject p = payable(db, u, "G", "Grade", amt);
        p.addProperty("Grade", s(g, "Grade"));
        JsonObject pi = charge(q, db, u, s(p, "No"), amt, "会员升级", pwd);
        if (pi != null) return Api.ok(pi);
        p.addProperty("PayState", 1);
        u.addProperty("Grade", s(g, "Grade"));
        u.addProperty("GradeName", s(g, "GradeName"));
        return Api.ok("升级成功", info(s(p, "No"), amt, true));
    }

    // phone / oil card recharge: an order in its own table, price = amount × the table's Discount setting
    static JsonObject recharge(Req q, Db db, String table, String setting, String name) throws ApiError {
        JsonObject u = Api.user(q, db), o = new JsonObject();
        double amt = q.d("RechargePrice", 0), disc = db.obj(setting).has("Discount") ? num(db.obj(setting), "Discount") : 1;
        if (amt <= 0) throw Api.fail("请选择充值金额");
        String id = db.nextId(table), no = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
        o.addProperty("Id", id);
        o.addProperty("No", no);
        o.addProperty("OrderNo", no);
        o.addProperty("UserId", s(u, "UserId"));
        o.addProperty("Name", q.s("Name").isEmpty() ? name : q.s("Name"));
        for (String k : new String[] {"CardNo", "Mobile", "MobileType", "GoodsId"}) if (!q.s(k).isEmpty()) o.addProperty(k, q.s(k));
        o.addProperty("RechargeAmt", money(amt));
        o.addProperty("PayAmt", money(amt * disc));
        o.addProperty("CreateTime", db.now());
        o.addProperty("State", 0);
        o.addProperty("StateDesp", "待支付");
        JsonObject pi = charge(q, db, u, no, amt * disc, name, true);
        db.t(table).add(o);
        if (pi != null) return Api.ok(pi);
        o.addProperty("State", 1);
        o.addProperty("StateDesp", "充值成功");
        return Api.ok("支付成功", info(no, amt * disc, true));
    }

    // ---- lookups and numbers ----

    static JsonObject order(Db db, JsonObject u, String no) throws ApiError {
        JsonObject o = db.find("orders", "No", no);
        if (o == null || !s(u, "UserId").equals(s(o, "UserId"))) throw Api.fail("订单不存在");
        return o;
    }

    static JsonObject product(Db db, String id) throws ApiError {
        JsonObject p = db.find("products", "Id", id);
        if (p == null) throw Api.fail("商品不存在或已下架");
        return p;
    }

    // a row of productSpecs; its missing Price/PriceMarket are the product's
    static JsonObject spec(Db db, JsonObject p, String id) {
        for (JsonObject x : db.where("productSpecs", "ProductId", s(p, "Id")))
            if (id.equals(s(x, "Id"))) {
                JsonObject o = x.deepCopy();
                for (String k : new String[] {"Price", "PriceMarket"}) if (!o.has(k)) o.add(k, p.get(k));
                return o;
            }
        return null;
    }

    static JsonObject date(JsonObject p, String id) throws ApiError {
        for (JsonElement e : arr(p, "DateList")) if (id.equals(s(e.getAsJsonObject(), "Id"))) return e.getAsJsonObject();
        throw Api.fail("请选择班期");
    }

    // the user's address by id, else the default one (fields of ShopReceivingAddress)
    static JsonElement address(Db db, JsonObject u, String id) {
        List<JsonObject> l = db.where("addresses", "UserId", s(u, "UserId"));
        JsonObject a = null;
        for (JsonObject x : l) if (id.isEmpty() ? "true".equals(s(x, "IsDefault")) || "1".equals(s(x, "IsDefault")) : id.equals(s(x, "Id"))) a = x;
        if (a == null && id.isEmpty() && !l.isEmpty()) a = l.get(0);
        if (a == null) return JsonNull.INSTANCE;
        JsonObject o = Api.pick(a, "Id", "Consignee", "Region", "RegionCode", "Address", "Mobile", "RealName", "IDCard", "IDCardPicZm", "IDCardPicFm");
        if (s(o, "RealName").isEmpty()) o.addProperty("RealName", s(a, "Consignee"));
        return o;
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String s(JsonObject o, String k) {
        String v = Db.str(o, k);
        return v == null ? "" : v;
    }

    static double num(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static double round(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    static String fix(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String money(double v) { return BigDecimal.valueOf(round(v)).stripTrailingZeros().toPlainString(); }

    static String md5(String t) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static void registerCataloguesAndIncome(Routes r) {
        // product lists ({"List":[…]}, Trip: {"list":[…]}), categories, details
        r.on("/Presell/Product/List", (q, db) -> Api.ok(list("List", products(db, q, "Presell"), q)));
        r.on("/Group/Product/List", (q, db) -> Api.ok(list("List", products(db, q, "Group"), q)));
        r.on("/Integral/Product/List", (q, db) -> Api.ok(list("List", products(db, q, "Integral"), q)));
        r.on("/DirectSupply/Product/List", (q, db) -> Api.ok(list("List", supply(db, q), q)));
        r.on("/Trip/Product/List", (q, db) -> Api.ok(list("list", products(db, q, "Trip"), q)));
        r.on("/Group/ProductCategory/List", (q, db) -> Api.ok(Api.arr(db.t("groupCategories"))));
        r.on("/Integral/ProductCategory/List", (q, db) -> Api.ok(Api.arr(db.t("integralCategories"))));
        for (String k : new String[] {"Presell", "Group", "Integral", "Trip", "Fitness", "DirectSupply"})
            r.on("/" + k + "/Product/Detail", (q, db) -> Api.ok(detail(q, db, product(db, q.s("Id")))));
        r.on("/DirectSupply/Product/CommentList", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : HomeRoutes.newest(db.where("comments", "ProductId", q.s("ProductId")))) l.add(HomeRoutes.comment(db, c));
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
            JsonObject u = Api.user(q, db), p = product(db, q.s("ProductId")), i = item(db, u, s(p, "Id"));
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
                JsonObject p = product(db, s(i, "ProductId")), c = i.deepCopy();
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
            u.addProperty("Balance", fix(num(u, "Balance") - amt));
            to.addProperty("Balance", fix(num(to, "Balance") + amt));
            log(db, "amountLogs", u, -amt, "转账给" + s(to, "Nickname"));
            log(db, "amountLogs", to, amt, "收到" + s(u, "Nickname") + "的转账");
            return Api.ok("转账成功", null);
        });
    }

    static JsonObject list(String key, List<JsonObject> rows, Req q) {
        JsonObject d = new JsonObject();
        d.add(key, Api.page(rows, q));
        return d;
    }

    // products of a kind, filtered by CategoryCode / Key / StoreId, sorted by OrderBy (1 sales, 2 newest, 3 price; OrderSort 1 = descending; Integral, Trip and Life below)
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
        // Integral and Trip lists take OrderBy 1 price high first, 2 price low first, 3 newest; Life 1 price, 2 newest;
        // a points product's price is its Integral
        boolean priceFirst = kind.equals("Integral") || kind.equals("Trip");
        String by = q.s("OrderBy"), price = kind.equals("Integral") ? "Integral" : "Price";
        int sign = (priceFirst ? by.equals("1") : q.s("OrderSort").equals("1")) ? -1 : 1;
        if (priceFirst) by = by.equals("3") ? "2" : by.matches("[12]") ? "3" : by;
        if (kind.equals("Life") && by.equals("1")) by = "3";
        if (by.equals("1")) l.sort(Comparator.comparingDouble(p -> -num(p, "SaleCount")));
        if (by.equals("2")) l.sort(Comparator.comparingDouble(p -> -num(p, "Id")));
        if (by.equals("3")) l.sort(Comparator.comparingDouble(p -> sign * num(p, price)));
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
            JsonObject o = spec(db, p, s(x, "Id"));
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
