package lib.common.boss.error;

/**
 * The billing server refused the request with an HTTP error.
 */
public class RequestFailedException extends Exception {
    private final int code;

    public RequestFailedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
