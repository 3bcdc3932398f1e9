/*
 * Answers static questions about the device's display and 3D abilities from platform sources: a
 * pcode read from DeviceProfile, a system property, PackageManager system features and TV config
 * keys from ConfigurationManager. The useXxxSettingImpl checks map fixed pcode values onto setting
 * families, and several overlap; for example, pcode 2 and 3 pass both the M7 3D check and the box
 * check. The methods share only the pcode field, so they can be called in any order.
 */
package com.miui.videoplayer.middleware;

import android.content.pm.PackageManager;
import android.os.Build;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.miui.video.util.DKLog;

import tvhome.device.util.DeviceProfile;
import lib.common.device.DeviceInfo;

import mitv.common.ConfigurationManager;

public class DeviceCatetory {
    public static final String FEATURE_DISPLAY_MITV_PANEL_OLED = "mitv.hardware.panel.oled";
    private static final String TAG = "DeviceCatetory";
	/**
	 * Read once when the class loads, so every pcode check afterwards sees this same value.
	 */
	private static int pcode = DeviceProfile.getPcode();

	public static boolean is3DSupportedBox(){
		boolean support = false;
		if(DeviceProfile.isBox()){
			// API 28 and later follow the TV config key, API 23 to 27 boxes count as supported,
			// and API 22 or lower report false.
			if (Build.VERSION.SDK_INT >= 28) {
                String value = ConfigurationManager.getInstance().queryTvConfigByKey("support_box_3d_setting");
                support = "YES".equals(value);
            } else if (Build.VERSION.SDK_INT > 22){
                support = true;
            }
		}
		return support;
	}
	
	public static boolean isForMovieDevice(){
		String opt = DeviceInfo.getProperty("persist.sys.formovie_id");
		DKLog.i("TAG", "isForMovieDevice: "+opt);
		if("formovie".equals(opt)){
			return true;
		}
		return false;
	}

    public static boolean isOledDevice() {
        boolean isOled = false;
        // Any Throwable here is logged and the method reports false.
        try {
            PackageManager pm = AppContextHolder.getContext().getPackageManager();
            isOled = pm.hasSystemFeature(FEATURE_DISPLAY_MITV_PANEL_OLED);
        } catch (Throwable e) {
            DKLog.e("DeviceCatetory", "isOledDevice, exception: " + e.getLocalizedMessage());
        }
        DKLog.i("DeviceCatetory", "isOledDevice, " + isOled);
        return isOled;
    }
	
	public static boolean useM73DSettingImpl(){
		// For example, pcode 5 passes this check and also useM7SettingImpl, but not
		// useBoxSettingImpl.
		return pcode == 2 || pcode == 5 || pcode == 3 || pcode == 9 ||
				pcode == 10 || pcode == 15;
	}
	
	public static boolean useM7SettingImpl(){
		return pcode == 5 || pcode == 9 || pcode == 10;
	}
	
	
	public static boolean useTV13DSettingImpl(){
		return pcode == 1;
	}

	public static boolean useTV23DSettingImpl(){
		return pcode == 4;

	}
	
	public static boolean useBox3DSettingImpl(){
		return pcode == 0;
	}
	
	public static boolean useBoxSettingImpl() {
		return pcode == 3 || pcode == 0 || pcode == 2;
	}

    public static boolean supportAdvancedDisplay() {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        boolean supportDisplay = pm.hasSystemFeature("mitv.graphic.advanced.setting");
        return supportDisplay;
	}

    public static boolean supportExpertView() {
        boolean support = false;
        try {
            String value = ConfigurationManager.getInstance().queryTvConfigByKey("support_display_expert_view");
            // Matching ignores case here, so "yes" counts, while is3DSupportedBox needs exactly
            // "YES".
            support = "YES".equalsIgnoreCase(value);
        } catch (Throwable e) {
            DKLog.e("DeviceCatetory", "supportExpertView, exception: " + e.getLocalizedMessage());
        }
        return support;
    }
}
