package com.fenrerex.videoplayer.cp;

import java.util.HashMap;
import java.util.Map;

/**
 * Queues APK downloads, one task per download (its tag), and hands each task's progress to the
 * listeners of the clients that asked for it.
 */
public class ApkDownloadManager {

    private static final ApkDownloadManager INSTANCE = new ApkDownloadManager();

    private final Map<String, ApkDownloadTask> mTasks = new HashMap<>();

    public static ApkDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new task, not started yet, or null when a task of the same tag is already queued.
     */
    public synchronized ApkDownloadTask requestDownloadApk(ApkDownloadParams params,
                                                           ClientDownloadListener listener) {
        if (mTasks.containsKey(params.getParamTag())) {
            return null;
        }
        ApkDownloadTask task = new ApkDownloadTask(params, listener);
        mTasks.put(params.getParamTag(), task);
        return task;
    }

    public synchronized ApkDownloadTask getApkDownloadTask(String tag) {
        return mTasks.get(tag);
    }

    public synchronized void registerClientDownloadListener(ApkDownloadParams params,
                                                            ClientDownloadListener listener) {
        ApkDownloadTask task = mTasks.get(params.getParamTag());
        if (task != null) {
            task.addListener(listener);
        }
    }

    /**
     * A finished task leaves the queue, so the same download can be asked for again.
     */
    synchronized void onTaskFinished(ApkDownloadParams params) {
        mTasks.remove(params.getParamTag());
    }

    public static class ApkDownloadParams {
        String localDownloadPath;
        String downloadUrl;
        boolean needUnzip;
        boolean needInstall;
        boolean silenceInstall;
        String apkName;
        String md5;

        public static ApkDownloadParams Builder() {
            return new ApkDownloadParams();
        }

        public ApkDownloadParams setLocalDownloadPath(String path) {
            localDownloadPath = path;
            return this;
        }

        public ApkDownloadParams setDownloadUrl(String url) {
            downloadUrl = url;
            return this;
        }

        public ApkDownloadParams setNeedUnzip(boolean unzip) {
            needUnzip = unzip;
            return this;
        }

        public ApkDownloadParams setNeedInstall(boolean install) {
            needInstall = install;
            return this;
        }

        public ApkDownloadParams setSilenceInstall(boolean silence) {
            silenceInstall = silence;
            return this;
        }

        public ApkDownloadParams setApkName(String name) {
            apkName = name;
            return this;
        }

        public ApkDownloadParams setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /**
         * One download: the file at the url, in the version its md5 names.
         */
        public String getParamTag() {
            return downloadUrl + "#" + md5;
        }
    }

    /**
     * Called on the main thread. Progress gives the bytes so far and the whole length (0 when the
     * server did not say).
     */
    public interface ClientDownloadListener {
        void onApkDownloadStart();

        void onApkDownloadProgress(int downloaded, int total);

        void onApkDownloadComplete(String path);

        void onApkDownloadError(int error);

        void onApkDownloadCancel();

        void onApkInstallationStart(String path);

        void onApkUnzipResult(boolean success, String source);
    }
}
