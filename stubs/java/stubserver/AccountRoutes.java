/*
 * Stand-in for the app's HTTP JSON backend: account routes (tokens and users). See StubServer.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class AccountRoutes {

    static void register(StubServer s) {
        // Splash: {device_id} -> data.api_token, a guest token (the same one for a device). Never fails.
        s.route("tokenAccess", req -> {
            String device = req.str("device_id");
            String token = device == null || device.isEmpty() ? s.newToken() : s.deviceToken(device);
            return ok("Success", obj("api_token", token));
        });
    }
}
