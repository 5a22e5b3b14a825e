/*
 * Stand-in web service handlers (see StubServer): accounts and money of every role: personal
 * centres, profiles, qualification, balances, recharge, withdrawal, records, coupons, partners,
 * bills, and the repayment of advances (PayMoney mode "1:4").
 *
 * Tables and fields this file reads and writes (IDs of clients are Client.ID):
 * - Client: sUserName, sPhone, sPic, sCode, sPassword/sPayPwd (MD5 hex), sBankCardCode,
 *   dCanUseBalance (usable balance), dCanGetCash (the part of it that may be withdrawn: money the
 *   client earned, e.g. bills paid to it), dBlockMoney (frozen), iOrgID.
 * - Org (the client's organisation): sOrgName, sAddress, and the qualification that
 *   Client_TotalEdit stores: the Item keys of the three YanZheng screens as sent (dArea,
 *   sBankCardCode, sBankName, sLongitude, sLatitude, s...Pic; its sName goes to sOrgName) and
 *   sCompanyPic, the pictures of Rows joined by commas (as Buying's SupplierDetail_Get reads it).
 * - RechargeRecord: iClientID, dPrice, iPayMode (0 Baidu, 1 Alipay, 2 UnionPay, 3 WeChat),
 *   iState (0 unpaid, 1 paid), sSerialNumber, sTn (UnionPay transaction number), dInsertTime.
 * - BalanceRecord (balance history): iClientID, dPrice (amount, positive), sActionName (充值,
 *   提现, 还款, 收到还款, ...), dInsertTime; a withdrawal also has iState (0 pending) and
 *   sBankCardCode.
 * - LoaningTradeRecord (advances a loan company paid for a restaurant's order): iClientID (the
 *   restaurant's Client.ID), iRestaurantID, iSupplierID, iLoaningCompanyID (Org IDs, as in
 *   Buying's Order), iOrderID (Order.ID, 0 when not in the Order table), srderNo (the order number),
 *   sLoaningCompanyName, sSupplierName, dPrice (advanced amount), dDebtMoney (fee owed on top),
 *   iState (0 owed, 1 repaid), dInsertTime, dRepayTime (due), dActuallyPayTime ("" until repaid).
 * - ClientCoupon (recommendation bonuses usable as coupons): iClientID, sUserName (the user
 *   recommended), iType, iState (0 unused, 1 used up, 2 partly used), dPrice (discount), dLimit
 *   (least order money), dStartTime, dEndTime, iPerUseCount, Demo.
 * - Order and OrderGoods are Buying's (see there); Order_GetAccountRecord lists the goods of a
 *   client's completed orders (iState 3) as its purchase records.
 * - Money (bills a shop raises for a consumer's code, paid later by the consumer): sCode (the
 *   consumer's Client.sCode), iConsumerID, iPayeeID (client raising it), sPayeeName, dPrice,
 *   dPayTime (raised at), iState (0 pending, 1 paid).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class Money {
    static void register(StubServer s) {
        Db db = s.db;
        s.command("Client_IndexPerCeter", in -> {
            JsonObject c = db.byId("Client", Db.i(in, "ID"));
            if (c == null) return Db.fail("用户不存在");
            JsonObject r = Db.ok("");
            for (String k : new String[] {"sUserName", "sCode", "sPic"}) r.addProperty(k, Db.s(c, k));
            r.addProperty("sName", db.orgName(Db.i(c, "iOrgID")));
            r.addProperty("dCanUseBalance", Db.d(c, "dCanUseBalance"));
            return r;
        });
        s.command("Client_ModifyPerCenter", in -> {
            JsonObject c = db.byId("Client", Db.i(in, "ID"));
            if (c == null) return Db.fail("用户不存在");
            JsonObject r = Db.ok("");
            for (String k : new String[] {"sUserName", "sPayPwd", "sBankCardCode", "sPic"}) r.addProperty(k, Db.s(c, k));
            r.addProperty("sPwd", Db.s(c, "sPassword"));
            return r;
        });
        s.command("Client_EditAll", in -> {
            JsonObject c = db.byId("Client", Db.i(in, "ID"));
            if (c == null) return Db.fail("用户不存在");
            for (String k : new String[] {"sUserName", "sPic", "sPhone"}) c.addProperty(k, Db.s(in, k));
            return Db.ok("个人信息修改成功");
        });
        s.command("Client_SetBankCode", in -> {
            JsonObject c = db.byId("Client", Db.i(in, "ID"));
            if (c == null) return Db.fail("用户不存在");
            c.addProperty("sBankCardCode", Db.s(in, "sBankCode"));
            return Db.ok("银行卡设置成功");
        });
        s.command("RestaurantManage_GetByID", in -> {
            JsonObject org = org(db, Db.i(in, "ID"));
            if (org == null) return Db.fail("用户不存在");
            JsonObject item = qualification(org, "sAddress", "dArea", "sBankCardCode", "sBankName", "sBusinessLicensePic",
                    "sServiceLicensePic", "sHygieneLicensePic", "sLeaseAgreementPic", "sIdentityCardPic", "sPrivatePic");
            item.add("picList", picList(org));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            return r;
        });
        s.command("Client_TotalEdit", in -> {
            JsonObject org = org(db, Db.i(in, "ID"));
            if (org == null) return Db.fail("用户不存在");
            for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("Item").entrySet())
                org.add(e.getKey().equals("sName") ? "sOrgName" : e.getKey(), e.getValue());
            StringBuilder pics = new StringBuilder();
            if (in.has("Rows"))
                for (JsonElement p : in.getAsJsonArray("Rows")) {
                    String pic = Db.s(p.getAsJsonObject(), "sPic");
                    if (!pic.isEmpty()) pics.append(pics.length() == 0 ? "" : ",").append(pic);
                }
            org.addProperty("sCompanyPic", pics.toString());
            return Db.ok("信息提交成功");
        });
        s.command("Client_GetMoneyInfo", in -> {
            int id = Db.i(in, "ID");
            JsonObject c = db.byId("Client", id);
            if (c == null) return Db.fail("用户不存在");
            JsonObject r = Db.ok("");
            r.addProperty("dCanUseBalance", Db.d(c, "dCanUseBalance"));
            r.addProperty("dCanGetCash", Db.d(c, "dCanGetCash"));
            r.addProperty("dBlockedBalance", Db.d(c, "dBlockMoney"));
            r.addProperty("dOweBalance", owed(db.where("LoaningTradeRecord", t -> Db.i(t, "iClientID") == id && Db.i(t, "iState") == 0)));
            r.addProperty("dAllDebt", owed(db.where("LoaningTradeRecord",
                    t -> Db.i(t, "iLoaningCompanyID") == Db.i(c, "iOrgID") && Db.i(t, "iState") == 0)));
            return r;
        });
        s.command("RechargeRecord_Add", in -> {
            JsonObject rec = recharge(db, in);
            if (rec == null) return Db.fail("充值金额有误");
            JsonObject r = Db.ok("充值订单已生成");
            r.add("Item", rec.deepCopy());
            return r;
        });
        s.command("YINLIAN", in -> {
            JsonObject rec = recharge(db, in);
            if (rec == null) return Db.fail("充值金额有误");
            rec.addProperty("sTn", String.format("%014d%07d", System.currentTimeMillis(), Db.i(rec, "ID")));
            return Db.ok(Db.s(rec, "sTn"));
        });
        s.command("balance_Add", in -> {
            JsonObject c = db.byId("Client", Db.i(in, "iClientID"));
            double price = Db.money(Db.d(in, "dPrice"));
            if (c == null) return Db.fail("用户不存在");
            if (Db.s(c, "sBankCardCode").isEmpty()) return Db.fail("请先设置银行卡");
            if (price <= 0) return Db.fail("提现金额有误");
            if (price > Db.d(c, "dCanGetCash")) return Db.fail("可提现余额不足");
            c.addProperty("dCanGetCash", Db.money(Db.d(c, "dCanGetCash") - price));
            c.addProperty("dCanUseBalance", Db.money(Db.d(c, "dCanUseBalance") - price));
            JsonObject rec = record(db, Db.i(c, "ID"), price, "提现");
            rec.addProperty("iState", 0);
            rec.addProperty("sBankCardCode", Db.s(c, "sBankCardCode"));
            return Db.ok("提现申请已提交");
        });
        s.command("BalanceRecord_GetPageListByID", in -> {
            List<JsonObject> rows = newest(db.where("BalanceRecord", b -> Db.i(b, "iClientID") == Db.i(in, "ID")));
            return Db.list("Item", rows, in);
        });
        s.command("LoaningTradeRecord_ResGetListByState", in -> {
            int id = Db.i(in, "ID");
            List<JsonObject> rows = newest(db.where("LoaningTradeRecord",
                    t -> Db.i(t, "iClientID") == id && Db.i(t, "iState") == Db.i(in, "iState")));
            List<JsonObject> due = dueFirst(db, id);
            JsonObject r = Db.list("Rows", rows, in);
            r.addProperty("TotalRePayMoney", owed(due));
            r.addProperty("PayTime", due.isEmpty() ? "" : Db.s(due.get(0), "dRepayTime"));
            return r;
        });
        s.command("LoaningTradeRecord_GetDetailPayBack", in -> {
            JsonObject c = db.byId("Client", Db.i(in, "ID"));
            List<JsonObject> due = dueFirst(db, Db.i(in, "ID"));
            StringBuilder info = new StringBuilder("您有" + due.size() + "笔垫资订单待还款");
            StringBuilder nos = new StringBuilder();
            for (JsonObject t : due) {
                info.append("\n").append(Db.s(t, "srderNo")).append("  ").append(Db.s(t, "sLoaningCompanyName"))
                        .append("  ￥").append(String.format(Locale.US, "%.2f", Db.d(t, "dPrice") + Db.d(t, "dDebtMoney")))
                        .append("  还款日 ").append(Db.s(t, "dRepayTime").replace('T', ' '));
                nos.append(nos.length() == 0 ? "" : ",").append(Db.s(t, "srderNo"));
            }
            JsonObject r = Db.ok("");
            r.addProperty("MoneyInfo", info.toString());
            r.addProperty("sOrderNo", nos.toString());
            r.addProperty("dRestaurantBalance", Db.d(c, "dCanUseBalance"));
            r.addProperty("dTotalMoney", owed(due));
            return r;
        });
        // Repayment of all owed advances from the restaurant's balance, to each loan company.
        Payments.modes.put("1:4", (d, payer, in) -> {
            List<JsonObject> due = dueFirst(d, Db.i(payer, "ID"));
            double total = owed(due);
            if (due.isEmpty()) return Db.fail("没有需要还款的订单");
            if (Db.money(Db.d(in, "dPayMoney")) != total) return Db.fail("还款金额有误");
            JsonObject refused = Payments.debit(payer, total);
            if (refused != null) return refused;
            for (JsonObject t : due) {
                double money = Db.money(Db.d(t, "dPrice") + Db.d(t, "dDebtMoney"));
                t.addProperty("iState", 1);
                t.addProperty("dActuallyPayTime", Db.now());
                JsonObject lender = d.first("Client", c -> Db.i(c, "iType") == 3 && Db.i(c, "iOrgID") == Db.i(t, "iLoaningCompanyID"));
                if (lender == null) continue;
                Payments.credit(lender, money);
                record(d, Db.i(lender, "ID"), money, "收到还款");
            }
            record(d, Db.i(payer, "ID"), total, "还款");
            return Db.ok("还款成功");
        });
        s.command("ClientCoupon_GetByClientIDAll", in -> coupons(db, in, c -> true));
        s.command("ClientCoupon_GetByClientID", in -> {
            JsonObject cond = in.getAsJsonObject("conditionList");
            List<String> states = Arrays.asList(Db.s(cond, "iState").split(","));
            String now = Db.now();
            return coupons(db, in, c -> states.contains(Db.s(c, "iState")) && Db.d(c, "dLimit") <= Db.d(cond, "dMoney")
                    && Db.s(c, "dStartTime").compareTo(now) <= 0 && Db.s(c, "dEndTime").compareTo(now) >= 0);
        });
        s.command("Order_GetAccountRecord", in -> {
            List<JsonObject> orders = db.where("Order", o -> Db.i(o, "iClientID") == Db.i(in, "iClientID") && Db.i(o, "iState") == 3);
            orders.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "dReceiveTime")).reversed());
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject o : orders)
                for (JsonObject g : db.where("OrderGoods", g -> Db.i(g, "iOrderID") == Db.i(o, "ID"))) {
                    JsonObject row = g.deepCopy();
                    row.addProperty("dReciveTime", Db.s(o, "dReceiveTime"));
                    goods.add(row);
                }
            return Db.list("Rows", goods, in);
        });
        s.command("Client_GetAllCompany", in -> {
            List<JsonObject> orgs = db.where("Org", o -> Db.i(o, "iType") == 1 || Db.i(o, "iType") == 2);
            JsonArray restaurants = new JsonArray(), suppliers = new JsonArray();
            for (JsonElement e : Db.page(orgs, in)) {
                JsonObject o = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("sName", Db.s(o, "sOrgName"));
                row.addProperty("sAddress", Db.s(o, "sAddress"));
                (Db.i(o, "iType") == 1 ? restaurants : suppliers).add(row);
            }
            JsonObject r = Db.ok("");
            r.add("restaurantRows", restaurants);
            r.add("supplierRows", suppliers);
            return r;
        });
        s.command("Money_Add", in -> {
            JsonObject consumer = db.first("Client", c -> Db.i(c, "iType") == 0 && Db.s(c, "sCode").equals(Db.s(in, "Code").trim()));
            JsonObject payee = db.byId("Client", Db.i(in, "iClientID"));
            double price = Db.money(Db.d(in, "dPrice"));
            if (consumer == null) return Db.fail("消费者编号不存在");
            if (payee == null) return Db.fail("用户不存在");
            if (price <= 0) return Db.fail("收款金额有误");
            JsonObject org = db.byId("Org", Db.i(payee, "iOrgID"));
            JsonObject bill = new JsonObject();
            bill.addProperty("sCode", Db.s(consumer, "sCode"));
            bill.addProperty("iConsumerID", Db.i(consumer, "ID"));
            bill.addProperty("iPayeeID", Db.i(payee, "ID"));
            bill.addProperty("sPayeeName", org == null ? Db.s(payee, "sUserName") : Db.s(org, "sOrgName"));
            bill.addProperty("dPrice", price);
            bill.addProperty("dPayTime", Db.now());
            bill.addProperty("iState", 0);
            db.insert("Money", bill);
            return Db.ok("收款信息已发送，等待消费者付款");
        });
    }

    /** The organisation of a client, made (and joined to the client) when it has none yet. */
    private static JsonObject org(Db db, int clientId) {
        JsonObject c = db.byId("Client", clientId);
        if (c == null) return null;
        JsonObject org = db.byId("Org", Db.i(c, "iOrgID"));
        if (org == null) {
            org = new JsonObject();
            org.addProperty("iType", Db.i(c, "iType"));
            org.addProperty("sOrgName", "");
            org.addProperty("sAddress", "");
            org.addProperty("IsPassValidate", false);
            db.insert("Org", org);
            c.addProperty("iOrgID", Db.i(org, "ID"));
        }
        return org;
    }

    /** A new unpaid recharge order, or null for a bad amount. */
    private static JsonObject recharge(Db db, JsonObject in) {
        double price = Db.money(Db.d(in, "dPrice"));
        if (price <= 0 || db.byId("Client", Db.i(in, "iClientID")) == null) return null;
        JsonObject rec = new JsonObject();
        rec.addProperty("iClientID", Db.i(in, "iClientID"));
        rec.addProperty("dPrice", price);
        rec.addProperty("iPayMode", Db.i(in, "iPayMode"));
        rec.addProperty("iState", 0);
        rec.addProperty("dInsertTime", Db.now());
        db.insert("RechargeRecord", rec);
        rec.addProperty("sSerialNumber", "CZ" + Db.now().replaceAll("\\D", "") + Db.i(rec, "ID"));
        return rec;
    }

    static JsonObject record(Db db, int clientId, double price, String action) {
        JsonObject rec = new JsonObject();
        rec.addProperty("iClientID", clientId);
        rec.addProperty("dPrice", Db.money(price));
        rec.addProperty("sActionName", action);
        rec.addProperty("dInsertTime", Db.now());
        return db.insert("BalanceRecord", rec);
    }

    /** The advances a restaurant (by Client.ID) still owes, the earliest due first. */
    private static List<JsonObject> dueFirst(Db db, int clientId) {
        List<JsonObject> due = db.where("LoaningTradeRecord", t -> Db.i(t, "iClientID") == clientId && Db.i(t, "iState") == 0);
        due.sort(Comparator.comparing(t -> Db.s(t, "dRepayTime")));
        return due;
    }

    private static double owed(List<JsonObject> records) {
        double sum = 0;
        for (JsonObject t : records) sum += Db.d(t, "dPrice") + Db.d(t, "dDebtMoney");
        return Db.money(sum);
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> Db.s(r, "dInsertTime")).reversed());
        return rows;
    }

    private static JsonObject coupons(Db db, JsonObject in, Predicate<JsonObject> test) {
        List<JsonObject> rows = db.where("ClientCoupon", c -> Db.i(c, "iClientID") == Db.i(in, "ID") && test.test(c));
        return Db.list("Item", rows, in);
    }

    /** The organisation's name, these fields and its stored coordinates (null when none is marked). */
    static JsonObject qualification(JsonObject org, String... keys) {
        JsonObject item = new JsonObject();
        item.addProperty("sName", Db.s(org, "sOrgName"));
        for (String k : keys) item.addProperty(k, Db.s(org, k));
        for (String k : new String[] {"sLongitude", "sLatitude"})
            item.add(k, Db.s(org, k).isEmpty() ? JsonNull.INSTANCE : org.get(k));
        return item;
    }

    /** The organisation's pictures (Org.sCompanyPic, comma-joined) as the picList rows the screens read. */
    static JsonArray picList(JsonObject org) {
        JsonArray pics = new JsonArray();
        for (String pic : Db.s(org, "sCompanyPic").split(",")) {
            if (pic.isEmpty()) continue;
            JsonObject p = new JsonObject();
            p.addProperty("sPic", pic);
            pics.add(p);
        }
        return pics;
    }
}
