/*
 * Stand-in for the app's HTTP JSON backend: job and employee routes. See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.names;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class JobRoutes {

    static void register(StubServer s) {
        s.route("categories", req -> ok("Success", obj("categories", names(req, s.table("job_categories")))));
        s.route("jobs", req -> ok("Success", obj("jobs", s.page(req, filter(s, req, "jobs", true)))));
        s.route("employees", req -> ok("Success", obj("employees", s.page(req, filter(s, req, "employees", false)))));
        s.route("job-search", req -> ok("Success", obj("jobs", s.page(req, search(s, req, "jobs", "title")))));
        s.route("employee-search", req -> ok("Success", obj("employees", s.page(req, search(s, req, "employees", "name")))));
        s.route("job-info", req -> {
            JsonObject j = s.find("jobs", req.num("job_id"));
            if (j == null) return fail("Job not found");
            JsonObject company = s.find("companies", intOf(j, "company_id"));
            JsonObject row = jobRow(s, req, j);
            row.addProperty("company", intOf(j, "company_id"));
            row.addProperty("company_name", company == null ? null : req.text(company, "name"));
            row.addProperty("company_type", String.valueOf(company == null ? 0 : intOf(company, "type")));
            row.add("category", row.remove("categpry"));
            row.addProperty("desc", req.text(j, "desc"));
            row.addProperty("share_url", StubServer.SHARE_HOST + req.lang + "/job/" + intOf(j, "id"));
            return ok("Success", obj("jobs", row));
        });
        s.route("job-apply", req -> {
            if (s.find("jobs", req.num("job_id")) == null) return fail("Job not found");
            s.table("applications").add(obj("id", s.nextId("applications"), "job_id", req.num("job_id"),
                    "user_id", req.user == null ? 0 : intOf(req.user, "id"), "name", req.str("name"), "phone", req.str("phone"),
                    "email", req.str("email"), "desc", req.str("desc"), "cv", req.str("cv")));
            return ok("Your application has been sent", null);
        });
        s.route("uploadFile", req -> {
            Object[] file = multipart(req).get("file");
            if (file == null || file[0] == null) return fail("No file");
            String name = (String) file[0];
            return ok("Uploaded", new JsonPrimitive(
                    s.saveFile(name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin", (byte[]) file[1])));
        });
        s.route("registerEmployee", req -> {
            for (String key : new String[]{"name", "phone", "email", "age", "image"}) {
                if (req.str(key) == null || req.str(key).isEmpty()) return fail("The " + key + " field is required");
            }
            if (s.find("cities", req.num("city_id")) == null || s.find("job_categories", req.num("category_id")) == null)
                return fail("Choose a city and a speciality");
            String image = s.saveFile("jpg", Base64.getMimeDecoder().decode(req.str("image")));
            s.table("employees").add(obj("id", s.nextId("employees"), "name", req.str("name"), "age", req.num("age"),
                    "city_id", req.num("city_id"), "category_id", req.num("category_id"), "image", image,
                    "phone", req.str("phone"), "email", req.str("email"), "cv", req.str("cv")));
            return ok("You have been registered", null);
        });
        s.route("employees-info", req -> {
            JsonObject e = s.find("employees", req.num("employee_id"));
            if (e == null) return fail("Employee not found");
            JsonObject row = employeeRow(s, req, e);
            row.addProperty("cv", s.fileUrl(strOf(e, "cv")));
            return ok("Success", obj("employees", row));
        });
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

    /** Rows of jobs or employees whose title or name contains the text, ignoring case. */
    static List<JsonObject> search(StubServer s, StubServer.Req req, String table, String key) {
        String text = req.str("text") == null ? "" : req.str("text").trim().toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.table(table)) {
            if (req.text(r, key).toLowerCase().contains(text))
                rows.add(table.equals("jobs") ? jobRow(s, req, r) : employeeRow(s, req, r));
        }
        return rows;
    }

    /** The parts of a multipart/form-data body: name -> {file name, or null for a field; bytes}. */
    static Map<String, Object[]> multipart(StubServer.Req req) {
        Map<String, Object[]> parts = new HashMap<>();
        int b = req.contentType == null ? -1 : req.contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "");
        String raw = new String(req.raw, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || part.length() < end + 6) continue;
            String head = part.substring(0, end);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            // the part's content ends with the CRLF before the next boundary
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null, content});
        }
        return parts;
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
