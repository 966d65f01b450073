/*
 * Stand-in for the app's HTTP JSON backend: news routes. One store, table "news", whose rows have a
 * kind: "news", "information" or "company" (a company's news, with company_id). Comments live in the
 * table "comments" {id, news_id, user_id, name, image, comment, created_at}. See StubServer.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class NewsRoutes {

    static void register(StubServer s) {
        s.route("news", req -> ok("Success", obj("news", s.page(req, ofKind(s, req, "news", null)))));
        // The app reads information from data.news too.
        s.route("information", req -> ok("Success", obj("news", s.page(req, ofKind(s, req, "information", null)))));
        // {text}: the rows of the kind whose title holds the text (any case).
        s.route("news-search", req -> ok("Success", obj("news", s.page(req, ofKind(s, req, "news", req.str("text"))))));
        s.route("information-search", req -> ok("Success", obj("news", s.page(req, ofKind(s, req, "information", req.str("text"))))));
        s.route("news-info", req -> info(s, req));
        // {comment, post_id}: a logged-in user comments on a news item.
        s.route("postComment", req -> {
            if (req.user == null) return fail("Please log in first");
            String comment = req.str("comment");
            if (comment == null || comment.trim().isEmpty()) return fail("Please write a comment");
            if (s.find("news", req.num("post_id")) == null) return fail("News not found");
            s.table("comments").add(obj("id", s.nextId("comments"), "news_id", req.num("post_id"), "user_id", intOf(req.user, "id"),
                    "name", strOf(req.user, "name"), "image", strOf(req.user, "image"), "comment", comment,
                    "created_at", System.currentTimeMillis() / 1000));
            return ok("Comment added", null);
        });
    }

    /**
     * {news_id}: data.news, a news page (NewsDetailFactoryModel) of any kind. Its comments, oldest
     * first and paged, come both as news.comment (the paginator the first load reads) and as
     * news.data (the rows a page load reads).
     */
    static JsonObject info(StubServer s, StubServer.Req req) {
        JsonObject n = s.find("news", req.num("news_id"));
        if (n == null) return fail("News not found");
        JsonObject company = s.find("companies", intOf(n, "company_id"));
        JsonArray slider = new JsonArray();
        for (JsonElement image : n.getAsJsonArray("slider")) slider.add(obj("image", s.fileUrl(image.getAsString())));
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : s.table("comments")) {
            if (intOf(c, "news_id") == intOf(n, "id"))
                comments.add(obj("id", intOf(c, "id"), "comment", strOf(c, "comment"), "created_at", c.get("created_at").getAsLong(),
                        "user", obj("name", strOf(c, "name"), "image", s.fileUrl(strOf(c, "image")))));
        }
        comments.sort((a, b) -> Long.compare(a.get("created_at").getAsLong(), b.get("created_at").getAsLong()));
        JsonObject page = s.page(req, comments);
        return ok("Success", obj("news", obj("id", intOf(n, "id"), "title", req.text(n, "title"), "body", req.text(n, "body"),
                "company_name", company == null ? null : req.text(company, "name"), "link", strOf(n, "link"),
                "created_at", n.get("created_at").getAsLong(), "share_url", StubServer.SHARE_HOST + req.lang + "/news/" + intOf(n, "id"),
                "slider", slider, "comment", page, "data", page.get("data"))));
    }

    /** List rows of one kind, newest first; with a text, only those whose title holds it. */
    static List<JsonObject> ofKind(StubServer s, StubServer.Req req, String kind, String text) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : s.table("news")) {
            if (kind.equals(strOf(n, "kind"))
                    && (text == null || req.text(n, "title").toLowerCase().contains(text.trim().toLowerCase()))) items.add(n);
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
