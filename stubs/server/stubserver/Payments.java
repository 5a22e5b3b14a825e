/*
 * Stand-in web service handlers (see StubServer): PayMoney, the one pay command that the
 * pay-password screen sends for every pay flow. It checks the pay password, then hands the payment
 * to the mode registered for the payer's role and the screen's iState ("1:0" restaurant checkout,
 * "0:*" any state of a consumer, ...).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class Payments {
    interface Mode {
        JsonObject pay(Db db, JsonObject payer, JsonObject in) throws Exception;
    }

    static final Map<String, Mode> modes = new HashMap<>();

    static void register(StubServer s) {
        s.command("PayMoney", in -> {
            JsonObject payer = s.db.byId("Client", Db.i(in, "ID"));
            if (payer == null) return Db.fail("用户不存在");
            if (!Db.s(payer, "sPayPwd").equals(Db.s(in, "sPayPwd"))) return Db.fail("支付密码错误");
            Mode mode = modes.get(Db.i(payer, "iType") + ":" + Db.s(in, "iState"));
            if (mode == null) mode = modes.get(Db.i(payer, "iType") + ":*");
            return mode == null ? Db.fail("不支持的支付方式") : mode.pay(s.db, payer, in);
        });
    }

    /** Takes the money from the payer's usable balance, or answers why it can't. */
    static JsonObject debit(JsonObject payer, double money) {
        double balance = Db.d(payer, "dCanUseBalance");
        if (money <= 0) return Db.fail("支付金额有误");
        if (balance < money) return Db.fail("余额不足");
        payer.addProperty("dCanUseBalance", Db.money(balance - money));
        return null;
    }

    static void credit(JsonObject client, double money) {
        client.addProperty("dCanUseBalance", Db.money(Db.d(client, "dCanUseBalance") + money));
    }
}
