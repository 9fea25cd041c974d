// Stands in for the shop's web API: Find/* (shopping circle), Article/*, game/*, coffee/*, mobile/* routes.
package shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes2 {
    static void register(Routes r) {
        // posts of the shopping circle ("friends"), praises, comments, follows
        r.on("/Find", (q, db) -> {
            JsonObject d = HomeRoutes.section(db, "Find");
            d.add("Friends", HomeRoutes.paged(posts(db, q, db.t("friends")), q));
            return Api.ok(d);
        });
        r.on("/Find/Friends/List", (q, db) -> Api.ok(HomeRoutes.paged(posts(db, q, db.t("friends")), q)));
        r.on("/Find/List", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : db.t("friends")) if (q.s("TagId").isEmpty() || q.s("TagId").equals("-1") || q.s("TagId").equals(Db.str(f, "TagId"))) l.add(f);
            return Api.ok(HomeRoutes.paged(posts(db, q, l), q));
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
            f.addProperty("Click", String.valueOf((int) HomeRoutes.num(f, "Click") + 1));
            JsonObject o = post(db, f, Api.me(q, db));
            JsonArray cs = new JsonArray();
            for (JsonObject c : HomeRoutes.newest(db.where("friendsComments", "FriendsId", q.s("FriendsId")))) cs.add(comment(db, c));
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
        r.on("/Find/User/FriendList", (q, db) -> Api.ok(HomeRoutes.paged(posts(db, q, db.where("friends", "UserId", q.s("FriendUserId"))), q)));
        r.on("/Find/User/AlbumList", (q, db) -> {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject f : HomeRoutes.newest(db.where("friends", "UserId", q.s("FriendUserId"))))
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
            return Api.ok(HomeRoutes.paged(l, q));
        });
        // articles
        r.on("/Article/List", (q, db) -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : db.t("articles"))
                if (String.valueOf(Db.str(a, "Title")).contains(q.s("Key")) && (q.s("CategoryCode").isEmpty() || q.s("CategoryCode").equals(Db.str(a, "CategoryCode")))
                        && (q.s("Module").isEmpty() || q.s("Module").equals(Db.str(a, "Module")))) l.add(a);
            return Api.ok(HomeRoutes.paged(HomeRoutes.newest(l), q));
        });
        r.on("/Article/Detail", (q, db) -> {
            JsonObject a = db.find("articles", "Id", q.s("Id"));
            if (a == null) throw Api.fail("文章不存在");
            a.addProperty("Click", String.valueOf((int) HomeRoutes.num(a, "Click") + 1));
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
            return Api.ok(HomeRoutes.paged(HomeRoutes.newest(l), q));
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
            return Api.ok(HomeRoutes.paged(HomeRoutes.newest(db.where("mobileOrders", "UserId", Db.str(Api.user(q, db), "UserId"))), q));
        });
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + HomeRoutes.esc(title)
                + "</title></head><body><h2>" + HomeRoutes.esc(title) + "</h2>" + body + "</body></html>";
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
        return HomeRoutes.newest(l);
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
        for (JsonObject f : HomeRoutes.newest(db.where("follows", mine, Db.str(u, "UserId")))) {
            JsonObject o = db.find("users", "UserId", String.valueOf(Db.str(f, theirs)));
            if (o != null) l.add(member(db, o));
        }
        JsonObject d = HomeRoutes.paged(l, q);
        d.add("Member", member(db, u));
        return Api.ok(d);
    }
}
