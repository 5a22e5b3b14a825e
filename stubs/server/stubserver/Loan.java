/*
 * Stand-in web service handlers (see StubServer): loan company: business types, advance orders, business records,
 * its qualification data, restaurant details, and paying an advance (PayMoney mode "3:3").
 *
 * Tables: LoaningType {ID, iLoaningCompanyID (Org.ID of the loan company), iSGID (LoaningGoods.ID)}: the advance
 * products a company takes part in. Advance applications are Buying's Orders with iPayMode 1 (state 0 until a company
 * pays them); what a company paid is a LoaningTradeRecord as Money.java defines it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Each handler is added to the StubServer by command name, and the payment is added to
 * Payments.modes under "3:3"; all of them read and write the shared Db tables. A company joins
 * products through LoaningType. The grab list then shows unpaid advance orders (iPayMode 1, iState
 * 0) for those products. Paying one debits the payer and sets the order's iState to 1, so open()
 * stops finding it. The payment also inserts a LoaningTradeRecord with dDebtMoney = dTotalPayable
 * × dFee (1000 at 0.05 gives 50.00) and a due time of now plus iTotalDays. A record with no order
 * is matched to the product whose term is nearest its own.
 */
class Loan {
    static void register(StubServer s) {
        Db db = s.db;
        s.command("LoaningType_GetByLoaningId", in -> {
            int org = Db.i(in, "ID");
            List<JsonObject> goods = db.where("LoaningGoods", g -> !Db.b(g, "bIsDeleted"));
            goods.sort(Comparator.comparingInt(g -> Db.i(g, "iOrder")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : goods) {
                JsonObject joined = db.first("LoaningType", t -> Db.i(t, "iLoaningCompanyID") == org && Db.i(t, "iSGID") == Db.i(g, "ID"));
                JsonObject row = new JsonObject();
                row.addProperty("ID", joined == null ? -1 : Db.i(joined, "ID"));
                row.addProperty("iSGID", Db.i(g, "ID"));
                for (String k : new String[] {"sName", "dFee", "dPerFee", "iRemark"}) row.add(k, g.get(k));
                row.addProperty("iOrder", db.where("LoaningTradeRecord", t -> Db.i(t, "iLoaningCompanyID") == org
                        && Db.i(product(db, t), "ID") == Db.i(g, "ID")).size());
                rows.add(row);
            }
            return Db.list("Rows", rows, in);
        });
        s.command("LoaningType_Add", in -> {
            int org = Db.i(in, "EHE_ID");
            if (db.byId("Org", org) == null) return Db.fail("垫资公司不存在");
            List<String> ids = Arrays.asList(Db.s(in, "iLoaningGoodsID").replace(" ", "").split(","));
            if (ids.contains("") || ids.stream().anyMatch(id -> db.byId("LoaningGoods", Integer.parseInt(id)) == null))
                return Db.fail("请选择要参与的业务");
            for (String id : ids) {
                if (db.first("LoaningType", t -> Db.i(t, "iLoaningCompanyID") == org && Db.s(t, "iSGID").equals(id)) != null) continue;
                JsonObject t = new JsonObject();
                t.addProperty("iLoaningCompanyID", org);
                t.addProperty("iSGID", Integer.parseInt(id));
                db.insert("LoaningType", t);
            }
            return Db.ok("参与业务成功");
        });
        s.command("LoaningType_Delete", in -> {
            for (String id : Db.s(in, "IDs").replace(" ", "").split(","))
                if (id.isEmpty() || !db.delete("LoaningType", Integer.parseInt(id))) return Db.fail("业务类型不存在");
            return Db.ok("已退出该业务");
        });
        s.command("LoaningType_GetByID", in -> {
            JsonObject c = db.byId("Client", Db.i(in, "ID"));
            JsonObject org = c == null ? null : db.byId("Org", Db.i(c, "iOrgID"));
            JsonObject r = Db.ok("");
            r.add("Rows", new JsonArray());
            if (org == null) return r;
            JsonObject row = new JsonObject();
            row.addProperty("sName", Db.s(org, "sOrgName"));
            for (String k : new String[] {"sAddress", "sBankCardCode", "sBankName", "sIdentityCardPic"}) row.addProperty(k, Db.s(org, k));
            r.getAsJsonArray("Rows").add(row);
            return r;
        });
        s.command("LoaningType_GetByResID", in -> {
            JsonObject org = db.byId("Org", Db.i(in, "ID"));
            if (org == null || Db.i(org, "iType") != 1) return Db.fail("餐厅不存在");
            JsonObject contact = db.first("Client", c -> Db.i(c, "iOrgID") == Db.i(org, "ID"));
            JsonObject item = new JsonObject();
            item.addProperty("sName", Db.s(org, "sOrgName"));
            item.addProperty("sAddress", Db.s(org, "sAddress"));
            item.addProperty("dArea", Db.d(org, "dArea"));
            item.addProperty("sUserName", Db.s(contact, "sUserName"));
            item.addProperty("sPhone", Db.s(contact, "sPhone"));
            for (String k : new String[] {"sHygieneLicensePic", "sBusinessLicensePic", "sIdentityCardPic", "sLeaseAgreementPic"})
                item.addProperty(k, Db.s(org, k));
            item.add("picList", Money.picList(org));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            return r;
        });
        s.command("LoaningTradeRecord_GetGrabListByLoaningID", in -> {
            int org = Db.i(in, "ID");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : db.where("Order", o -> Db.i(o, "iPayMode") == 1 && Db.i(o, "iState") == 0 && !Db.b(o, "bIsDeleted")
                    && db.first("LoaningType", t -> Db.i(t, "iLoaningCompanyID") == org && Db.i(t, "iSGID") == Db.i(o, "iSGID")) != null)) {
                JsonObject row = offer(db, o);
                row.addProperty("iDzfID", 0);
                row.addProperty("InsertTime", Db.s(o, "dBookTime"));
                row.addProperty("dRepayTime", due(db.byId("LoaningGoods", Db.i(o, "iSGID"))));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> Db.s(r, "InsertTime")).reversed());
            return Db.list("rows", rows, in);
        });
        s.command("LoaningTradeRecord_GetByOrderNo", in -> {
            JsonObject o = open(db, Db.s(in, "sOrderNo"));
            if (o == null) return Db.fail("订单不存在或已被抢");
            JsonObject c = db.byId("Client", Db.i(in, "ID"));
            JsonObject item = offer(db, o);
            item.addProperty("sPhone", Db.s(db.byId("Client", Db.i(o, "iClientID")), "sPhone"));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            r.addProperty("LoaningName", db.orgName(Db.i(c, "iOrgID")));
            return r;
        });
        s.command("LoaningTradeRecord_GetListByState", in -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : db.where("LoaningTradeRecord",
                    t -> Db.i(t, "iLoaningCompanyID") == Db.i(in, "ID") && Db.i(t, "iState") == Db.i(in, "iState"))) {
                JsonObject g = product(db, t), row = new JsonObject();
                row.addProperty("srderNo", Db.s(t, "srderNo"));
                row.addProperty("sName", db.orgName(Db.i(t, "iRestaurantID")));
                row.addProperty("dLoaningTime", Db.s(t, "dInsertTime"));
                row.addProperty("TotalMoney", Db.d(t, "dPrice"));
                row.addProperty("LoaningType", Db.s(g, "sName"));
                row.addProperty("dFee", Db.d(g, "dFee"));
                row.addProperty("dPerFee", Db.d(g, "dPerFee"));
                for (String k : new String[] {"dDebtMoney", "dRepayTime", "dActuallyPayTime", "iState"}) row.add(k, t.get(k));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> Db.s(r, "dLoaningTime")).reversed());
            return Db.list("Rows", rows, in);
        });
        // A loan company pays an advance application: its balance pays the order, the restaurant owes the advance.
        Payments.modes.put("3:3", (d, payer, in) -> {
            JsonObject o = open(d, Db.s(in, "sOrderNo"));
            if (o == null) return Db.fail("订单不存在或已被抢");
            JsonObject g = d.byId("LoaningGoods", Db.i(o, "iSGID"));
            double money = Db.d(o, "dTotalPayable");
            JsonObject refused = Payments.debit(payer, money);
            if (refused != null) return refused;
            o.addProperty("iState", 1);
            o.addProperty("dPayTime", Db.now());
            JsonObject t = new JsonObject();
            for (String k : new String[] {"iClientID", "iRestaurantID", "iSupplierID"}) t.addProperty(k, Db.i(o, k));
            t.addProperty("iLoaningCompanyID", Db.i(payer, "iOrgID"));
            t.addProperty("iOrderID", Db.i(o, "ID"));
            t.addProperty("srderNo", Db.s(o, "sOrderNo"));
            t.addProperty("sLoaningCompanyName", d.orgName(Db.i(payer, "iOrgID")));
            t.addProperty("sSupplierName", d.orgName(Db.i(o, "iSupplierID")));
            t.addProperty("dPrice", money);
            t.addProperty("dDebtMoney", Db.money(money * Db.d(g, "dFee")));
            t.addProperty("iState", 0);
            t.addProperty("dInsertTime", Db.now());
            t.addProperty("dRepayTime", due(g));
            t.addProperty("dActuallyPayTime", "");
            d.insert("LoaningTradeRecord", t);
            Money.record(d, Db.i(payer, "ID"), money, "垫资");
            return Db.ok("垫资成功");
        });
    }

    /** The advance application with this number that no company has paid yet. */
    private static JsonObject open(Db db, String orderNo) {
        return db.first("Order", o -> Db.s(o, "sOrderNo").equals(orderNo) && Db.i(o, "iPayMode") == 1 && Db.i(o, "iState") == 0);
    }

    /** An application as the grab screens show it: number, restaurant, product and money. */
    private static JsonObject offer(Db db, JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("srderNo", Db.s(o, "sOrderNo"));
        row.addProperty("sName", Db.s(o, "sRestaruantName"));
        row.addProperty("LoaningType", Db.s(db.byId("LoaningGoods", Db.i(o, "iSGID")), "sName"));
        row.addProperty("TotalMoney", Db.d(o, "dTotalPayable"));
        return row;
    }

    /** When an advance of this product paid now is due. */
    private static String due(JsonObject goods) {
        return LocalDateTime.now().plusDays(Db.i(goods, "iTotalDays")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    /** The product of an advance: its order's, or for a record without an order the one whose term is nearest. */
    private static JsonObject product(Db db, JsonObject t) {
        JsonObject o = db.byId("Order", Db.i(t, "iOrderID"));
        if (o != null) return db.byId("LoaningGoods", Db.i(o, "iSGID"));
        long days = ChronoUnit.DAYS.between(LocalDate.parse(Db.s(t, "dInsertTime").substring(0, 10)),
                LocalDate.parse(Db.s(t, "dRepayTime").substring(0, 10)));
        return db.where("LoaningGoods", g -> true).stream()
                .min(Comparator.comparingLong(g -> Math.abs(Db.i(g, "iTotalDays") - days))).orElse(null);
    }
}
