/*
 * Bridges a Cocos2d-x Lua game to Android by exposing static entry points that either query the
 * device directly or hand off to helpers such as Util, PayAgent, Authorize, UpdateAPK and AdUtil.
 * init must run first: it saves the activity in the static context that nearly every method
 * dereferences, builds the singleton with its Webview, registers it on the EventBus and loads
 * persisted user, version and channel settings. Results flow back the other way through onEvent,
 * which turns posted events into pipe-delimited strings and calls the Lua global functions
 * Event_callBack or Pay_callBack on the GL thread. onDestroy ends event delivery by unregistering
 * the singleton.
 */
package com.telmenia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.telmenia.authorize.Authorize;
import com.telmenia.camera.Camera;
import com.telmenia.demo.AppActivity;
import com.telmenia.notification.JMNotificationManager;
import com.telmenia.pay.PayAgent;
import com.telmenia.speech.SpeechRecorder;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Keeps one instance for event delivery and the web view, while almost every other member is
 * static and reaches Android through the saved activity.
 */
public class JNI
{
	/**
	 * In-memory copy of the persisted "UserId" value, filled by init and game_setUid and shown in
	 * the overlay that device_callService creates.
	 */
	public static int gUserId = 0;
	public static String gVersion = "";
	public static String gLogUrl = "";
	/**
	 * Set only by init; static methods that use it throw NullPointerException if they are called
	 * before init.
	 */
	private static Cocos2dxActivity context;
	/**
	 * getInstance creates a bare object if it is called before init, with a null mWebview and no
	 * EventBus registration; init then replaces it.
	 */
	private static JNI instance;
	/**
	 * Epoch milliseconds stored by app_setLaunchTime; it stays 0 until that call.
	 */
	private static long LAUNCHTIME = 0;
	private static long s_oldTime = 0;
	private Webview mWebview;

	/**
	 * Last value passed to device_setOrientation: 1 means sensor landscape and 2 means portrait.
	 */
	public static int screenOrientation = 1;
	public static JNI getInstance()
	{
		if (instance == null)
		{
			instance = new JNI();
		}
		return instance;
	}

	/**
	 * The steps run in a fixed order: the instance and context are set before the Webview and the
	 * EventBus registration, and Util.initDeviceData runs before any stored values are read.
	 */
	public static void init(Cocos2dxActivity context)
	{
		// A fresh instance replaces any object created earlier by getInstance, so onEvent and the
		// webView_* methods all use this one.
		instance = new JNI();
		JNI.context = context;
		instance.mWebview = new Webview(context);

		// From here on, EventBase objects posted to the default bus reach onEvent on this
		// instance, until onDestroy unregisters it.
		EventBus.getDefault().register(instance);

		Util.initDeviceData(context);
		// A stored "42" gives gUserId 42, and the default "0" gives 0 on first launch; a
		// non-numeric stored value makes parseInt throw and stops init.
		gUserId = Integer.parseInt(Util.getValueForKey(context,"UserId","0"));
		gVersion = Util.getValueForKey(context,"AppVersion","");
		gLogUrl = Util.getValueForKey(context,"RLLogUrl","");
		// The "channel" SDK config must be a numeric string, or parseInt throws
		// NumberFormatException before gUdidPrex is read.
		Util.setChannelID(Integer.parseInt(Util.getSDKConfigForKey(context,"channel")));
		gUdidPrex = Util.getSDKConfigForKey(context, "udidPrex");
	}

	/**
	 * The parameter is ignored; the instance stored by init is unregistered.
	 */
	public static void onDestroy(Cocos2dxActivity context)
	{
		EventBus.getDefault().unregister(instance);
	}

	public Webview getWebview()
	{
		return mWebview;
	}

	/**
	 * Sends the scene message to Lua as an Event_callBack with the EVENT_APP_ENTER_SCENE id and
	 * code 0.
	 */
	public void enterScene(String msg) {
		nativeEventDidFinished(NativeEvent.EVENT_APP_ENTER_SCENE, 0, msg);
	}

	/**
	 * Dispatches on getEventType: 0 goes to Event_callBack, 1 goes to Pay_callBack and 2 opens the
	 * web view, while other types and null are ignored. Each cast assumes the type number matches
	 * the subclass, so a mismatch throws ClassCastException.
	 */
	public void onEvent(EventBase eventBase)
	{
		if (eventBase == null) return;
		switch (eventBase.getEventType())
		{
			case 0:
			{
				EventItem eventItem = (EventItem) eventBase;
				nativeEventDidFinished(eventItem.getID(), eventItem.getCode(), eventItem.getMsg());
				break;
			}
			case 1:
			{
				EventPay eventPay = (EventPay) eventBase;
				nativePaycallBack(eventPay.getCode(), eventPay.getMsg(),
						eventPay.getUid(), eventPay.getGid(), eventPay.getPrice(),
						eventPay.getPayType(), eventPay.getOrderNum(), eventPay.getGoodsName(),
						eventPay.getGoodsDesc(), eventPay.getResult());
				break;
			}
			case 2:
			{
				EventWeb eventWeb = (EventWeb) eventBase;
				// webView_show places the view at 0,0 with size 1 by 1 and loads the URL, then
				// updateUrl loads the same URL again; both return false and do nothing for an
				// empty URL.
				JNI.webView_show(eventWeb.getUrl(), 0, 0, 1, 1);
				JNI.webView_updateUrl(eventWeb.getUrl());
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Joins the ten fields with "|" in parameter order, for example
	 * 0,"ok",7,3,600,2,"A1","Gold","x","r" gives "0|ok|7|3|600|2|A1|Gold|x|r". Only a null msg or
	 * orderNumId becomes empty; other null strings appear as "null", and a field that contains "|"
	 * shifts every later field on the Lua side.
	 */
	public void nativePaycallBack(int code, String msg, int userId, int goodsId,
								  int price, int payType, String orderNumId, String goodsName,
								  String goodsDesc, String callBackInfo)
	{
		if (msg == null) msg = "";
		if (orderNumId == null) orderNumId = "";
		final String resultStr = code + "|" + msg + "|" + userId + "|" + goodsId + "|" + price + "|" + payType + "|" + orderNumId + "|" + goodsName + "|" + goodsDesc + "|" + callBackInfo;
		// Lua calls are made on the GL thread, so work that arrives from EventBus or payment
		// threads is queued there; resultStr is final so that the Runnable can capture it.
		context.runOnGLThread(new Runnable()
		{
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Pay_callBack", resultStr);
			}
		});
	}

	/**
	 * Produces "id|code|msg", so ("login", 1, "done") becomes "login|1|done"; a null id or msg
	 * becomes an empty field.
	 */
	public void nativeEventDidFinished(String id, int code, String msg)
	{
		if (id == null) id = "";
		if (msg == null) msg = "";
		final String resultStr = id + "|" + code + "|" + msg;
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Event_callBack", resultStr);
			}
		});
	}

	/**
	 * Updates the in-memory id, the persisted "UserId" that init reads back on the next launch,
	 * and the ad helper.
	 */
	public static void game_setUid(int userId, int param1)
	{
		gUserId = userId;
		Util.setValueForKey(context,"UserId","" + userId);
		AdUtil.setUserId(userId, param1);
	}

	public static void game_setVersion(String version)
	{
		gVersion = version;
		Util.setValueForKey(context,"AppVersion",version);
	}

	public static void game_setLogUrl(String logUrl) {
		gLogUrl = logUrl;
		Util.setValueForKey(context,"RLLogUrl",logUrl);
	}

	/**
	 * The registration time is only persisted as a string; no field holds it.
	 */
	public static void game_setRegistertime(int regTime)
	{
		Util.setValueForKey(context,"RegTime","" + regTime);
	}

	/**
	 * A null from Util is replaced by defaultValue, so callers get null only when they pass a null
	 * default.
	 */
	public static String config_getStringForKey(String key, String defaultValue)
	{
		String configStr = Util.getConfigStringForKey(context, key, defaultValue);
		if (configStr != null) return configStr;
		return defaultValue;
	}

	/**
	 * Builds a JSON object with shareContent, serviceUrl and privacyUrl. putOpt skips null values,
	 * so a missing config key is left out, and any exception is swallowed and returns the keys
	 * added so far.
	 */
	public static String device_getAppConfig()
	{
		JSONObject object = new JSONObject();
		try {
			// The share text wraps the app name in fixed wording and appends the shareUrl config
			// value after blank lines.
			object.putOpt("shareContent", "分享一个可以赚钱的游戏给你《" + Util.getAppName(context) + "》\n\n下载链接：" + Util.getSDKConfigForKey(context,"shareUrl"));
			object.putOpt("serviceUrl", Util.getSDKConfigForKey(context,"serviceUrl"));
			object.putOpt("privacyUrl", Util.getSDKConfigForKey(context,"privacyUrl"));
		} catch (Exception e) {}
		return object.toString();
	}

	/**
	 * goodsDesc may carry a pay code after "|": "Gold pack|3" sets payCode 3 and goodsDesc "Gold
	 * pack", "|5" sets payCode 5 and a null goodsDesc, and text without "|" keeps payCode 1. Text
	 * after "|" that is not an integer, including empty text as in "Gold|", throws
	 * NumberFormatException before PayAgent is called.
	 */
	public static String pay_pay(int uid, int goodsId, int price, int payType,
								 String goodsName, String goodsDesc, int paramInt5, int paramInt6,
								 String orderId)
	{
		int payCode = 1;
		if ((goodsDesc != null) && (!"".equals(goodsDesc)))
		{
			int index = goodsDesc.indexOf("|");
			if (index >= 0) {
				payCode = Integer.valueOf(goodsDesc.substring(index + 1));
				if (index - 1 < 0) goodsDesc = null; else goodsDesc = goodsDesc.substring(0, index);
			}
			PayAgent.setRefPayCode(payCode);
		} else {
			PayAgent.setRefPayCode(1);
		}

		// An empty orderId is stored as null, so PayAgent sees a single "no Lua order" value.
		if ((orderId != null) && (!"".equals(orderId))) {
			PayAgent.setLuaOrderId(orderId);
		} else {
			PayAgent.setLuaOrderId(null);
		}
		// A null result from PayGoods is returned as an empty string.
		String str = PayAgent.PayGoods(uid, goodsId, price, payType, goodsName, goodsDesc, paramInt5, paramInt6);

		if (str == null) str = "";
		return str;
	}

	public static String pay_getEnableSmsPayGoodsIdList()
	{
		String goodsIdList = PayAgent.GoodsIDList;
		if (goodsIdList == null) return "";
		return goodsIdList;
	}

	public static boolean apk_install(String paramString1, String paramString2)
	{
		if ((paramString1 == null) || (paramString1.equals("")));
		return false;
	}

	/**
	 * The alias "weixin" is answered by the WeChat helper; any other name is looked up as a
	 * package name.
	 */
	public static boolean apk_checkInstall(String packageName)
	{
		if ((packageName == null) || (packageName.equals("")))
			return false;
		if (packageName.equals("weixin"))
			return WeChat.hasWeChat();
		return Util.isAppExsit(context, packageName);
	}

	public static boolean share_text2WX(String text, final int scene)
	{
		return WeChat.shareText2WX(text, "分享内容");
	}

	public static boolean share_image2WX(String url, int scene)
	{
		return WeChat.shareImage2WX(url, scene);
	}

	public static boolean share_web2WX(String url, String title, String desc, String imagePath, int scene)
	{
		// The arguments are reordered for the helper as title, desc, imagePath, url.
		return WeChat.shareWeb2WX(title, desc, imagePath, url);
	}

	public static boolean share_web2QQ(String targetUrl, String title, String summary, String imageUrl)
	{
		// Returns true whatever the QQ helper does, because its result is not reported here.
		QQ.share2Friends(title, summary, imageUrl, targetUrl);
		return true;
	}

	public static boolean share_web2QZone(String targetUrl, String title, String summary, String imageUrl)
	{
		QQ.share2QZone(title, summary, imageUrl, targetUrl);
		return true;
	}

	/**
	 * Uses the instance created by init; an empty URL returns false without touching the view.
	 */
	public static boolean webView_show(String url, float x, float y, float width, float height)
	{
		if ((url == null) || (url.equals(""))) {
			return false;
		}
		instance.mWebview.displayWebView(url, x, y, width, height);
		return true;
	}

	/**
	 * Shows the existing web view without loading a new URL and returns the Webview's own result.
	 */
	public static boolean webView_show()
	{
		return instance.mWebview.displayWebview();
	}

	public static boolean webView_updateUrl(String url)
	{
		if ((url == null) || (url.equals(""))) {
			return false;
		}
		instance.mWebview.updateURL(url);
		return true;
	}

	public static void webView_remove()
	{
		instance.mWebview.removeWebView();
	}

	public static String device_getVersion()
	{
		return Util.getVersion(context);
	}

	/**
	 * Returns 0 when the context or package name is missing, when PackageInfo is null, or when the
	 * package lookup throws NameNotFoundException.
	 */
	public static int device_getVersionCode()
	{
		try {
			int versionCode = 0;
			if ((context != null) && (context.getPackageManager() != null) && (context.getPackageName() != null) && (!context.getPackageName().equals("")))
			{
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if (pi == null) {
					return 0;
				}
				versionCode = pi.versionCode;
			}
			return versionCode;
		} catch (PackageManager.NameNotFoundException name) {
			name.printStackTrace();
		}
		return 0;
	}

	public static int device_getOperator()
	{
		return Util.getOperator(context);
	}

	/**
	 * Codes returned by device_getApnType.
	 */
	public static final int NETWORK_NOTHING = -1;
	public static final int NETWORK_UNKNOWN = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_4G = 4;

	/**
	 * Maps the active network to a NETWORK_* code: Wi-Fi gives 1, mobile LTE gives 4, mobile EDGE
	 * gives 2 and no active network gives -1. Network types other than Wi-Fi and mobile fall
	 * through to 0.
	 */
	public static int device_getApnType()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network.
		if (networkInfo == null) return NETWORK_NOTHING;
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return NETWORK_WIFI;
		}
		else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			// Any subtype not listed falls to NETWORK_UNKNOWN.
			switch (networkInfo.getSubtype())
			{
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return NETWORK_2G;

				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return NETWORK_3G;

				case TelephonyManager.NETWORK_TYPE_LTE:
					return NETWORK_4G;
				default:
					return NETWORK_UNKNOWN;
			}
		}
		return NETWORK_UNKNOWN;
	}

	public static String device_getDeviceName()
	{
		return Build.MODEL;
	}

	/**
	 * Returns "model|release|resolution", using the resolution format of Util.getResolution.
	 */
	public static String device_getDeviceInfo()
	{
		return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Util.getResolution(context);
	}

	public static void device_setChannelId(int param)
	{
		Util.setChannelID(param);
	}

	public static int device_getChannelId() {
		return Util.getChannelID(context);
	}

	/**
	 * time is in milliseconds. API 26 and later use a one-shot VibrationEffect at default
	 * amplitude, and older versions use the long-based vibrate call.
	 */
	public static void device_vibrate(int time) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
		else
			((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(time);
	}

	/**
	 * Returns true regardless of how the Camera helper handles the request.
	 */
	public static boolean device_camera(int type)
	{
		Camera.getInstance(context).showCamera(context, type);
		return true;
	}

	public static boolean device_notification(String title, String content, int id)
	{
		return JMNotificationManager.getInstance().addMessage(context, title, content, id);
	}

	public static boolean device_clearAllNotification()
	{
		return JMNotificationManager.getInstance().clearMessageList(context);
	}

	public static String device_getNotificationSent()
	{
		return JMNotificationManager.getInstance().getNotificationSentFromPreferences(context);
	}

	public static void device_clearNotificationSent()
	{
		JMNotificationManager.getInstance().clearNotificationSent(context);
	}

	public static String device_getNotificationClicked()
	{
		return JMNotificationManager.getInstance().getNotificationClickedFromPreferences(context);
	}

	public static void device_clearNotificationClicked()
	{
		JMNotificationManager.getInstance().clearNotificationClicked(context);
	}

	public static String device_getUserDataSavePath()
	{
		return Util.getSavePath(context);
	}

	/**
	 * A null UUID from Authorize is returned as an empty string.
	 */
	public static String device_getUUID(String playerId)
	{
		String uuid = Authorize.getInstance().getUUID(playerId);
		if (uuid == null) uuid = "";
		return uuid;
	}

	/**
	 * Read from the "udidPrex" SDK config in init.
	 */
	private static String gUdidPrex;
	/**
	 * A null id becomes the literal "null", and a non-empty prefix is joined with "_", so prefix
	 * "ab" with id "123" gives "ab_123", and with a null id gives "ab_null".
	 */
	public static String device_getUDID()
	{
		String uuid = UUID.getUUID(context);
		if (uuid == null) uuid = "null";
		if (gUdidPrex != null && !gUdidPrex.isEmpty()) uuid = gUdidPrex + "_" + uuid;
		return uuid;
	}

	/**
	 * As in device_getUDID, a null value is returned as the literal "null".
	 */
	public static String device_getIDFA()
	{
		String idfa = UUID.getIDFA(context);
		if (idfa == null) idfa = "null";
		return idfa;
	}

	public static boolean device_isSupportSmsPay() {
		return PayAgent.isSupportSmsPay();
	}

	public static boolean device_copyString(String text) {
		return Util.copyString(context, text);
	}

	public static String device_getPasteString() {
		return Util.getPasteString(context);
	}

	public static String device_getIMEI() {
		return Util.getIMEI(context);
	}

	public static String device_getPackageInfoStringForKey(String key, String defaultValue) {
		return Util.getPackageInfoStringForKey(context, key, defaultValue);
	}

	public static boolean device_setPackageInfoStringForKey(String key, String value) {
		return Util.setPackageInfoStringForKey(context, key, value);
	}

	public static void app_setUid(int uid)
	{
		PayAgent.setUid(uid);
	}

	public static boolean app_isNetworkConnected()
	{
		return NetUtil.isNetworkConnected(context);
	}

	public static int app_getNetworkType()
	{
		return NetUtil.getNetworkType(context);
	}

	public static void app_setLaunchTime(long launchTime)
	{
		LAUNCHTIME = launchTime;
	}

	/**
	 * Returns milliseconds since the value given to app_setLaunchTime, narrowed to int; a launch
	 * time of 1000 with a current time of 4500 gives 3500. The stored value must be in epoch
	 * milliseconds for the difference to make sense.
	 */
	public static int app_getLaunchDuration()
	{
		return (int)(System.currentTimeMillis() - LAUNCHTIME);
	}

	public static String app_getAppName()
	{
		String str = Util.getAppName(context);
		if (str == null) str = "";
		return str;
	}

	public static String app_getPackageName()
	{
		return context.getPackageName();
	}

	public static String app_authorizeTypeList()
	{
		return Authorize.getInstance().getAuthorizeTypeList();
	}

	public static boolean app_isAuthorizeIniting()
	{
		return Authorize.getInstance().isAuthorizeIniting();
	}

	public static boolean app_isAuthorizeInitSuccess()
	{
		return Authorize.getInstance().isAuthorizeInitSuccess();
	}

	public static boolean app_isAuthorizeLogining()
	{
		return Authorize.getInstance().isAuthorizeLogining();
	}

	public static boolean app_isAuthorizeLoginSuccess()
	{
		return Authorize.getInstance().isAuthorizeLoginSuccess();
	}

	public static boolean app_isWaitAuthorizeLogin() {
		return Authorize.getInstance().isWaitAuthorizeLogin();
	}

	public static String app_getChannelNickname()
	{
		String name = Authorize.getInstance().getNickname();
		if (name == null) name = "";
		return name;
	}

	public static String app_getChannelHeadUrl()
	{
		String url = Authorize.getInstance().getHeadUrl();
		if (url == null) url = "";
		return url;
	}

	public static boolean customized_isLaunchFromCenter()
	{
		return Authorize.getInstance().isLaunchFromCenter();
	}

	public static int app_getMuteStatus()
	{
		return Authorize.getInstance().getMuteStatus();
	}

	public static boolean app_exit()
	{
		return Authorize.getInstance().exit();
	}

	public static boolean app_showExit()
	{
		return Authorize.getInstance().showExit();
	}

	public static boolean app_showLogin()
	{
		return Authorize.getInstance().showLogin();
	}

	public static void app_authorizeLoginWithType(int type)
	{
		Authorize.getInstance().authorizeLoginWithType(type);
	}

	public static boolean app_authorizeDidEnterScene(int scene)
	{
		return Authorize.getInstance().authorizeDidEnterScene(scene);
	}

	/**
	 * Ignores both arguments, starts the WeChat login and always returns true.
	 */
	public static boolean cash_quttBind(int duration, int type)
	{
		WeChat.login();
		return true;
	}

	public static boolean customized_openGameCenter()
	{
		return Authorize.getInstance().openGameCenter();
	}

	public static boolean customized_openKyy(String myData, String plugData)
	{
		return Authorize.getInstance().openKyy(myData, plugData);
	}

	public static boolean update_isSupportUpdate()
	{
		return UpdateAPK.getInstance().isSupportUpdate();
	}

	public static boolean update_isDidDownload()
	{
		return UpdateAPK.getInstance().isDidDownload();
	}

	public static void update_pauseDownload()
	{
		UpdateAPK.getInstance().pauseDownload();
	}

	public static void update_resumeDownload()
	{
		UpdateAPK.getInstance().resumeDownload();
	}

	public static boolean update_isDownloading()
	{
		return UpdateAPK.getInstance().isDownloading();
	}

	public static void update_setWifiOnly(boolean wifiOnly)
	{
		UpdateAPK.getInstance().setWifiOnly(wifiOnly);
	}

	/**
	 * Always returns true once UpdateAPK has been asked to download; progress and completion are
	 * read through update_getCurProgress and update_isDidDownload.
	 */
	public static boolean update_download(String url, String md5)
	{
		UpdateAPK.getInstance().downloadUpdate(url, md5);
		return true;
	}

	public static void update_setSilentDownload(boolean silent)
	{
		UpdateAPK.getInstance().setSilentDownload(silent);
	}

	public static boolean update_isSilentDownload()
	{
		return UpdateAPK.getInstance().isSilentDownload();
	}

	public static boolean update_install()
	{
		UpdateAPK.getInstance().installUpdate();
		return true;
	}

	public static String update_getDownloadedPath(String downloadUrl, String md5)
	{
		return UpdateAPK.getInstance().getDownloadedPath(downloadUrl, md5);
	}

	public static int update_getCurProgress()
	{
		return UpdateAPK.getInstance().getCurProgress();
	}

	/**
	 * Same effect as update_setWifiOnly.
	 */
	public static void update_setWifiOnlyDownload(boolean wifiOnly)
	{
		UpdateAPK.getInstance().setWifiOnly(wifiOnly);
	}

	/**
	 * Same effect as update_setSilentDownload.
	 */
	public static void update_setSilenceDownload(boolean silent)
	{
		UpdateAPK.getInstance().setSilentDownload(silent);
	}

	public static void speech_startRecord() {
		SpeechRecorder.getInstance().startRecord();
	}

	public static void speech_stopRecord(boolean save) {
		SpeechRecorder.getInstance().stopRecord(save);
	}

	/**
	 * Returns a fixed subdirectory under external storage, with a trailing slash so that file
	 * names can be appended directly.
	 */
	public static String device_getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().toString() + "/ddz/image/";
	}

	public static void pay_setGoodsJfidListString(String goodsIdList) {
	}

	public static void pay_setWechat(String gameId) {
	}

	public static void update_player_info(String param1, String param2) {
		Authorize.getInstance().updatePlayerInfo(param1, param2);
	}

	public static void update_player_more_info(String event, String key, String value) {
		Authorize.getInstance().updatePlayerMoreInfo(event, key, value);
	}

	public static boolean ad_isSpecifyPhone() {
		return false;
	}

	/**
	 * Opens marketUrl only when packageName is installed, and limits the VIEW intent to that
	 * package. NEW_TASK is added so the activity can start from this context. It returns false
	 * when the package is missing or marketUrl is null.
	 */
	public static boolean rateToMarketApp(String marketUrl, String packageName) {
		if(isApplicationExist(packageName)) {
			if(marketUrl == null) {
				return false;
			}
			else {
				Uri uri = Uri.parse(marketUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(packageName != null) {
					intent.setPackage(packageName);
				}
				context.startActivity(intent);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Scans the full installed-package list and compares each packageName exactly.
	 */
	public static boolean isApplicationExist(String packageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

		if(installedPackages != null) {
			for(int i = 0; i < installedPackages.size(); ++i) {
				if(packageName.equals(installedPackages.get(i).packageName))
					return true;
			}
		}
		return false;
	}

	// start ad jni
	public static void ad_loadAndShowNative(String param) {
		Log.i("JNI", "ad_loadAndShowNative");
	}

	public static void ad_loadBanner(String name, int anchor) {
	}

	public static void ad_loadNative() {
		Log.i("JNI", "ad_loadNative");
	}

	public static void ad_showBanner(int anchor, float x, float y, float width, float height) {
	}

	/**
	 * Reads a JSON object: positionId is required, because getInt throws if it is absent and the
	 * catch then skips the ad. Missing scale keys become NaN through optDouble. Example:
	 * {"positionId":2,"xScale":0.5} passes 2, 0.5 and NaN for the other three.
	 */
	public static void ad_showNative(String param) {
		Log.i("JNI", "ad_showNative");
		try {
			JSONObject object = new JSONObject(param);
			int posId = object.getInt("positionId");
			double xScale = object.optDouble("xScale");
			double yScale = object.optDouble("yScale");
			double wScale = object.optDouble("widthScale");
			double hScale = object.optDouble("heightScale");
			AdUtil.showNative(posId,xScale,yScale,wScale,hScale);
		} catch (Exception e) {}
	}

	public static void ad_loadAndShowBanner(int anchor, float x, float y, float width, float height) {
	}

	/**
	 * 设置指定广告的可见性
	 * @param adId 广告ID
	 * @param visible 是否显示
	*/
	public static void ad_setNativeVisible(int adId, boolean visible) {
		AdUtil.setNativeVisible(adId, visible);
	}

	public static boolean ad_clearNative(int adId) {
		Log.i("JNI", "ad_clearNative");
		return true;
	}

	public static void ad_setBannerVisible(int anchor, boolean visible) {
	}

	public static boolean ad_clearBanner(String str, int anchor) {
		return true;
	}

	/**
	 * Converts dp to pixels using the density of the saved activity.
	 */
	public static int native_dip2px(int dpValue) {
		return NativeUtil.dip2px(context, dpValue);
	}

	public static boolean ad_getIsHasSdk(String name) {
		return AdUtil.getIsHasSdk(name);
	}

	public static void ad_setAdUserProtocolAgreeState(boolean flag) {
	}

	public static void app_goToSocialCenter()
	{
		Authorize.getInstance().goToSocialCenter();
	}
	//end ad jni

	/**
	 * 获取为自己支持的SDK列表
	 */
	public static String ad_getSurportSdkIds()
	{
		Log.i("JNI", "ad_getSurportSdkIds");
		// The numeric SDK id is converted to a string for Lua.
		return AdUtil.getSdkId() + "";
	}

	/**
	 * getSurportAdTypes
	 * @return 返回支持的广告类型
	 */
	public static String ad_getSurportAdTypes()
	{
		Log.i("JNI", "ad_getSurportAdTypes");
		return AdUtil.getSurportAdTypes();
	}

	/**
	 * setTopOnParams
	 * @param key
	 * @param value
	 */
	public static void ad_setTopOnParams(int key, int value)
	{
		Log.i("JNI", "ad_setTopOnParams");
		AdUtil.setCustParams(key, value);
	}

	public static void ad_loadAndShowVideo(int adType)
	{
		Log.i("JNI", "ad_loadAndShowVideo");
		AdUtil.loadAndShowVideo(adType);
	}

	public static void ad_loadVideo(int adType){
		Log.i("JNI", "ad_loadVideo");
	}

	public static void ad_showVideo(int adType){
		Log.i("JNI", "ad_showVideo");
		AdUtil.showVideo();
	}

	public static boolean ad_clearVideo(int adType){
		Log.i("JNI", "ad_clearVideo");
		return AdUtil.clearVideo();
	}

	public static void ad_loadAndShowInterstitial(int sdk, int posId)
	{
		Log.i("JNI", "ad_loadAndShowInterstitial");
		AdUtil.loadAndShowInterstitial(sdk, posId);
	}

	public static void ad_loadInterstitial(int posId)
	{
		Log.i("JNI", "ad_loadInterstitial => " + posId);
	}

	public static void ad_showInterstitial(int sdk, int posId)
	{
		Log.i("JNI", "ad_showInterstitial => "+posId);
		AdUtil.showFullVideo(sdk, posId);
	}

	public static boolean ad_clearInterstitial()
	{
		Log.i("JNI", "ad_clearInterstitial");
		return true;
	}

	public static void ad_loadAndShowSplash()
	{
		Log.i("JNI", "ad_loadAndShowSplash");
	}
	
	public static void ad_clearAll()
	{
		Log.i("JNI", "ad_clearAll");
		AdUtil.clearAll();
	}

	public static void ad_showCPLAdList()
	{
		Log.i("JNI", "ad_showCPLAdList");
		AdUtil.showCPLAdList();
	}

	public static void st_onProfileSignIn(String type, String playerId)
	{
	}

	/**
	 * Sets the callout flag on the activity before dialing, then opens the dialer with "tel:" plus
	 * the number without placing the call; it always returns true.
	 */
	public static boolean device_callService(int type, String phone)
	{
		// The overlay is window work, so it is added on the UI thread; onResume removes it.
		AppActivity.getInstance().callout = true;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.getInstance().createFloatView("" + gUserId, gVersion);
			}
		});
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		return true;
	}

	public static void st_setUserLevel(int level)
	{
	}

	public static void st_setUserInfo(String gameServer, int level, int age, String gender)
	{
	}

	public static void st_pay(int cash, int coin, int source, int svAmount, int usAmount)
	{
	}

	public static void st_buy(int item, int itemNum, int itemPrice)
	{
	}

	public static void st_use(int name, int duration, int amount)
	{
	}

	public static void st_bonus(int source, int type, int num, int academy)
	{
	}

	public static void st_beginLogPageView(String pageName)
	{
	}

	public static void st_endLogPageView(String pageName)
	{
	}

	public static void st_event(String eventId, String msg)
	{
	}

	public static void st_beginEvent(String eventId, String msg)
	{
	}

	public static void st_endEvent(String eventId, String msg)
	{
	}

	/**
	 * Any value is stored, but only 1 (sensor landscape) and 2 (portrait) change the activity's
	 * requested orientation.
	 */
	public static void device_setOrientation(int screenOrientation) {
		JNI.screenOrientation = screenOrientation;
		if (screenOrientation == 1) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (screenOrientation == 2) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * A Toast must be made on a thread with a Looper, so the work is posted to the UI thread;
	 * toast is final so that the Runnable can capture it.
	 */
	public static void device_toast(final String toast) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Writes the string at info level under the tag "device_logcat".
	 */
	public static void device_logcat(String logString) {
		Log.i("device_logcat", logString);
	}

	public static void device_setResVersion(String version) {
	}

	public static void device_setPushAlias(String alias, String paramString2) {
	}

	public static void device_deletePushAlias(String alias, String paramString2) {
	}

	public static void device_addPushTags(String tags) {
	}

	public static void device_deletePushTags(String tags) {
	}

	public static void device_getPushTags() {
	}

	public static void device_addPushWeightedTags(String tags) {
	}

	public static void device_deletePushWeightedTags(String tags) {
	}

	public static void device_getPushWeightedTags() {
	}

	public static void device_addPushAlias(String pushToken, String alias) {
	}

	public static String device_getPushToken() {
		return "";
	}

}
