package com.fenrerex.tvhome.model.media;

import java.io.Serializable;
import java.util.List;

/**
 * Media details of a video: poster style and episodes; as a search result its name, category,
 * year and the matched words; its rating.
 */
public class Media implements Serializable {
    public int poster_style;
    public int setnow;
    public int setcount;
    public String last_ci;
    public String medianame;
    /** The search keyword a result stands for, shown when it has no media name. */
    public String keyword;
    /** The words of the name that matched the search. */
    public List<String> highlighting;
    public String category;
    public String slug;
    public int year;
    public RatingInfo rating_info;

    public static class RatingInfo implements Serializable {
        public String value;
        public String display_name;
    }
}
