// Stands in for the shop's web API: routes (written by another helper).
package shopapi;

final class OrderRoutes {
    static void register(Routes r) {}
}
