/*
 * Stand-in for the app's HTTP JSON backend: app information, complaints and advertising requests routes. See StubServer.
 */
package stubserver;

public class InfoRoutes {

    static void register(StubServer s) {
    }
}
