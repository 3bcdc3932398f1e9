package ext.http.core.util;

import java.io.UnsupportedEncodingException;

/**
 * Stands for the HTTP library's EncodingUtils: getString(bytes, charset) decodes bytes in the named
 * charset, falling back to the platform default when the charset is unknown.
 */
public class EncodingUtils {

    public static String getString(byte[] data, String charset) {
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
