/*
 * Downloads one resource to a local file, reading from a packaged asset, a local file or an
 * HTTP(S) URL, and reports progress and the outcome through a callback. download() blocks the
 * calling thread and makes up to two attempts. On the second attempt the URL's host can be swapped
 * through HostMapper. Every callback event is packed into a Message and handed to one shared
 * main-looper handler, so callbacks run on the main thread. stop() may be called from another
 * thread and sets a flag that the read loop checks.
 */
package com.fenrerex.videoplayer.cp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.videoplayer.network.HostMapper;
import com.miui.video.util.DKLog;
import com.miui.video.util.IOUtil;
import com.miui.video.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class Downloader {
	private static final String TAG = "Downloader";
	/**
	 * Caps download() at two attempts. It is also the threshold getDownloadUrl uses, so the host
	 * mapping applies only on the second and last attempt.
	 */
	private static final int MAX_RETRY_COUNT = 2;
    private static final int BUFFER_SIZE = 4 * 1024;
    private static final int MSG_STATE = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_LENGTH = 2;
    /**
     * If every read fills the 4 KiB buffer, progress is posted about every 100 × 4096 = 409,600
     * bytes.
     */
    private static final int TICK_SIZE = 100; // 每读取100次数据，通知回调接口刷新进度
    
    /**
     * A single handler on the main looper serves all instances. Each message carries its own
     * callback in obj, so no per-instance handler is needed.
     */
    private static final Handler UI_HANDLER = new DownloadHandler(Looper.getMainLooper());
	
    private final String mLocalPath;
    private String mRemoteUrl;
    private final DownloadCallback mCallback;
    
    /**
     * Set by stop(), possibly from another thread, and polled after each read. It is never
     * cleared, so it stays set for the rest of this instance's life.
     */
    private AtomicBoolean mStopRequested = new AtomicBoolean(false);
    private int mRetryCount;
    
	public interface DownloadCallback {
		public void onContentLength(int len);
		public void onDownloadProgress(int downloadLen);
		public void onDownloadSucceed();
		public void onDownloadCancel();
		public void onDownloadFail(int errorCode);
	}
    
    public Downloader(String remoteUrl, String localPath, DownloadCallback callback) {
    	mRemoteUrl = remoteUrl;
    	mLocalPath = localPath;
    	mCallback = callback;
	}
    
    private String getDownloadUrl(String url, int nRetryCount) {
        if(nRetryCount >= MAX_RETRY_COUNT) {
        	try {
        		String host = Uri.parse(url).getHost();
        		String mapHost = HostMapper.getInstance().getMappedHost(host);
        		if(host != null && mapHost != null) {
        			url = url.replace(host, mapHost);
        		}
        	}catch(Exception e) {
        		e.printStackTrace();
        	}
        }
        DKLog.i(TAG, "getDownloadUrl, url: " + url + ", retryCount: " + nRetryCount);
        return url;
    }
    
    /**
     * All three post methods follow one pattern. They take a pooled Message, put the callback in
     * obj and the int value in arg1, and queue it on UI_HANDLER. The callback therefore fires
     * later, on the main thread, not inside download().
     */
    private void postLength(int len) {
		Message msg = Message.obtain();
		msg.obj = mCallback;
		msg.what = MSG_LENGTH;
		msg.arg1 = len;
		msg.setTarget(UI_HANDLER);
		msg.sendToTarget();
    }
    
    private void postProgress(int downloadLen) {
		Message msg = Message.obtain();
		msg.obj = mCallback;
		msg.what = MSG_PROGRESS;
		msg.arg1 = downloadLen;
		msg.setTarget(UI_HANDLER);
		msg.sendToTarget();
    }
    
    private void postState(int state) {
		Message msg = Message.obtain();
		msg.obj = mCallback;
		msg.what = MSG_STATE;
		msg.arg1 = state;
		msg.setTarget(UI_HANDLER);
		msg.sendToTarget();
    }
    
    private void retry() {
    	mRetryCount++;
		if (mRetryCount <= MAX_RETRY_COUNT)
			download();
    }
    
	/**
	 * Returns the same code it posts: 6 for an empty local path and 7 for an empty remote URL,
	 * both before any attempt. Otherwise it returns the result of the attempt loop.
	 */
	public int download() {
		if (TextUtils.isEmpty(mLocalPath)) {
			postState(6);
			return 6;
		}
		if (TextUtils.isEmpty(mRemoteUrl)) {
			postState(7);
			return 7;
		}
		DKLog.i(TAG, "download, remote url: " + mRemoteUrl);

		// 1: success, 2: cancelled, 5: failed after all tries
		int ret = 5;
		// The pre-increment gives tryCount the values 1 and 2. That value is passed to
		// getDownloadUrl, so the second pass uses the mapped host.
		for (int tryCount = 0; (++tryCount) <= MAX_RETRY_COUNT;) {
			DKLog.i(TAG, "download, tryCount: " + tryCount);
			InputStream input = null;
            HttpURLConnection connection = null;
            RandomAccessFile output = null;
			try {
				int contentLen = 0;

				boolean isFileUrl = mRemoteUrl.startsWith("file://");
				boolean isAssetUrl = mRemoteUrl.startsWith("assets://");
				if (isAssetUrl)
				{
					String filename = mRemoteUrl.substring("assets://".length());
					input = AppContextHolder.getContext().getAssets().open(filename);
					contentLen = input.available();
				} else if (!isFileUrl) {
					// 重试的时候映射host
					DKLog.i(TAG, "download, retry remote url: " + mRemoteUrl + ", tryCount: " + tryCount);
					
					URL url = new URL(getDownloadUrl(mRemoteUrl, tryCount));
					if ("https".equals(url.getProtocol())) {
						DKLog.i(TAG, "download, https connection");
						connection = (HttpURLConnection) url.openConnection();
					} else {
						DKLog.i(TAG, "download, http connection");
						connection = (HttpURLConnection) url.openConnection();
					}
					// A 10-second limit applies both to connecting and to each blocking read. A
					// stalled server therefore ends the attempt with an exception.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					
					input = connection.getInputStream();
					contentLen = connection.getContentLength();
				} else {
					File srcFile = new File(mRemoteUrl.substring("file://".length()));
					contentLen = (int) srcFile.length();
					input = new FileInputStream(srcFile);
				}
				DKLog.i(TAG, "file size: " + contentLen);
				
				// A length of -1 (unknown) or 0 is never reported, so onContentLength may not fire
				// at all.
				if (contentLen > 0)
					postLength(contentLen);

				
				// Local sources cannot improve on a second try, so they fail at once. A network
				// source goes on to the next attempt.
				if (input == null) {
					DKLog.e(TAG, "inputstream is null");
					if (isFileUrl || isAssetUrl) {
						postState(5);
						return 5;
					}
					ret = 5;
					continue;
				}
				
				ret = 5;
				File target = new File(mLocalPath);
				// RandomAccessFile does not truncate an existing file, so the target goes through
				// IOUtil.delete before it is opened. Mode "rwd" writes each chunk's content
				// synchronously to storage.
				IOUtil.delete(target);
				
				int downloadLen = 0;
				output = new RandomAccessFile(mLocalPath, "rwd");
				byte data[] = new byte[BUFFER_SIZE];
				int len;
				int count = 0;
				while ((len = input.read(data)) != -1) {
					output.write(data, 0, len);
					downloadLen += len;
					
					// A length of -1 (none given, e.g. chunked) reads to the end of the stream.
					if (contentLen >= 0 && downloadLen >= contentLen) {
						break;
					}
					
					if ((++count) % TICK_SIZE == 0) {
						postProgress(downloadLen);
					}
					if (mStopRequested.get()) {
						break;
					}
				}
				// Cancellation takes priority even if all bytes have arrived. It returns 2
				// straight away without trying again.
				if (mStopRequested.get()) {
					postState(2);
					return 2;
				}
				// 出错重试
				if ((downloadLen >= contentLen && contentLen > 0) || (contentLen < 0 && downloadLen > 0)) {
					ret = 1;
					break;
				} else {
					ret = 5;
					DKLog.e(TAG, "download, downloadLen: " + downloadLen);
				}
	        } catch (Exception e) {
	            ret = 5;
	            e.printStackTrace();
			} finally {
				DKLog.i(TAG, "finally closeSafely");
				Util.closeSafely(output);
				Util.closeSafely(input);
				Util.disconnectSafely(connection);
			}
		}

		// Reached either after a successful break or after both attempts failed with 5.
		postState(ret);
		return ret;
	}

	/**
	 * Only raises the flag. The running download() notices it after its current read returns,
	 * which for a stalled connection can take up to the 10-second read timeout.
	 */
	public void stop() {
		mStopRequested.set(true);
	}
	
	private static class DownloadHandler extends Handler {
		public DownloadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			DownloadCallback callback = (DownloadCallback) msg.obj;
			if (callback == null)
				return;
			switch (msg.what) {
			case MSG_STATE:
				final int state = msg.arg1;
				if (1 == state) {
					callback.onDownloadSucceed();
				}
				else if (2 == state) {
					callback.onDownloadCancel();
				}
				else {
					callback.onDownloadFail(state);
				}
				break;
			case MSG_PROGRESS:
				final int downloadLen = msg.arg1;
				callback.onDownloadProgress(downloadLen);
				break;
			case MSG_LENGTH:
				final int len = msg.arg1;
				callback.onContentLength(len);
				break;
				default:
					break;
			}
		}
	}
}
