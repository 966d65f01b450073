/*
 * Stand-in for the app's HTTP JSON backend: checkout and orders (payment page, orders) routes. See StubServer.
 */
package stubserver;

public class OrderRoutes {

    static void register(StubServer s) {
    }
}
