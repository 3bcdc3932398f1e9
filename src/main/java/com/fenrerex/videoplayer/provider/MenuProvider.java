package com.fenrerex.videoplayer.provider;

import com.fenrerex.videoplayer.model.Episode;
import com.fenrerex.videoplayer.widget.menu.MenuView;

import java.util.List;

/**
 * What a local player offers its overlay: the episodes to choose from and the menu to show.
 */
public interface MenuProvider {

    List<Episode> getEpisodeData();

    boolean canSelectEpisode();

    MenuView createMenuView();
}
