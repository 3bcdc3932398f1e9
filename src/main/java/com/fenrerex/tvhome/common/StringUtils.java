package com.fenrerex.tvhome.common;

/**
 * Text helpers for item subtitles.
 */
public class StringUtils {

    /**
     * A variety issue numbered by date, "20230105", reads "2023-01-05"; anything else is kept.
     */
    public static String formatVarietyIssue(String issue) {
        if (issue != null && issue.length() == 8 && issue.matches("\\d{8}")) {
            return issue.substring(0, 4) + "-" + issue.substring(4, 6) + "-" + issue.substring(6);
        }
        return issue;
    }
}
