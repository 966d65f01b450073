/*
 * Stand-in for the app's HTTP JSON backend: job and employee routes. See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.intOf;
import static stubserver.StubServer.names;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class JobRoutes {

    static void register(StubServer s) {
        s.route("categories", req -> ok("Success", obj("categories", names(req, s.table("job_categories")))));
        s.route("jobs", req -> ok("Success", obj("jobs", s.page(req, filter(s, req, "jobs", true), "city_id", "category_id"))));
        s.route("employees", req -> ok("Success", obj("employees", s.page(req, filter(s, req, "employees", false), "city_id", "category_id"))));
    }

    /** Rows of jobs or employees filtered by city_id and category_id (0 = any). */
    static List<JsonObject> filter(StubServer s, StubServer.Req req, String table, boolean jobs) {
        int city = req.num("city_id"), category = req.num("category_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.table(table)) {
            if ((city == 0 || intOf(r, "city_id") == city) && (category == 0 || intOf(r, "category_id") == category))
                rows.add(jobs ? jobRow(s, req, r) : employeeRow(s, req, r));
        }
        return rows;
    }

    /** A job list row (JopModel.DataBean): company is the company's name, categpry (sic) the category's. */
    public static JsonObject jobRow(StubServer s, StubServer.Req req, JsonObject j) {
        JsonObject company = s.find("companies", intOf(j, "company_id"));
        return obj("id", intOf(j, "id"), "title", req.text(j, "title"), "company", company == null ? null : req.text(company, "name"),
                "categpry", s.name(req, "job_categories", intOf(j, "category_id")), "city", s.name(req, "cities", intOf(j, "city_id")),
                "image", s.fileUrl(strOf(j, "image")), "date", j.get("date").getAsLong(),
                "hasAds", false, "type", company == null ? 0 : intOf(company, "type"));
    }

    /** An employee list row (EmployeeModel.DataBean). */
    public static JsonObject employeeRow(StubServer s, StubServer.Req req, JsonObject e) {
        return obj("id", intOf(e, "id"), "name", req.text(e, "name"), "categpry", s.name(req, "job_categories", intOf(e, "category_id")),
                "city", s.name(req, "cities", intOf(e, "city_id")), "age", intOf(e, "age"), "image", s.fileUrl(strOf(e, "image")),
                "hasAds", false, "type", 0);
    }
}
