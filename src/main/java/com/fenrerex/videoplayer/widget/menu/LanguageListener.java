package com.fenrerex.videoplayer.widget.menu;

/**
 * The audio language chosen in the menu (its id, or its index in LanguageCodes.codes).
 */
public interface LanguageListener {
    void onLanguageSelected(int languageId);
}
