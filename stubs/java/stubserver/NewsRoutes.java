/*
 * Stand-in for the app's HTTP JSON backend: news routes. One store, table "news", whose rows have a
 * kind: "news", "information" or "company" (a company's news, with company_id). See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.intOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class NewsRoutes {

    static void register(StubServer s) {
        s.route("news", req -> ok("Success", obj("news", s.page(req, ofKind(s, req, "news")))));
        // The app reads information from data.news too.
        s.route("information", req -> ok("Success", obj("news", s.page(req, ofKind(s, req, "information")))));
    }

    /** List rows of one kind, newest first. */
    static List<JsonObject> ofKind(StubServer s, StubServer.Req req, String kind) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : s.table("news")) {
            if (kind.equals(strOf(n, "kind"))) items.add(n);
        }
        items.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : items) rows.add(row(s, req, n));
        return rows;
    }

    /** A news list row (NewsFactoryModel.DataBean); company_name is null for general news. */
    public static JsonObject row(StubServer s, StubServer.Req req, JsonObject n) {
        JsonObject company = s.find("companies", intOf(n, "company_id"));
        return obj("id", intOf(n, "id"), "title", req.text(n, "title"), "image", s.fileUrl(strOf(n, "image")),
                "created_at", n.get("created_at").getAsLong(), "company_name", company == null ? null : req.text(company, "name"),
                "hasAds", false, "type", company == null ? 0 : intOf(company, "type"));
    }
}
