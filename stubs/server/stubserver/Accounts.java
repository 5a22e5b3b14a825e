/*
 * Stand-in web service handlers (see StubServer): the app edition, login and notices.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

class Accounts {
    /**
     * Adds the edition, login and notice commands to the stub server; all three handlers read and
     * change the same s.db.
     */
    static void register(StubServer s) {
        Db db = s.db;
        s.command("GetEdition", in -> {
            JsonObject r = Db.ok("");
            // The Edition table must hold at least one row; only its first row is answered.
            JsonObject edition = db.table("Edition").get(0);
            r.addProperty("AndroidEditionNum", Db.s(edition, "AndroidEditionNum"));
            r.addProperty("AndroidDownload", Db.s(edition, "AndroidDownload"));
            return r;
        });
        s.command("Client_ValidateLogin", in -> {
            // A deleted account with the same phone is skipped, so it never blocks or answers a
            // login.
            JsonObject client = db.first("Client", c -> Db.s(c, "sPhone").equals(Db.s(in, "sAccount")) && !Db.b(c, "bIsDeleted"));
            if (client == null) return Db.fail("该账号不存在");
            if (!Db.s(client, "sPassword").equals(Db.s(in, "sPassword"))) return Db.fail("密码错误");
            client.addProperty("sEquipNo", Db.s(in, "sEquipNo"));
            return loginReply(db, client, "登录成功");
        });
        s.command("Notice_GetListByState", in -> {
            List<JsonObject> rows = db.where("Notice", n -> !Db.b(n, "bIsDeleted"));
            // Orders newest first by comparing dInsertTime as text, which holds only while every
            // time has the same fixed-width form.
            rows.sort(Comparator.comparing((JsonObject n) -> Db.s(n, "dInsertTime")).reversed());
            return Db.list("Rows", rows, in);
        });
    }

    /** The reply of a login: the account as Item and the facts of its organisation. */
    static JsonObject loginReply(Db db, JsonObject client, String message) {
        JsonObject org = db.byId("Org", Db.i(client, "iOrgID"));
        JsonObject r = Db.ok(message);
        r.add("Item", client.deepCopy());
        // With no organisation, only a client of iType 0 passes; with one, e.g. IsPassValidate
        // false, the client fails even when iType is 0.
        r.addProperty("IsPassValidate", org == null ? Db.i(client, "iType") == 0 : Db.b(org, "IsPassValidate"));
        r.addProperty("iCredit", Db.i(org, "iCredit"));
        r.addProperty("sAddress", Db.s(org, "sAddress"));
        r.addProperty("sOrgName", Db.s(org, "sOrgName"));
        return r;
    }
}
