/*
 * Stand-in web service handlers (see StubServer): consumer: paying shops and bills, consumption records, ratings.
 *
 * Tables (besides Client, ClientCoupon and Money, described in Money.java):
 * - ConsumeInfo (what a consumer or supplier paid a shop, by shop number or for a bill): iClientID
 *   (payer), iRatedClientID (the shop's Client.ID), sPayeeName, sOrderNo, dPrice (money paid),
 *   dDiscount (coupons), iCouponID, dPayTime, bIsDeleted. It counts as rated when the payer has a
 *   Comment with iState 1 (a consumer's evaluation of a payment, see RestaurantOrders) naming its
 *   ID as iOrderID.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class Consumer {
    static void register(StubServer s) {
        Db db = s.db;
        s.command("Money_Getbyid", in -> {
            List<JsonObject> bills = pending(db, Db.i(in, "ID"));
            double sum = 0;
            for (JsonObject b : bills) sum += Db.d(b, "dPrice");
            return bills.isEmpty() ? Db.fail("暂无待付款")
                    : Db.ok(String.format(Locale.US, "您有%d笔待付款，共￥%.2f，点击付款", bills.size(), sum));
        });
        s.command("Money_GetbyMsg", in -> {
            JsonObject r = Db.ok("");
            r.add("Rows", Db.array(pending(db, Db.i(in, "ID"))));
            return r;
        });
        s.command("Money_DirectPay", in -> {
            JsonObject payer = db.byId("Client", Db.i(in, "ID"));
            if (payer == null) return Db.fail("用户不存在");
            if (!Db.s(payer, "sPayPwd").equals(Db.s(in, "sPayPwd"))) return Db.fail("支付密码错误");
            JsonObject shop = db.first("Client", c -> Db.s(c, "sCode").equalsIgnoreCase(Db.s(in, "sCode").trim())
                    && (Db.i(c, "iType") == 1 || Db.i(c, "iType") == 2) && c != payer);
            if (shop == null) return Db.fail("店铺编号不存在");
            double money = Db.money(Db.d(in, "dMoney"));
            if (money <= 0) return Db.fail("支付金额有误");
            List<JsonObject> coupons = new ArrayList<>();
            double discount = 0;
            String now = Db.now();
            for (String id : Db.s(in, "iCouponID").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject c = db.byId("ClientCoupon", Integer.parseInt(id.trim()));
                if (c == null || Db.i(c, "iClientID") != Db.i(payer, "ID") || Db.i(c, "iState") == 1
                        || Db.d(c, "dLimit") > money || Db.s(c, "dEndTime").compareTo(now) < 0) return Db.fail("优惠券不可用");
                coupons.add(c);
                discount += Db.d(c, "dPrice");
            }
            double paid = Db.money(Math.max(0, money - discount));
            if (paid > 0) {
                JsonObject refused = Payments.debit(payer, paid);
                if (refused != null) return refused;
            }
            for (JsonObject c : coupons) {
                int left = Math.max(0, Db.i(c, "iPerUseCount") - 1);
                c.addProperty("iPerUseCount", left);
                c.addProperty("iState", left == 0 ? 1 : 2);
            }
            JsonObject org = db.byId("Org", Db.i(shop, "iOrgID"));
            JsonObject info = consume(db, payer, shop, org == null ? Db.s(shop, "sUserName") : Db.s(org, "sOrgName"), paid);
            info.addProperty("dDiscount", Db.money(discount));
            info.addProperty("iCouponID", Db.s(in, "iCouponID"));
            return Db.ok("付款成功");
        });
        // A pending bill a shop raised (Money_Add), paid with the pay password by its consumer.
        Payments.Mode bill = (d, payer, in) -> {
            JsonObject m = d.byId("Money", Db.i(in, "iConsumerInfoID"));
            if (m == null || Db.i(m, "iConsumerID") != Db.i(payer, "ID") || Db.i(m, "iState") != 0) return Db.fail("账单不存在或已支付");
            JsonObject refused = Payments.debit(payer, Db.d(m, "dPrice"));
            if (refused != null) return refused;
            m.addProperty("iState", 1);
            JsonObject shop = d.byId("Client", Db.i(m, "iPayeeID"));
            consume(d, payer, shop, Db.s(m, "sPayeeName"), Db.d(m, "dPrice"));
            return Db.ok("付款成功");
        };
        Payments.modes.put("0:*", bill);
        Payments.modes.put("2:*", bill);
        s.command("ConsumeInfo_GetConsumerRecord", in -> {
            JsonObject cond = in.getAsJsonObject("conditionList");
            List<JsonObject> rows = db.where("ConsumeInfo", c -> Db.i(c, "iClientID") == Db.i(in, "ID") && !Db.b(c, "bIsDeleted")
                    && (!cond.has("iState") || (comment(db, c) != null) == (Db.i(cond, "iState") == 1)));
            rows.sort(Comparator.comparing((JsonObject c) -> Db.s(c, "dPayTime")).reversed());
            return Db.list("Rows", rows, in);
        });
        s.command("Comment_GetByID", in -> {
            JsonObject info = db.byId("ConsumeInfo", Db.i(in, "iOrderID"));
            JsonObject c = info == null || Db.i(info, "iClientID") != Db.i(in, "iClientID") ? null : comment(db, info);
            if (c == null) return Db.fail("暂无评价");
            JsonObject r = Db.ok("");
            r.add("Item", c.deepCopy());
            return r;
        });
    }

    /** The bills shops raised for a client that are still to pay, oldest first. */
    private static List<JsonObject> pending(Db db, int clientId) {
        List<JsonObject> bills = db.where("Money", m -> Db.i(m, "iConsumerID") == clientId && Db.i(m, "iState") == 0);
        bills.sort(Comparator.comparing(m -> Db.s(m, "dPayTime")));
        return bills;
    }

    /** Pays the shop what the payer paid and records the consumption for the payer's history. */
    private static JsonObject consume(Db db, JsonObject payer, JsonObject shop, String payeeName, double paid) {
        if (shop != null) {
            Payments.credit(shop, paid);
            shop.addProperty("dCanGetCash", Db.money(Db.d(shop, "dCanGetCash") + paid));
            Money.record(db, Db.i(shop, "ID"), paid, "收款");
        }
        Money.record(db, Db.i(payer, "ID"), paid, "消费");
        JsonObject info = new JsonObject();
        info.addProperty("iClientID", Db.i(payer, "ID"));
        info.addProperty("iRatedClientID", shop == null ? 0 : Db.i(shop, "ID"));
        info.addProperty("sPayeeName", payeeName);
        info.addProperty("dPrice", Db.money(paid));
        info.addProperty("dPayTime", Db.now());
        info.addProperty("bIsDeleted", false);
        db.insert("ConsumeInfo", info);
        info.addProperty("sOrderNo", "XF" + Db.now().replaceAll("\\D", "") + Db.i(info, "ID"));
        return info;
    }

    /** The payer's rating of a consumption, or null while it is not rated. */
    private static JsonObject comment(Db db, JsonObject info) {
        return db.first("Comment", c -> Db.i(c, "iClientID") == Db.i(info, "iClientID")
                && Db.i(c, "iOrderID") == Db.i(info, "ID") && Db.i(c, "iState") == 1 && !Db.b(c, "bIsDeleted"));
    }
}
