/*
 * Extends MenuView with two submenus, screen scale and advanced settings, each created on first
 * show and then reused, anchored to the inherited menuParent and fed the inherited menuInfo.
 * Listeners passed to the setters are only stored; each show hands the current listener to its
 * submenu, so a listener set after the first show takes effect on the next show. onMenuOpened
 * decides which submenus appear, and closing does nothing here.
 */
package com.fenrerex.videoplayer.milink;

import android.content.Context;
import android.view.Gravity;

import com.fenrerex.videoplayer.widget.menu.AdvanceSettingsMenu;
import com.fenrerex.videoplayer.widget.menu.MenuInfo;
import com.fenrerex.videoplayer.widget.menu.MenuItem;
import com.fenrerex.videoplayer.widget.menu.MenuView;
import com.fenrerex.videoplayer.widget.menu.ScreenScaleMenu;

/**
 * 显示在界面上的Menu内容
 */
public class PlayerMenu extends MenuView {
	
	ScreenScaleMenu screenScaleMenu;
	ScreenScaleMenu.ScreenScaleListener screenScaleListener;
	protected AdvanceSettingsMenu.AdvanceSettingsListener advanceListener;
	
	public PlayerMenu(final Context context, MenuInfo info) {
		super(context, info);
	}

	private AdvanceSettingsMenu advanceMenu;
	/**
	 * On every show the menu info, the stored advanced listener and a null action listener are
	 * reapplied, then the submenu is refreshed and shown.
	 */
	private void showAdvanceMenu() {
		if (advanceMenu == null) {
			advanceMenu = new AdvanceSettingsMenu(context, Gravity.RIGHT | Gravity.TOP, menuParent);
		}
		advanceMenu.setMenuInfo(menuInfo);
		advanceMenu.setAdvanceSettingListener(advanceListener);
		advanceMenu.setMenuActionListener(null);
		advanceMenu.refresh();
		advanceMenu.show();
	}

	private void showScreenScaleMenu() {
		if (screenScaleMenu == null) {
			screenScaleMenu = new ScreenScaleMenu(context, Gravity.LEFT | Gravity.TOP, menuParent);
		}
		screenScaleMenu.setMenuInfo(menuInfo);
		screenScaleMenu.setOnScreenScaleListener(screenScaleListener);
		screenScaleMenu.show();
	}
	
	public void setOnAdvanceSettingListener(AdvanceSettingsMenu.AdvanceSettingsListener listener) {
		advanceListener = listener;
	}
	public void setOnScreenScaleListener(ScreenScaleMenu.ScreenScaleListener listener){
		screenScaleListener = listener;
	}

	/**
	 * Opening the menu (no item) shows both submenus, screen scale first and then advanced
	 * settings; opening one of them shows that one alone.
	 */
	@Override
	protected void onMenuOpened(MenuItem item) {
		// The item is compared by reference with the submenu objects, so a non-null item can match
		// one only after that submenu has been created.
		if (item == null || item == screenScaleMenu) {
			showScreenScaleMenu();
		}
		if (item == null || item == advanceMenu) {
			showAdvanceMenu();
		}
	}

	@Override
	protected void onMenuClosed(MenuItem item) {

	}

}
