package lib.common.boss;

import android.os.Bundle;

/**
 * Receives the outcome of a billing request on the main thread.
 */
public interface RequestListener {
    /**
     * The bundle key of the answer's JSON text.
     */
    String KEY_RESULT = "result";

    void onSuccess(Bundle bundle);

    /**
     * @param errorType the failure's kind (the ordinal of its Response.Type)
     * @param error     the HTTP status for a server error, else -1
     * @param report    what went wrong
     * @param bundle    the answer's JSON under KEY_RESULT when there was one
     */
    void onFailure(int errorType, int error, String report, Bundle bundle);
}
