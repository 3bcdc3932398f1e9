package lib.common.boss.error;

/**
 * The billing server's answer could not be read.
 */
public class ResponseFailedException extends Exception {
    public ResponseFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
