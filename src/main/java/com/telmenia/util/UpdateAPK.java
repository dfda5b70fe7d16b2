/*
 * Singleton that downloads one update APK at a time on a new thread and installs it.
 * downloadUpdate sets the state and starts the thread. download does the HTTP work and returns the
 * final EventItem, which the thread posts after clearing mCall and mDownloading. A pause sets
 * mPaused and cancels the live call, and resumeDownload calls downloadUpdate again with the saved
 * url and md5. init must run first, because every path uses mContext to find the save directory.
 */
package com.telmenia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * In-app update. The APK is downloaded with OkHttp on its own thread to
 * <save path>/update/<md5>.apk; a partial file is resumed with a Range header and a finished one is
 * kept only when its md5 matches. Lua hears the update.* events of NativeEvent.
 */
public class UpdateAPK {
	private static final String TAG = "UpdateAPK";
	private static UpdateAPK instance;

	/**
	 * A single client serves all downloads, so a resumed download reuses its connection pool.
	 */
	private final OkHttpClient mClient = new OkHttpClient();
	private Context mContext;
	private String mUrl;
	private String mMd5;
	/**
	 * The call in flight, shared with the caller's thread so pauseDownload can cancel it. It is
	 * null between downloads.
	 */
	private volatile Call mCall;
	/**
	 * These volatile flags are written by both the caller's thread and the download thread.
	 */
	private volatile boolean mDownloading = false;
	private volatile boolean mPaused = false;
	/**
	 * The last percentage sent. It is kept across a pause and resume of the same md5 and reset to
	 * 0 for a new md5.
	 */
	private volatile int mCurProgress = 0;
	private boolean mWifiOnly = false;
	private boolean mSilent = false;

	public static UpdateAPK getInstance() {
		if (instance == null) {
			instance = new UpdateAPK();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void onResume() {
	}

	/** A running download stops as a pause does; its partial file stays for a later resume. */
	public void onDestroy() {
		pauseDownload();
	}

	public boolean isSupportUpdate() {
		return true;
	}

	/** True when the file of the last download asked for is there and its md5 matches. */
	public boolean isDidDownload() {
		// Hashes the whole file on every call, so it costs the time of reading the APK.
		return mMd5 != null && getDownloadedPath(mUrl, mMd5).length() > 0;
	}

	public boolean isDownloading() {
		return mDownloading;
	}

	public int getCurProgress() {
		return mCurProgress;
	}

	public void setWifiOnly(boolean wifiOnly) {
		mWifiOnly = wifiOnly;
	}

	public void setSilentDownload(boolean silent) {
		mSilent = silent;
	}

	public boolean isSilentDownload() {
		return mSilent;
	}

	/** Starts the download unless one is running; off Wi-Fi in wifi-only mode Lua hears a fail. */
	public void downloadUpdate(final String url, final String md5) {
		// A second call while a download is running is dropped without any event.
		if (mDownloading) return;
		// The network is checked only at start; switching off Wi-Fi mid-download does not stop it.
		if (mWifiOnly && NetUtil.getNetworkType(mContext) != NetUtil.NETTYPE_WIFI) {
			AdUtil.SendMsg(NativeEvent.EVENT_UPDATE_DOWNLOAD_FAIL, "not wifi", NativeEvent.CODE_FAILED, null);
			return;
		}
		// For the same md5, progress continues from the paused value until new bytes arrive.
		if (!md5.equals(mMd5)) mCurProgress = 0;
		mUrl = url;
		mMd5 = md5;
		// mPaused is cleared before the thread starts, so an earlier pause does not stop the new
		// run. Setting mDownloading here, not in the thread, blocks a second start at once.
		mPaused = false;
		mDownloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventItem result = download(url, md5);
				// Clearing these before posting lets a listener of the final event start a resume
				// straight away.
				mCall = null;
				mDownloading = false;
				EventBus.getDefault().post(result);
			}
		}).start();
	}

	/** Stops the running download; the thread then posts update.downloadPause. */
	public void pauseDownload() {
		// The flag is set before the cancel, so when the download thread sees the cancel's
		// IOException it reports a pause rather than a fail.
		mPaused = true;
		Call call = mCall;
		// If no call exists yet, the flag alone makes download cancel the call right after
		// creating it.
		if (call != null) call.cancel();
	}

	/** Downloads the last url again, from the bytes already saved. */
	public void resumeDownload() {
		// mMd5 is always set together with mUrl, so both come from the same last request.
		if (!mDownloading && mUrl != null) {
			downloadUpdate(mUrl, mMd5);
		}
	}

	/** Path of the downloaded file for this md5 when its md5 matches, else "". */
	public String getDownloadedPath(String url, String md5) {
		File file = getApkFile(md5);
		try {
			// equalsIgnoreCase lets an upper-case md5 match the lower-case one that fileMd5
			// produces.
			if (file.exists() && md5.equalsIgnoreCase(fileMd5(file))) {
				return file.getPath();
			}
		} catch (IOException e) {
			// A read error counts as not downloaded.
			NativeUtil.eLog(TAG, "md5 of " + file + ": " + e);
		}
		return "";
	}

	/** Hands the downloaded APK to the package installer; nothing when there is none. */
	public void installUpdate() {
		// The file is hashed again here, so a file that changed since the download is not
		// installed.
		if (!isDidDownload()) return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(getApkFile(mMd5)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/** Runs on the download thread and answers the event that ends it. */
	private EventItem download(String url, String md5) {
		File file = getApkFile(md5);
		// An already complete file ends the run at once as finished at 100, without a start event.
		if (getDownloadedPath(url, md5).length() > 0) {
			mCurProgress = 100;
			return event(NativeEvent.EVENT_UPDATE_DOWNLOAD_FINISHED, NativeEvent.CODE_SUCCESS, file.getPath());
		}
		// This event is sent directly from the download thread, unlike the final event, which goes
		// out through the returned EventItem.
		AdUtil.SendMsg(NativeEvent.EVENT_UPDATE_DOWNLOAD_START, url, NativeEvent.CODE_SUCCESS, null);
		try {
			file.getParentFile().mkdirs();
			long done = file.length();
			Request.Builder builder = new Request.Builder().url(url);
			// For example, 3,000,000 bytes on disk sends "Range: bytes=3000000-", which asks only
			// for the rest.
			if (done > 0) builder.header("Range", "bytes=" + done + "-");
			int len = 0;
			Call call = mClient.newCall(builder.build());
			mCall = call;
			// Covers a pause that lands after mPaused was cleared but before mCall was set.
			// execute then throws, and the catch reports a pause.
			if (mPaused) call.cancel();
			Response response = call.execute();
			try {
				if (!response.isSuccessful()) {
					return event(NativeEvent.EVENT_UPDATE_DOWNLOAD_FAIL, NativeEvent.CODE_FAILED, "http " + response.code());
				}
				// A server that ignores Range sends the whole file again.
				if (response.code() != 206) done = 0;
				// For a 206, contentLength is the remaining bytes. For example, 3,000,000 already
				// done plus 7,000,000 sent gives a total of 10,000,000.
				long total = done + response.body().contentLength();
				InputStream in = response.body().byteStream();
				// Appends only when continuing; with done at 0 the file is truncated.
				FileOutputStream out = new FileOutputStream(file, done > 0);
				try {
					byte[] buffer = new byte[8192];
					// mPaused is checked after every read, so a pause stops the loop within one
					// buffer even before the cancel reaches the stream.
					while ((len = in.read(buffer)) != -1 && !mPaused) {
						out.write(buffer, 0, len);
						done += len;
						// For example, 4,500,000 of 10,000,000 gives 45. An event is sent only
						// when the whole percentage changes, so there are at most about a hundred
						// per download.
						int progress = total > 0 ? (int) (done * 100 / total) : 0;
						if (progress != mCurProgress) {
							mCurProgress = progress;
							AdUtil.SendMsg(NativeEvent.EVENT_UPDATE_DOWNLOAD_UPDATE_PROGRESS, String.valueOf(progress), NativeEvent.CODE_SUCCESS, null);
						}
					}
				} finally {
					out.close();
				}
			} finally {
				response.close();
			}
			// A chunk read after a pause is not written; a pause after the last byte is too late.
			if (len != -1) {
				return event(NativeEvent.EVENT_UPDATE_DOWNLOAD_PAUSE, NativeEvent.CODE_SUCCESS, String.valueOf(mCurProgress));
			}
			// The whole file is hashed, including bytes from earlier runs, so bad bytes from any
			// run fail the check here.
			if (!md5.equalsIgnoreCase(fileMd5(file))) {
				// Deleting the file makes the next attempt download from byte 0.
				file.delete();
				mCurProgress = 0;
				return event(NativeEvent.EVENT_UPDATE_DOWNLOAD_FAIL, NativeEvent.CODE_FAILED, "md5 mismatch");
			}
			mCurProgress = 100;
			return event(NativeEvent.EVENT_UPDATE_DOWNLOAD_FINISHED, NativeEvent.CODE_SUCCESS, file.getPath());
		} catch (IOException e) {
			// A pause cancels the call, which ends a blocked read with an IOException.
			if (mPaused) {
				return event(NativeEvent.EVENT_UPDATE_DOWNLOAD_PAUSE, NativeEvent.CODE_SUCCESS, String.valueOf(mCurProgress));
			}
			NativeUtil.eLog(TAG, "download " + url + ": " + e);
			// Other IO errors keep the partial file, so a resume continues from it.
			return event(NativeEvent.EVENT_UPDATE_DOWNLOAD_FAIL, NativeEvent.CODE_FAILED, e.toString());
		}
	}

	private File getApkFile(String md5) {
		// The file is named by md5 alone, so two urls with the same md5 share one file, and a
		// finished file is found again on a later run.
		return new File(new File(Util.getSavePath(mContext), "update"), md5 + ".apk");
	}

	/** Lower-case hex md5 of a file's bytes. */
	private static String fileMd5(File file) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// %032x pads with leading zeros that BigInteger's hex would drop, so a digest whose
			// first byte is below 16 still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (NoSuchAlgorithmException e) {
			// Wrapped so that callers handle only IOException.
			throw new IOException(e);
		}
	}

	private static EventItem event(String id, int code, String msg) {
		EventItem item = new EventItem();
		item.setInfo(id, code, msg);
		return item;
	}
}
