// Stands in for the shop's web API: User/* routes for my orders (lists, details, cancel, confirm, after-sales, comments, stages), coupons and my stores.
package shopapi;

import static shopapi.UserRoutes.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class UserRoutes2 {
    static void register(Routes r) {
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
            if (d(o, "State") != 0) throw Api.fail("只有待付款的订单可以取消");
            return state(o, 6, "交易关闭", "订单已取消");
        });
        r.on("/User/Order/Confirm", (q, db) -> {
            JsonObject o = order(db, Api.user(q, db), q.s("No"), false);
            if (d(o, "State") != 3 && !(d(o, "State") == 1 && s(o, "Kind").matches("Trip|Fitness"))) throw Api.fail("该订单不能确认");
            return state(o, 4, "待评价", "确认成功");
        });
        r.on("/User/ProductComment/Comment", (q, db) -> {
            JsonObject u = Api.user(q, db), o = order(db, u, q.s("No"), false);
            if (d(o, "State") != 4) throw Api.fail("该订单不能评价");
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
            if (d(o, "State") != 1 && d(o, "State") != 3) throw Api.fail("该订单不能申请售后");
            List<String> ids = Arrays.asList(q.s("ProductIds").split(","));
            JsonArray picked = new JsonArray();
            double sum = 0;
            for (JsonElement e : o.getAsJsonArray("OrderProductList")) {
                JsonObject p = e.getAsJsonObject();
                if (!ids.contains(s(p, "ProductId")) || d(p, "RefundState") != 0) continue;
                p.addProperty("RefundState", 10);
                p.addProperty("RefundStateDesp", "退款申请中");
                picked.add(p.deepCopy());
                sum += d(p, "SumPrice");
            }
            if (picked.size() == 0) throw Api.fail("请选择要退款的商品");
            JsonObject x = o.deepCopy();
            x.addProperty("Id", db.nextId("refunds"));
            x.addProperty("RefundNo", no(db, "R"));
            x.addProperty("OrderNo", s(o, "No"));
            x.addProperty("RefundType", d(o, "State") == 1 ? "1" : "2");
            x.addProperty("ApplyTypeDesp", d(o, "State") == 1 ? "未发货申请退款" : "已发货申请退货退款");
            x.addProperty("RefundPrice", m(Math.min(sum, d(o, "PayPrice"))));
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
                if (d(c, "State") == 0 && d(c, "MinPrice") <= q.d("OrderPrice", 0) && (s(c, "EndDate").isEmpty() || s(c, "EndDate").compareTo(today) >= 0)) o.add(c);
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
            for (JsonObject s : db.t("stores")) for (JsonObject c : cats(s)) n = Math.max(n, (int) d(c, "Id"));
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
                if (d(o, "State") != 0) throw Api.fail("只有待付款的订单可以改价");
                if (price < 0 || fee < 0) throw Api.fail("请输入正确的价格");
                o.addProperty("DeliveryFee", m(fee));
                o.addProperty("DeliveyFee", m(fee));
                o.addProperty("PayPrice", m(price + fee));
                return Api.ok("改价成功", null);
            });
            boolean life = k.startsWith("C");
            r.on("/User/" + k + "/CloseOrder", (q, db) -> {
                JsonObject o = order(db, Api.user(q, db), q.s("No"), true);
                if (d(o, "State") != 0) throw Api.fail("只有待付款的订单可以关闭");
                return life ? state(o, 5, "卖家关闭交易", "订单已关闭") : state(o, 6, "交易关闭", "订单已关闭");
            });
        }
        r.on("/User/StoreOrder/DeliveryGoodInfo", (q, db) -> deliver(order(db, Api.user(q, db), q.s("No"), true), 3, "待确认"));
        r.on("/User/CStoreOrder/Distribution", (q, db) -> deliver(order(db, Api.user(q, db), q.s("No"), true), 2, "配送中"));
        r.on("/User/CStoreOrder/Confirm", (q, db) -> {
            JsonObject o = order(db, Api.user(q, db), q.s("No"), true);
            if (d(o, "State") != 2) throw Api.fail("该订单不能确认");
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
        if (d(o, "State") != 1) throw Api.fail("只有已付款的订单可以发货");
        if (d(o, "RefundState") != 0) throw Api.fail("该订单正在退款");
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
