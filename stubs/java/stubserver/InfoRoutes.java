/*
 * Stand-in for the app's HTTP JSON backend: app information, complaints and advertising requests routes. See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class InfoRoutes {

    static void register(StubServer s) {
        // The settings record: about, privacy and return_policy in the request language, contacts as held.
        s.route("getInfo", req -> {
            JsonObject info = s.table("info").get(0);
            return ok("Success", obj("about", req.text(info, "about"), "privacy", req.text(info, "privacy"),
                    "return_policy", req.text(info, "return_policy"), "phone", strOf(info, "phone"),
                    "whats", strOf(info, "whats"), "email", strOf(info, "email"),
                    "facebook", strOf(info, "facebook"), "instagram", strOf(info, "instagram")));
        });
        // {name, phone, email, msg}: stored in "complaints".
        s.route("complaint", req -> store(s, req, "complaints", "msg",
                "Your complaint has been sent", "تم إرسال شكواك"));
        // {name, phone, email, message}: stored in "ad_requests"; the app reads only the message.
        s.route("ad-request", req -> store(s, req, "ad_requests", "message",
                "Your request has been sent, we will contact you soon", "تم إرسال طلبك وسنتواصل معك قريبا"));
    }

    /** Stores name, phone, email and the text field with the sender's user id (0 for a guest); all are required. */
    static JsonObject store(StubServer s, StubServer.Req req, String table, String text, String en, String ar) {
        boolean arabic = "ar".equals(req.lang);
        for (String key : new String[]{"name", "phone", "email", text}) {
            if (req.str(key) == null || req.str(key).trim().isEmpty())
                return fail(arabic ? "جميع الحقول مطلوبة" : "All fields are required");
        }
        s.table(table).add(obj("id", s.nextId(table), "user_id", req.user == null ? 0 : intOf(req.user, "id"),
                "name", req.str("name"), "phone", req.str("phone"), "email", req.str("email"), text, req.str(text)));
        return ok(arabic ? ar : en, null);
    }
}
