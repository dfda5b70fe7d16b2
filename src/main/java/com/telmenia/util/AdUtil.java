/*
 * Connects an Android game to a mediation ad SDK and reports ad events back to the game. initSDk
 * runs with the Application: it reads ad ids from the SDK config, builds the mediation config and
 * starts AppLog. init runs with the Activity: it records the first launch, then applies placement
 * params, from the server or from the cache, which starts the splash and a rewarded-video preload.
 * Loads requested before the mediation config is ready are queued in gPrepLoadAdType and replayed
 * by mSettingConfigCallback. Ad callbacks post EventItem objects through EventBus via SendMsg, and
 * splash and rewarded events are also posted as log lines by sendRlAdLog.
 */
package com.telmenia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static state, so every callback, UI-thread runnable and public entry point reads and
 * writes the same fields; context must be set by init before any method that posts to the UI
 * thread.
 */
public class AdUtil {
    public static String TAG = "ATAdUtil";
    /**
     * Package-info key for the cached server response; if it holds a value, init skips the network
     * request and applies that value instead.
     */
    private static final String K_AD_PARAMS = "k_Ad_Params";
    // ======================================================================================================
    private static int gActDay = 1;
    /**
     * Set only through setCustParams and written into every sendRlAdLog line next to the
     * active-day count.
     */
    private static int gRegDay = 1;
    /**
     * 0 means "not given", in which case sendRlAdLog falls back to the device channel.
     */
    private static int gChannel = 0;
    /**
     * Replaced by each loadAndShowSplash call; the load-success callback shows this instance into
     * splashLayout.
     */
    private static GMSplashAd mTTSplashAd = null;
    /**
     * Replaced by every loadVideoAd call, so show and listener code always work on the most recent
     * rewarded ad.
     */
    private static GMRewardAd mttRewardAd = null;
    /**
     * Filled by initSDk for adTypes 3, 4 and 5 only, so any other adType looks up null.
     */
    private static Map<Integer, String> fullVideoAdIdMap = new HashMap<>();
    /**
     * Written as the third field of every log line built by sendRlAdLog.
     */
    private static int gSdkId = 12;
    public static int getSdkId() {
        return gSdkId;
    }
    // ======================================================================================================
    private static String gSplashAdId = "";
    /**
     * initSDk sets the configured default, and resetAdParams overrides it only when the server
     * sends a non-empty video_id.
     */
    private static String gVideoAdId = "";
    private static String gNativeAdId = "";
    private static String gIntersAdId = "";
    /**
     * No method here assigns it, so getIsHasSdk("dyou") returns false.
     */
    private static boolean gHasDyouSdk = false;
    /**
     * Set by init when no RegTime is stored; while true, resetAdParams skips the splash ad.
     */
    private static boolean gFirstLaunch = false; // 是否是第一次启动游戏
    // ======================================================================================================
    private static int gProId = 10000;
    /**
     * These ids go into the fourth field of a log line, for example LOGID_AD_SHOWED gives
     * "...;6;..." after the position, ad type and sdk id.
     */
    private static int LOGID_AD_LOADED = 9;    // 广告加载
    private static int LOGID_AD_CACHED = 10;    // 广告缓存
    private static int LOGID_AD_SHOWED = 6;     // 展示
    private static int LOGID_AD_CLICKED = 7;    // 点击
    private static int LOGID_AD_PLAYEND = 8;    // 播放结束 （视频才有）
    private static int LOGID_AD_REWARDED = 4;   // 奖励 （视频才有）
    private static int LOGID_AD_CLOSED = 3;     // 关闭
    private static int LOGID_AD_FAIL = 5;       // 加载失败、请求失败
    /**
     * May hold duplicates, such as repeated show calls before the config loads; configLoad copies
     * it into a LinkedHashSet, so each type replays once in first-queued order.
     */
    private static List<Integer> gPrepLoadAdType = new ArrayList<>();
    /**
     * Activity from init; showToast, the show methods and loadVideo all post to its UI thread, so
     * they fail if called before init.
     */
    private static Activity context = null;
    /**
     * Host view that the splash overlay is added to and removed from.
     */
    private static FrameLayout mMainView = null;
    /**
     * Non-null only while the splash overlay is attached; removeSplashView nulls it after removal.
     */
    private static RelativeLayout splashLayout = null;
    private static ViewGroup container = null;
    /**
     * Format is "positionId##1##0", so loadAndShowVideo(7) gives "7##1##0"; show and play
     * callbacks may append more fields.
     */
    private static String mVideoParams = ""; // 发送广告参数到游戏端，onShowed、onClosed
    /**
     * Read by the rewarded load callbacks both to decide whether to post the loaded event and
     * whether to show right after caching.
     */
    private static boolean mAutoShowVideo = false; // 加载完成后自动展示视频
    private static ViewGroup mCurVieGroup = null;
    // ======================================================================================================
    private static int adViewWidth = 720;
    private static int adViewHeight = 372;
    private static int nativePosId = 0; // 原生广告ID
    private static boolean nativeAdRequire = false;  // 原生广告是否首次请求
    private static boolean nativeAdLoaded = false;

    /**
     * 配置加载回调，加载之前排队的广告
     */
    private static GMSettingConfigCallback mSettingConfigCallback =  new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            // Replays each queued type once the mediation config is ready, and empties the queue.
            // Types 1 and 2 load the rewarded video, 3 to 5 the full-screen video mapped to that
            // type, and any other type (queued by loadInterstitial) the interstitial.
            Iterator<Integer> iterator = new LinkedHashSet<>(gPrepLoadAdType).iterator();
            // The set was built first, so clearing here loses nothing; for example a queue [1, 3,
            // 1] replays as one rewarded load, then one full-screen load for type 3.
            gPrepLoadAdType.clear();
            while (iterator.hasNext()){
                int adType = iterator.next();
                if(adType == 1 || adType == 2) {
                    loadVideoAd(gVideoAdId);
                }else if(adType == 3 || adType == 4 || adType == 5) {
                    // Uses the id mapped for this type, which initSDk fills from fVideoId1 to
                    // fVideoId3.
                    loadFullVideoAd(fullVideoAdIdMap.get(adType));
                }else {
                    loadInteractionAd(gIntersAdId);
                }
            }
        }
    };

    /**
     * Must follow initSDk, because the choice between the server request and the cached params
     * depends on gAdParamId, which initSDk sets.
     */
    public static void init(Activity _context, FrameLayout _frameLayout) {
        NativeUtil.iLog(TAG, "init");
        context = _context;
        mMainView = _frameLayout;
        // 获取广告宽高
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen pixels, not density-independent units; the splash slot requests this exact size.
        AdUtil.adViewWidth = dm.widthPixels;
        AdUtil.adViewHeight = dm.heightPixels;
        NativeUtil.iLog("adview => ", "h="+AdUtil.adViewHeight+"; w="+AdUtil.adViewWidth);
        // --------------------------------------------------------------
        //   判断是否第一次初始化
        //   存储第一次启动时间点
        // --------------------------------------------------------------
        String regTime = Util.getValueForKey(context, "RegTime", "");
        // An empty RegTime means no earlier launch stored one; the value saved is seconds since
        // the epoch, which buildConfig later divides into days.
        if(regTime.equals("")) {
            gFirstLaunch = true;
            Util.setValueForKey(context, "RegTime", String.valueOf((new Date().getTime() / 1000L)));
        }
        // --------------------------------------------------------------
        //   有 gAdParamId 且本地没有存储参数，则进行http请求
        //   否则直接使用本地参数
        // --------------------------------------------------------------
        String localizeAdParams = Util.getPackageInfoStringForKey(context, K_AD_PARAMS, "");
        // The request runs only when a param id is configured and nothing is cached; in every
        // other case, including no id at all, the cache (possibly empty) is applied right away.
        if(gAdParamId != null && !gAdParamId.isEmpty() && (localizeAdParams == null || localizeAdParams.isEmpty())) {
            NativeUtil.iLog(TAG, "尚未获取投放定制广告参数");
            // The response arrives asynchronously, so the splash and rewarded preload wait until
            // resetAdParams runs from the callback.
            requestAdParams(_context);
        }else {
            resetAdParams(localizeAdParams);
        }
        NativeUtil.iLog(TAG, "init ok");
    }

    /**
     * 请求服务端获取投放参数
     * @param context
     */
    private static void requestAdParams(Context context) {
        String adParamsUrl = "https://api.mds.adparams.example/v1/ad_parms/"+gAdParamId;
        String idfa = UUID.getIDFA(context);
        String packageName = context.getPackageName();
        String channelId = Util.getChannelID(context) + "";
        String url = adParamsUrl+"?packageName="+packageName+"&deviceId="+idfa+"&channel="+channelId;
        NetUtil.httpGet(url, new NetUtil.HttpRspListener() {
            @Override
            public void onResponse(int code, String response) {
               if(code == 200 && response.length() > 0) {
                   // Cached before it is applied, so the next init uses it without a request; a
                   // failed request caches nothing and is tried again next launch.
                   Util.setPackageInfoStringForKey(context, K_AD_PARAMS, response);
                   resetAdParams(response);
               }else {
                   NativeUtil.eLog(TAG,"无法获取到广告参数");
                   // An empty string makes resetAdParams keep the ids from initSDk and use the
                   // media source "0_00".
                   resetAdParams("");
               }
            }
        });
    }

    // 重置广告参数
    private static void resetAdParams(String params) {
        // Expects {"platform": n, "params": {"media_source", "video_id", "native_id",
        // "splash_id"}}; each non-empty id overrides the configured one.
        NativeUtil.iLog(TAG, "重置投放广告参数！"+params);
        if(params == null || params.isEmpty()) {
            // Parsing "{}" gives platform 0 and no params, so missing input follows the same
            // default path as an empty object.
            params = "{}";
        }
        String mediaSource = "";
        int platform = 0;
        try {
            JSONObject json = new JSONObject(params);
            if(json.has("platform")) {
                platform = json.optInt("platform");
            } else {
                platform = 0;
            }
            JSONObject adParams = json.optJSONObject("params");
            if(adParams != null) {
                mediaSource = adParams.optString("media_source");
                String videoId = adParams.optString("video_id");
                String nativeId = adParams.optString("native_id");
                String splashId = adParams.optString("splash_id");
                if(videoId != null && !videoId.isEmpty()) {
                    NativeUtil.iLog(TAG, "激励视频广告Id = "+videoId);
                    AdUtil.gVideoAdId = videoId;
                }
                if(nativeId != null && !nativeId.isEmpty()) {
                    NativeUtil.iLog(TAG, "原生广告Id = "+nativeId);
                    AdUtil.gNativeAdId = nativeId;
                }
                if(splashId != null && !splashId.isEmpty()) {
                    NativeUtil.iLog(TAG, "横幅广告Id = "+splashId);
                    AdUtil.gSplashAdId = splashId;
                }
            }
        }catch (Exception e) {
            NativeUtil.iLog(TAG, "广告参数解析失败"+e.getMessage());
        }
        if(mediaSource == null || mediaSource.isEmpty()) {
            mediaSource = "00";
        }
        // For example platform 2 with media_source "ab" gives "2_ab", and no params at all give
        // "0_00"; the value is the last field of every log line.
        gMediaSource = platform + "_"+mediaSource;
        // 开屏广告初始化
        if(!gFirstLaunch) {
            // On first launch the splash is skipped; on later launches it starts every time params
            // are applied.
            loadAndShowSplash();
        }
        // Preloads the rewarded video with auto-show off, so the game only gets a video when it
        // asks for one.
        loadVideo(false);
    }

    /**
     * Reads every ad id from the SDK config and maps the three full-screen ids to adTypes 3 to 5
     * before the SDK starts, so queued loads replayed by configLoad find their ids.
     */
    public static void initSDk(Application app) {
        NativeUtil.iLog(TAG, "initSDk");
        String appId = Util.getSDKConfigForKey(app, "adAppId");
        gAdParamId = Util.getSDKConfigForKey(app, "adParamId");
        gVideoAdId = Util.getSDKConfigForKey(app, "videoId");
        gSplashAdId = Util.getSDKConfigForKey(app, "splashId");
        gNativeAdId = Util.getSDKConfigForKey(app, "nativeId");
        gIntersAdId = Util.getSDKConfigForKey(app, "intersId");
        String fVideoId1 = Util.getSDKConfigForKey(app, "fVideoId1");
        String fVideoId2 = Util.getSDKConfigForKey(app, "fVideoId2");
        String fVideoId3 = Util.getSDKConfigForKey(app, "fVideoId3");
        fullVideoAdIdMap.put(3, fVideoId1);
        fullVideoAdIdMap.put(4, fVideoId2);
        fullVideoAdIdMap.put(5, fVideoId3);
        // 广告初始化
        GMAdConfig config = buildConfig(app, appId);
        // Registering before initialize means a config that loads quickly still triggers the
        // replay of queued ad types.
        GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        GMMediationAdSdk.initialize(app, config);
        // 日志上报SDK初始化
        int channelId = Util.getChannelID(app);
        String logAppKey = Util.getSDKConfigForKey(app,"applogId");
        String channel = ""+channelId;
        // AppLog is keyed by the applogId config value and tagged with the numeric channel as
        // text.
        InitConfig initConfig = new InitConfig(logAppKey, channel);
        initConfig.setUriConfig(0);
        AppLog.setEncryptAndCompress(true);
        initConfig.setAutoStart(true);
        AppLog.init(app, initConfig);
    }

    /**
     * Only "dyou" is checked; every other name reports true.
     */
    public static boolean getIsHasSdk(String name) {
        if (name.equals("dyou")) {
            return gHasDyouSdk;
        }
        return true;
    }

    /**
     * Computes the active-day count used both in the segment info here and in every log line.
     */
    private static GMAdConfig buildConfig(Context context, String appId) {
        int channelID = Util.getChannelID(context);
        long curTime = (new Date().getTime())/1000L;
        String firstValue = String.valueOf(curTime);
        // If init has not stored RegTime yet, as on the first launch, the current time is the
        // default and the day count comes out as 1.
        String regValue = Util.getValueForKey(context, "RegTime", firstValue);
        int regTime = Integer.valueOf(regValue);
        // Days are whole 86400-second blocks since the epoch, so a RegTime in day 100 and a
        // current time in day 104 give 104 - 100 + 1 = 5.
        gActDay = (int)(curTime/86400) - regTime/86400 + 1; // 活跃天数
        // Keeps the count at 1 or more if the clock reads earlier than the stored registration
        // time.
        if(gActDay < 1) {
            gActDay = 1;
        }
        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        userInfo.setUserId("chess_user");
        userInfo.setGender("male");
        userInfo.setChannel(""+channelID);
        userInfo.setSubChannel(""+channelID);
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk demo user value group");
        Map<String, String> map = new HashMap<>();
        // The custom "regDay" entry holds gActDay, the active-day count, not gRegDay.
        map.put("regDay", ""+gActDay);
        userInfo.setCustomInfos(map);
        GMAdConfig.Builder builder = new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName("示例自投游戏")
                .setDebug(false)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfo)
                .setPrivacyConfig(new GMPrivacyConfig()
                {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }
                })
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build());
        return builder.build();
    }
    /**
     * 获取androidId
     * 获取成功，返回androidId,否则返回null
     */
    private static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Takes effect for log lines sent after the call; a channelId of 0 keeps the device channel in
     * use.
     */
    public static void setCustParams(int regDay, int channelId) {
        gRegDay = regDay;
        gChannel = channelId;
    }

    // 分发点击、关闭、播放完成事件
    public static void SendMsg(String name, String info, int result, String msg) {
        EventItem item = new EventItem();
        if (result == NativeEvent.CODE_SUCCESS) {
            item.setInfo(name, result, info);
        } else {
            String adInfoAnd =  info ;
            if(msg != null){
                adInfoAnd = info + "##" + msg;
            }
            item.setInfo(name, result, adInfoAnd);
        }
        EventBus.getDefault().post(item);
    }

    /**
     * Posts to the UI thread because callers such as loadAndShowVideo may run on another thread.
     */
    static private void showToast(final String msg) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void loadNative() {
        NativeUtil.iLog(TAG, "loadNative => "+gNativeAdId);
    }

    public static void showNative(int position, double x, double y, double width, double height) {
        NativeUtil.iLog(TAG, "showNative"+position);
    }

    /**
     * 加载插屏广告
     * @param posId
     */
    private static void loadInteractionAd(String posId) {
        // Each call replaces gInterstitialAd, so an earlier unshown ad is dropped. A load failure
        // drops the ad, so the next show loads again, and posts ad.interstitialLoaded with 500;
        // success posts nothing.
        gInterstitialAd = new GMInterstitialAd(context, posId);
        GMAdSlotInterstitial gmAdSlotInterstitial =  new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0.5f).build();
        // Only a failed load is reported to the game; readiness is checked later through isReady
        // in showInterstitial.
        gInterstitialAd.loadAd(gmAdSlotInterstitial, new GMInterstitialAdLoadCallback() {

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                NativeUtil.eLog(TAG, "load interaction ad error : " + adError.code + ", " + adError.message+ ", adId = "+posId);
                gInterstitialAd = null;
                AdUtil.SendMsg(NativeEvent.EVENT_AD_INTERSTITIALLOADED, "", NativeEvent.CODE_FAILED, adError.message+"("+adError.code+")");
            }

            @Override
            public void onInterstitialLoad() {
                NativeUtil.iLog(TAG, "load interaction ad success ! adId = "+posId);
            }
        });
    }

    // --------------------------------------------- 插屏 ----------------------------------------
    private static GMInterstitialAd gInterstitialAd = null;

    /**
     * When the config is ready, adType is ignored and the single interstitial id is loaded; it is
     * kept only to be queued.
     */
    public static void loadInterstitial(int adType) {
        if(GMMediationAdSdk.configLoadSuccess()) {
            loadInteractionAd(gIntersAdId);
        }else {
            // configLoad replays a type outside 1 to 5 as an interstitial.
            gPrepLoadAdType.add(adType);
        }
    }

    /**
     * Shared by interstitial and full-screen video shows, so the last show call sets the params
     * that both listeners report.
     */
    private static String mInterParams = "";
    // 展示插屏
    public static void showInterstitial(int position, int adType) {
        NativeUtil.iLog("ad_showInterstitial", "展示 => " + adType);
        // For example position 2 with adType 6 gives "2##6##0".
        mInterParams = position+"##"+adType+"##0";
        context.runOnUiThread(new Runnable() {
            public void run() {
                // An ad still loading is left alone and nothing is shown. A missing ad (none yet,
                // or a failed one) is only loaded, not shown, so the caller has to call again.
                if(gInterstitialAd != null) {
                    if(gInterstitialAd.isReady()){
                        gInterstitialAd.setAdInterstitialListener(interstitialListener);
                        gInterstitialAd.showAd(context);
                    }
                }else {
                    loadInteractionAd(gIntersAdId);
                }
            }
        });
    }

    public static String getSurportAdTypes() {
        // Fixed list of ad types reported as supported.
        return "1,6";
    }

    public static void onPurchaseReport() {
    }

    // ##############################################插屏广告#######################################

    /**
     * 广告展示回调
     */
    private static GMInterstitialAdListener interstitialListener = new GMInterstitialAdListener() {
        @Override
        public void onInterstitialShow() {
            NativeUtil.iLog(TAG,"onInterstitialShow");
            // The shown event carries the params plus the eCPM, such as "2##6##0##<eCPM>".
            String eCPM = gInterstitialAd.getPreEcpm();
            SendMsg(NativeEvent.EVENT_AD_INTERSTITIALSHOWED, mInterParams+"##"+eCPM, NativeEvent.CODE_SUCCESS, null);
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {}

        @Override
        public void onInterstitialAdClick() {
            NativeUtil.iLog(TAG,"onInterstitialAdClick");
            SendMsg(NativeEvent.EVENT_AD_INTERSTITIALCLICKED, mInterParams, NativeEvent.CODE_SUCCESS, null);
        }

        @Override
        public void onInterstitialClosed() {
            NativeUtil.iLog(TAG,"onInterstitialClosed");
            SendMsg(NativeEvent.EVENT_AD_INTERSTITIALCLOSED, mInterParams, NativeEvent.CODE_SUCCESS, null);
            // 插屏广告关闭回调，加载下一个广告
            loadInteractionAd(gIntersAdId);
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
        }
    };

    /**
     * Id of the full-screen ad last shown; the listener uses it to find that ad's eCPM and to
     * reload the same id.
     */
    private static String gCurFVideoAdId = "";
    /**
     * One ad per id, replaced on each load and removed when a load fails.
     */
    private static Map<String, GMFullVideoAd> fullVideoAdMap = new HashMap<>();
    /**
     * Ads are keyed by ad id, so each load replaces the map entry for that id, and adTypes sharing
     * an id share one ad; a failed load removes it. A null id from an unmapped adType is passed
     * through as-is.
     */
    private static void loadFullVideoAd(String adId) {
        GMFullVideoAd fullVideoAd = new GMFullVideoAd(context, adId);
        fullVideoAdMap.put(adId, fullVideoAd);

        GMAdSlotFullVideo fullVideoAdSlot = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setOrientation(1).build();

        fullVideoAd.loadAd(fullVideoAdSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                NativeUtil.iLog(TAG,"onFullVideoAdLoad....加载成功！adId = "+adId);
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                NativeUtil.eLog(TAG,"onFullVideoLoadFail....全屏加载失败！adId = "+adId + "， err="+adError.message);
                fullVideoAdMap.remove(adId);
            }

            @Override
            public void onFullVideoCached() {
                NativeUtil.iLog(TAG,"onFullVideoCached....缓存成功！adId = "+adId);
            }
        });
    }

    /**
     * adTypes other than 3 to 5 map to a null id here; when the config is not ready the type is
     * queued instead.
     */
    public static void loadFullVideo(int adType) {
        String adId = fullVideoAdIdMap.get(adType);
        if(GMMediationAdSdk.configLoadSuccess()) {
            loadFullVideoAd(adId);
        }else {
            gPrepLoadAdType.add(adType);
        }
    }

    /**
     * Works like showInterstitial: a ready ad is shown, a loading one is left alone, and a missing
     * one is only loaded, so the caller must call again.
     */
    public static void showFullVideo(int position, int adType) {
        NativeUtil.iLog("showFullVideo", "展示 => " + adType);
        mInterParams = position+"##"+adType+"##0";
        context.runOnUiThread(new Runnable() {
            public void run() {
                String adId = fullVideoAdIdMap.get(adType);
                GMFullVideoAd fullVideoAd = fullVideoAdMap.get(adId);
                if(fullVideoAd != null) {
                    if(fullVideoAd.isReady()) {
                        // Must be set before showFullAd, since the listener's show, close and
                        // show-fail callbacks look the ad up by this id.
                        gCurFVideoAdId = adId;
                        fullVideoAd.setFullVideoAdListener(mTTFullVideoAdListener);
                        fullVideoAd.showFullAd(context);
                    }
                }else {
                    loadFullVideoAd(adId);
                }
            }
        });
    }

    /**
     * Shared by all full-screen ads and posts the interstitial event names, so the game sees
     * full-screen video as an interstitial.
     */
    private static GMFullVideoAdListener mTTFullVideoAdListener = new GMFullVideoAdListener() {
        @Override
        public void onFullVideoAdShow() {
            GMFullVideoAd fullVideoAd = fullVideoAdMap.get(gCurFVideoAdId);
            // Reported when the current id has no ad in the map, for example after a failed load
            // removed it.
            String eCPM = "-3";
            if(fullVideoAd != null) {
                eCPM = fullVideoAd.getPreEcpm();
            }
            SendMsg(NativeEvent.EVENT_AD_INTERSTITIALSHOWED, mInterParams+"##"+eCPM, NativeEvent.CODE_SUCCESS, null);
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onVideoComplete() {
            NativeUtil.iLog(TAG, "onVideoComplete");
            SendMsg(NativeEvent.EVENT_AD_INTERSTITIALPLAYEND, mInterParams, NativeEvent.CODE_SUCCESS, null);
        }

        @Override
        public void onVideoError() {
            NativeUtil.eLog(TAG, "onVideoError");
        }

        @Override
        public void onFullVideoAdClick() {
            NativeUtil.iLog(TAG, "onFullVideoAdClick");
            SendMsg(NativeEvent.EVENT_AD_INTERSTITIALCLICKED, mInterParams, NativeEvent.CODE_SUCCESS, null);
        }

        @Override
        public void onFullVideoAdClosed() {
            NativeUtil.iLog(TAG, "onFullVideoAdClosed");
            // 关闭之后加载下一个广告
            SendMsg(NativeEvent.EVENT_AD_INTERSTITIALCLOSED, mInterParams, NativeEvent.CODE_SUCCESS, null);
            // gCurFVideoAdId stays "" until the first successful show, so a close before that
            // reloads nothing.
            if(!gCurFVideoAdId.equals("")) {
                loadFullVideoAd(gCurFVideoAdId);
            }
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            NativeUtil.eLog(TAG, "onFullVideoAdShowFail");
            // Reloads the same id so the next show call can find a fresh ad.
            loadFullVideoAd(gCurFVideoAdId);
        }
    };

    // ##############################################全屏（垂直）###################################

    /**
     * 加载并显示开屏广告
     */
    public static void loadAndShowSplash() {
        NativeUtil.iLog(TAG, "开屏广告加载"+gSplashAdId);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashLayout = (RelativeLayout) LayoutInflater.from(AdUtil.context.getApplication()).inflate(R.layout.gdt_splash_layout, null);
                container = splashLayout.findViewById(R.id.gdt_app_layout);
                // The overlay is attached before the request, so it stays until a fail, timeout,
                // show-fail, skip or dismiss callback removes it.
                mMainView.addView(splashLayout);
                mTTSplashAd = new GMSplashAd(context, gSplashAdId);
                mTTSplashAd.setAdSplashListener(mSplashAdListener);
                GMAdSlotSplash gmAdSlotSplash = new GMAdSlotSplash.Builder()
                        .setImageAdSize(adViewWidth, adViewHeight)
                        .setTimeOut(4000)
                        .setSplashButtonType(1)
                        .setDownloadType(1)
                        .build();
                mTTSplashAd.loadAd(gmAdSlotSplash, null, new GMSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        NativeUtil.eLog(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                        // Splash logs always use position 0 and ad type 6.
                        sendRlAdLog(LOGID_AD_FAIL, 0, 6, adError.message, null);
                        removeSplashView();
                    }

                    @Override
                    public void onSplashAdLoadSuccess() {
                        // Guards against a callback arriving when no splash ad is held.
                        if (mTTSplashAd == null) {
                            return;
                        }
                        mTTSplashAd.showAd(splashLayout);
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        NativeUtil.eLog(TAG, "load splash ad timeout");
                        removeSplashView();
                    }
                });
            }
        });
    }

    /**
     * 移除开屏广告
     */
    private static void removeSplashView() {
       if(splashLayout != null) {
           mMainView.removeView(splashLayout);
           splashLayout = null;
       }
    }

    /**
     * Clicks and shows are only logged; every ending path removes the overlay.
     */
    private static GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdClicked() {
            NativeUtil.iLog(TAG, "Splash onAdClicked");
            sendRlAdLog(LOGID_AD_CLICKED, 0, 6, "", null);
        }

        @Override
        public void onAdShow() {
            NativeUtil.iLog(TAG, "Splash onAdShow");
            sendRlAdLog(LOGID_AD_SHOWED, 0, 6);
        }

        @Override
        public void onAdShowFail(AdError adError) {
            NativeUtil.eLog(TAG, "Splash onAdShowFail");
            sendRlAdLog(LOGID_AD_FAIL, 0, 6, adError.message, null);
            removeSplashView();
        }

        @Override
        public void onAdSkip() {
            NativeUtil.iLog(TAG, "Splash onAdSkip");
            removeSplashView();
        }

        @Override
        public void onAdDismiss() {
            NativeUtil.iLog(TAG, "Splash onAdDismiss");
            removeSplashView();
        }
    };

    // ##############################################激励视频广告###################################
    private static String gMediaSource = "";
    /**
     * Empty means no param id is configured, and init then never asks the server for params.
     */
    private static String gAdParamId = "";
    /**
     * Counts show requests since the last show that found a ready ad; loadAndShowVideo uses it to
     * force a reload.
     */
    private static int mVideoCallCount = 0;
    private static int mVideoStatus = 0; // 0:notStart, 1:started, 2:loaded, -1:failed
    /**
     * Position from the last loadAndShowVideo call, sent in every rewarded log line.
     */
    private static int mPositionId = 0;

    /**
     * Sets status 1 before the request and replaces the held ad, so an older unshown ad is
     * dropped; the load callbacks then move the status to -1 or 2.
     */
    private static void loadVideoAd(String adId) {
        mVideoStatus = 1;
        mttRewardAd = new GMRewardAd(context, adId);

        TTVideoOption videoOption = new TTVideoOption.Builder().setMuted(true).setAdmobAppVolume(0.0f).build();
        Map<String, String> serverSideVerifyInfoMap = new HashMap<>(); // 服务器校验时需要用到的信息
        serverSideVerifyInfoMap.put("pangle", "pangle media_extra");
        serverSideVerifyInfoMap.put("gdt", "gdt custom data");
        serverSideVerifyInfoMap.put("ks", "ks custom data");
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0.0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(serverSideVerifyInfoMap)
                .setRewardName("金币") // 奖励的名称
                .setRewardAmount(3)  // 奖励的数量
                .setUserID("user123")// 用户id
                .setUseSurfaceView(true)
                .setOrientation(1)
                .build();
        // Load results go to mTTRewardedAdLoadListener, while show events are attached separately
        // just before showing.
        mttRewardAd.loadAd(adSlot, mTTRewardedAdLoadListener);
    }

    // 展示激励视频，未就绪时加载并在缓存完成后自动展示
    public static void loadAndShowVideo(int positionId) {
        // For example positionId 7 gives "7##1##0"; the "1" is the rewarded ad type.
        mVideoParams = positionId+"##1##0";
        mPositionId = positionId;
        mVideoCallCount++;
        if(GMMediationAdSdk.configLoadSuccess()) {
            if(mttRewardAd != null && mttRewardAd.isReady()){
                // Reset only when a ready ad is about to be shown.
                mVideoCallCount = 0;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mttRewardAd.setRewardAdListener(mTTRewardedAdShowListener);
                        mttRewardAd.showRewardAd(context);
                    }
                });
            }else {
                showToast("广告正在加载中，再等一下下 ^_^");
                mAutoShowVideo = true;
                // A new load starts unless one is already running; while it runs, the 4th and
                // later calls force one anyway. For example, with status 1, calls 1 to 3 only
                // wait, and call 4 reloads.
                if(mVideoStatus != 1 || mVideoCallCount > 3) {
                    loadVideo(true);
                }
            }
        }else {
            // The flag makes onRewardVideoCached show the ad as soon as the replayed load caches
            // it.
            mAutoShowVideo = true;
            gPrepLoadAdType.add(1);
        }
    }

    public static void loadAndShowInterstitial(int adType, int posId) {
    }

    /**
     * Overwrites mAutoShowVideo even for a pending request, so loadVideo(false) after a close
     * turns off auto-show for any load still running.
     */
    static public void loadVideo(boolean autoShow) {
        NativeUtil.iLog(TAG, "loadVideo autoShow = "+autoShow);
        mAutoShowVideo = autoShow;
        context.runOnUiThread(new Runnable() {
            public void run() {
                if(GMMediationAdSdk.configLoadSuccess()) {
                    loadVideoAd(gVideoAdId);
                }else {
                    // configLoad maps type 1 back to a rewarded load.
                    gPrepLoadAdType.add(1);
                }
            }
        });
    }

    /**
     * Only userId is used, as the AppLog unique id.
     */
    public static void setUserId(int userId, int param) {
        NativeUtil.iLog(TAG, "巨量投放注册事件上报");
        AppLog.setUserUniqueID("" + userId);
    }

    public static void clearAll() {
    }

    public static void clearNative(int posId) {
    }

    public static boolean clearVideo() {
        return true;
    }

    public static void onDestroy() {
    }

    public static void setNativeVisible(int posId, boolean visible) {
    }

    public static void showCPLAdList() {
    }

    public static void showVideo() {
    }

    /**
     * Convenience form with an empty message and no ad info.
     */
    private static void sendRlAdLog(int logId, int positionId, int adType) {
        sendRlAdLog(logId, positionId, adType, "", null);
    }
    /**
     * 发送日志
     * @param logId
     * @param positionId
     * @param adType 1激励、6开屏
     */
    private static void sendRlAdLog(int logId, int positionId, int adType, String message, JSONObject adInfo) {
        String logUrl = JNI.gLogUrl;
        String gameVersion = JNI.gVersion;
        int userId = JNI.gUserId;
        // The channel given by setCustParams, else the device's.
        int channelId = gChannel != 0 ? gChannel : JNI.device_getChannelId();
        // Increments on every log, so the first log of a process carries 10001.
        gProId++;
        String logDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String extParams = String.format(Locale.US, "%d;%d;%d;%s;%s", positionId, adType, gSdkId, logId, message);
        String event = null;
        if(adInfo == null) {
            event =  String.format(Locale.US, "%s;;%d;%d;;;;%s", extParams, gActDay, gRegDay, gMediaSource);
        }else {
            String ecpm = adInfo.optString("preEcpm");
            String platformId = adInfo.optString("ptfId");
            String advId = adInfo.optString("ritId");
            // With ad info, the eCPM, platform id and rit id fill the fields left empty in the
            // other format.
            event =  String.format(Locale.US, "%s;%s;%d;%d;%s;%s;%s;%s", extParams, ecpm, gActDay, gRegDay, platformId, advId, "", gMediaSource);
        }
        String log = logDate+";"+gProId+";165;"+event;
        ArrayList<String> logs = new ArrayList<String>();
        logs.add(log);
        // The event payload is serialized and nested as a string under "body", next to a seconds
        // timestamp and an empty "sign".
        JSONObject jRoot = new JSONObject();
        try {
            long timeStamp = ((new Date().getTime()) / 1000);
            jRoot.putOpt("uid", userId);
            jRoot.putOpt("ver", gameVersion);
            jRoot.putOpt("chn", channelId);
            jRoot.putOpt("uuid", "user_uuid");
            jRoot.putOpt("events", new JSONArray(logs));
            JSONObject jHeader = new JSONObject();
            jHeader.putOpt("tp", timeStamp);
            jHeader.putOpt("sign", "");
            jHeader.putOpt("body", jRoot.toString());
            // The response is ignored, so a failed post is neither retried nor reported.
            NetUtil.httpPost(logUrl, jHeader.toString(), new NetUtil.HttpRspListener() {
                @Override
                public void onResponse(int code, String response) {
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static GMRewardedAdListener mTTRewardedAdShowListener = new GMRewardedAdListener() {

        @Override
        public void onRewardedAdShow() {
            NativeUtil.iLog(TAG, "onRewardedAdShow");
            // Network data is read from the ad at show time and both posted to the game, as
            // "params##eCPM##platformId##ritId", and logged.
            String eCPM = mttRewardAd.getPreEcpm();
            int platformId = mttRewardAd.getAdNetworkPlatformId();
            String advId = mttRewardAd.getAdNetworkRitId();
            JSONObject adInfo = new JSONObject();
            try {
                adInfo.putOpt("preEcpm", eCPM);
                adInfo.putOpt("ptfId", platformId);
                adInfo.putOpt("ritId", advId);
                adInfo.putOpt("unit", 1);
            }catch (Exception e) {
               e.printStackTrace();
            }
            SendMsg(NativeEvent.EVENT_AD_VIDEOSHOWED, mVideoParams+"##"+eCPM+"##"+platformId+"##"+advId, NativeEvent.CODE_SUCCESS, null);
            sendRlAdLog(LOGID_AD_SHOWED, mPositionId, 1, "", adInfo);
        }

        @Override
        public void onRewardClick() {
            NativeUtil.iLog(TAG, "onRewardClick");
            SendMsg(NativeEvent.EVENT_AD_VIDEOCLICKED, mVideoParams, NativeEvent.CODE_SUCCESS, null);
            sendRlAdLog(LOGID_AD_CLICKED, mPositionId, 1);
        }

        @Override
        public void onRewardedAdClosed() {
            NativeUtil.iLog(TAG, "onRewardedAdClosed");
            SendMsg(NativeEvent.EVENT_AD_VIDEOCLOSED, mVideoParams, NativeEvent.CODE_SUCCESS, null);
            // Preloads the next rewarded ad right after a close, with auto-show off.
            loadVideo(false);
            sendRlAdLog(LOGID_AD_CLOSED, mPositionId, 1);
        }

        @Override
        public void onVideoComplete() {
            NativeUtil.iLog(TAG, "onVideoComplete");
            SendMsg(NativeEvent.EVENT_AD_VIDEOPLAYEND, mVideoParams, NativeEvent.CODE_SUCCESS, null);
            sendRlAdLog(LOGID_AD_PLAYEND, mPositionId, 1);
        }

        @Override
        public void onVideoError() {
            NativeUtil.iLog(TAG, "onVideoError");
            // Play errors reach the game as a failed "loaded" event carrying the current params.
            SendMsg(NativeEvent.EVENT_AD_VIDEOLOADED, mVideoParams, NativeEvent.CODE_FAILED, "video show error");
            sendRlAdLog(LOGID_AD_FAIL, mPositionId, 1, "show fail", null);
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            NativeUtil.eLog(TAG, "onRewardedAdShowFail:" + adError.code + ", msg=" + adError.message);
            SendMsg(NativeEvent.EVENT_AD_VIDEOLOADED, mVideoParams, NativeEvent.CODE_FAILED, "video show error(retry more time)");
            sendRlAdLog(LOGID_AD_FAIL, mPositionId, 1, "show fail:"+adError.message+"("+adError.code+")", null);
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            NativeUtil.iLog(TAG, "onRewardVerify");
            SendMsg(NativeEvent.EVENT_AD_VIDEOREWARDED, mVideoParams, NativeEvent.CODE_SUCCESS, null);
            sendRlAdLog(LOGID_AD_REWARDED, mPositionId, 1);
        }

        @Override
        public void onSkippedVideo() {

        }
    };

    private static GMRewardedAdLoadCallback mTTRewardedAdLoadListener = new GMRewardedAdLoadCallback() {

        // 广告物料加载失败
        @Override
        public void onRewardVideoLoadFail(AdError loadAdError) {
            NativeUtil.eLog(TAG, "load RewardVideo ad error : " + loadAdError.code + ", " + loadAdError.message);
            // Status -1 lets the next loadAndShowVideo start a new load at once.
            mVideoStatus = -1;
            // A failure is posted only when a show was requested, so a failed background preload
            // stays silent to the game.
            if(mAutoShowVideo) {
                SendMsg(NativeEvent.EVENT_AD_VIDEOLOADED, mVideoParams, NativeEvent.CODE_FAILED, loadAdError.message+"("+loadAdError.code+")");
            }
            // 上报错误日志
            sendRlAdLog(LOGID_AD_FAIL, mPositionId, 1, "load fail:("+loadAdError.code+")", null);
        }

        // 广告物料加载成功
        @Override
        public void onRewardVideoAdLoad() {
            NativeUtil.iLog(TAG, "load RewardVideo ad success!");
            if(mAutoShowVideo) {
                SendMsg(NativeEvent.EVENT_AD_VIDEOLOADED, mVideoParams, NativeEvent.CODE_SUCCESS, "");
            }
            // 上报加载日志
            sendRlAdLog(LOGID_AD_LOADED, mPositionId, 1);
        }

        // 视频缓存完成，需要自动展示时直接展示
        @Override
        public void onRewardVideoCached() {
            NativeUtil.iLog(TAG, "onRewardVideoCached....缓存成功");
            // Status 2 means cached, so loadAndShowVideo starts no new load while this ad can be
            // shown.
            mVideoStatus = 2;
            sendRlAdLog(LOGID_AD_CACHED, mPositionId, 1);
            // Shows at once only when a show was requested while loading, matching the toast's
            // promise that the ad is coming.
            if(mAutoShowVideo) {
                // 判断即将展示广告是否是正常状态
                if(mttRewardAd != null) {
                    mttRewardAd.setRewardAdListener(mTTRewardedAdShowListener);
                    mttRewardAd.showRewardAd(context);
                }
            }
        }
    };

}
