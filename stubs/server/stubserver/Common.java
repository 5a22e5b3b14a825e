/*
 * Stand-in web service handlers (see StubServer): registration, agreement, staff binding, passwords, messages and life services.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Random;

class Common {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Db db = s.db;
        s.command("IsOpenInviteCode", in -> Db.b(config(db), "bIsOpenInviteCode")
                ? Db.ok("邀请码已开启") : Db.fail("邀请码未开启"));
        s.command("GetProtocol", in -> {
            JsonObject r = Db.ok("");
            r.addProperty("sProtocol", Db.s(config(db), "sProtocol"));
            r.addProperty("sPhone", Db.s(config(db), "sPhone"));
            return r;
        });
        s.command("CheckInfo", in -> {
            if (db.first("Client", c -> Db.s(c, "sPhone").equals(Db.s(in, "sPhone"))) != null)
                return Db.fail("该手机号已注册");
            int type = Db.i(in, "iType");
            JsonObject c = new JsonObject();
            c.addProperty("sPhone", Db.s(in, "sPhone"));
            c.addProperty("sPassword", Db.s(in, "sPassword"));
            c.addProperty("sPayPwd", "");
            c.addProperty("sUserName", Db.s(in, "sUserName"));
            c.addProperty("iType", type);
            c.addProperty("iOrgID", Db.i(in, "iOrgID"));
            c.addProperty("iDentityType", Db.i(in, "iDentityType"));
            c.addProperty("iAge", Db.i(in, "iAge"));
            c.addProperty("iSex", Db.i(in, "iSex"));
            c.addProperty("sPic", "");
            c.addProperty("dCanUseBalance", 0.0);
            c.addProperty("dBlockMoney", 0.0);
            c.addProperty("sBankCardCode", "");
            c.addProperty("bIsDenyRecive", false);
            c.addProperty("iDenyObjID", 0);
            c.addProperty("iBlockState", 0);
            c.addProperty("sInvitePhone", Db.s(in, "sInvitePhone"));
            c.addProperty("dRegisterTime", Db.now());
            c.addProperty("bIsDeleted", false);
            db.insert("Client", c);
            c.addProperty("sCode", "CRSL".charAt(type) + String.format("%04d", Db.i(c, "ID")));
            return Accounts.loginReply(db, c, "注册成功");
        });
        s.command("Client_SendVerificationCode", in -> {
            JsonObject owner = db.first("Client", c -> Db.s(c, "sPhone").equals(Db.s(in, "sSendPhone"))
                    && Db.i(c, "iType") == 1 && Db.i(c, "iDentityType") == 0 && !Db.b(c, "bIsDeleted"));
            if (owner == null) return Db.fail("该手机号不是餐厅管理员");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject letter = new JsonObject();
            letter.addProperty("iClientID", Db.i(owner, "ID"));
            letter.addProperty("iMsgType", 0);
            letter.addProperty("iState", 0);
            letter.addProperty("sContent", "手机号" + Db.s(in, "sRecivePhone") + "申请绑定您的餐厅，验证码：" + code);
            letter.addProperty("dInsertTime", Db.now());
            db.insert("InsideLetter", letter);
            JsonObject r = Db.ok("验证码已发送");
            r.addProperty("iRestaurantID", Db.i(owner, "iOrgID"));
            r.addProperty("VerificationCode", code);
            return r;
        });
        s.command("Client_ResetPwd", in -> setField(db, in, "sPassword", "登录密码修改成功"));
        s.command("Client_SetPwd", in -> setField(db, in, "sPayPwd", "支付密码设置成功"));
        s.command("InsideLetter_GetListByClientID", in -> {
            List<JsonObject> rows = db.where("InsideLetter", m -> Db.i(m, "iClientID") == Db.i(in, "ID"));
            rows.sort(Comparator.comparing((JsonObject m) -> Db.s(m, "dInsertTime")).reversed());
            return Db.list("Rows", rows, in);
        });
        s.command("InsideLetter_GetByID", in -> {
            JsonObject m = letter(db, in);
            if (m == null) return Db.fail("消息不存在");
            m.addProperty("iState", 1);
            JsonObject r = Db.ok("");
            r.add("Item", m.deepCopy());
            return r;
        });
        s.command("InsideLetter_DeleteByID", in -> letter(db, in) != null && db.delete("InsideLetter", Db.i(in, "ID"))
                ? Db.ok("删除成功") : Db.fail("消息不存在"));
        s.command("LifeService_GetList", in -> {
            List<JsonObject> rows = db.where("LifeService", l -> !Db.b(l, "bIsDeleted"));
            JsonObject r = Db.ok("");
            r.add("rows", Db.array(rows));
            r.addProperty("total", rows.size());
            return r;
        });
    }

    /** The platform's settings: agreement text, service phone, whether invite codes are open. */
    private static JsonObject config(Db db) {
        return db.table("SysConfig").get(0);
    }

    /** The letter of sInput's ID, if it was sent to sInput's iClientID. */
    private static JsonObject letter(Db db, JsonObject in) {
        JsonObject m = db.byId("InsideLetter", Db.i(in, "ID"));
        return m != null && Db.i(m, "iClientID") == Db.i(in, "iClientID") ? m : null;
    }

    /** Stores a new password hash of the client sInput's ID names. */
    private static JsonObject setField(Db db, JsonObject in, String key, String message) {
        JsonObject c = db.byId("Client", Db.i(in, "ID"));
        if (c == null) return Db.fail("该账号不存在");
        if (Db.s(in, key).isEmpty()) return Db.fail("密码不能为空");
        c.addProperty(key, Db.s(in, key));
        return Db.ok(message);
    }
}
