/*
 * Stand-in for the app's HTTP JSON backend: company registration routes. See StubServer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class RegisterCompanyRoutes {

    static void register(StubServer s) {
        // A factory ("0") or supplier ("1") asks to be listed: kept as pending in its own table
        // "company_requests" (not in "companies", so it stays out of the public lists until reviewed).
        s.route("registerCompany", req -> {
            int type = req.num("type");
            JsonArray images = req.body.has("images") ? req.body.getAsJsonArray("images") : new JsonArray();
            if (req.str("name") == null || req.str("name").isEmpty() || !"0".equals(req.str("type")) && !"1".equals(req.str("type")))
                return fail("Name and type are required");
            if (s.find(type == 0 ? "factory_categories" : "supplier_categories", req.num("category_id")) == null)
                return fail("Category not found");
            if (s.find("cities", req.num("city_id")) == null) return fail("City not found");
            if (req.str("image") == null || req.str("image").isEmpty()) return fail("The company photo is required");
            if (images.size() < 5) return fail("Add at least five images");
            List<String> gallery = new ArrayList<>();
            for (JsonElement image : images) gallery.add(jpeg(s, image.getAsString()));
            JsonObject row = obj("id", s.nextId("company_requests"), "status", "pending", "type", type,
                    "name", req.str("name"), "category_id", req.num("category_id"),
                    "sub_category_id", req.num("sub_category_id"), "city_id", req.num("city_id"),
                    "image", jpeg(s, req.str("image")), "gallery", gallery,
                    "latitude", req.body.has("latitude") ? req.body.get("latitude").getAsDouble() : 0,
                    "longitude", req.body.has("longitude") ? req.body.get("longitude").getAsDouble() : 0);
            for (String key : new String[]{"description", "activities", "email", "phone", "whats", "facebook",
                    "instagram", "website", "address", "ceo", "general_manager", "sales_manager"})
                row.addProperty(key, req.str(key));
            s.table("company_requests").add(row);
            return ok("Your request has been sent and will be reviewed", null);
        });
    }

    /** Stores a Base64 JPEG (lines broken every 76 characters by the app) and returns its URL. */
    static String jpeg(StubServer s, String base64) {
        return s.saveFile("jpg", Base64.getMimeDecoder().decode(base64));
    }
}
