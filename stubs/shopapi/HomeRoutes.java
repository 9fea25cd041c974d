// Stands in for the shop's web API: Home/*, Mall/*, Find/*, Article/* and other content routes.
package shopapi;

final class HomeRoutes {
    static void register(Routes r) {}
}
