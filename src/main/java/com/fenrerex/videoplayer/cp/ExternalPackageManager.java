/*
 * Process-wide singleton that manages CP configuration and player-plugin files. It lazily creates
 * an ExternalPackageStore, asks it to reload the configuration from the server when the stored
 * copy is old or marked stale, and throttles those requests. When a load finishes, a background
 * task deletes ".md5" marker files whose name no longer matches the plugin's configured md5. The
 * existence of "<md5>.md5" in a CP's plugin directory is how checkAndDownloadPlugin decides a
 * plugin is ready; otherwise it hands APK plugins to ExternalPackageUpdater. Path helpers build,
 * and create on demand, the directories under the store's root.
 */
package com.fenrerex.videoplayer.cp;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.model.cp.PlayerPluginInfo;
import com.fenrerex.videoplayer.cp.ExternalPackageStore.EpDataLoadCallback;
import com.miui.video.util.DKLog;
import com.miui.videoplayer.common.PlayerPreference;

import lib.common.device.PlatformInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

public class ExternalPackageManager {
    /**
     * Appended only in the fallback branches of getApkClientDownloadPath, under the public
     * Downloads directory or the external storage root.
     */
    private static final String APP_DOWNLOAD_DIR = "/com.fenrerex.mivideoplayer/download";
    public static final int CP_INFO_SOURCE_LOCAL = 101;
    public static final int CP_INFO_SOURCE_SERVER = 102;
    public static final String DOWNLOAD_PLAYER_PLUGIN_PATH = "player_plugin";
    public static final int EP_CODE_INVALID_CP_INFO_ERROR = 118;
    public static final int EP_CODE_PLUGIN_INSTALL_ERROR = 117;
    public static final int EP_CODE_UNSUPPORTED_CP_ERROR = 119;
    public static final String RAW_DEX_PLUGIN_PATH = "raw";
    public static final String RAW_DEX_FILE = "plugin.dex";
    public static final String SUFFIX_PLUGIN_VERIFY_FILE = ".md5";
    public static final String TAG = "ExtPackageManager";

    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms is the age after which the stored config is refreshed.
     * The next constant, 30,000 ms, is the minimum gap between server requests from this instance.
     */
    private static final long UPDATE_CP_INFO_INTERVAL = 3 * 60 * 60 * 1000;
    private static final long MIN_INTERVAL_REQUEST_TO_SERVER = 30 * 1000;
    private EpDataLoadCallback mExternalCallback;
    private long mLastRequestServerTime = 0;
    /**
     * Volatile so that the double-checked locking in getInstance never shows another thread a
     * partly built instance.
     */
    private static volatile ExternalPackageManager sInstance = null;
    /**
     * Runs when the store finishes a load. A server load records now as the last update time plus
     * the current version string, so refreshes pause for the interval. A local load writes time 0
     * and version "0", so the next needLoadFromServer check sees a version mismatch and asks the
     * server. Both sources start the marker check on a new thread.
     */
    private ExternalPackageStore.EpDataLoadCallback mLoadFinishedListener = new EpDataLoadCallback() {

        @Override
        public void onCpDataLoadFinished(int from) {
            DKLog.i(ExternalPackageManager.TAG, "onCpDataLoadFinished, from: " + from);
            if (from == CP_INFO_SOURCE_SERVER) {
                new Thread(mPluginCheckTask).start();
                PlayerPreference.getInstance().saveCpLastUpdateTime(System.currentTimeMillis());
                PlayerPreference.getInstance().saveCpStoredVersion("20180709");
            } else if (from == CP_INFO_SOURCE_LOCAL) {
                new Thread(mPluginCheckTask).start();
                PlayerPreference.getInstance().saveCpLastUpdateTime(0L);
                PlayerPreference.getInstance().saveCpStoredVersion("0");
            }

            // Forwards to the external callback once, then drops it so it is not called again by
            // later loads.
            if (mExternalCallback != null) {
                mExternalCallback.onCpDataLoadFinished(from);
                mExternalCallback = null;
            }
        }
    };

    // 删除与当前配置md5不一致的插件校验文件
    private Runnable mPluginCheckTask = new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread. It walks every configured CP and checks only those whose
            // plugin type is exactly "apk" or "so".
            List<String> cpList = mSourceStore.getPlayerPluginCpList();
            if (cpList == null) {
                DKLog.i(TAG, "mPluginCheckTask, cps is null");
                return;
            }
            for (String cpName : cpList) {
                PlayerPluginInfo pluginInfo = mSourceStore.getPlayerPluginInfo(cpName);
                DKLog.i(TAG, "mPluginCheckTask, Check CP: " + cpName);
                if (pluginInfo != null && ("apk".equals(pluginInfo.getPluginType())
                        || "so".equals(pluginInfo.getPluginType()))) {
                    String md5File = pluginInfo.getMd5();
                    String path = getPlayerPluginDownloadPath(cpName);
                    DKLog.i(TAG, "mPluginCheckTask, Check apk-plugin path: " + path);
                    // Example: if the configured md5 is "abc" and "abc.md5" is missing from the
                    // plugin directory, every ".md5" file there is deleted, including a marker
                    // left by an older plugin. An empty md5 skips the check.
                    if (!TextUtils.isEmpty(md5File) && !checkMd5File(path, md5File)) {
                        removeMd5File(path);
                        DKLog.i(TAG, "mPluginCheckTask, Remove Md5 file: " + path + " md5 file: " + md5File
                                + " type: " + pluginInfo.getPluginType());
                    }
                }
            }
        }
    };

    private Context mContext;

    private ExternalPackageStore mSourceStore;

    private String mSourceRootDir;
    private String mTestPath;

    /**
     * Builds and initialises the store before asking it for its root directory. If looking up
     * external storage throws, the test path falls back to a fixed "/sdcard" location.
     */
    private ExternalPackageManager(Context context) {
        mContext = context;
        mSourceStore = new ExternalPackageStore();
        mSourceStore.init(mContext);
        mSourceRootDir = mSourceStore.getVideoSourceStoreRootDir();

        try {
            mTestPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/plugin_test";
        } catch (Exception e) {
            mTestPath = "/sdcard/plugin_test";
            e.printStackTrace();
        }
    }

    /**
     * The marker for md5 "abc" in "/root/cp/player_plugin" is "/root/cp/player_plugin/abc.md5".
     * Only its existence matters, not its content.
     */
    public static boolean checkMd5File(String path, String md5File) {
        return new File(path + File.separator + md5File + SUFFIX_PLUGIN_VERIFY_FILE).exists();
    }

    /**
     * Returns true even when the marker already existed, because the boolean result of
     * createNewFile is ignored. It returns false only on IOException.
     */
    public static boolean createMd5File(String path, String md5File) {
        DKLog.i(TAG, "create md5 at: " + path + " md5: " + md5File);
        File file = new File(path + File.separator + md5File + SUFFIX_PLUGIN_VERIFY_FILE);
        try {
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getFileNameFromUrl(String url) {
        if (url != null && url.lastIndexOf(File.separator) >= 0) {
            return url.substring(url.lastIndexOf(File.separator) + 1);
        }
        return null;
    }

    /**
     * The unsynchronised first check avoids locking once the instance exists. The second check
     * inside the lock stops two racing threads from both constructing it.
     */
    public static ExternalPackageManager getInstance() {
        if (sInstance == null) {
            synchronized (ExternalPackageManager.class) {
                if (sInstance == null) {
                    sInstance = new ExternalPackageManager(AppContextHolder.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Deletes every file ending in ".md5" in the directory. If the directory is missing, listFiles
     * returns null and nothing happens.
     */
    public static void removeMd5File(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (!TextUtils.isEmpty(name) && name.endsWith(SUFFIX_PLUGIN_VERIFY_FILE)) {
                    return true;
                }

                return false;
            }
        });
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    public boolean checkAndDownloadPlugin(String cpName,
            ExternalPackageUpdater.OnDownloadListener listener) {
        PlayerPluginInfo playerPluginInfo = getEpStore().getPlayerPluginInfo(cpName);
        if (playerPluginInfo == null) {
            return false;
        }
        if (isTestMode()) {
            playerPluginInfo.setPluginDownloadUrl(
                    "file://" + mTestPath + File.separator + playerPluginInfo.getPluginApkName());
        }
        Handler handler = new Handler(Looper.getMainLooper());
        String md5File = playerPluginInfo.getMd5();
        final String path = getPlayerPluginDownloadPath(cpName);
        // The plugin is already in place: onReady is posted 50 ms later on the main thread, and
        // false is returned because no download was started.
        if (checkMd5File(path, md5File)) {
            if (listener != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReady(path);
                    }
                }, 50);
            }

            String msg = "checkAndDownloadPlugin, plugin has been ready "
                    + playerPluginInfo.getVersionCode() + " / " + md5File;
            DKLog.i(TAG, msg);
            return false;
        }
        // 没有下载地址，不去下载工程
        if (TextUtils.isEmpty(playerPluginInfo.getPluginDownloadUrl())) {
            return false;
        }
        boolean ret = false;
        // 下载
        ExternalPackageUpdater pluginUpdater = ExternalPackageUpdater.getInstance();

        // Only types equal to "apk", ignoring case, are downloaded here. Every other type leaves
        // ret false and takes the failure path.
        if ("apk".equalsIgnoreCase(playerPluginInfo.getPluginType())) {
            ret = pluginUpdater.downloadPlayerPlugin(cpName, listener);
        }
        // Failure is reported to the listener as onFailed, again 50 ms later on the main thread.
        // The error is logged only when a listener exists.
        if (!ret) {
            // 失败快速反馈
            if (listener != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed();
                    }
                }, 50);
                String msg = "checkAndDownloadPlugin, failed to start plugin download "
                        + playerPluginInfo.getVersionCode();
                DKLog.e(TAG, msg);
            }
            return false;
        }
        return true;
    }

    /**
     * Tries in order: the app's external Downloads directory, or the cache directory when external
     * storage is unavailable; then the public Downloads directory plus APP_DOWNLOAD_DIR; then the
     * external storage root plus APP_DOWNLOAD_DIR. It returns null if all are null or the URL
     * yields no file name.
     */
    public String getApkClientDownloadPath(String url) {
        String fileName = getFileNameFromUrl(url);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        DKLog.i(TAG, "getApkClientDownloadPath, Url: " + url);

        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!PlatformInfo.isExternalStorageAvailable()) {
            dir = mContext.getCacheDir();
            Log.i(TAG, "getApkClientDownloadPath: target_path: " + dir);
        }

        if (dir == null) {
            DKLog.i(TAG, "getApkClientDownloadPath, getExternalFilesDir null");
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                DKLog.i(TAG, "getApkClientDownloadPath, getExternalStoragePublicDirectory null");
                dir = Environment.getExternalStorageDirectory();
                if (dir == null) {
                    DKLog.i(TAG, "getApkClientDownloadPath, getExternalStorageDirectory null");
                    return null;
                } else {
                    File tmpDir = new File(
                            dir.getAbsolutePath() + APP_DOWNLOAD_DIR);
                    if (!tmpDir.exists()) {
                        tmpDir.mkdirs();
                    }
                    DKLog.i(TAG, "getApkClientDownloadPath, getExternalStorageDirectory: "
                            + tmpDir.getAbsolutePath());
                    return tmpDir.getAbsolutePath() + File.separator + fileName;
                }
            } else {
                File tmpDir = new File(
                        dir.getAbsolutePath() + APP_DOWNLOAD_DIR);
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }
                DKLog.i(TAG, "getApkClientDownloadPath, getExternalStoragePublicDirectory: "
                        + tmpDir.getAbsolutePath());
                return tmpDir.getAbsolutePath() + File.separator + fileName;
            }
        } else {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            DKLog.i(TAG, "getApkClientDownloadPath, getExternalFilesDir result: "
                    + dir.getAbsolutePath());
            return dir.getAbsolutePath() + File.separator + fileName;
        }
    }

    /**
     * Lazily loads the local CP info file from the root directory the first time the store is
     * reached uninitialised, so callers always get a loaded store.
     */
    public ExternalPackageStore getEpStore() {
        if (!mSourceStore.isInitialized()) {
            DKLog.i(TAG, "getEpStore, not inited, load cp info now");
            mSourceStore.loadCPInfo(mSourceRootDir + File.separator + ExternalPackageStore.LOCAL_EXTERNAL_PACKAGE_INFO_FILE);
        }
        return mSourceStore;
    }

    /**
     * Example: CP "foo" gives "<root>/foo/player_plugin", and the directory is created if it is
     * absent.
     */
    public String getPlayerPluginDownloadPath(String cpName) {
        File path = new File(mSourceRootDir + File.separator + cpName + File.separator
                + DOWNLOAD_PLAYER_PLUGIN_PATH);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getAbsolutePath();
    }

    /**
     * Example: source 5 gives "<root>/5/raw/plugin.dex". Only the directory is created, not the
     * file.
     */
    public String getRawDexFile(int videoSource) {
        return getRawDexPath(videoSource) + "/" + RAW_DEX_FILE;
    }

    public String getRawDexPath(int videoSource) {
        File path = new File(
                mSourceRootDir + "/" + videoSource + "/" + RAW_DEX_PLUGIN_PATH);

        if (!path.exists()) {
            path.mkdirs();
        }
        return path.getAbsolutePath();
    }

    public String getTestPath() {
        return mTestPath;
    }

    public boolean isLocalCpConfigExist() {
        return mSourceStore.isLocalCpConfigExist();
    }

    /**
     * Reads the "test_cp_plugin" flag from the default shared preferences on every call, so the
     * flag can change while the app runs.
     */
    public boolean isTestMode() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("test_cp_plugin",
                false);
    }

    /**
     * The time is stamped when the request is issued, not when it completes, so the 30-second
     * throttle counts from the call.
     */
    public void loadFromServer(EpDataLoadCallback epDataLoadCallback) {
        DKLog.i(TAG, "loadFromServer");
        mSourceStore.loadFromServer(epDataLoadCallback);
        mLastRequestServerTime = System.currentTimeMillis();
    }

    /**
     * Returns false only when the store throws IOException. Otherwise the result arrives later
     * through the callback.
     */
    public boolean loadFromTestDirectory(EpDataLoadCallback externalCallback) {
        DKLog.i(TAG, "loadFromTestDirectory");
        try {
            mSourceStore.loadFromTestDirectory(externalCallback);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    // 判断当前cp数据配置是否需要服务器获取
    public void refreshCpConfigIfNeeded() {
        // In test mode the config comes from the test directory, so the server is never asked.
        if (isTestMode()) {
            DKLog.i(TAG, "refreshCpConfigIfNeeded, testMode, no need");
            return;
        }
        if (needLoadFromServer()) {
            loadFromServer(mLoadFinishedListener);
        }
    }

    /**
     * Checks run in order: throttle, then version, then age. Right after startup
     * mLastRequestServerTime is 0, so the throttle passes. A stored version of "0" then returns
     * true. A matching version with an update time 4 hours old exceeds 3 hours and also returns
     * true.
     */
    private boolean needLoadFromServer() {
        if ((System.currentTimeMillis() - mLastRequestServerTime) < MIN_INTERVAL_REQUEST_TO_SERVER) {
            DKLog.i(TAG, "needLoadFromServer, < MIN_INTERVAL_REQUEST_TO_SERVER");
            return false;
        }
        String version = PlayerPreference.getInstance().getCpStoredVersion();
        if (!"20180709".equals(version)) {
            DKLog.i(TAG, "needLoadFromServer, VERSION changed: " + version);
            return true;
        }
        long lastUpdateTime = PlayerPreference.getInstance().getCpLastUpdateTime();
        if ((System.currentTimeMillis() - lastUpdateTime) > UPDATE_CP_INFO_INTERVAL) {
            DKLog.i(TAG, "needLoadFromServer, > UPDATE_CP_INFO_INTERVAL");
            return true;
        }
        DKLog.i(TAG, "needLoadFromServer, false");
        return false;
    }
}
