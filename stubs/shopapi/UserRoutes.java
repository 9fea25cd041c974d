// Stands in for the shop's web API: routes (written by another helper).
package shopapi;

final class UserRoutes {
    static void register(Routes r) {}
}
