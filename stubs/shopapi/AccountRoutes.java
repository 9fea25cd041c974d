// Stands in for the shop's web API: Account/*, Sms/*, SysVersion/*, UploadImage/*, DictionaryItem/* routes.
package shopapi;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

final class AccountRoutes {
    private static final SecureRandom RND = new SecureRandom();

    static void register(Routes r) {
        // SMS gateway: the code goes to the console
        r.on("/Sms/SendSMS", (q, db) -> {
            String phone = q.s("Phone"), type = q.s("Type");
            if (phone.isEmpty()) throw Api.fail("手机号不能为空");
            boolean known = db.find("users", "Phone", phone) != null;
            if (type.equals("0") && known) throw Api.fail("该手机号已注册");
            if (type.equals("2") && !known) throw Api.fail("该手机号未注册");
            JsonObject c = null;
            for (JsonObject o : db.where("smsCodes", "Phone", phone)) if (type.equals(Db.str(o, "Type"))) c = o;
            if (c == null) {
                c = new JsonObject();
                c.addProperty("Phone", phone);
                c.addProperty("Type", type);
                db.t("smsCodes").add(c);
            }
            String code = String.format("%06d", RND.nextInt(1000000));
            c.addProperty("Code", code);
            c.addProperty("CreateTime", db.now());
            System.out.println("SMS " + phone + " " + code);
            return Api.ok("验证码已发送", null);
        });
        // sign-up, sign-in, passwords
        r.on("/Account/Register", (q, db) -> {
            String phone = q.s("Phone");
            if (phone.isEmpty() || q.s("Pwd").isEmpty()) throw Api.fail("手机号和密码不能为空");
            if (db.find("users", "Phone", phone) != null) throw Api.fail("该手机号已注册");
            JsonObject inviter = null;
            if (!q.s("InviterPhone").isEmpty() && (inviter = db.find("users", "Phone", q.s("InviterPhone"))) == null) throw Api.fail("邀请人不存在");
            if (!q.s("InviterCode").isEmpty() && (inviter = db.find("users", "ShareTag", q.s("InviterCode"))) == null) throw Api.fail("邀请码不存在");
            checkSms(db, phone, "0", q.s("SMSCode"));
            long id = 0;
            for (JsonObject o : db.t("users")) try { id = Math.max(id, Long.parseLong(Db.str(o, "UserId"))); } catch (Exception e) { }
            JsonObject u = db.obj("newUser").deepCopy();
            u.addProperty("UserId", String.valueOf(++id));
            u.addProperty("Phone", phone);
            u.addProperty("Pwd", q.s("Pwd"));
            u.addProperty("PayPwd", "");
            u.addProperty("Nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("ShareTag", String.valueOf(100000 + id));
            u.addProperty("InviterId", inviter == null ? "0" : Db.str(inviter, "UserId"));
            u.addProperty("CreateTime", db.now());
            db.t("users").add(u);
            return Api.ok("注册成功", signIn(u, db));
        });
        r.on("/Account/LoginPwd", (q, db) -> {
            JsonObject u = db.find("users", "Phone", q.s("Phone"));
            if (u == null || q.s("Pwd").isEmpty() || !q.s("Pwd").equals(Db.str(u, "Pwd"))) throw Api.fail("手机号或密码错误");
            return Api.ok("登录成功", signIn(u, db));
        });
        r.on("/Account/SetNewPassword", (q, db) -> {
            JsonObject u = db.find("users", "Phone", q.s("Phone"));
            if (u == null) throw Api.fail("该手机号未注册");
            if (q.s("NewPwd").isEmpty()) throw Api.fail("密码不能为空");
            checkSms(db, q.s("Phone"), "2", q.s("SMSCode"));
            u.addProperty("Pwd", q.s("NewPwd"));
            return Api.ok("密码已重置", null);
        });
        r.on("/Account/SetPayPwd", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (view(u).get("IsPayPwd").getAsInt() == 1) throw Api.fail("支付密码已设置，请修改");
            if (!q.s("Paypwd").matches("\\d{6}")) throw Api.fail("密码必须为6位的纯数字");
            u.addProperty("PayPwd", q.s("Paypwd"));
            return Api.ok("设置成功", null);
        });
        r.on("/Account/EditPayPwdV2", (q, db) -> {
            JsonObject u = Api.user(q, db);
            if (!q.s("Phone").equals(Db.str(u, "Phone"))) throw Api.fail("手机号与账号不符");
            if (!q.s("NewPayPwd").matches("\\d{6}")) throw Api.fail("密码必须为6位的纯数字");
            checkSms(db, q.s("Phone"), "2", q.s("SMSCode"));
            u.addProperty("PayPwd", q.s("NewPayPwd"));
            return Api.ok("修改成功", null);
        });
        // settings, uploads, dictionaries
        r.on("/SysVersion/Android", (q, db) -> Api.ok(db.obj("version")));
        r.on("/UploadImage/ThumImage", (q, db) -> {
            JsonObject u = Api.user(q, db);
            byte[] img;
            try { img = Base64.getMimeDecoder().decode(q.s("ByteImage")); } catch (IllegalArgumentException e) { img = new byte[0]; }
            if (img.length == 0) throw Api.fail("图片不能为空");
            JsonObject o = new JsonObject();
            o.addProperty("Id", db.nextId("images"));
            o.addProperty("UserId", Db.str(u, "UserId"));
            o.addProperty("Src", Db.str(db.obj("site"), "ImageUrl") + "u" + Db.str(o, "Id") + ".jpg");
            o.addProperty("Data", Base64.getEncoder().encodeToString(img));
            o.addProperty("CreateTime", db.now());
            db.t("images").add(o);
            return Api.ok("上传成功", Api.pick(o, "Id", "Src"));
        });
        for (String[] t : new String[][]{{"CountryList", "countries"}, {"CityList", "cities"}})
            r.on("/DictionaryItem/" + t[0], (q, db) -> {
                JsonObject d = new JsonObject();
                d.add("List", Api.arr(db.t(t[1])));
                return Api.ok(d);
            });
    }

    /** Checks and uses up the SMS code sent to phone for type (0 register, 1 bank card, 2 password). */
    static void checkSms(Db db, String phone, String type, String code) throws ApiError {
        for (JsonObject o : db.where("smsCodes", "Phone", phone))
            if (type.equals(Db.str(o, "Type")) && !code.isEmpty() && code.equals(Db.str(o, "Code"))) {
                db.t("smsCodes").remove(o);
                return;
            }
        throw Api.fail("验证码错误");
    }

    /** The user record as the app reads it (UserInfo, MemberInfo): without the passwords. */
    static JsonObject view(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("Pwd");
        o.remove("PayPwd");
        o.addProperty("IsPayPwd", Db.str(u, "PayPwd") == null || Db.str(u, "PayPwd").isEmpty() ? 0 : 1);
        return o;
    }

    private static JsonObject signIn(JsonObject u, Db db) {
        u.addProperty("VerifiCode", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("LoginTime", db.now());
        return view(u);
    }
}
