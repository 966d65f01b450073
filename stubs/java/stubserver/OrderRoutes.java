/*
 * Stand-in for the app's HTTP JSON backend: checkout and orders (payment page, orders) routes. See StubServer.
 * The card gateway is a billing service and is not rebuilt: online-payment records a pending payment and links to a
 * plain page served here (/pay/<oid>) that leads to /pay/<oid>/receipt, the address the app waits for. It answers
 * unpaid: a payment stays "pending", so makeOrder refuses it.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stubserver.ShopRoutes.amount;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class OrderRoutes {

    static void register(StubServer s) {
        s.route("online-payment", req -> payment(s, req));
        s.route("makeOrder", req -> makeOrder(s, req));
        s.route("orders", req -> orders(s, req));
        s.route("order-info", req -> info(s, req));
        s.http().createContext("/pay/", ex -> {
            String path = ex.getRequestURI().getPath();
            String oid = path.substring(5).replace("/receipt", "");
            String html = path.endsWith("/receipt")
                    ? "<html><body><p>Payment " + oid + " received.</p></body></html>"
                    : "<html><body><p>Card payment " + oid + "</p><a href=\"" + s.root() + "pay/" + oid + "/receipt\">Pay</a></body></html>";
            byte[] data = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
    }

    /** The caller's cart lines. */
    static List<JsonObject> cart(StubServer s, JsonObject user) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : s.table("cart")) {
            if (intOf(line, "user_id") == intOf(user, "id") && s.find("products", intOf(line, "product_id")) != null) lines.add(line);
        }
        return lines;
    }

    static double total(StubServer s, List<JsonObject> lines) {
        double total = 0;
        for (JsonObject line : lines) total += s.find("products", intOf(line, "product_id")).get("price").getAsDouble() * intOf(line, "quantity");
        return total;
    }

    /** A pending payment of the caller's cart: data {link, oid, tref, oref}. */
    static JsonObject payment(StubServer s, StubServer.Req req) {
        if (req.user == null) return fail("Please log in first");
        List<JsonObject> lines = cart(s, req.user);
        if (lines.isEmpty()) return fail("Your cart is empty");
        int id = s.nextId("payments");
        String oid = "P" + (1000 + id);
        JsonObject p = obj("id", id, "oid", oid, "user_id", intOf(req.user, "id"), "oref", "OR" + (5000 + id), "tref", "TR" + (9000 + id),
                "total", amount(total(s, lines) + ShopRoutes.DELIVERY), "status", "pending");
        s.table("payments").add(p);
        return ok("Success", obj("link", s.root() + "pay/" + oid, "oid", oid, "tref", strOf(p, "tref"), "oref", strOf(p, "oref")));
    }

    /**
     * {name, street, city, place, phone, payment "0" cash | "1" card with oid, oref, tref}: the cart becomes an order. A card
     * order needs the caller's payment with that oid, oref and tref to be "paid"; this stand-in never marks one paid.
     */
    static JsonObject makeOrder(StubServer s, StubServer.Req req) {
        if (req.user == null) return fail("Please log in first");
        List<JsonObject> lines = cart(s, req.user);
        if (lines.isEmpty()) return fail("Your cart is empty");
        String payment = "1".equals(req.str("payment")) ? "1" : "0";
        JsonObject paid = null;
        if (payment.equals("1")) {
            for (JsonObject p : s.table("payments")) {
                if (intOf(p, "user_id") == intOf(req.user, "id") && strOf(p, "oid").equals(req.str("oid"))
                        && strOf(p, "oref").equals(req.str("oref")) && strOf(p, "tref").equals(req.str("tref"))) paid = p;
            }
            if (paid == null) return fail("The payment was not found");
            if (!"paid".equals(strOf(paid, "status"))) return fail(req.lang.equals("ar") ? "لم تكتمل عملية الدفع" : "The payment was not completed");
        }
        List<JsonObject> products = new ArrayList<>();
        int quantity = 0;
        for (JsonObject line : lines) {
            JsonObject p = s.find("products", intOf(line, "product_id"));
            quantity += intOf(line, "quantity");
            products.add(obj("product_id", intOf(p, "id"), "name", req.text(p, "name"), "price", p.get("price"), "quantity", intOf(line, "quantity"),
                    "company_name", s.name(req, "companies", intOf(p, "company_id")), "image", s.fileUrl(strOf(p, "image"))));
        }
        double total = total(s, lines);
        s.table("orders").add(obj("id", s.nextId("orders"), "user_id", intOf(req.user, "id"), "name", req.str("name"), "street", req.str("street"),
                "city", req.str("city"), "place", req.str("place"), "phone", req.str("phone"), "payment", payment,
                "oid", req.str("oid"), "oref", req.str("oref"), "tref", req.str("tref"),
                "sum", amount(total), "delivery", ShopRoutes.DELIVERY, "total", amount(total + ShopRoutes.DELIVERY), "quantity", quantity,
                "date", System.currentTimeMillis() / 1000, "condition", "Pending", "condition_ar", "قيد المراجعة", "products", arr(products)));
        s.table("cart").removeAll(lines);
        return ok(req.lang.equals("ar") ? "تم إرسال طلبك" : "Your order has been placed", null);
    }

    /** data.orders = paginator of the caller's orders, newest first. */
    static JsonObject orders(StubServer s, StubServer.Req req) {
        if (req.user == null) return fail("Please log in first");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.table("orders")) {
            if (intOf(o, "user_id") != intOf(req.user, "id")) continue;
            rows.add(0, obj("id", intOf(o, "id"), "condition", req.text(o, "condition"), "payment", strOf(o, "payment"),
                    "total", o.get("total"), "quantity", intOf(o, "quantity"), "date", o.get("date")));
        }
        return ok("Success", obj("orders", s.page(req, rows)));
    }

    /** {order_id}: data {orders: the caller's order, products: its rows}. */
    static JsonObject info(StubServer s, StubServer.Req req) {
        JsonObject o = s.find("orders", req.num("order_id"));
        if (req.user == null || o == null || intOf(o, "user_id") != intOf(req.user, "id")) return fail("Order not found");
        JsonObject order = obj("id", intOf(o, "id"), "condition", req.text(o, "condition"));
        for (String key : new String[]{"name", "street", "city", "place", "phone", "quantity", "date", "payment", "total", "sum", "delivery"}) {
            order.add(key, o.get(key));
        }
        return ok("Success", obj("orders", order, "products", o.get("products")));
    }
}
