/*
 * Stand-in for the app's HTTP JSON backend: company registration routes. See StubServer.
 */
package stubserver;

public class RegisterCompanyRoutes {

    static void register(StubServer s) {
    }
}
