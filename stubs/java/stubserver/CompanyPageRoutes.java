/*
 * Stand-in for the app's HTTP JSON backend: company pages (info, galleries, company news, products and jobs) routes. See StubServer.
 */
package stubserver;

public class CompanyPageRoutes {

    static void register(StubServer s) {
    }
}
