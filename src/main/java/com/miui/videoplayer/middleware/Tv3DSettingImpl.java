/*
 * Drives the platform ThreeDimensionManager, translating the player's external 3D mode numbers to
 * internal ones and back. set3DMode and turnOff3D record the mode on the caller's thread, then
 * post the hardware call to Tv3DJobRunner; with m3DType left at 1 that call is switch3DTo2D.
 * Before Android M the constructor registers a source listener. Its first-frame callback sets
 * mFirstFrameReady and wakes a posted set3DMode job that may be waiting up to three seconds on
 * mSourceReady. instance() creates one shared object on the first call and returns it afterwards.
 */
package com.miui.videoplayer.middleware;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.Tv3DJobRunner;
import com.miui.videoplayer.videoview.IVideoView;
import com.xiaomi.baseplayer.R;

import tvhome.device.util.DeviceProfile;

import java.util.concurrent.atomic.AtomicBoolean;

import mitv.common.ConfigurationManager;
import mitv.display.ThreeDimensionManager;
import mitv.tv.SourceManager;

public class Tv3DSettingImpl implements Tv3DInterface {
    /**
     * Marks that no mode has been chosen yet; get3DMode replaces it with internal 0, which
     * converts out to -1.
     */
    private final static int INVALID_3D = 100;

    public static final String TAG = "Tv3DSettingImpl";
	
	private ThreeDimensionManager m3DManager;

	/**
	 * External mode values handed to the menu; the box list leaves out 3.
	 */
	private int[] m3DModes = new int[] { -1, 0, 1, 2, 3 };
	private int[] m3DModesBox = new int[] { -1, 0, 1, 2 };
	private CharSequence[] m3DNames;
	private CharSequence[] m3DNamesBox;
	private int m3DMode = INVALID_3D;
	/**
	 * Holds an internal value; 0 converts out to -1 in getDetectedMode.
	 */
	private int mAutoDetectedMode = 0;
	public Context mContext;

	private static Tv3DSettingImpl sInstance;

	private ConfigurationManager mConfigManager;

	private int m3DType = 1;

	public Tv3DSettingImpl(Context context) {
		mContext = context;
		mConfigManager = ConfigurationManager.getInstance();
		m3DManager = ThreeDimensionManager.getInstance();
		
        // Because m3DType starts at 1, the 3D-to-2D menu names are the ones loaded.
        if (m3DType == 1) {
            m3DNames = mContext.getResources().getTextArray(R.array.menu_3dto2d_tv);
        } else if (DeviceProfile.isBox() || !DeviceProfile.isTv()) {
            m3DNames = mContext.getResources().getTextArray(R.array.menu_3d_box);
        } else {
            m3DNames = mContext.getResources().getTextArray(R.array.menu_3d_tv);
        }
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// set3DMode waits there for the first stable frame, which mSourcelistener reports.
			mSourceManager = SourceManager.getInstance();
			mSourceManager.addSourceStatusListener(mSourcelistener);
		}
	}

	/**
	 * Later calls ignore their context and return the first instance.
	 */
	public static Tv3DSettingImpl instance(Context context) {
		if (sInstance == null) {
			sInstance = new Tv3DSettingImpl(context);
		}
		return sInstance;
	}

	@Override
	public int get3DMode() {
		if (m3DMode == INVALID_3D) {
            m3DMode = 0;
            return convert2ExternalMode(m3DMode);
        }
        return convert2ExternalMode(m3DMode);
	}

	@Override
	public CharSequence[] get3DNames() {
		return m3DNames;
	}

	@Override
	public int[] get3DModes() {
		if (DeviceProfile.isBox() || !DeviceProfile.isTv()) {
			if (m3DType == 1) {
				return m3DModes;
			} else {
				return m3DModesBox;
			}
		} else {
			return m3DModes;
		}
	}

	/**
	 * Maps external to internal as 0→1, 1→2, 2→3 and 3→4; anything else, including -1 for off,
	 * becomes 0.
	 */
	public int convert2InternalMode(int mode) {
		if (mode == 1) {
			return 2;
		} else if (mode == 2) {
			return 3;
		} else if (mode == 3) {
			return 4;
		} else if (mode == 0) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Inverse of convert2InternalMode; internal 0 and any unknown value come back as -1. For
	 * example, external 2 becomes internal 3 and converts back to 2.
	 */
	private int convert2ExternalMode(int interalMode) {
		if (interalMode == 2) {
            return 1;
        } else if (interalMode == 3) {
            return 2;
        } else if (interalMode == 4) {
            return 3;
        } else if (interalMode == 1) {
            return 0;
        }
        return -1;
	}

	@Override
	public int convertExtra(int extra) {
		return extra;
	}

	@Override
	public void setAuto3DMode(int mode) {
		set3DMode(mode);
	}

	@Override
	public int getDeviceSupport3DMode() {
		return m3DType;
	}
	
	private static final int WAIT_DELAY = 3000;
	Object mSourceReady = new Object();
	private AtomicBoolean mFirstFrameReady = new AtomicBoolean(false);

	@Override
	public void set3DMode(final int mode) {
		// The field changes before the job is posted, so get3DMode reports the new choice even
		// while the job is queued or waiting.
		m3DMode = convert2InternalMode(mode);
		// The final copy lets the job use this call's mode even if m3DMode changes again before
		// the job runs.
		final int value = m3DMode;
		if (!DeviceProfile.isBox()) {
			DeviceProfile.isTv();
		}
		Log.d(TAG, "post set3DMode:" + mode);
		Tv3DJobRunner.postJob(new Runnable() {
			@Override
			public void run() {
				if(m3DType == 1){
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
						Log.d(TAG, "new platform. Do not wait first frame ready");
					}else{
						Log.d(TAG, "mFirstFrameReady " + mFirstFrameReady.get());
						// Without a stable first frame, the job waits on mSourceReady for up to
						// WAIT_DELAY (3000 ms); the notify in onFirstFrameStable ends the wait
						// early.
						if (!mFirstFrameReady.get()) {
							Log.d(TAG, "switch3DTo2D wait SourceManager FirstFrameStable");
							synchronized (mSourceReady) {
								try {
									mSourceReady.wait(WAIT_DELAY);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// If the frame is still not ready after a timeout or an interrupt, the
						// switch is dropped and not retried.
						if (!mFirstFrameReady.get()) {
							Log.d(TAG, "FirstFrameStable not ready for 3s " + value);
							return;
						}
					}

					Log.d(TAG, "switch3DTo2D " + value);
					m3DManager.switch3DTo2D(value);
					Log.d(TAG, "switch3DTo2D end " + value);
				} else {
					if (DeviceProfile.isBox() || !DeviceProfile.isTv()) {
						Log.d(TAG, "setOsd3DFormat " + value);
						m3DManager.setOsd3DFormat(value);
						Log.d(TAG, "setOsd3DFormat end " + value);
					}else {
						Log.d(TAG, "setDisplay3DFormat " + value);
						m3DManager.setDisplay3DFormat(value);
						Log.d(TAG, "setDisplay3DFormat end " + value);
					}
				}
				
			}
		});
	}

	@Override
	public void turnOff3D() {
		// This path resets only the display format and leaves m3DMode and mAutoDetectedMode as
		// they were.
		if(DeviceCatetory.isForMovieDevice()){
			Tv3DJobRunner.postJob(new Runnable() {
                @Override
                public void run() {
                DKLog.i(TAG, "turnOff3D, forMovieDevice");
                m3DManager.setDisplay3DFormat(0);
                }
            });
		}else {
		    // Internal 0 converts out to -1, so get3DMode reports off at once, before the posted
		    // job runs.
		    m3DMode = 0;
		    mAutoDetectedMode = 0;
		    Tv3DJobRunner.postJob(new Runnable() {
	            @Override
	            public void run() {
	                if(m3DType == 1){
	                    Log.d(TAG, "turnOff3D switch3DTo2D ");
	                    m3DManager.switch3DTo2D(0);
	                    Log.d(TAG, "turnOff3D switch3DTo2D end");
	                } else {
	                    if (DeviceProfile.isBox() || !DeviceProfile.isTv()) {
	                        Log.d(TAG, "turnOff3D setOsd3DFormat");
	                        m3DManager.setOsd3DFormat(0);
	                        Log.d(TAG, "turnOff3D setOsd3DFormat end");
	                    }else {
	                        Log.d(TAG, "turnOff3D setDisplay3DFormat");
	                        m3DManager.setDisplay3DFormat(0);
	                        Log.d(TAG, "turnOff3D setDisplay3DFormat end");
	                    }
	                }
	            }
	        });
		}
	}

	private SourceManager mSourceManager;
	private SourceManager.CommonSourceChangeListener mSourcelistener = new SourceManager.CommonSourceChangeListener() {

		@Override
		public boolean onFirstFrameStable(int srcId, boolean run) {
			// Only the first callback sets the flag and notifies; later ones just return true.
			if (mFirstFrameReady.get()) {
				Log.d(TAG, "SourceManager onFirstFrameStable is true");
				return true;
			}
			// The flag is set before notify, so the woken job passes its second readiness check.
			mFirstFrameReady.set(true);
			Log.d(TAG, "SourceManager onFirstFrameStable");
			synchronized (mSourceReady) {
				mSourceReady.notify();
			}
			Log.d(TAG, "SourceManager post " + "removeSourceStatusListener");
			// The listener removes itself 100 ms later through the job runner; mFirstFrameReady is
			// never reset, so later set3DMode jobs skip the wait.
			Tv3DJobRunner.postJobDelay(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "SourceManager removeListener");
					if (mSourceManager != null) {
						mSourceManager.removeSourceStatusListener(mSourcelistener);
					}
					Log.d(TAG, "SourceManager removeListener end");
				}
			}, 100);
			return true;
		}
	};

	@Override
	public void update3DModeFromSetting() {
		if(!DeviceProfile.isBox() && DeviceProfile.isTv()){
			// The stored value is used as an internal mode, since get3DMode converts it outward;
			// the current m3DMode is the default when the setting is absent. Boxes skip this step.
			m3DMode = Settings.System.getInt(mContext.getContentResolver(), "storage_3d_mode", m3DMode);
		}
	}

	@Override
	public int getDetectedMode() {
		return convert2ExternalMode(mAutoDetectedMode);
	}

	@Override
	public void attachVideoView(IVideoView videoView) {

	}
}
