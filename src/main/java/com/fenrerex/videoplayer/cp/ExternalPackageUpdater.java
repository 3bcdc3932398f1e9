/*
 * Downloads the player-plugin packages described by the store's plugin info and places them in a
 * per-CP plugin directory. downloadPlayerPlugin looks up the plugin, asks ApkDownloadManager for a
 * download and forwards its events to the caller's listener. When the plugin needs neither unzip
 * nor install, the finished download goes straight to onPlayerPluginReady; when unzipping produces
 * a file, that file goes there instead. onPlayerPluginReady clears old raw and dex output, copies
 * the file in, writes an md5 file and reports ready or failed. The class is a lazily created
 * singleton bound to the application context.
 */
package com.fenrerex.videoplayer.cp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.model.cp.PlayerPluginInfo;
import com.miui.video.util.IOUtil;

import java.io.File;

/**
 * External package (or plugin) updater
 */
public class ExternalPackageUpdater {
    private static final String TAG = "ExtPackageUpdater";

    private static volatile ExternalPackageUpdater sInstance;

    private Context mContext;

    private ExternalPackageUpdater(Context context) {
        mContext = context;
    }

    /**
     * A null request result means the manager created no new task. In that case an already queued
     * task with the same tag gets the listener attached instead of being started again. The method
     * returns null when neither a new nor a queued task exists.
     */
    public static ApkDownloadTask downloadApk(ApkDownloadManager.ApkDownloadParams params,
                                              ApkDownloadManager.ClientDownloadListener clientListener) {
        // 下载请求
        ApkDownloadTask apkDownloadTask = ApkDownloadManager.getInstance().requestDownloadApk(params, clientListener);
        if (apkDownloadTask == null) {
            apkDownloadTask = ApkDownloadManager.getInstance().getApkDownloadTask(params.getParamTag());
            // 下载队列中已经存在
            if (apkDownloadTask != null) {
                // 注册监听
                ApkDownloadManager.getInstance().registerClientDownloadListener(params, clientListener);
            }
        } else {
            // 下载
            apkDownloadTask.start();
        }

        return apkDownloadTask;
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance is created even when
     * threads race.
     */
    public static ExternalPackageUpdater getInstance() {
        if (sInstance == null) {
            synchronized (ExternalPackageUpdater.class) {
                if (sInstance == null) {
                    sInstance = new ExternalPackageUpdater(AppContextHolder.getContext());
                }
            }
        }

        return sInstance;

    }

    /**
     * Returns true only when plugin info with a non-empty download url exists, meaning a download
     * was requested; the outcome then arrives through the listener. Otherwise it returns false
     * without calling the listener.
     */
    public boolean downloadPlayerPlugin(String cp, final OnDownloadListener downloadListener) {
        Log.i(TAG, "download plugin-apk with listener, CP: " + cp);
        final PlayerPluginInfo pluginInfo = ExternalPackageManager.getInstance().getEpStore().getPlayerPluginInfo(cp);

        if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.getPluginDownloadUrl())) {
            final String url = pluginInfo.getPluginDownloadUrl();
            // Temporary download location derived from the url; after an unzip result this file is
            // deleted.
            final String path = ExternalPackageManager.getInstance().getApkClientDownloadPath(url);

            downloadApk(ApkDownloadManager.ApkDownloadParams.Builder()
                            .setLocalDownloadPath(path)
                            .setDownloadUrl(url)
                            .setNeedUnzip(pluginInfo.isAppPluginNeedUnzip())
                            .setNeedInstall(pluginInfo.isAppPluginNeedInstall())
                            .setSilenceInstall(pluginInfo.isAppPluginSilenceInstall())
                            .setApkName(pluginInfo.getPluginApkName())
                            .setMd5(pluginInfo.getMd5()),
                    new ApkDownloadManager.ClientDownloadListener() {
                        @Override
                        public void onApkDownloadStart() {
                            if (downloadListener != null) {
                                downloadListener.onDownloadStart();
                            }
                        }

                        @Override
                        public void onApkDownloadProgress(int downloaded, int total) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadProgress(downloaded, total);
                            }
                        }

                        @Override
                        public void onApkDownloadComplete(String source) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadComplete();
                            }

                            // Plugins that need unzipping are placed later through
                            // onApkUnzipResult; for plugins that need only installation, this
                            // listener does nothing further.
                            if (!pluginInfo.isAppPluginNeedUnzip() && !pluginInfo.isAppPluginNeedInstall()) {
                                // copy into the plugin directory
                                ExternalPackageUpdater.this.onPlayerPluginReady(pluginInfo, source, downloadListener);
                            }
                        }

                        @Override
                        public void onApkDownloadError(int error) {
                            if (downloadListener != null) {
                                downloadListener.onDownloadError(error);
                            }
                        }

                        @Override
                        public void onApkDownloadCancel() {
                            if (downloadListener != null) {
                                downloadListener.onDownloadCancel();
                            }
                        }

                        @Override
                        public void onApkInstallationStart(String apkPath) {
                        }

                        @Override
                        public void onApkUnzipResult(boolean success, String source) {
                            // Placement depends only on whether source is non-empty, not on the
                            // success flag; the temporary download file is deleted in both cases.
                            if (!TextUtils.isEmpty(source)) {
                                ExternalPackageUpdater.this.onPlayerPluginReady(pluginInfo, source, downloadListener);
                            } else if (downloadListener != null) {
                                downloadListener.onFailed();
                            }

                            IOUtil.delete(new File(path));
                        }
                    });

            return true;
        }

        return false;
    }

    /**
     * Does nothing when the listener is null. It deletes the raw dex directory and the .dex file
     * named after the APK (player.apk gives player.dex), ignoring any errors. It then copies the
     * APK and writes the md5 file, and both must succeed for onReady, which receives the plugin
     * directory. The source file is deleted either way.
     */
    private void onPlayerPluginReady(PlayerPluginInfo info, String source, OnDownloadListener listener) {
        if (listener != null) {
            String dir = ExternalPackageManager.getInstance().getPlayerPluginDownloadPath(info.getCp());
            String apkFile = dir + File.separator + info.getPluginApkName();

            Log.d(TAG, "onPlayerPluginReady, CP:" + info.getCp() + ", remove the old raw and dex files");
            try {
                IOUtil.deleteDir(new File(dir, ExternalPackageManager.RAW_DEX_PLUGIN_PATH));
                File dexFile = new File(dir, info.getPluginApkName().replace(".apk", ".dex"));
                if (dexFile.exists()) {
                    dexFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!(IOUtil.copy(source, apkFile) && ExternalPackageManager.createMd5File(dir, info.getMd5()))) {
                listener.onFailed();
            } else {
                listener.onReady(ExternalPackageManager.getInstance().getPlayerPluginDownloadPath(info.getCp()));
            }

            IOUtil.delete(new File(source));
        }
    }

    /**
     * The first five methods mirror the download manager's events. onReady receives the plugin
     * directory, and onFailed fires when unzipping yields no file or when copying or writing the
     * md5 file fails.
     */
    public interface OnDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(int downloaded, int total);

        void onDownloadComplete();

        void onDownloadError(int error);

        void onDownloadCancel();

        void onReady(String source);

        void onFailed();
    }
}
