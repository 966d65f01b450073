/*
 * Stand-in for the app's HTTP JSON backend: shop (products, cart, likes, favourites) routes. See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class ShopRoutes {

    static void register(StubServer s) {
        // {product_id}: per-user likes (table "likes") and cart lines (table "cart", quantity starts at 1).
        s.route("likeProduct", req -> toggle(s, req, "likes", true, "Added to favourites"));
        s.route("unLikeProduct", req -> toggle(s, req, "likes", false, "Removed from favourites"));
        s.route("addCart", req -> toggle(s, req, "cart", true, "Added to cart"));
        s.route("removeCart", req -> toggle(s, req, "cart", false, "Removed from cart"));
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
