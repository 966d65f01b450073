/*
 * Stand-in for the app's HTTP JSON backend: shop (products, cart, likes, favourites) routes. See StubServer.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.names;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class ShopRoutes {

    /** The delivery fee added to every cart. */
    static final int DELIVERY = 30;

    static void register(StubServer s) {
        // {product_id}: per-user likes (table "likes") and cart lines (table "cart", quantity starts at 1).
        s.route("likeProduct", req -> toggle(s, req, "likes", true, "Added to favourites"));
        s.route("unLikeProduct", req -> toggle(s, req, "likes", false, "Removed from favourites"));
        s.route("addCart", req -> toggle(s, req, "cart", true, "Added to cart"));
        s.route("removeCart", req -> toggle(s, req, "cart", false, "Removed from cart"));
        s.route("addQuantity", req -> quantity(s, req, 1));
        s.route("removeQuantity", req -> quantity(s, req, -1));
        s.route("product-categories", req -> ok("Success", obj("categories", names(req, s.table("product_categories")))));
        s.route("products", req -> ok("Success", obj("products", products(s, req))));
        s.route("product-search", req -> ok("Success", obj("products", search(s, req))));
        s.route("product-info", req -> info(s, req));
        s.route("carts", req -> carts(s, req));
        s.route("favorites", req -> favorites(s, req));
    }

    static JsonObject toggle(StubServer s, StubServer.Req req, String table, boolean on, String message) {
        if (req.user == null) return fail("Please log in first");
        int product = req.num("product_id");
        if (s.find("products", product) == null) return fail("Product not found");
        JsonObject line = line(s, table, req.user, product);
        if (on && line == null) s.table(table).add(obj("user_id", intOf(req.user, "id"), "product_id", product, "quantity", 1));
        if (!on && line != null) s.table(table).remove(line);
        return ok(message, null);
    }

    /** {product_id}: the quantity of the caller's cart line goes up or down by one, never below one. */
    static JsonObject quantity(StubServer s, StubServer.Req req, int step) {
        if (req.user == null) return fail("Please log in first");
        JsonObject line = line(s, "cart", req.user, req.num("product_id"));
        if (line == null) return fail("Product is not in the cart");
        if (intOf(line, "quantity") + step < 1) return fail("The quantity can't go below one");
        line.addProperty("quantity", intOf(line, "quantity") + step);
        return ok("Quantity updated", null);
    }

    /** Paginator of the products in the picked categories: category_id a JSON array, a list "3,7" or one id; 0 = all. */
    static JsonObject products(StubServer s, StubServer.Req req) {
        Set<Integer> categories = new HashSet<>();
        String picked = req.str("category_id");
        for (String id : picked == null ? new String[0] : picked.split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("0")) categories.add((int) Double.parseDouble(id.trim()));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.table("products")) {
            if (categories.isEmpty() || categories.contains(intOf(p, "category_id"))) rows.add(row(s, req, p));
        }
        return s.page(req, rows);
    }

    /** Paginator of the products whose name holds the text (any case). */
    static JsonObject search(StubServer s, StubServer.Req req) {
        String text = req.str("text") == null ? "" : req.str("text").trim().toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.table("products")) {
            if (req.text(p, "name").toLowerCase().contains(text)) rows.add(row(s, req, p));
        }
        return s.page(req, rows);
    }

    /** A product list row (ShopModel.DataBean, also a similar product): is_follow = liked by the caller. */
    static JsonObject row(StubServer s, StubServer.Req req, JsonObject p) {
        int id = intOf(p, "id");
        return obj("id", id, "name", req.text(p, "name"), "price", p.get("price"), "image", s.fileUrl(strOf(p, "image")),
                "is_follow", line(s, "likes", req.user, id) != null, "has_cart", line(s, "cart", req.user, id) != null);
    }

    /** {product_id}: data.products = the product page with its images, seller and the other products of its category. */
    static JsonObject info(StubServer s, StubServer.Req req) {
        JsonObject p = s.find("products", req.num("product_id"));
        if (p == null) return fail("Product not found");
        List<JsonObject> images = new ArrayList<>();
        for (JsonElement image : p.getAsJsonArray("images")) images.add(obj("image", s.fileUrl(image.getAsString())));
        List<JsonObject> similar = new ArrayList<>();
        for (JsonObject o : s.table("products")) {
            if (intOf(o, "category_id") == intOf(p, "category_id") && intOf(o, "id") != intOf(p, "id")) similar.add(row(s, req, o));
        }
        JsonObject company = s.find("companies", intOf(p, "company_id"));
        JsonObject product = row(s, req, p);
        product.addProperty("desc", req.text(p, "desc"));
        product.add("time", p.get("time"));
        product.add("images", arr(images));
        product.addProperty("company_id", intOf(p, "company_id"));
        product.addProperty("company_name", company == null ? null : req.text(company, "name"));
        product.addProperty("company_type", company == null ? "0" : String.valueOf(intOf(company, "type")));
        product.add("similar_products", arr(similar));
        return ok("Success", obj("products", product));
    }

    /** The caller's cart: data {delivery, sum = sum of price x quantity, total = sum + delivery, products [...]}. */
    static JsonObject carts(StubServer s, StubServer.Req req) {
        if (req.user == null) return fail("Please log in first");
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (JsonObject line : s.table("cart")) {
            JsonObject p = s.find("products", intOf(line, "product_id"));
            if (intOf(line, "user_id") != intOf(req.user, "id") || p == null) continue;
            String seller = s.name(req, "companies", intOf(p, "company_id"));
            total += p.get("price").getAsDouble() * intOf(line, "quantity");
            rows.add(obj("id", intOf(p, "id"), "name", req.text(p, "name"), "price", p.get("price"),
                    "quantity", intOf(line, "quantity"), "seller", seller, "company_name", seller,
                    "image", s.fileUrl(strOf(p, "image")), "is_follow", line(s, "likes", req.user, intOf(p, "id")) != null));
        }
        return ok("Success", obj("delivery", DELIVERY, "sum", amount(total), "total", amount(total + DELIVERY), "products", arr(rows)));
    }

    /** An amount as a whole number when it is one (47.5 stays 47.5, 60.0 becomes 60). */
    static Number amount(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    /** data = paginator of the caller's followed companies (type "0"/"1") then liked products (type "2"). */
    static JsonObject favorites(StubServer s, StubServer.Req req) {
        if (req.user == null) return fail("Please log in first");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : s.table("follows")) {
            JsonObject c = s.find("companies", intOf(f, "company_id"));
            if (intOf(f, "user_id") != intOf(req.user, "id") || c == null) continue;
            JsonObject row = CompanyRoutes.row(s, req, c);
            row.addProperty("type", String.valueOf(intOf(c, "type")));
            rows.add(row);
        }
        for (JsonObject like : s.table("likes")) {
            JsonObject p = s.find("products", intOf(like, "product_id"));
            if (intOf(like, "user_id") != intOf(req.user, "id") || p == null) continue;
            rows.add(obj("id", intOf(p, "id"), "type", "2", "name", req.text(p, "name"), "price", p.get("price"),
                    "seller", s.name(req, "companies", intOf(p, "company_id")), "image", s.fileUrl(strOf(p, "image"))));
        }
        return ok("Success", s.page(req, rows));
    }

    /** The user's row for a product in "likes" or "cart", or null (always null for a guest). */
    public static JsonObject line(StubServer s, String table, JsonObject user, int product) {
        if (user == null) return null;
        List<JsonObject> rows = s.table(table);
        for (JsonObject r : rows) {
            if (intOf(r, "user_id") == intOf(user, "id") && intOf(r, "product_id") == product) return r;
        }
        return null;
    }
}
