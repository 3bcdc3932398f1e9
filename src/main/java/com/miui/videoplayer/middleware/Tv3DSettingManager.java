/*
 * Keeps the user's 3D choice (mCurrent3DMode) and the mode detected in the content
 * (mDetected3DMode), both as external values where -1 is off, 0 is auto and 1 to 3 count as 3D. It
 * forwards the effective mode to a Tv3DInterface: the detected mode when the choice is auto,
 * otherwise the choice itself. The first instance() call fixes the implementation.
 * switch2Background turns 3D off and switch2Foreground reapplies the stored choice.
 */
package com.miui.videoplayer.middleware;

import android.util.Log;

import com.miui.video.util.DKLog;
import com.miui.videoplayer.videoview.IVideoView;

import tvhome.device.util.DeviceProfile;

public class Tv3DSettingManager {
	private final static String TAG = "Tv3DSettingManager";

	private int mDetected3DMode = -1;
	private int mCurrent3DMode = -1;

	private Tv3DInterface m3DImpl;

	private static Tv3DSettingManager sInstance;

	private Tv3DSettingManager(Tv3DInterface interfaceImpl) {
		m3DImpl = interfaceImpl;
		// Starts from the implementation's current mode rather than from -1.
		mCurrent3DMode = m3DImpl.get3DMode();
	}

	public static Tv3DSettingManager instance(Tv3DInterface interfaceImpl) {
		if (sInstance == null) {
			// The second null check inside the lock stops two threads from both creating an
			// instance; interfaceImpl from any later caller is ignored.
			synchronized (Tv3DSettingManager.class) {
				if (sInstance == null) {
					sInstance = new Tv3DSettingManager(interfaceImpl);
				}
			}
		}
		return sInstance;
	}
	
	public int getReal3DMode(){
		// With auto chosen, the detected mode is the effective one. For example, current 0 and
		// detected 2 give 2, and current 0 with nothing detected gives -1.
		if(isAutoMode(mCurrent3DMode)){
			return mDetected3DMode;
		}
		return mCurrent3DMode;
	}
	
	public boolean isReal3DMode(){
		return is3DMode(getReal3DMode());
	}

	/**
	 * 获取当前存储的用户设置值.
	 * <p>
	 * 
	 * @return 用户设置的3D模式类型
	 */
	public int get3DMode() {
		return mCurrent3DMode;
	}

	/**
	 * 判断是否是3D模式 .
	 * <p>
	 * 
	 * @param mode 3D模式类型
	 * @return 是否为真3D
	 */
	public boolean is3DMode(int mode) {
		return mode == 2 || mode == 1 || mode == 3;
	}

	public boolean isModeChanged(int modeTo) {
		return mCurrent3DMode != modeTo;
	}

	public void set3DMode(int mode, boolean setImmediately) {
		Log.d(TAG, "set3DMode " + mode + " setImmediately " + setImmediately);
		mCurrent3DMode = mode;
		if (setImmediately) {
			// With auto: a detected 3D mode goes through setAuto3DMode, a detected -1 is passed on
			// as off, and any other detected value, such as 0 after turnOff3D, sends 0.
			if (isAutoMode(mode)) {
				Log.d(TAG, "set3DMode isAutoMode");
				if (is3DMode(mDetected3DMode)) {
					Log.d(TAG, "set3DMode setAuto3DMode");
					m3DImpl.setAuto3DMode(mDetected3DMode);
				} else if (mDetected3DMode == -1) {
					Log.d(TAG, "set3DMode " + "Tv3DInterface.OFF_3D");
					this.m3DImpl.set3DMode(mDetected3DMode);
				} else {
					Log.d(TAG, "set3DMode " + "Tv3DInterface.AUTO_3D");
					this.m3DImpl.set3DMode(0);
				}
			} else {
				Log.d(TAG, "set3DMode mCurrent3DMode:" + mCurrent3DMode);
				this.m3DImpl.set3DMode(mCurrent3DMode);
			}
		}
	}

	public void set2AutoMode(){
		Log.d(TAG, "set2AutoMode");
		// Unlike set3DMode with auto, this sends nothing to the device unless a 3D mode has been
		// detected.
		mCurrent3DMode = 0;
		Log.d(TAG, "set2AutoMode mDetected3DMode:" + mDetected3DMode);
		if (is3DMode(mDetected3DMode)) {
			this.m3DImpl.set3DMode(mDetected3DMode);
		}
	}
	/**
	 * 设置检测到的3D模式
	 * 
	 * @param extra
	 */
	public void set3DExtra(int extra) {
		int mode = m3DImpl.convertExtra(extra);
		Log.d(TAG, "set3DExtra:"+mode);
		// Only 3D values are kept, so an extra that maps to 0 or -1 leaves the last detected mode
		// in place; setDetectedMode, by contrast, stores any value.
		if (is3DMode(mode)) {
			mDetected3DMode = mode;
		}
	}

    public boolean is3DOff(int mode) {
        return mode == -1;
    }

	public boolean isAutoMode(int mode) {
		return mode == 0;
	}

	public void setDetectedMode(int mode) {
		Log.d(TAG, "setDetectedMode:"+mode);
		mDetected3DMode = mode;
	}

	public boolean applyDetectedMode() {
		Log.d(TAG, "apply3DExtra:"+mDetected3DMode);
		if (is3DMode(mDetected3DMode)) {
			this.m3DImpl.setAuto3DMode(mDetected3DMode);
			return true;
		}
		Log.d(TAG, "applyDetectedMode" + " done");
		return false;
	}

	public boolean is3DDetected() {
		return is3DMode(mDetected3DMode);
	}

	public boolean isChecked(int mode) {
		return mode == mCurrent3DMode;
	}
	
	public int[] get3DModes(){
		return m3DImpl.get3DModes();
	}
	
	public CharSequence[] get3DNames(){
		return m3DImpl.get3DNames();
	}
	
	public int getDeviceSupport3DMode(){
		// The formovie device reports 2 whatever the implementation says.
		if(DeviceCatetory.isForMovieDevice()){
			DKLog.i(TAG, "getDeviceSupport3DMode, forMovie device");
			return 2;
		}
		return m3DImpl.getDeviceSupport3DMode();
	}
	
	public void attachVideoView(IVideoView videoView) {
		if (m3DImpl != null) {
			m3DImpl.attachVideoView(videoView);
		}
	}
	
	public void update3DModeFromSetting() {
		if(m3DImpl != null){
			m3DImpl.update3DModeFromSetting();
			mCurrent3DMode = m3DImpl.get3DMode();
		}
	}

	public void reset() {
		// Both fields become -1, so auto is cleared as well and getReal3DMode reports -1.
		mCurrent3DMode = mDetected3DMode = -1;
	}
	
	public void turnOff3D() {
		if(DeviceCatetory.isForMovieDevice()){
			m3DImpl.turnOff3D();
		}else {
			// This checks the implementation's mode, not mCurrent3DMode; with Tv3DSettingImpl a
			// mode that was never set reads as -1, so nothing is sent.
			int mode = m3DImpl.get3DMode();
	        if (!is3DOff(mode)) {
	            Log.d(TAG, "turnOff3D");
	            m3DImpl.turnOff3D();
	            // Detected becomes 0, not -1, so a later auto reapply sends 0 rather than off.
	            mDetected3DMode = 0;
	        }
		}
	}

	public void switch2Foreground() {
		if (isAutoMode(mCurrent3DMode)) {
			if (is3DMode(mDetected3DMode)) {
				this.m3DImpl.setAuto3DMode(mDetected3DMode);
			} else if(DeviceProfile.getPcode() == 4){
			    if (mDetected3DMode == -1) {
	                Log.d(TAG, "set3DMode " + "Tv3DInterface.OFF_3D");
			        this.m3DImpl.set3DMode(mDetected3DMode);
			    }else{
	                this.m3DImpl.set3DMode(0);
			    }
			}
		} else if (!is3DOff(mCurrent3DMode)) {
			this.m3DImpl.set3DMode(mCurrent3DMode);
		}
	}

	public void switch2Background() {
		// Off sends nothing; auto and 3D modes are turned off while mCurrent3DMode is kept for
		// switch2Foreground to restore.
		if (!is3DOff(mCurrent3DMode)) {
			turnOff3D();
		}
	}
}
