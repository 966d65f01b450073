/*
 * Stand-in for the app's HTTP JSON backend: company pages (info, galleries, company news, products and jobs) routes. See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

/**
 * Answers company-page routes from the in-memory tables. Info, gallery and news look up a company
 * by id or slug and accept it only when its type matches (0 factory, 1 supplier), failing with the
 * matching not-found message otherwise. Galleries, company news (newest first by created_at),
 * products and jobs are built as rows and handed to the server's paging.
 */
public class CompanyPageRoutes {

    static void register(StubServer s) {
        // A factory (type 0) or supplier (type 1) page, by id (factory_id / supplier_id) or by its link's slug.
        s.route("factory-info", req -> info(s, req, "factory", byId(s, req.num("factory_id"), 0)));
        s.route("factory-info-slug", req -> info(s, req, "factory", bySlug(s, req.str("slug"), 0)));
        s.route("supplier-info", req -> info(s, req, "supplier", byId(s, req.num("supplier_id"), 1)));
        s.route("supplier-info-slug", req -> info(s, req, "supplier", bySlug(s, req.str("slug"), 1)));
        s.route("factory-galleries", req -> gallery(s, req, "factory_id", 0));
        s.route("supplier-galleries", req -> gallery(s, req, "supplier_id", 1));
        s.route("factory-news", req -> news(s, req, "factory_id", 0));
        s.route("supplier-news", req -> news(s, req, "supplier_id", 1));
        // {company_id} of either type: its products (ShopModel rows, liked / in cart for the caller) and its jobs.
        s.route("company-products", req -> {
            int company = req.num("company_id");
            if (s.find("companies", company) == null) return fail("Company not found");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.table("products")) {
                if (intOf(p, "company_id") == company) {
                    rows.add(obj("id", intOf(p, "id"), "name", req.text(p, "name"), "price", p.get("price"),
                            "image", s.fileUrl(strOf(p, "image")),
                            "is_follow", ShopRoutes.line(s, "likes", req.user, intOf(p, "id")) != null,
                            "has_cart", ShopRoutes.line(s, "cart", req.user, intOf(p, "id")) != null));
                }
            }
            return ok("Success", obj("products", s.page(req, rows)));
        });
        s.route("company-jobs", req -> {
            int company = req.num("company_id");
            if (s.find("companies", company) == null) return fail("Company not found");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject j : s.table("jobs")) {
                if (intOf(j, "company_id") == company) rows.add(JobRoutes.jobRow(s, req, j));
            }
            return ok("Success", obj("jobs", s.page(req, rows)));
        });
    }

    static JsonObject byId(StubServer s, int id, int type) {
        JsonObject c = s.find("companies", id);
        return c != null && intOf(c, "type") == type ? c : null;
    }

    static JsonObject bySlug(StubServer s, String slug, int type) {
        for (JsonObject c : s.table("companies")) {
            if (intOf(c, "type") == type && slug != null && slug.equals(strOf(c, "slug"))) return c;
        }
        return null;
    }

    static String notFound(int type) {
        return type == 0 ? "Factory not found" : "Supplier not found";
    }

    /** data.factory / data.supplier: FactoryInfoModel, with the caller's follow state and same-category suggestions. */
    static JsonObject info(StubServer s, StubServer.Req req, String key, JsonObject c) {
        int type = key.equals("factory") ? 0 : 1;
        if (c == null) return fail(notFound(type));
        int id = intOf(c, "id");
        JsonObject row = CompanyRoutes.row(s, req, c);
        List<JsonObject> suggestions = new ArrayList<>();
        for (JsonObject o : s.table("companies")) {
            if (intOf(o, "type") == type && intOf(o, "id") != id && intOf(o, "category_id") == intOf(c, "category_id"))
                suggestions.add(CompanyRoutes.row(s, req, o));
        }
        boolean hasJobs = false, hasProduct = false;
        for (JsonObject j : s.table("jobs")) hasJobs |= intOf(j, "company_id") == id;
        for (JsonObject p : s.table("products")) hasProduct |= intOf(p, "company_id") == id;
        JsonObject info = obj("id", id, "name", row.get("name"), "image", row.get("image"),
                "share_url", StubServer.SHARE_HOST + req.lang + "/" + key + "/" + strOf(c, "slug"),
                "description", req.text(c, "description"), "activities", req.text(c, "activities"),
                "category", row.get("category"), "sub_category", row.get("sub_category"), "city", row.get("city"),
                "is_follow", row.get("is_follow"), "has_jobs", hasJobs, "has_product", hasProduct,
                "latitude", c.get("latitude"), "longitude", c.get("longitude"), "phones", c.get("phones"),
                "suggestionsList", StubServer.arr(suggestions));
        for (String k : new String[]{"ceo", "general_manager", "sales_manager", "phone", "whats", "facebook", "instagram",
                "email", "website", "address"}) {
            info.add(k, c.get(k));
        }
        return ok("Success", obj(key, info));
    }

    /** data.gallery: a paginator of {image}. */
    static JsonObject gallery(StubServer s, StubServer.Req req, String idKey, int type) {
        JsonObject c = byId(s, req.num(idKey), type);
        if (c == null) return fail(notFound(type));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < c.getAsJsonArray("gallery").size(); i++) {
            rows.add(obj("image", s.fileUrl(c.getAsJsonArray("gallery").get(i).getAsString())));
        }
        return ok("Success", obj("gallery", s.page(req, rows)));
    }

    /** data.news: a paginator of the company's news (the news store's rows of kind "company"), newest first. */
    static JsonObject news(StubServer s, StubServer.Req req, String idKey, int type) {
        JsonObject c = byId(s, req.num(idKey), type);
        if (c == null) return fail(notFound(type));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : s.table("news")) {
            if ("company".equals(strOf(n, "kind")) && intOf(n, "company_id") == intOf(c, "id")) items.add(n);
        }
        items.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : items) rows.add(NewsRoutes.row(s, req, n));
        return ok("Success", obj("news", s.page(req, rows)));
    }
}
