/*
 * Stand-in web service handlers (see StubServer): restaurant buying: goods, purchase requests, cart,
 * checkout (PayMoney modes "1:0", "1:1"), advance applications.
 *
 * The buying data model (seed.json), shared with the order, supplier and loan areas. Supplier ids
 * (iSupplierID; iGID in order replies) are ORG ids; restaurants: iClientID = Client.ID, iRestaurantID = Org.ID.
 * - GoodsCategory {ID, sCategoryName, iPID (0 = first level, else its first-level parent)}.
 * - PlatformGoods {ID, sGoodsName, sGoodsNo, sPic, iCID (own category), iPID (first level), dInsertTime}.
 * - SupplierGoods {ID, iSupplierID, iGID (PlatformGoods.ID), sGoodsName, dPrice, sDescribe, sLogiticsInfo,
 *   dLimitJin (free-freight minimum), dFreight, bIsSelfPickup, iSaleVolume, flag (true = not priced, not sold)}.
 * - Cart {ID, iClientID, iGoodsID (SupplierGoods.ID), iAmount, sDemo, iGrabOrderID (0 = ordinary)}. A line from
 *   a supplier's quote has iGoodsID 0, its iGrabOrderID and its own iSupplierID, iPlatFormGoodsID, sGoodsName,
 *   sPic, dPrice (a Cart row's own values win over its SupplierGoods', see line()).
 * - Order {ID, sOrderNo, iClientID, iRestaurantID, sRestaruantName, iSupplierID (one supplier an order),
 *   iState, iPayMode (0 balance, 1 advance), iSGID (LoaningGoods.ID), iCouponID, dTotalPayable (paid: goods +
 *   dFreight - dTotalDiscount), dTotalDiscount, dFreight, bIsSelfPickup, sUserName, sUserPhone, sUserAddress
 *   (receiver), sDemo, dBookTime, dPayTime, dReceiveTime ("0001-01-01T00:00:00" = not yet)}. iState: 0 待支付
 *   (advance applied, unpaid), 1 待发货 (paid), 2 待确认 (shipped), 3 已完成 (received), 4 求购中 (purchase
 *   request), 5 拒绝收货 (refused). OrderGoods {ID, iOrderID, iSupplierID, iSupplierGoodsID, iPlatFormGoodsID,
 *   sGooodsName, sPic, dGoodsPrice, iAmount, sDemo, sCompanyName}: an order's goods, keyed as the app reads them.
 * - A purchase request: an Order in state 4, one PanicBuying {ID, iOrderID, sOrderNo, iClientID, iBigCategory,
 *   iDealSupplierID (0 = open), sDemo, dInsertTime} per first-level category, PanicBuyingGoods {ID,
 *   iPanicBuyingID, iOrderID, iBigCategoryID, iPlatFormGoodsID, sGoodsName, sPic, iAmount, sDemo}. Quotes:
 *   GrabOrder {ID, iPanicBuyingID, iSupplierID, dTotalPrice, dInsertTime}, GrabOrderGoods {ID, iGrabOrderID,
 *   iPanicBuyingID, iPlatFormGoodsID, sGoodsName, sPic, iAmount, dPrice, sDemo}.
 * - Checkout makes one order per supplier (reply sOrderNo: their numbers, comma-joined; the request named by
 *   iOrderId becomes the first), removes the cart lines, marks coupons used (ClientCoupon.iState 1). The
 *   supplier is paid later, on receipt. Comment {ID, iOrderID, sOrderNo, iClientID (rater), iRatedClientID
 *   (rated org), iRatedType (1 restaurant, 2 supplier), iAtitude, iSatisfaction, iSpeed, sContent,
 *   dCommentTime}. LoaningGoods {ID, sName, iTotalDays, dFee, dPerFee, iOrder, iRemark}: advance products.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Buying {
    static final String UNSET = "0001-01-01T00:00:00";

    static void register(StubServer s) {
        Db db = s.db;
        s.command("SupplierGoods_GetFirst", in -> Db.list("rows", db.where("GoodsCategory", c -> Db.i(c, "iPID") == 0), in));
        s.command("SupplierGoods_GetSecond", in -> {
            int first = Db.i(in, "ipid");
            JsonObject r = Db.list("goodsList", offers(db, g -> Db.i(g, "iPID") == first), in);
            r.add("Rows", Db.array(db.where("GoodsCategory", c -> Db.i(c, "iPID") == first)));
            return r;
        });
        s.command("SupplierGoods_GetGoods", in -> {
            int id = Db.i(in, "id");
            Predicate<JsonObject> inCategory = g -> Db.i(g, "iCID") == id || Db.i(g, "iPID") == id;
            JsonObject r = Db.list("goodsList", offers(db, inCategory), in);
            r.add("Rows", Db.array(db.where("PlatformGoods", g -> !Db.b(g, "bIsDeleted") && inCategory.test(g))));
            return r;
        });
        s.command("Purchase_GetList", in -> Db.list("rows", db.where("PlatformGoods",
                g -> !Db.b(g, "bIsDeleted") && Db.s(g, "sGoodsName").contains(Db.s(in, "sGoodsName"))), in));
        s.command("Purchase_GetListByCondition", in -> {
            List<JsonObject> rows = offers(db, g -> true);
            rows.removeIf(o -> !Db.s(o, "sGoodsName").contains(Db.s(in, "sName")));
            if (Db.s(in, "sSortField").equals("dPrice")) {
                Comparator<JsonObject> cheap = Comparator.comparingDouble(o -> Db.d(o, "dPrice"));
                rows.sort(Db.i(in, "iOrderType") == 1 ? cheap : cheap.reversed());
            }
            return Db.list("rows", rows, in);
        });
        s.command("Goodsdetail_Get", in -> {
            JsonObject sg = db.byId("SupplierGoods", Db.i(in, "ID"));
            if (sg == null || Db.b(sg, "flag") || Db.b(sg, "bIsDeleted")) return Db.fail("商品不存在");
            JsonObject g = db.byId("PlatformGoods", Db.i(sg, "iGID"));
            JsonObject first = db.byId("GoodsCategory", Db.i(g, "iPID")), own = db.byId("GoodsCategory", Db.i(g, "iCID"));
            JsonObject row = sg.deepCopy();
            row.addProperty("ID", Db.i(g, "ID"));
            row.addProperty("iSupplierGoodsID", Db.i(sg, "ID"));
            row.addProperty("sPic", Db.s(g, "sPic"));
            row.addProperty("sCName", first == own ? Db.s(own, "sCategoryName")
                    : Db.s(first, "sCategoryName") + "-" + Db.s(own, "sCategoryName"));
            row.addProperty("sName", db.orgName(Db.i(sg, "iSupplierID")));
            List<JsonObject> comments = comments(db, Db.i(sg, "iSupplierID"), 2);
            for (String key : new String[] {"iAtitude", "iSatisfaction", "iSpeed"})
                row.addProperty(key, comments.stream().mapToDouble(c -> Db.d(c, key)).average().orElse(0));
            JsonObject r = Db.ok("");
            JsonArray rows = new JsonArray();
            rows.add(row);
            r.add("Rows", rows);
            return r;
        });
        s.command("SupplierDetail_Get", in -> {
            JsonObject org = db.byId("Org", Db.i(in, "ID"));
            if (org == null) return Db.fail("供应商不存在");
            JsonObject contact = db.first("Client", c -> Db.i(c, "iOrgID") == Db.i(org, "ID"));
            JsonObject item = new JsonObject(), pics = new JsonObject();
            item.addProperty("sName", Db.s(org, "sOrgName"));
            item.addProperty("sAddress", Db.s(org, "sAddress"));
            item.addProperty("sUserName", Db.s(contact, "sUserName"));
            item.addProperty("sPhone", Db.s(contact, "sPhone"));
            pics.addProperty("sCompanyPic", Db.s(org, "sCompanyPic"));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            r.add("Rows", new JsonArray());
            r.getAsJsonArray("Rows").add(pics);
            return r;
        });
        s.command("Comment_Get", in -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : comments(db, Db.i(in, "ID"), Db.i(in, "iType"))) {
                JsonObject rater = db.byId("Client", Db.i(c, "iClientID")), row = c.deepCopy();
                row.addProperty("sPingJiaFang", Db.i(rater, "iOrgID") > 0 ? db.orgName(Db.i(rater, "iOrgID")) : Db.s(rater, "sUserName"));
                row.addProperty("ClientType", Db.i(rater, "iType"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject c) -> Db.s(c, "dCommentTime")).reversed());
            return Db.list("Rows", rows, in);
        });
        s.command("Cart_Add", in -> {
            JsonObject sg = db.byId("SupplierGoods", Db.i(in, "iGoodsID"));
            if (sg == null || Db.b(sg, "flag") || Db.b(sg, "bIsDeleted")) return Db.fail("商品不存在");
            if (Db.i(in, "iAmount") <= 0) return Db.fail("请输入购买数量！");
            JsonObject row = db.first("Cart", c -> Db.i(c, "iClientID") == Db.i(in, "iClientID")
                    && Db.i(c, "iGoodsID") == Db.i(sg, "ID") && Db.i(c, "iGrabOrderID") == 0);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("iClientID", Db.i(in, "iClientID"));
                row.addProperty("iGoodsID", Db.i(sg, "ID"));
                row.addProperty("iAmount", 0);
                row.addProperty("iGrabOrderID", 0);
                row.addProperty("dInsertTime", Db.now());
                db.insert("Cart", row);
            }
            row.addProperty("iAmount", Db.i(row, "iAmount") + Db.i(in, "iAmount"));
            row.addProperty("sDemo", Db.s(in, "sDemo"));
            return Db.ok("加入购物车成功");
        });
        s.command("Cart_GetTotalInfo", in -> {
            JsonObject item = new JsonObject();
            int number = 0;
            double money = 0;
            for (List<JsonObject> group : chosen(db, Db.i(in, "ID"), "").values()) {
                number += group.size();
                money += goodsMoney(group);
            }
            item.addProperty("TotalNumber", number);
            item.addProperty("TotalMoney", Db.money(money));
            JsonObject r = Db.ok("");
            r.add("Item", item);
            return r;
        });
        s.command("Cart_GetListTotalByID", in -> cart(db, in));
        s.command("Order_GrabOrderCartView", in -> cart(db, in));
        s.command("EditCart", in -> {
            for (JsonElement e : in.getAsJsonArray("Rows")) {
                JsonObject line = db.byId("Cart", Db.i(e.getAsJsonObject(), "ID"));
                if (line == null) return Db.fail("购物车商品不存在");
                if (Db.i(e.getAsJsonObject(), "iAmount") <= 0) return Db.fail("请输入正确的数量");
                line.addProperty("iAmount", Db.i(e.getAsJsonObject(), "iAmount"));
            }
            return Db.ok("修改成功");
        });
        s.command("Cart_Delete", in -> {
            for (String id : Db.s(in, "ID").split(",")) {
                if (!id.isBlank() && !db.delete("Cart", Integer.parseInt(id.trim()))) return Db.fail("购物车商品不存在");
            }
            return Db.ok("删除成功");
        });
        s.command("Order_GrabOrder", in -> {
            JsonObject client = db.byId("Client", Db.i(in, "iClientID"));
            JsonArray items = in.getAsJsonArray("Item");
            if (client == null) return Db.fail("用户不存在");
            if (items == null || items.size() == 0) return Db.fail("请选择要发布求购的商品！");
            JsonObject order = newOrder(db, client, in, 4);
            order.addProperty("sDemo", Db.s(in, "sDemo"));
            Map<Integer, JsonObject> buyings = new HashMap<>();
            for (JsonElement e : items) {
                JsonObject g = db.byId("PlatformGoods", Db.i(e.getAsJsonObject(), "iPlatFormGoodsID"));
                if (g == null) return Db.fail("商品不存在");
                JsonObject buying = buyings.computeIfAbsent(Db.i(g, "iPID"), category -> {
                    JsonObject b = JsonParser.parseString("{\"iDealSupplierID\": 0, \"bIsDeleted\": false}").getAsJsonObject();
                    for (String key : new String[] {"iOrderID:ID", "sOrderNo:sOrderNo", "iClientID:iClientID", "sDemo:sDemo", "dInsertTime:dBookTime"})
                        b.add(key.split(":")[0], order.get(key.split(":")[1]));
                    b.addProperty("iBigCategory", category);
                    return db.insert("PanicBuying", b);
                });
                JsonObject goods = new JsonObject();
                goods.addProperty("iPanicBuyingID", Db.i(buying, "ID"));
                goods.addProperty("iOrderID", Db.i(order, "ID"));
                goods.addProperty("iBigCategoryID", Db.i(g, "iPID"));
                goods.addProperty("iPlatFormGoodsID", Db.i(g, "ID"));
                goods.addProperty("sGoodsName", Db.s(g, "sGoodsName"));
                goods.addProperty("sPic", Db.s(g, "sPic"));
                goods.addProperty("iAmount", Db.i(e.getAsJsonObject(), "iAmount"));
                goods.addProperty("sDemo", "");
                goods.addProperty("bIsDeleted", false);
                db.insert("PanicBuyingGoods", goods);
            }
            JsonObject r = Db.ok("发布求购成功");
            r.addProperty("sOrderNo", Db.s(order, "sOrderNo"));
            return r;
        });
        Payments.modes.put("1:0", (d, payer, in) -> {
            Map<Integer, List<JsonObject>> groups = chosen(d, Db.i(payer, "ID"), Db.s(in, "sCartId"));
            if (groups.isEmpty()) return Db.fail("请选择要结算的商品!");
            double discount = coupons(d, payer, Db.s(in, "iCouponID"), false), total = -discount;
            for (List<JsonObject> group : groups.values()) {
                double goods = goodsMoney(group);
                total += goods + (Db.b(in, "bIsPickUp") ? 0 : freight(group, goods));
            }
            JsonObject refused = Payments.debit(payer, Db.money(Math.max(0, total)));
            return refused != null ? refused : checkout(d, payer, in, groups, discount, 1, "支付成功");
        });
        Payments.modes.put("1:1", (d, payer, in) -> {
            JsonObject order = d.first("Order", o -> Db.s(o, "sOrderNo").equals(Db.s(in, "sOrderNo"))
                    && Db.i(o, "iClientID") == Db.i(payer, "ID") && Db.i(o, "iState") == 0);
            if (order == null) return Db.fail("订单不存在或已支付");
            JsonObject refused = Payments.debit(payer, Db.d(order, "dTotalPayable"));
            if (refused != null) return refused;
            order.addProperty("iState", 1);
            order.addProperty("iPayMode", 0);
            order.addProperty("dPayTime", Db.now());
            return Db.ok("支付成功");
        });
        s.command("LoaningGoods_GetList", in -> {
            List<JsonObject> rows = db.where("LoaningGoods", g -> !Db.b(g, "bIsDeleted"));
            rows.sort(Comparator.comparingInt(g -> Db.i(g, "iOrder")));
            return Db.list("rows", rows, in);
        });
        s.command("Order_Add", in -> {
            JsonObject client = db.byId("Client", Db.i(in, "iClientID"));
            if (client == null) return Db.fail("用户不存在");
            if (Db.i(db.byId("Org", Db.i(client, "iOrgID")), "iCredit") <= 0) return Db.fail("信用等级为0,不能申请垫资!");
            if (db.byId("LoaningGoods", Db.i(in, "iSGID")) == null) return Db.fail("请选择要申请的垫资产品");
            Map<Integer, List<JsonObject>> groups = chosen(db, Db.i(client, "ID"), Db.s(in, "sCartId"));
            if (groups.isEmpty()) return Db.fail("请选择要结算的商品!");
            return checkout(db, client, in, groups, coupons(db, client, Db.s(in, "iCouponID"), false), 0, "申请垫资成功");
        });
        s.command("Order_GetDetailByCode", in -> {
            List<JsonObject> orders = orders(db, Db.s(in, "sOrderNo"));
            if (orders.isEmpty()) return Db.fail("订单不存在");
            JsonObject r = detail(db, orders);
            r.add("Rows", Db.array(goods(db, orders)));
            return r;
        });
        s.command("Order_GetDetailByCodeCart", in -> {
            List<JsonObject> orders = orders(db, Db.s(in, "sOrderNo"));
            if (orders.isEmpty()) return Db.fail("订单不存在");
            Map<String, JsonArray> bySupplier = new LinkedHashMap<>();
            for (JsonObject g : goods(db, orders))
                bySupplier.computeIfAbsent(Db.s(g, "sCompanyName"), k -> new JsonArray()).add(g.deepCopy());
            JsonArray rows = new JsonArray();
            bySupplier.forEach((name, list) -> {
                JsonObject row = new JsonObject();
                row.addProperty("sCompanyName", name);
                row.add("viewGoodsList", list);
                rows.add(row);
            });
            JsonObject r = detail(db, orders);
            r.add("Rows", rows);
            return r;
        });
    }


    private static List<JsonObject> comments(Db db, int rated, int type) {
        return db.where("Comment", c -> Db.i(c, "iRatedClientID") == rated && Db.i(c, "iRatedType") == type && !Db.b(c, "bIsDeleted"));
    }

    /** The priced goods of all suppliers whose platform goods pass the test, as the goods lists show them. */
    private static List<JsonObject> offers(Db db, Predicate<JsonObject> goods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sg : db.where("SupplierGoods", r -> !Db.b(r, "flag") && !Db.b(r, "bIsDeleted"))) {
            JsonObject g = db.byId("PlatformGoods", Db.i(sg, "iGID"));
            if (g == null || Db.b(g, "bIsDeleted") || !goods.test(g)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("ID", Db.i(g, "ID"));
            o.addProperty("iSupplierGoodID", Db.i(sg, "ID"));
            o.addProperty("sGoodsName", Db.s(sg, "sGoodsName"));
            o.addProperty("sPic", Db.s(g, "sPic"));
            o.addProperty("dPrice", Db.d(sg, "dPrice"));
            o.addProperty("iSaleVolume", Db.i(sg, "iSaleVolume"));
            o.addProperty("sName", db.orgName(Db.i(sg, "iSupplierID")));
            out.add(o);
        }
        return out;
    }

    /** A cart line with the facts of its goods: the Cart row's own values first, then its SupplierGoods'. */
    private static JsonObject line(Db db, JsonObject cart) {
        JsonObject sg = db.byId("SupplierGoods", Db.i(cart, "iGoodsID")), l = new JsonObject();
        if (sg != null) {
            l.addProperty("iSupplierID", Db.i(sg, "iSupplierID"));
            l.addProperty("iPlatFormGoodsID", Db.i(sg, "iGID"));
            l.addProperty("sGoodsName", Db.s(sg, "sGoodsName"));
            l.addProperty("sPic", Db.s(db.byId("PlatformGoods", Db.i(sg, "iGID")), "sPic"));
            l.addProperty("dPrice", Db.d(sg, "dPrice"));
            l.addProperty("bIsSelfPickup", Db.b(sg, "bIsSelfPickup"));
            l.addProperty("dLimitJin", Db.i(sg, "dLimitJin"));
            l.addProperty("dFreight", Db.d(sg, "dFreight"));
        }
        for (Map.Entry<String, JsonElement> e : cart.entrySet()) l.add(e.getKey(), e.getValue());
        l.addProperty("iCartID", Db.i(cart, "ID"));
        l.addProperty("sName", db.orgName(Db.i(l, "iSupplierID")));
        if (!l.has("bIsSelfPickup")) l.addProperty("bIsSelfPickup", false);
        return l;
    }

    /** A client's cart lines by supplier: the ordinary ones when ids is empty, else the listed ones ("3,5"). */
    private static Map<Integer, List<JsonObject>> chosen(Db db, int client, String ids) {
        List<String> wanted = Arrays.asList(ids.replace(" ", "").split(","));
        Map<Integer, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject c : db.where("Cart", c -> Db.i(c, "iClientID") == client
                && (ids.isBlank() ? Db.i(c, "iGrabOrderID") == 0 : wanted.contains(Db.s(c, "ID"))))) {
            JsonObject l = line(db, c);
            groups.computeIfAbsent(Db.i(l, "iSupplierID"), k -> new ArrayList<>()).add(l);
        }
        return groups;
    }

    private static double goodsMoney(List<JsonObject> group) {
        return Db.money(group.stream().mapToDouble(l -> Db.d(l, "dPrice") * Db.i(l, "iAmount")).sum());
    }

    private static int limit(List<JsonObject> group) {
        return group.stream().mapToInt(l -> Db.i(l, "dLimitJin")).max().orElse(0);
    }

    /** A supplier's freight: none once the goods reach its free-freight minimum. */
    private static double freight(List<JsonObject> group, double goods) {
        return goods >= limit(group) ? 0 : group.stream().mapToDouble(l -> Db.d(l, "dFreight")).max().orElse(0);
    }

    /** The cart as the cart and settlement screens read it: a total and the lines of each supplier. */
    private static JsonObject cart(Db db, JsonObject in) {
        JsonArray rows = new JsonArray();
        for (List<JsonObject> group : chosen(db, Db.i(in, "ID"), Db.s(in, "sCartId")).values()) {
            double money = goodsMoney(group);
            JsonObject total = new JsonObject(), row = new JsonObject();
            total.addProperty("sName", Db.s(group.get(0), "sName"));
            total.addProperty("iSupplierID", Db.i(group.get(0), "iSupplierID"));
            total.addProperty("TotalMoney", money);
            total.addProperty("TotalNumber", group.size());
            total.addProperty("dLimitJin", limit(group));
            total.addProperty("iFreight", freight(group, money));
            row.add("totalItem", total);
            row.add("listItem", Db.array(group));
            rows.add(row);
        }
        JsonObject r = Db.ok("");
        r.add("Rows", rows);
        return r;
    }

    /** The discount of a client's unused coupons named in ids ("1,2"); marks them used when use is set. */
    private static double coupons(Db db, JsonObject client, String ids, boolean use) {
        double sum = 0;
        for (String id : ids.split(",")) {
            JsonObject c = id.isBlank() ? null : db.byId("ClientCoupon", Integer.parseInt(id.trim()));
            if (c == null || Db.i(c, "iClientID") != Db.i(client, "ID") || Db.i(c, "iState") == 1) continue;
            sum += Db.d(c, "dPrice");
            if (use) c.addProperty("iState", 1);
        }
        return sum;
    }

    /** A new order of a restaurant with its receiver, in the given state; the caller fills goods and money. */
    private static JsonObject newOrder(Db db, JsonObject client, JsonObject in, int state) {
        JsonObject o = JsonParser.parseString("{\"iSupplierID\": 0, \"iPayMode\": 0, \"iSGID\": 0, \"iCouponID\": \"\","
                + " \"dTotalPayable\": 0, \"dTotalDiscount\": 0, \"dFreight\": 0, \"bIsSelfPickup\": false, \"sDemo\": \"\","
                + " \"dPayTime\": \"" + UNSET + "\", \"dReceiveTime\": \"" + UNSET + "\", \"bIsDeleted\": false}").getAsJsonObject();
        o.addProperty("iClientID", Db.i(client, "ID"));
        o.addProperty("iRestaurantID", Db.i(client, "iOrgID"));
        o.addProperty("sRestaruantName", db.orgName(Db.i(client, "iOrgID")));
        o.addProperty("iState", state);
        o.addProperty("dBookTime", Db.now());
        db.insert("Order", o);
        o.addProperty("sOrderNo", "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Db.i(o, "ID")));
        receiver(o, in);
        return o;
    }

    private static void receiver(JsonObject order, JsonObject in) {
        order.addProperty("sUserName", Db.s(in, "sConsignee"));
        order.addProperty("sUserPhone", Db.s(in, "sContactPhone"));
        order.addProperty("sUserAddress", Db.s(in, "sAddress"));
    }

    /**
     * Makes one order per supplier of the chosen lines, in state 1 (paid) or 0 (advance applied); the
     * purchase request named by iOrderId becomes the first of them. Removes the lines, uses the coupons
     * (their discount goes to the first order) and answers the new order numbers.
     */
    private static JsonObject checkout(Db db, JsonObject client, JsonObject in, Map<Integer, List<JsonObject>> groups,
            double discount, int state, String message) {
        boolean pickup = Db.b(in, "bIsPickUp");
        JsonObject request = db.first("Order", o -> Db.s(o, "ID").equals(Db.s(in, "iOrderId"))
                && Db.i(o, "iClientID") == Db.i(client, "ID") && Db.i(o, "iState") == 4);
        List<String> numbers = new ArrayList<>();
        for (List<JsonObject> group : groups.values()) {
            JsonObject o = request != null ? request : newOrder(db, client, in, state);
            request = null;
            double goods = goodsMoney(group), freight = pickup ? 0 : freight(group, goods);
            receiver(o, in);
            o.addProperty("iSupplierID", Db.i(group.get(0), "iSupplierID"));
            o.addProperty("iState", state);
            o.addProperty("iPayMode", state == 1 ? 0 : 1);
            o.addProperty("iSGID", Db.i(in, "iSGID"));
            o.addProperty("iCouponID", Db.s(in, "iCouponID"));
            o.addProperty("bIsSelfPickup", pickup);
            o.addProperty("dFreight", freight);
            o.addProperty("dTotalDiscount", discount);
            o.addProperty("dTotalPayable", Db.money(Math.max(0, goods + freight - discount)));
            if (state == 1) o.addProperty("dPayTime", Db.now());
            discount = 0;
            for (JsonObject l : group) {
                JsonObject g = new JsonObject();
                g.addProperty("iOrderID", Db.i(o, "ID"));
                g.addProperty("iSupplierID", Db.i(l, "iSupplierID"));
                g.addProperty("iSupplierGoodsID", Db.i(l, "iGoodsID"));
                g.addProperty("iPlatFormGoodsID", Db.i(l, "iPlatFormGoodsID"));
                g.addProperty("sGooodsName", Db.s(l, "sGoodsName"));
                g.addProperty("sPic", Db.s(l, "sPic"));
                g.addProperty("dGoodsPrice", Db.d(l, "dPrice"));
                g.addProperty("iAmount", Db.i(l, "iAmount"));
                g.addProperty("sDemo", Db.s(l, "sDemo"));
                g.addProperty("sCompanyName", Db.s(l, "sName"));
                db.insert("OrderGoods", g);
                db.delete("Cart", Db.i(l, "iCartID"));
                JsonObject sg = db.byId("SupplierGoods", Db.i(l, "iGoodsID"));
                if (sg != null) sg.addProperty("iSaleVolume", Db.i(sg, "iSaleVolume") + Db.i(l, "iAmount"));
            }
            numbers.add(Db.s(o, "sOrderNo"));
        }
        coupons(db, client, Db.s(in, "iCouponID"), true);
        JsonObject r = Db.ok(message);
        r.addProperty("sOrderNo", String.join(",", numbers));
        return r;
    }

    /** The orders named in numbers ("D1" or "D1,D2"). */
    private static List<JsonObject> orders(Db db, String numbers) {
        List<String> wanted = Arrays.asList(numbers.replace(" ", "").split(","));
        return db.where("Order", o -> wanted.contains(Db.s(o, "sOrderNo")));
    }

    private static List<JsonObject> goods(Db db, List<JsonObject> orders) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders) rows.addAll(db.where("OrderGoods", g -> Db.i(g, "iOrderID") == Db.i(o, "ID")));
        return rows;
    }

    /** A reply whose Item is the first order with the numbers and money of all the orders together. */
    private static JsonObject detail(Db db, List<JsonObject> orders) {
        JsonObject item = orders.get(0).deepCopy();
        List<String> numbers = new ArrayList<>();
        for (String key : new String[] {"dTotalPayable", "dTotalDiscount", "dFreight"})
            item.addProperty(key, Db.money(orders.stream().mapToDouble(o -> Db.d(o, key)).sum()));
        for (JsonObject o : orders) numbers.add(Db.s(o, "sOrderNo"));
        item.addProperty("sOrderNo", String.join(",", numbers));
        item.addProperty("iGID", Db.i(item, "iSupplierID"));
        item.addProperty("iCredit", Db.i(db.byId("Org", Db.i(item, "iRestaurantID")), "iCredit"));
        JsonObject r = Db.ok("");
        r.add("Item", item);
        return r;
    }
}
