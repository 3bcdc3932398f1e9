package com.fenrerex.tvhome.model;

import java.io.Serializable;

/**
 * Button colours ("#RRGGBB" or "#AARRGGBB"), normal and focused.
 */
public class BtnStyle implements Serializable {
    public String textColor;
    public String focusTextColor;
    public String bgColor;
    public String focusBgColor;
}
