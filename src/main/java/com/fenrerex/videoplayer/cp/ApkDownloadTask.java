package com.fenrerex.videoplayer.cp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One APK download: Downloader runs on the task's own thread and reports on the main thread; the
 * task then unzips the APK out of the download when the params ask for it, and tells every
 * listener.
 */
public class ApkDownloadTask implements Downloader.DownloadCallback {

    private final ApkDownloadManager.ApkDownloadParams mParams;
    private final List<ApkDownloadManager.ClientDownloadListener> mListeners = new CopyOnWriteArrayList<>();
    private final Downloader mDownloader;
    private int mContentLength;

    ApkDownloadTask(ApkDownloadManager.ApkDownloadParams params,
                    ApkDownloadManager.ClientDownloadListener listener) {
        mParams = params;
        addListener(listener);
        mDownloader = new Downloader(params.downloadUrl, params.localDownloadPath, this);
    }

    void addListener(ApkDownloadManager.ClientDownloadListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void start() {
        for (ApkDownloadManager.ClientDownloadListener listener : mListeners) {
            listener.onApkDownloadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDownloader.download();
            }
        }, "ApkDownloadTask").start();
    }

    @Override
    public void onContentLength(int len) {
        mContentLength = len;
    }

    @Override
    public void onDownloadProgress(int downloadLen) {
        for (ApkDownloadManager.ClientDownloadListener listener : mListeners) {
            listener.onApkDownloadProgress(downloadLen, mContentLength);
        }
    }

    @Override
    public void onDownloadSucceed() {
        ApkDownloadManager.getInstance().onTaskFinished(mParams);
        String path = mParams.localDownloadPath;
        for (ApkDownloadManager.ClientDownloadListener listener : mListeners) {
            listener.onApkDownloadComplete(path);
        }
        if (mParams.needUnzip) {
            String source = unzip(path);
            for (ApkDownloadManager.ClientDownloadListener listener : mListeners) {
                listener.onApkUnzipResult(source != null, source);
            }
        } else if (mParams.needInstall) {
            // Installing, silently or not, is the system installer's work (a privilege of the
            // host); the listeners learn that it starts.
            for (ApkDownloadManager.ClientDownloadListener listener : mListeners) {
                listener.onApkInstallationStart(path);
            }
        }
    }

    @Override
    public void onDownloadCancel() {
        ApkDownloadManager.getInstance().onTaskFinished(mParams);
        for (ApkDownloadManager.ClientDownloadListener listener : mListeners) {
            listener.onApkDownloadCancel();
        }
    }

    @Override
    public void onDownloadFail(int errorCode) {
        ApkDownloadManager.getInstance().onTaskFinished(mParams);
        for (ApkDownloadManager.ClientDownloadListener listener : mListeners) {
            listener.onApkDownloadError(errorCode);
        }
    }

    /**
     * Takes the entry named like the APK out of the downloaded zip, next to it. Returns the APK's
     * path, or null when the zip has no such entry or cannot be read.
     */
    private String unzip(String zipPath) {
        File apk = new File(new File(zipPath).getParentFile(), mParams.apkName);
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(mParams.apkName);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return apk.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
