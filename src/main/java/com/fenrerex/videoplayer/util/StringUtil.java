package com.fenrerex.videoplayer.util;

/**
 * Text checks for the player's prompts.
 */
public class StringUtil {

    /**
     * True when the text's last character is a punctuation mark, full-width ones included.
     */
    public static boolean endsWithPunctuation(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        switch (Character.getType(text.charAt(text.length() - 1))) {
            case Character.OTHER_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.CONNECTOR_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
