/*
 * Stand-in for the app's HTTP JSON backend: shop (products, cart, likes, favourites) routes. See StubServer.
 */
package stubserver;

public class ShopRoutes {

    static void register(StubServer s) {
    }
}
