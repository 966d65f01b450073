/*
 * Stand-in for the app's HTTP JSON backend: lookups and company routes (factories are companies of
 * type 0, suppliers of type 1, in one table). See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.names;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class CompanyRoutes {

    static void register(StubServer s) {
        s.route("cities", req -> ok("Success", obj("cities", names(req, s.table("cities")))));
        s.route("factory-categories", req -> categories(s, req, "factory_categories"));
        s.route("supplier-categories", req -> categories(s, req, "supplier_categories"));
        s.route("factories", req -> ok("Success", obj("factories", companies(s, req, 0))));
        s.route("suppliers", req -> ok("Success", obj("suppliers", companies(s, req, 1))));
        // {text}: the companies of a type whose name holds the text, paged like the lists.
        s.route("factory-search", req -> search(s, req, 0, "factories"));
        s.route("supplier-search", req -> search(s, req, 1, "suppliers"));
        // {company_id}: the caller's user follows or stops following a company (idempotent).
        s.route("followCompany", req -> follow(s, req, true));
        s.route("unFollowCompany", req -> follow(s, req, false));
    }

    static JsonObject follow(StubServer s, StubServer.Req req, boolean on) {
        if (req.user == null) return fail("Please log in first");
        int company = req.num("company_id");
        if (s.find("companies", company) == null) return fail("Company not found");
        s.table("follows").removeIf(f -> intOf(f, "user_id") == intOf(req.user, "id") && intOf(f, "company_id") == company);
        if (on) s.table("follows").add(obj("user_id", intOf(req.user, "id"), "company_id", company));
        return ok(on ? "Followed" : "Unfollowed", null);
    }

    /** data.categories [{id, name, sub_categories:[{id, name}]}]; with a path id: data.sub_categories of that category. */
    static JsonObject categories(StubServer s, StubServer.Req req, String table) {
        if (req.id != 0) {
            JsonObject category = s.find(table, req.id);
            return category == null ? fail("Category not found")
                    : ok("Success", obj("sub_categories", names(req, category.getAsJsonArray("sub_categories"))));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.table(table)) {
            rows.add(obj("id", intOf(c, "id"), "name", req.text(c, "name"), "sub_categories", names(req, c.getAsJsonArray("sub_categories"))));
        }
        return ok("Success", obj("categories", StubServer.arr(rows)));
    }

    /**
     * Paginator of the companies of a type, filtered by city_id, category_id and sub_category_id (0 = any).
     * The filters are read from each page's body: the page links carry only the page number.
     */
    static JsonObject companies(StubServer s, StubServer.Req req, int type) {
        int city = req.num("city_id"), category = req.num("category_id"), sub = req.num("sub_category_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.table("companies")) {
            if (intOf(c, "type") == type && (city == 0 || intOf(c, "city_id") == city)
                    && (category == 0 || intOf(c, "category_id") == category) && (sub == 0 || intOf(c, "sub_category_id") == sub))
                rows.add(row(s, req, c));
        }
        return s.page(req, rows);
    }

    /** data.<key>: paginator of the companies of a type whose name holds the body's text (any case). */
    static JsonObject search(StubServer s, StubServer.Req req, int type, String key) {
        String text = req.str("text") == null ? "" : req.str("text").trim().toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.table("companies")) {
            if (intOf(c, "type") == type && req.text(c, "name").toLowerCase().contains(text))
                rows.add(row(s, req, c));
        }
        return ok("Success", obj(key, s.page(req, rows)));
    }

    /** A company list row (FactoryModel.DataBean). */
    public static JsonObject row(StubServer s, StubServer.Req req, JsonObject c) {
        String categories = intOf(c, "type") == 0 ? "factory_categories" : "supplier_categories";
        return obj("id", intOf(c, "id"), "name", req.text(c, "name"), "image", s.fileUrl(strOf(c, "image")),
                "category", s.name(req, categories, intOf(c, "category_id")),
                "sub_category", subCategory(s, req, categories, intOf(c, "sub_category_id")),
                "city", s.name(req, "cities", intOf(c, "city_id")),
                "is_follow", isFollowed(s, req.user, intOf(c, "id")), "special", c.get("special").getAsBoolean(),
                "hasAds", false, "type", intOf(c, "type"));
    }

    /** The localised name of a sub-category of the given categories table, or null. */
    public static String subCategory(StubServer s, StubServer.Req req, String categories, int subId) {
        for (JsonObject c : s.table(categories)) {
            for (int i = 0; i < c.getAsJsonArray("sub_categories").size(); i++) {
                JsonObject sub = c.getAsJsonArray("sub_categories").get(i).getAsJsonObject();
                if (intOf(sub, "id") == subId) return req.text(sub, "name");
            }
        }
        return null;
    }

    /** Whether the user (null = guest) follows the company: a row {user_id, company_id} in table "follows". */
    public static boolean isFollowed(StubServer s, JsonObject user, int companyId) {
        if (user == null) return false;
        for (JsonObject f : s.table("follows")) {
            if (intOf(f, "user_id") == intOf(user, "id") && intOf(f, "company_id") == companyId) return true;
        }
        return false;
    }
}
