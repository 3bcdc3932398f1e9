/*
 * Holds the configuration of external content-provider packages and plugins, loaded either from a
 * JSON file or from the server's "/apk/upgrade" endpoint, and answers lookups by id, package name
 * or type. On the server path, each returned item's extra_params JSON becomes a RawCpItem carrying
 * the item's url and md5; the list then replaces the current data, which is re-initialised and
 * written as JSON into a private app directory. init must be called first, because building
 * requests and resolving the store directory both use its context. Loads, lookups and the server
 * response handler all synchronize on the instance, so readers never see a list while it is being
 * replaced.
 */
package com.fenrerex.videoplayer.cp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenrerex.tvhome.util.ListUtils;
import com.fenrerex.tvhome.util.GsonProvider;
import com.fenrerex.tvhome.network.HttpCallback;
import com.fenrerex.tvhome.model.cp.AppPkgInfo;
import com.fenrerex.tvhome.model.cp.AppPluginCpInfo;
import com.fenrerex.tvhome.model.cp.BaseEpItem;
import com.fenrerex.tvhome.model.cp.ExternalPackageData;
import com.fenrerex.tvhome.model.cp.PlayerPluginInfo;
import com.fenrerex.tvhome.model.cp.RawCpItem;
import com.fenrerex.tvhome.network.ApiRequest;
import com.fenrerex.videoplayer.http.HttpErrorHelper;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.stats.StatisticsRecorder;
import com.miui.video.util.DKLog;

import net.lib.http.HttpClient;
import net.lib.http.HttpResponse;
import net.lib.http.SchedulerProvider;

import lib.common.device.PlatformInfo;

import org.apache.http.util.EncodingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExternalPackageStore {
    public static final String LOCAL_EXTERNAL_PACKAGE_INFO_FILE = "external_package_info_tv.json";
    private final static String TAG = "ExtPackageStore";
    /**
     * Name of the bundled config that loadFromTestDirectory reads, i.e.
     * "default_external_package_info_tv.json".
     */
    private static final String DEFAULT_EXTERNAL_PACKAGE_INFO_FILE = "default_" + LOCAL_EXTERNAL_PACKAGE_INFO_FILE;
    public static final String EXTERNAL_PACKAGE_ROOT = "external_package";
    /**
     * Static, so once resolved the path is shared by every instance and is reused without touching
     * the context again.
     */
    private static String mVideoSourceRootPath;

    private Context mContext;
    private ExternalPackageData mExternalPackageData;

    /**
     * Set by each load call and read only when a load finishes, so a server response that arrives
     * after a later load call notifies that later callback.
     */
    private ExternalPackageStore.EpDataLoadCallback mDataLoadedCallback = null;

    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_TOKEN = "YOUR_API_TOKEN";

    /**
     * One entry of the upgrade response; of its fields, only extra_params, url and md5 are read in
     * this file.
     */
    static class ApkUpgradeItem {
        public String extra_params;

        public String version;
        public String name;
        public String package_name;
        public String url;
        public String md5;
        public int type;
        public boolean skip_foreground;
        public boolean allow_downgrade;
        public int time_range;
    }

    /**
     * Reads the stream into a byte array sized by available(), closes it, decodes the bytes as
     * UTF-8 and delegates to the string overload; an I/O error yields null.
     */
    private ExternalPackageData parseEpData(InputStream stream) {
        try {
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();
            String json = EncodingUtils.getString(data, "UTF-8");
            return parseEpData(json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Body of the upgrade response; onSuccess applies it only when status is the string "0" and
     * data is non-empty.
     */
    public static class ApkUpgradeData {
        public ArrayList<ApkUpgradeItem> data;
        public String encoding;
        public String language;
        public String status;
        public long timestamp;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Calls init() on the parsed object so its derived lookup state is ready; a null parse result
     * is returned as is.
     */
    private ExternalPackageData parseEpData(String jsonData) {
        ExternalPackageData data = GsonProvider.getGson().fromJson(jsonData, new TypeToken<ExternalPackageData>() {
        }.getType());
        if (data != null) {
            data.init();
        }

        return data;
    }

    /**
     * Deletes any existing config file, then writes the full JSON of data in its place; I/O errors
     * are only printed and leave the in-memory data untouched.
     */
    private void saveLocalCpConfig(ExternalPackageData data) {
        try {
            File dataFile = new File(getVideoSourceStoreRootDir() + File.separator + LOCAL_EXTERNAL_PACKAGE_INFO_FILE);
            if (dataFile.isFile() && dataFile.exists()) {
                dataFile.delete();
            }

            String json = GsonProvider.getGson().toJson(data);

            FileOutputStream os = new FileOutputStream(dataFile);
            os.write(json.getBytes());
            os.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the private "external_package" app directory on the first call and caches its
     * absolute path; later calls return the cached string.
     */
    public String getVideoSourceStoreRootDir() {
        if (TextUtils.isEmpty(mVideoSourceRootPath)) {
            final File storeDir = mContext.getDir(EXTERNAL_PACKAGE_ROOT, Context.MODE_PRIVATE);
            if (!storeDir.exists()) {
                storeDir.mkdirs();
            }
            mVideoSourceRootPath = storeDir.getAbsolutePath();
        }

        return mVideoSourceRootPath;
    }

    /**
     * getPlayerPluginCpList and getPlayerPluginInfo check this and return null while it is false.
     */
    public boolean isInitialized() {
        return mExternalPackageData != null;
    }

    public boolean isLocalCpConfigExist() {
        File dataFile = new File(getVideoSourceStoreRootDir() + File.separator + LOCAL_EXTERNAL_PACKAGE_INFO_FILE);
        if (dataFile.exists()) {
            return true;
        }

        return false;
    }

    /**
     * If parsing yields null, the field is set to null, so previously loaded data is dropped; if
     * opening the file throws, the field keeps its old value. Both failures are recorded with a
     * reason and return false.
     */
    public boolean loadCPInfo(String filePath) {
        DKLog.i(TAG, "loadCPInfo, path: " + filePath);
        try {
            mExternalPackageData = parseEpData(new FileInputStream(filePath));
            if (mExternalPackageData == null) {
                StatisticsRecorder.record("", "loadCPInfo", "parseEpData");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsRecorder.record("", "loadCPInfo", e.getLocalizedMessage());
            DKLog.e(TAG, "loadCPInfo error");
            return false;
        }

        return true;
    }

    public synchronized void loadFromServer(EpDataLoadCallback callback) {
        mDataLoadedCallback = callback;
        DKLog.i(TAG, "Starting load source config data");

        // Query parameters are ptf, apk_type 2, the device id (with a fixed fallback when it is
        // empty) and ts in whole seconds; for example, 12345678 ms gives "12345".
        ApiRequest request = new ApiRequest(mContext, DensityUtils.getHost(), "/apk/upgrade");

        PlatformInfo platformInfo = PlatformInfo.getInstance(mContext);
        request.addParam("ptf", platformInfo.getPtf());
        request.addParam("apk_type", String.valueOf(2));

        String deviceId = platformInfo.getDeviceId();
        request.addParam("device_id", TextUtils.isEmpty(deviceId) ? "00000000000000000000000000000000" : deviceId);
        request.addParam("ts", String.valueOf(System.currentTimeMillis()/1000));

        final String url = request.build();

        DKLog.d(TAG, "loadFromServer, " + url);

        // The response is observed on the main thread, and its body is applied under the instance
        // lock, so the lookup methods never run in the middle of a replacement.
        HttpClient.getInstance().create(com.fenrerex.videoplayer.http.api.ApkUpgradeService.class)
                .fetchApkUpgrade(url, "false", API_TOKEN, API_KEY)
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new HttpCallback<ApkUpgradeData>() {
                    @Override
                    public void onFailure(HttpResponse<ApkUpgradeData> response) {
                        DKLog.i(TAG, "fail to fetch source config data:" +
                                HttpErrorHelper.getErrorCode(response) +
                                ", msg: " + HttpErrorHelper.getErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(final HttpResponse<ApkUpgradeData> response) {
                        final ApkUpgradeData data = response.getBody();
                        DKLog.i(TAG, "cp source config data");

                        synchronized (ExternalPackageStore.this) {
                            // Any status other than "0", or an empty list, keeps the existing data
                            // and skips the callback.
                            if (!"0".equals(data.status)) {
                                DKLog.e(TAG, "error. status: " + data.status);
                                return;
                            }

                            if (ListUtils.isEmpty(data.data)) {
                                DKLog.e(TAG, "error. data is null");
                                return;
                            }

                            // Items whose extra_params parse to null are skipped; i counts only
                            // the items added, so add(i++, pkg) appends them in response order.
                            ArrayList<RawCpItem> apps = new ArrayList<>();

                            int i = 0;
                            for (ExternalPackageStore.ApkUpgradeItem item : data.data) {
                                RawCpItem pkg = GsonProvider.getGson().fromJson(item.extra_params, RawCpItem.class);
                                if (pkg != null) {
                                    // The download url and md5 come from the outer item and
                                    // override any values parsed from extra_params.
                                    pkg.plugin.url = item.url;
                                    pkg.plugin.md5 = item.md5;
                                    apps.add(i++, pkg);
                                }
                            }

                            // The existing data object is reused and only its list is replaced;
                            // init() then rebuilds the derived lookups before the result is
                            // persisted.
                            if (mExternalPackageData == null) {
                                mExternalPackageData = new ExternalPackageData();
                            }

                            mExternalPackageData.data = apps;
                            mExternalPackageData.init();

                            saveLocalCpConfig(mExternalPackageData);
                        }

                        // Runs outside the lock and reports the server as the source.
                        if (mDataLoadedCallback != null) {
                            mDataLoadedCallback.onCpDataLoadFinished(ExternalPackageManager.CP_INFO_SOURCE_SERVER);
                        }
                    }
                });
    }

    public synchronized void loadFromTestDirectory(EpDataLoadCallback callback) throws IOException {
        mDataLoadedCallback = callback;

        // Saving and notifying happen only when the load succeeded and a callback was given; with
        // a null callback, the data is loaded into memory but not persisted.
        if (loadCPInfo(ExternalPackageManager.getInstance().getTestPath() + File.separator + DEFAULT_EXTERNAL_PACKAGE_INFO_FILE)
                && mDataLoadedCallback != null) {

            saveLocalCpConfig(mExternalPackageData);
            mDataLoadedCallback.onCpDataLoadFinished(ExternalPackageManager.CP_INFO_SOURCE_LOCAL);
        }
    }

    /**
     * Tries the same id against the three lookups in this order: player plugin, app plugin, then
     * app package. Returns null instead of an empty list when none of them match.
     */
    public synchronized List<BaseEpItem> getAllEpInfoById(String id) {
        List<BaseEpItem> info = new ArrayList<>();

        PlayerPluginInfo pluginBean = getPlayerPluginInfo(id);
        if (pluginBean != null) {
            info.add(pluginBean);
        }

        AppPluginCpInfo appPluginBean = getAppPluginCpInfo(id);
        if (appPluginBean != null) {
            info.add(appPluginBean);
        }

        AppPkgInfo pkgBean = getAppPkgInfo(id);
        if (pkgBean != null) {
            info.add(pkgBean);
        }

        if (info.size() > 0) {
            return info;
        }

        return null;
    }

    public synchronized AppPkgInfo getAppPkgInfo(String packageName) {
        return mExternalPackageData.getAppPkgInfo(packageName);
    }

    public synchronized AppPkgInfo getAppPkgInfoByName(String name) {
        return mExternalPackageData.getAppPkgInfoByName(name);
    }

    public synchronized AppPluginCpInfo getAppPluginCpInfo(String cp) {
        return mExternalPackageData.getAppPluginCpInfo(cp);
    }

    public synchronized List<RawCpItem> getEpInfoByType(String type) {
        return mExternalPackageData.getPluginItemByType(type);
    }

    public synchronized List<String> getPlayerPluginCpList() {
        return isInitialized() ? mExternalPackageData.getPlayPluginCpList() : null;
    }

    public synchronized PlayerPluginInfo getPlayerPluginInfo(String cp) {
        return isInitialized() ? mExternalPackageData.getPlayerPluginCpInfo(cp) : null;
    }

    /**
     * from is CP_INFO_SOURCE_SERVER after a server load and CP_INFO_SOURCE_LOCAL after a
     * test-directory load.
     */
    public interface EpDataLoadCallback {
        void onCpDataLoadFinished(int from);
    }
}
