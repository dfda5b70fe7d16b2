/*
 * Static helpers with process-wide caches. The SDK config JSON is parsed once from assets and
 * shared by every getter, the resolution and operator are read once and kept, and the channel id
 * can be overridden in memory. Game values and package info live in two separate preference files.
 * The cached values keep the answers obtained with the first Context.
 */
package com.telmenia.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers: the SDK config (assets/sdk_config.json), preferences, device facts and the
 * clipboard.
 */
public class Util
{
	private static final String TAG = "Util";
	/**
	 * Read from the APK's assets, not from the files directory.
	 */
	private static final String SDK_CONFIG = "sdk_config.json";
	private static final String GAME_PREFERENCES = "GameSharedPreferences";
	private static final String PACKAGE_INFO_PREFERENCES = "PackageInfo";

	/**
	 * Null until the first lookup. After that it is never null; any read or parse error leaves an
	 * empty object.
	 */
	private static JSONObject sdkConfig;
	// -1 until setChannelID is called; getChannelID then answers the config's channel.
	private static int channelID = -1;
	/**
	 * Null until initDeviceData or the first getResolution call.
	 */
	private static String resolution;
	/**
	 * -1 means not read yet. readOperator never answers -1, so the first read is kept.
	 */
	private static int operator = -1;

	/**
	 * Reads the screen resolution and the SIM operator once; later calls read them again.
	 */
	public static void initDeviceData(Context context)
	{
		resolution = readResolution(context);
		operator = readOperator(context);
	}

	public static String getValueForKey(Context context, String key, String defaultValue)
	{
		return context.getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void setValueForKey(Context context, String key, String value)
	{
		// apply writes in the background, so the value is seen in memory at once but may not be on
		// disk yet.
		context.getSharedPreferences(GAME_PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getPackageInfoStringForKey(Context context, String key, String defaultValue)
	{
		return context.getSharedPreferences(PACKAGE_INFO_PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static boolean setPackageInfoStringForKey(Context context, String key, String value)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PACKAGE_INFO_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit blocks until the write is done and returns false if it fails.
		return editor.commit();
	}

	/**
	 * The SDK config value for key, or null when the key is absent.
	 */
	public static String getSDKConfigForKey(Context context, String key)
	{
		JSONObject config = getSDKConfig(context);
		// has separates an absent key, which answers null, from a present one. optString gives a
		// non-string value as its text, so 5 becomes "5".
		if (!config.has(key)) return null;
		return config.optString(key);
	}

	/**
	 * The SDK config value for key, or defaultValue when the key is absent.
	 */
	public static String getConfigStringForKey(Context context, String key, String defaultValue)
	{
		String value = getSDKConfigForKey(context, key);
		// Only an absent key falls back to the default; any present value wins.
		if (value == null) return defaultValue;
		return value;
	}

	// Parsed once. A missing or broken file leaves an empty config, so every key is absent.
	private static synchronized JSONObject getSDKConfig(Context context)
	{
		// synchronized ensures the file is read once even when two threads ask at the same moment.
		if (sdkConfig == null)
		{
			try {
				InputStream in = context.getAssets().open(SDK_CONFIG);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				// Decoded as UTF-8 whatever the device's default charset.
				sdkConfig = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				NativeUtil.eLog(TAG, "read " + SDK_CONFIG + " failed: " + e);
				// The empty object is cached too, so a failed read is not retried in this process.
				sdkConfig = new JSONObject();
			}
		}
		return sdkConfig;
	}

	public static void setChannelID(int id)
	{
		channelID = id;
	}

	public static int getChannelID(Context context)
	{
		// An override from setChannelID takes precedence over the config; setting -1 brings back
		// the config value.
		if (channelID != -1) return channelID;
		// parseInt needs the config's channel value to be numeric text.
		return Integer.parseInt(getSDKConfigForKey(context, "channel"));
	}

	/**
	 * The app's files directory, without a trailing separator.
	 */
	public static String getSavePath(Context context)
	{
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getAndroidId(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings can answer null here; callers get "" instead.
		if (androidId == null) return "";
		return androidId;
	}

	public static String getIMEI(Context context)
	{
		return UUID.readDeviceID(context);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of text.
	 */
	public static String md5(String text)
	{
		try {
			// Every Java platform must provide MD5 and UTF-8, so the checked exceptions below are
			// rethrown unchecked.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff prints a negative byte as two hex digits, so -1 becomes ff
				// rather than a sign-extended value.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getVersion(Context context)
	{
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, the answer is "".
			return "";
		}
	}

	public static String getAppName(Context context)
	{
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static boolean isAppExsit(Context context, String packageName)
	{
		try {
			// Any installed package name answers true, whether or not it can be launched.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * "WxH" in pixels, as read by initDeviceData.
	 */
	public static String getResolution(Context context)
	{
		// A lazy fallback for when initDeviceData has not run. The value is not refreshed when the
		// screen rotates.
		if (resolution == null) resolution = readResolution(context);
		return resolution;
	}

	/**
	 * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM, as read by
	 * initDeviceData.
	 */
	public static int getOperator(Context context)
	{
		// A lazy fallback for when initDeviceData has not run.
		if (operator == -1) operator = readOperator(context);
		return operator;
	}

	private static String readResolution(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, so the result follows the orientation at the time of reading:
		// 1080x2340 in portrait gives 2340x1080 in landscape.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	// The SIM operator is MCC + MNC, e.g. "46000".
	private static int readOperator(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		if (simOperator == null) return 0;
		switch (simOperator)
		{
			case "46000":
			case "46002":
			case "46004":
			case "46007":
			case "46008":
				return 1;
			case "46001":
			case "46006":
			case "46009":
				return 2;
			case "46003":
			case "46005":
			case "46011":
				return 3;
			// Any code not listed above answers 0.
			default:
				return 0;
		}
	}

	public static boolean copyString(Context context, String text)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "text" only describes the clip to the system; the content is plain text.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
		return true;
	}

	/**
	 * The clipboard's first item as text, or "" when the clipboard is empty.
	 */
	public static String getPasteString(Context context)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) return "";
		// coerceToText turns a non-text item, such as a Uri or an intent, into text, so the game
		// always gets a string.
		return clip.getItemAt(0).coerceToText(context).toString();
	}

	/**
	 * {"title": group label, "content": group description} of a permission group, or null when
	 * the group is unknown.
	 */
	public static Map<String, String> getPermissionInfo(Context context, String group)
	{
		PackageManager pm = context.getPackageManager();
		try {
			PermissionGroupInfo info = pm.getPermissionGroupInfo(group, 0);
			CharSequence description = info.loadDescription(pm);
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", info.loadLabel(pm).toString());
			// A null description is sent as "", so the map always holds both keys.
			map.put("content", description == null ? "" : description.toString());
			return map;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown group name answers null rather than an empty map.
			return null;
		}
	}
}
