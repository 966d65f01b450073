/*
 * Stand-in for the app's HTTP JSON backend: account routes (tokens and users). See StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.strOf;

public class AccountRoutes {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // Splash: {device_id} -> data.api_token, a guest token (the same one for a device). Never fails.
        s.route("tokenAccess", req -> {
            String device = req.str("device_id");
            String token = device == null || device.isEmpty() ? s.newToken() : s.deviceToken(device);
            return ok("Success", obj("api_token", token));
        });
        // {phone} -> data.code, which the app compares itself (the "SMS" is table codes {phone, code}).
        // A phone of another account is refused.
        s.route("mobile-verify", req -> {
            String phone = req.str("phone");
            if (phone == null || phone.isEmpty()) return fail("Enter the mobile number");
            if (other(s, req.user, "phone", phone) != null) return fail("This mobile number is already registered");
            int code = 1000 + RANDOM.nextInt(9000);
            s.table("codes").removeIf(c -> phone.equals(strOf(c, "phone")));
            s.table("codes").add(obj("phone", phone, "code", code));
            return ok("The code was sent to " + phone, obj("code", code));
        });
        // {name, email, phone, password, image?, image_extension?}: a new user, logged in on the sent token.
        s.route("registerUser", req -> {
            String email = req.str("email"), phone = req.str("phone"), password = req.str("password");
            if (req.str("name") == null || email == null || phone == null || password == null) return fail("Fill in all the fields");
            if (other(s, null, "email", email) != null) return fail("This email is already registered");
            if (other(s, null, "phone", phone) != null) return fail("This mobile number is already registered");
            JsonObject user = obj("id", s.nextId("users"), "name", req.str("name"), "email", email, "phone", phone,
                    "password", password, "image", image(s, req, ""));
            s.table("users").add(user);
            s.bind(req.token, intOf(user, "id"));
            return ok("Registered successfully", view(s, user, req.token));
        });
        // {email (or phone), password}: binds the sent token to the user.
        s.route("signin", req -> {
            String login = req.str("email"), password = req.str("password");
            for (JsonObject user : s.table("users")) {
                if ((login != null && (login.equalsIgnoreCase(strOf(user, "email")) || login.equals(strOf(user, "phone"))))
                        && password != null && password.equals(strOf(user, "password"))) {
                    s.bind(req.token, intOf(user, "id"));
                    return ok("Welcome " + strOf(user, "name"), view(s, user, req.token));
                }
            }
            return fail("Wrong email, mobile or password");
        });
        // {email}: a reset mail to a known address (table password_resets {email}).
        s.route("forgetPassword", req -> {
            String email = req.str("email");
            if (email == null || other(s, null, "email", email) == null) return fail("No account has this email");
            s.table("password_resets").add(obj("email", email));
            return ok("A link to reset your password was sent to " + email, null);
        });
        // {name, email, phone, image?}: the logged-in user's profile.
        s.route("updateProfile", req -> {
            if (req.user == null) return fail("Please log in first");
            String email = req.str("email"), phone = req.str("phone");
            if (email != null && other(s, req.user, "email", email) != null) return fail("This email is already registered");
            if (phone != null && other(s, req.user, "phone", phone) != null) return fail("This mobile number is already registered");
            for (String key : new String[]{"name", "email", "phone"}) {
                if (req.str(key) != null) req.user.addProperty(key, req.str(key));
            }
            req.user.addProperty("image", image(s, req, strOf(req.user, "image")));
            return ok("Profile updated", view(s, req.user, req.token));
        });
        // {password (old), new_password}
        s.route("changePassword", req -> {
            if (req.user == null) return fail("Please log in first");
            if (!strOf(req.user, "password").equals(req.str("password"))) return fail("The old password is wrong");
            String password = req.str("new_password");
            if (password == null || password.isEmpty()) return fail("Enter the new password");
            req.user.addProperty("password", password);
            return ok("Password changed", null);
        });
        // {api_token}: the token is a guest's again; data.api_token is a new guest token.
        s.route("logout", req -> {
            s.bind(req.token, 0);
            return ok("Logged out", obj("api_token", s.newToken()));
        });
    }

    /** The user row other than self whose key equals value (emails ignoring case), or null. */
    static JsonObject other(StubServer s, JsonObject self, String key, String value) {
        for (JsonObject user : s.table("users")) {
            String v = strOf(user, key);
            if (user != self && v != null && (key.equals("email") ? v.equalsIgnoreCase(value) : v.equals(value))) return user;
        }
        return null;
    }

    /** The stored URL of the request's Base64 image (line breaks allowed), else the given one. */
    static String image(StubServer s, StubServer.Req req, String current) {
        String data = req.str("image");
        if (data == null || data.isEmpty()) return current;
        String ext = req.str("image_extension") != null ? req.str("image_extension") : "jpeg";
        return s.saveFile(ext, Base64.getMimeDecoder().decode(data.replaceAll("\\s", "")));
    }

    /** The user as the app reads it (UserModel), never with the password. */
    static JsonObject view(StubServer s, JsonObject user, String token) {
        return obj("id", intOf(user, "id"), "name", strOf(user, "name"), "email", strOf(user, "email"),
                "phone", strOf(user, "phone"), "image", s.fileUrl(strOf(user, "image")), "api_token", token);
    }
}
