// Stand-in server: thrown by a route handler to reply with a non-zero code and a remark.
package server;

public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String remark) {
        super(remark);
        this.code = code;
    }

    public ApiError(String remark) {
        this(1, remark);
    }
}
