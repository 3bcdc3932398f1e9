package lib.common.core.error;

/**
 * An operation could not be carried out before anything was sent.
 */
public class OperationFailedException extends Exception {
    public OperationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
