// Stands in for the shop's web API: Account/*, Sms/*, SysVersion/*, UploadImage/*, DictionaryItem/* routes.
package shopapi;

final class AccountRoutes {
    static void register(Routes r) {}
}
