/*
 * Stand-in web service handlers (see StubServer): restaurant orders: order lists and details, quotes, receipt, evaluations.
 *
 * Works on the buying data model documented in Buying.java (Order, OrderGoods, PanicBuying, PanicBuyingGoods,
 * GrabOrder, GrabOrderGoods, Cart, Comment). Fields this file adds to rows:
 * - Comment.iState: the iState that Comment_Add was sent with (0 an order's evaluation by a restaurant or
 *   supplier, 1 a consumer's evaluation of a payment); missing means 0.
 * - Blacklist {ID, iRestaurantID (Org.ID), iSupplierID (Org.ID), dInsertTime, bIsDeleted}: suppliers a
 *   restaurant blacklisted (Comment_AddSupplier).
 * Order_GetDetailByClient answers to the restaurant that placed the order and to the clients of its
 * supplier's organisation; its rows carry every goods key its callers read (both sGoodsName spellings).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class RestaurantOrders {
    static void register(StubServer s) {
        Db db = s.db;
        s.command("Order_GetPageListByState", in -> {
            List<String> states = Arrays.asList(Db.s(in, "iState").replace(" ", "").split(","));
            List<JsonObject> rows = db.where("Order", o -> Db.i(o, "iClientID") == Db.i(in, "iClientID")
                    && states.contains(Db.s(o, "iState")) && !Db.b(o, "bIsDeleted"));
            rows.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "dBookTime")).reversed());
            return Db.list("rows", rows, in);
        });
        s.command("Order_GetDetailByClient", in -> {
            JsonObject order = db.byId("Order", Db.i(in, "ID")), client = db.byId("Client", Db.i(in, "iClientID"));
            if (order == null || client == null || Db.i(order, "iClientID") != Db.i(client, "ID")
                    && (Db.i(client, "iOrgID") == 0 || Db.i(client, "iOrgID") != Db.i(order, "iSupplierID")))
                return Db.fail("订单不存在");
            JsonObject item = order.deepCopy();
            item.addProperty("iGID", Db.i(order, "iSupplierID"));
            item.addProperty("sCompanyName", db.orgName(Db.i(order, "iSupplierID")));
            Set<Integer> quoting = new LinkedHashSet<>();
            for (JsonObject q : quotes(db, order)) quoting.add(Db.i(q, "iSupplierID"));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            r.addProperty("CouldComment", Db.i(order, "iState") == 3 && comment(db, 0, Db.i(order, "ID"), Db.i(client, "ID")) == null);
            r.addProperty("iSupplierCount", quoting.size());
            r.add("Rows", goods(db, order));
            return r;
        });
        s.command("Order_CheckQuote", in -> {
            JsonObject order = db.first("Order", o -> Db.s(o, "sOrderNo").equals(Db.s(in, "sOrderNo")) && Db.i(o, "iState") == 4);
            if (order == null) return Db.fail("求购订单不存在");
            JsonArray quotes = new JsonArray();
            for (JsonObject q : quotes(db, order)) {
                JsonObject buying = db.byId("PanicBuying", Db.i(q, "iPanicBuyingID")), row = q.deepCopy();
                long seconds = Duration.between(LocalDateTime.parse(Db.s(buying, "dInsertTime")),
                        LocalDateTime.parse(Db.s(q, "dInsertTime"))).getSeconds();
                row.addProperty("sName", db.orgName(Db.i(q, "iSupplierID")));
                row.addProperty("sCategoryName", Db.s(db.byId("GoodsCategory", Db.i(buying, "iBigCategory")), "sCategoryName"));
                row.addProperty("dTimespan", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
                quotes.add(row);
            }
            JsonObject r = Db.ok("");
            for (String key : new String[] {"sOrderNo", "sUserName", "sUserPhone", "sUserAddress"}) r.add(key, order.get(key));
            r.add("dInsertTime", order.get("dBookTime"));
            r.addProperty("iCount", buyings(db, order).size());
            r.add("GoodsItem", Db.array(db.where("PanicBuyingGoods", g -> Db.i(g, "iOrderID") == Db.i(order, "ID") && !Db.b(g, "bIsDeleted"))));
            r.add("GrabOrderItem", quotes);
            return r;
        });
        s.command("GrabOrderGoods_GetViewByID", in -> {
            JsonObject quote = db.byId("GrabOrder", Db.i(in, "ID"));
            if (quote == null) return Db.fail("报价不存在");
            JsonArray rows = new JsonArray();
            for (JsonObject g : db.where("GrabOrderGoods", g -> Db.i(g, "iGrabOrderID") == Db.i(quote, "ID"))) {
                JsonObject row = g.deepCopy();
                row.addProperty("sCompanyName", db.orgName(Db.i(quote, "iSupplierID")));
                rows.add(row);
            }
            JsonObject r = Db.ok("");
            r.add("Rows", rows);
            return r;
        });
        s.command("AddByGrabOrder", in -> {
            List<JsonObject> chosen = new ArrayList<>();
            for (String id : Db.s(in, "GrabOrderID").split(",")) {
                JsonObject quote = id.isBlank() ? null : db.byId("GrabOrder", Integer.parseInt(id.trim()));
                JsonObject buying = quote == null ? null : db.byId("PanicBuying", Db.i(quote, "iPanicBuyingID"));
                JsonObject order = buying == null ? null : db.byId("Order", Db.i(buying, "iOrderID"));
                if (order == null || Db.i(order, "iClientID") != Db.i(in, "iClientID") || Db.i(order, "iState") != 4)
                    return Db.fail("报价不存在或求购已结束");
                chosen.add(quote);
            }
            if (chosen.isEmpty()) return Db.fail("未选择供应商报价!");
            List<String> carts = new ArrayList<>();
            for (JsonObject quote : chosen) {
                for (JsonObject g : db.where("GrabOrderGoods", g -> Db.i(g, "iGrabOrderID") == Db.i(quote, "ID"))) {
                    JsonObject line = new JsonObject();
                    line.addProperty("iClientID", Db.i(in, "iClientID"));
                    line.addProperty("iGoodsID", 0);
                    line.addProperty("iGrabOrderID", Db.i(quote, "ID"));
                    line.addProperty("iSupplierID", Db.i(quote, "iSupplierID"));
                    for (String key : new String[] {"iPlatFormGoodsID", "sGoodsName", "sPic", "dPrice", "iAmount", "sDemo"}) line.add(key, g.get(key));
                    line.addProperty("dInsertTime", Db.now());
                    carts.add(Db.s(db.insert("Cart", line), "ID"));
                }
            }
            JsonObject r = Db.ok("已生成采购单，请结算");
            r.addProperty("sCartID", String.join(",", carts));
            r.addProperty("sGrabId", Db.s(in, "GrabOrderID"));
            return r;
        });
        s.command("Order_ReceiveGoods", in -> {
            JsonObject client = db.byId("Client", Db.i(in, "iClientID"));
            if (client == null) return Db.fail("用户不存在");
            if (!Db.s(client, "sPayPwd").equals(Db.s(in, "sPayPwd"))) return Db.fail("支付密码错误");
            JsonObject order = db.byId("Order", Db.i(in, "ID"));
            if (order == null || Db.i(order, "iClientID") != Db.i(client, "ID")) return Db.fail("订单不存在");
            if (Db.i(order, "iState") != 2 && Db.i(order, "iState") != 5) return Db.fail("订单未发货,不能确认收货");
            order.addProperty("iState", 3);
            order.addProperty("dReceiveTime", Db.now());
            client.addProperty("bIsDenyRecive", false);
            // The supplier is paid on receipt: the whole order value becomes its withdrawable money.
            double money = Db.money(Db.d(order, "dTotalPayable") + Db.d(order, "dTotalDiscount"));
            JsonObject supplier = db.first("Client", c -> Db.i(c, "iOrgID") == Db.i(order, "iSupplierID") && Db.i(c, "iType") == 2);
            if (supplier != null && money > 0) {
                Payments.credit(supplier, money);
                supplier.addProperty("dCanGetCash", Db.money(Db.d(supplier, "dCanGetCash") + money));
                JsonObject record = new JsonObject();
                record.addProperty("iClientID", Db.i(supplier, "ID"));
                record.addProperty("dPrice", money);
                record.addProperty("sActionName", "收到货款");
                record.addProperty("dInsertTime", Db.now());
                db.insert("BalanceRecord", record);
            }
            return Db.ok("确认收货成功");
        });
        s.command("Comment_GetbyComment", in -> {
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> given = db.where("Comment", c -> Db.i(c, "iClientID") == Db.i(in, "ID") && Db.i(c, "iState") == 0 && !Db.b(c, "bIsDeleted"));
            given.sort(Comparator.comparing((JsonObject c) -> Db.s(c, "dCommentTime")).reversed());
            for (JsonObject c : given) {
                for (JsonObject g : db.where("OrderGoods", g -> Db.i(g, "iOrderID") == Db.i(c, "iOrderID"))) {
                    JsonObject row = g.deepCopy();
                    row.addProperty("iCommentID", Db.i(c, "ID"));
                    row.addProperty("iGoodsID", Db.i(g, "iPlatFormGoodsID"));
                    row.addProperty("sOrderNo", Db.s(c, "sOrderNo"));
                    row.addProperty("dTotalPrice", Db.money(Db.d(g, "dGoodsPrice") * Db.i(g, "iAmount")));
                    rows.add(row);
                }
            }
            return Db.list("Rows", rows, in);
        });
        s.command("Comment_Message", in -> {
            JsonObject c = db.byId("Comment", Db.i(in, "ID"));
            JsonObject order = c == null ? null : db.byId("Order", Db.i(c, "iOrderID"));
            if (order == null) return Db.fail("评价不存在");
            JsonObject item = c.deepCopy();
            item.addProperty("sRelatedName", db.orgName(Db.i(c, "iRatedClientID")));
            item.add("dBookTime", order.get("dBookTime"));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            r.add("Rows", goods(db, order));
            return r;
        });
        s.command("Comment_Add", in -> {
            JsonObject item = in.getAsJsonObject("Item");
            int state = Db.i(in, "iState");
            if (item == null || Db.s(item, "sContent").isBlank()) return Db.fail("请填写评价内容!");
            if (state == 0) {
                JsonObject order = db.byId("Order", Db.i(item, "iOrderID"));
                if (order == null || Db.i(order, "iState") != 3) return Db.fail("订单未完成,不能评价");
            }
            if (comment(db, state, Db.i(item, "iOrderID"), Db.i(item, "iClientID")) != null) return Db.fail("您已评价过该订单");
            JsonObject c = new JsonObject();
            for (String key : new String[] {"iOrderID", "iClientID", "iRatedClientID", "iRatedType"}) c.addProperty(key, Db.i(item, key));
            for (String key : new String[] {"iAtitude", "iSatisfaction", "iSpeed"}) c.addProperty(key, Db.d(item, key));
            c.addProperty("sOrderNo", Db.s(item, "sOrderNo"));
            c.addProperty("sContent", Db.s(item, "sContent"));
            c.addProperty("dCommentTime", Db.now());
            c.addProperty("iState", state);
            c.addProperty("bIsDeleted", false);
            db.insert("Comment", c);
            return Db.ok("评价成功");
        });
        s.command("Comment_AddSupplier", in -> {
            int restaurant = Db.i(in, "RestaurantID"), supplier = Db.i(in, "SupplierID");
            if (db.byId("Org", supplier) == null) return Db.fail("供应商不存在");
            if (db.first("Blacklist", b -> Db.i(b, "iRestaurantID") == restaurant && Db.i(b, "iSupplierID") == supplier && !Db.b(b, "bIsDeleted")) != null)
                return Db.fail("该供应商已在黑名单中");
            JsonObject b = new JsonObject();
            b.addProperty("iRestaurantID", restaurant);
            b.addProperty("iSupplierID", supplier);
            b.addProperty("dInsertTime", Db.now());
            b.addProperty("bIsDeleted", Db.b(in, "bIsDeleted"));
            db.insert("Blacklist", b);
            return Db.ok("拉黑成功");
        });
    }

    private static List<JsonObject> buyings(Db db, JsonObject order) {
        return db.where("PanicBuying", b -> Db.i(b, "iOrderID") == Db.i(order, "ID") && !Db.b(b, "bIsDeleted"));
    }

    /** The suppliers' quotes on the purchase request of an order. */
    private static List<JsonObject> quotes(Db db, JsonObject order) {
        List<JsonObject> quotes = new ArrayList<>();
        for (JsonObject b : buyings(db, order)) quotes.addAll(db.where("GrabOrder", q -> Db.i(q, "iPanicBuyingID") == Db.i(b, "ID")));
        return quotes;
    }

    private static JsonObject comment(Db db, int state, int order, int client) {
        return db.first("Comment", c -> Db.i(c, "iState") == state && Db.i(c, "iOrderID") == order
                && Db.i(c, "iClientID") == client && !Db.b(c, "bIsDeleted"));
    }

    /** The goods of an order (a purchase request's wanted goods), under both name keys the screens read. */
    private static JsonArray goods(Db db, JsonObject order) {
        boolean request = Db.i(order, "iState") == 4;
        JsonArray rows = new JsonArray();
        for (JsonObject g : db.where(request ? "PanicBuyingGoods" : "OrderGoods", g -> Db.i(g, "iOrderID") == Db.i(order, "ID"))) {
            JsonObject row = g.deepCopy();
            String name = Db.s(g, request ? "sGoodsName" : "sGooodsName");
            row.addProperty("sGoodsName", name);
            row.addProperty("sGooodsName", name);
            if (request) {
                row.addProperty("dGoodsPrice", 0);
                row.addProperty("sCompanyName", "");
            }
            row.addProperty("dTotalPrice", Db.money(Db.d(row, "dGoodsPrice") * Db.i(row, "iAmount")));
            rows.add(row);
        }
        return rows;
    }
}
