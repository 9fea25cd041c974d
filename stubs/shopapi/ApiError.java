// Stands in for the shop's web API: an error answer {"err":err,"msg":msg,"data":null}.
package shopapi;

public final class ApiError extends Exception {
    public final String err, msg;

    public ApiError(String err, String msg) { super(msg); this.err = err; this.msg = msg; }
}
