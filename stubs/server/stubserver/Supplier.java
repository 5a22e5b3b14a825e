/*
 * Stand-in web service handlers (see StubServer): supplier: price list, purchase requests and quotes, orders and shipping, qualification.
 * Works on Buying's tables (see the data model there): a supplier is named by its ORG id in goods, quotes and orders, by its
 * Client.ID where the app sends the user's ID (order list, qualification).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Supplier {
    static void register(StubServer s) {
        Db db = s.db;
        s.command("SupplierGoods_GetList", in -> {
            JsonArray rows = new JsonArray();
            for (JsonObject sg : db.where("SupplierGoods", g -> Db.i(g, "iSupplierID") == Db.i(in, "id") && !Db.b(g, "bIsDeleted"))) {
                JsonObject g = db.byId("PlatformGoods", Db.i(sg, "iGID")), row = sg.deepCopy();
                JsonObject first = db.byId("GoodsCategory", Db.i(g, "iPID")), own = db.byId("GoodsCategory", Db.i(g, "iCID"));
                row.addProperty("GoodID", Db.i(g, "ID"));
                row.addProperty("sPinTaiName", Db.s(g, "sGoodsName"));
                row.addProperty("sPic", Db.s(g, "sPic"));
                row.addProperty("sCName", first == own ? Db.s(own, "sCategoryName")
                        : Db.s(first, "sCategoryName") + "-" + Db.s(own, "sCategoryName"));
                rows.add(row);
            }
            JsonObject r = Db.ok("");
            r.add("Rows", rows);
            return r;
        });
        s.command("SupplierGoods_GetGoodsWithOut", in -> {
            int id = Db.i(in, "id");
            JsonObject r = Db.ok("");
            r.add("Rows", Db.array(db.where("PlatformGoods", g -> !Db.b(g, "bIsDeleted") && (Db.i(g, "iCID") == id || Db.i(g, "iPID") == id))));
            return r;
        });
        // Published goods start unpriced (flag true) until the supplier edits them; goods already listed are kept.
        s.command("SupplierGoods_Add", in -> {
            JsonArray rows = in.getAsJsonArray("Rows");
            if (rows == null || rows.size() == 0) return Db.fail("请选择要发布的商品!");
            for (JsonElement e : rows) {
                JsonObject add = e.getAsJsonObject(), g = db.byId("PlatformGoods", Db.i(add, "iGID"));
                if (g == null) return Db.fail("商品不存在");
                if (mine(db, Db.i(add, "iSupplierID"), Db.i(g, "ID")) != null) continue;
                JsonObject sg = new JsonObject();
                sg.addProperty("iSupplierID", Db.i(add, "iSupplierID"));
                sg.addProperty("iGID", Db.i(g, "ID"));
                sg.addProperty("sGoodsName", Db.s(add, "sGoodsName"));
                for (String k : new String[] {"dPrice", "dLimitJin", "dFreight", "iSaleVolume"}) sg.addProperty(k, 0);
                sg.addProperty("sDescribe", "");
                sg.addProperty("sLogiticsInfo", "");
                sg.addProperty("bIsSelfPickup", false);
                sg.addProperty("flag", true);
                sg.addProperty("bIsDeleted", false);
                db.insert("SupplierGoods", sg);
            }
            return Db.ok("发布成功");
        });
        s.command("SupplierGoods_Delete", in -> {
            JsonObject sg = db.byId("SupplierGoods", Db.i(in, "ID"));
            if (sg == null || Db.b(sg, "bIsDeleted")) return Db.fail("商品不存在");
            sg.addProperty("bIsDeleted", true);
            return Db.ok("删除成功");
        });
        // iGID names the supplier's goods row here (the list's ID), ID its platform goods.
        s.command("SupplierGoods_Edit", in -> {
            JsonObject sg = db.byId("SupplierGoods", Db.i(in, "iGID"));
            if (sg == null || Db.b(sg, "bIsDeleted") || Db.i(sg, "iSupplierID") != Db.i(in, "iSupplierID")) return Db.fail("商品不存在");
            if (Db.d(in, "dPrice") <= 0) return Db.fail("请填写商品价格");
            for (String k : new String[] {"sGoodsName", "sDescribe", "sLogiticsInfo"}) sg.addProperty(k, Db.s(in, k));
            sg.addProperty("dPrice", Db.money(Db.d(in, "dPrice")));
            sg.addProperty("dLimitJin", Db.i(in, "dLimitJin"));
            sg.addProperty("dFreight", Db.money(Db.d(in, "dFreight")));
            sg.addProperty("bIsSelfPickup", Db.b(in, "bIsSelfPickup"));
            sg.addProperty("flag", false);
            return Db.ok("修改成功");
        });
        // The other suppliers' prices of the platform goods of the supplier's goods row iGID.
        s.command("SupplierGoods_LookPrice", in -> {
            JsonObject own = db.byId("SupplierGoods", Db.i(in, "iGID"));
            JsonArray rows = new JsonArray();
            for (JsonObject sg : db.where("SupplierGoods", g -> own != null && Db.i(g, "iGID") == Db.i(own, "iGID")
                    && Db.i(g, "iSupplierID") != Db.i(in, "iSupplierId") && !Db.b(g, "flag") && !Db.b(g, "bIsDeleted"))) {
                JsonObject row = sg.deepCopy();
                row.addProperty("sPic", Db.s(db.byId("PlatformGoods", Db.i(sg, "iGID")), "sPic"));
                row.addProperty("sName", db.orgName(Db.i(sg, "iSupplierID")));
                rows.add(row);
            }
            JsonObject r = Db.ok("");
            r.add("rows", rows);
            return r;
        });
        // Open requests (no supplier dealt, the order still a request), newest first.
        s.command("PanicBuying_GetListBySupplierID", in -> {
            List<JsonObject> open = db.where("PanicBuying", p -> Db.i(p, "iDealSupplierID") == 0 && !Db.b(p, "bIsDeleted")
                    && Db.i(db.byId("Order", Db.i(p, "iOrderID")), "iState") == 4);
            open.sort(Comparator.comparing((JsonObject p) -> Db.s(p, "dInsertTime")).thenComparing(p -> Db.i(p, "ID")).reversed());
            JsonArray rows = Db.page(open, in);
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                row.addProperty("sName", restaurant(db, row));
                row.add("PanicBuyingGoods", Db.array(requestGoods(db, Db.i(row, "ID"))));
            }
            JsonObject r = Db.ok("");
            r.add("Rows", rows);
            r.addProperty("total", open.size());
            return r;
        });
        // The app sends the request's ID under "iSupplierID".
        s.command("PanicBuying_GetDetailInfo", in -> {
            JsonObject p = db.byId("PanicBuying", Db.i(in, "iSupplierID"));
            if (p == null) return Db.fail("抢购单不存在");
            JsonObject order = db.byId("Order", Db.i(p, "iOrderID")), item = p.deepCopy();
            item.addProperty("sConsignee", Db.s(order, "sUserName"));
            item.addProperty("sContactPhone", Db.s(order, "sUserPhone"));
            item.addProperty("sAddress", Db.s(order, "sUserAddress"));
            item.addProperty("sName", restaurant(db, p));
            // The restaurant's confirmation speed: the average speed suppliers rated it with.
            item.addProperty("Ispeed", Math.round(db.where("Comment", c -> Db.i(c, "iRatedType") == 1
                    && Db.i(c, "iRatedClientID") == Db.i(order, "iRestaurantID")).stream().mapToDouble(c -> Db.d(c, "iSpeed")).average().orElse(0)));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            r.add("Row", Db.array(requestGoods(db, Db.i(p, "ID"))));
            return r;
        });
        // A supplier's quote on an open request (iSupplierGoodsID carries the platform goods); quoting again updates its quote.
        s.command("PanicBuying_AddGrabOrder", in -> {
            int supplier = Db.i(in, "iSupplierID");
            JsonObject p = db.byId("PanicBuying", Db.i(in, "iPanicBuyingID"));
            JsonArray items = in.getAsJsonArray("Item");
            if (p == null || Db.i(p, "iDealSupplierID") != 0 || Db.b(p, "bIsDeleted")) return Db.fail("该抢购单已结束");
            if (items == null || items.size() == 0) return Db.fail("没有要报价的商品");
            double total = 0;
            for (JsonElement e : items) {
                if (Db.d(e.getAsJsonObject(), "dPrice") <= 0) return Db.fail("报价不能为空或0，请填写报价！");
                total += Db.money(Db.d(e.getAsJsonObject(), "dPrice")) * Db.i(e.getAsJsonObject(), "iAmount");
            }
            JsonObject quote = db.first("GrabOrder", q -> Db.i(q, "iPanicBuyingID") == Db.i(p, "ID") && Db.i(q, "iSupplierID") == supplier);
            if (quote == null) {
                quote = new JsonObject();
                quote.addProperty("iPanicBuyingID", Db.i(p, "ID"));
                quote.addProperty("iSupplierID", supplier);
                db.insert("GrabOrder", quote);
            }
            int id = Db.i(quote, "ID");
            db.table("GrabOrderGoods").removeIf(g -> Db.i(g, "iGrabOrderID") == id);
            quote.addProperty("dTotalPrice", Db.money(total));
            quote.addProperty("dInsertTime", Db.now());
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject(), g = db.byId("PlatformGoods", Db.i(it, "iSupplierGoodsID")), line = new JsonObject();
                line.addProperty("iGrabOrderID", id);
                line.addProperty("iPanicBuyingID", Db.i(p, "ID"));
                line.addProperty("iPlatFormGoodsID", Db.i(it, "iSupplierGoodsID"));
                line.addProperty("sGoodsName", Db.s(g, "sGoodsName"));
                line.addProperty("sPic", Db.s(g, "sPic"));
                line.addProperty("iAmount", Db.i(it, "iAmount"));
                line.addProperty("dPrice", Db.money(Db.d(it, "dPrice")));
                line.addProperty("sDemo", Db.s(it, "sDemo"));
                db.insert("GrabOrderGoods", line);
            }
            return Db.ok("抢单成功");
        });
        s.command("PanicBuying_CheckPeerQuote", in -> {
            JsonArray rows = new JsonArray();
            for (JsonObject q : db.where("GrabOrder", q -> Db.i(q, "iPanicBuyingID") == Db.i(in, "iPanicBuyingID"))) {
                JsonObject row = q.deepCopy();
                row.addProperty("sName", db.orgName(Db.i(q, "iSupplierID")));
                row.add("detailList", Db.array(db.where("GrabOrderGoods", g -> Db.i(g, "iGrabOrderID") == Db.i(q, "ID"))));
                rows.add(row);
            }
            JsonObject r = Db.ok("");
            r.add("Rows", rows);
            return r;
        });
        // ID is the supplier's Client.ID; iState one state or several ("2,5"); totalGoodsRows sums the page's goods by name.
        s.command("Order_SupplierGetListByState", in -> {
            int org = Db.i(db.byId("Client", Db.i(in, "ID")), "iOrgID");
            List<String> states = Arrays.asList(Db.s(in, "iState").replace(" ", "").split(","));
            List<JsonObject> orders = db.where("Order", o -> org > 0 && Db.i(o, "iSupplierID") == org
                    && states.contains(Db.s(o, "iState")) && !Db.b(o, "bIsDeleted"));
            orders.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "dBookTime")).reversed());
            JsonArray rows = Db.page(orders, in);
            Map<String, Integer> amounts = new LinkedHashMap<>();
            for (JsonElement o : rows)
                for (JsonObject g : db.where("OrderGoods", g -> Db.i(g, "iOrderID") == Db.i(o.getAsJsonObject(), "ID")))
                    amounts.merge(Db.s(g, "sGooodsName"), Db.i(g, "iAmount"), Integer::sum);
            JsonArray totals = new JsonArray();
            amounts.forEach((name, amount) -> {
                JsonObject t = new JsonObject();
                t.addProperty("sGooodsName", name);
                t.addProperty("iAmount", amount);
                totals.add(t);
            });
            JsonObject r = Db.ok("");
            r.add("rows", rows);
            r.add("totalGoodsRows", totals);
            r.addProperty("total", orders.size());
            return r;
        });
        s.command("Order_OrderSend", in -> {
            JsonObject o = db.byId("Order", Db.i(in, "ID"));
            if (o == null || Db.i(o, "iState") != 1) return Db.fail("订单不是待发货状态");
            o.addProperty("iState", 2);
            o.addProperty("dSendTime", Db.now());
            return Db.ok("发货成功");
        });
        // The qualification of the supplier's organisation, as Client_TotalEdit stores it.
        s.command("Supplier_GetBySupID", in -> {
            JsonObject org = db.byId("Org", Db.i(db.byId("Client", Db.i(in, "ID")), "iOrgID"));
            if (org == null) return Db.fail("供应商不存在");
            JsonObject item = Money.qualification(org, "sAddress", "sBankCardCode", "sBankName", "sBusinessLicensePic",
                    "sFoodDistributeLicensePic", "sTaxRegisterLicensePic", "sOrgCodeLicense", "sLeaseAgreementPic",
                    "sIdentityCardPic", "sPrivatePic");
            JsonObject pics = new JsonObject();
            pics.addProperty("sCompanyPic", Db.s(org, "sCompanyPic"));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            r.add("Rows", new JsonArray());
            r.getAsJsonArray("Rows").add(pics);
            return r;
        });
    }

    /** The name of the restaurant that made a purchase request. */
    private static String restaurant(Db db, JsonObject request) {
        return db.orgName(Db.i(db.byId("Client", Db.i(request, "iClientID")), "iOrgID"));
    }

    private static List<JsonObject> requestGoods(Db db, int request) {
        return db.where("PanicBuyingGoods", g -> Db.i(g, "iPanicBuyingID") == request && !Db.b(g, "bIsDeleted"));
    }

    /** The supplier's own (not deleted) goods row of a platform goods, or null. */
    private static JsonObject mine(Db db, int supplier, int goods) {
        return db.first("SupplierGoods", g -> Db.i(g, "iSupplierID") == supplier && Db.i(g, "iGID") == goods && !Db.b(g, "bIsDeleted"));
    }
}
