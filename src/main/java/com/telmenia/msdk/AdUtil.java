/*
 * Connects a game to an ad-mediation SDK and an analytics library. It offers splash and
 * rewarded-video ads and reports their events both to the game and to a remote log endpoint. Calls
 * must come in order: onAppCreate stores the ad ids and starts analytics, then onActCreate saves
 * the activity, container and game callback and starts the SDK, whose success callback preloads a
 * video and loads a splash. All state is static, so only one activity is served and later calls
 * overwrite earlier values. Ad callbacks pass JSON strings to the game through SendMsg and
 * sendToGame, and send semicolon-joined records through sendAdLog and httpPost on a background
 * thread.
 */
package com.telmenia.msdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
   
    public static String TAG = "AdUtil";
  
    /**
     * Receives every JSON message built by SendMsg; while it is null, sendToGame only logs and the
     * message is lost.
     */
    private static AdCallback gAdCallback;
    /**
     * Set true only in the SDK start success callback; while false, loadAndShowVideo replies with
     * ad_error code 501 instead of loading.
     */
    private static boolean sdkInitRet = false;
    /**
     * The activity from onActCreate; the splash, video and toast code use it to post to the UI
     * thread and to create ads, so those paths need onActCreate to have run first.
     */
    private static Activity context;
    private static FrameLayout mMainView;
    /**
     * Sent as sdkId in every game message and as the third field of each log record's run part.
     */
    public static int gSdkId = 12;
    /**
     * When null or empty, sendAdLog returns at once and no request is made; this class never
     * assigns it.
     */
    public static String gLogUrl;
    /**
     * Not assigned in this class; gVersion and gUserId are copied into the ver and uid keys of
     * each log payload.
     */
    public static String gVersion;
    public static int gUserId;
    /**
     * Built by resetAdParams as platform_source, e.g. 1_01; until that method runs it stays null
     * and is logged as the text null.
     */
    public static String gMediaSource;
    /**
     * Whole days since the actTime passed to onActCreate, counting the first day as 1; written by
     * initSdk and logged with every record.
     */
    private static int gActDay = 1;
    /**
     * Logged next to gActDay; this class never changes it from 1.
     */
    private static int gRegDay = 1;
    /**
     * Sequence counter that sendAdLog raises before each record, so the first record carries
     * 10001.
     */
    private static int gProId = 10000;
    /**
     * Parsed from the channel entry in onAppCreate; used for the segment info and the chn log key.
     */
    private static int gChannel = 0;

    // 当前广告的一些参数
    private static String gAdAppId = "";
    /**
     * The splash and video slot ids come from onAppCreate and can be replaced by resetAdParams;
     * each load reads the value current at that time.
     */
    private static String gSplashAdId = "";
    private static String gVideoAdId = "";
    private static String gGameAppId = "";
    /**
     * Loaded rewarded ad waiting to be shown: set by the load listener, cleared on close or play
     * error; while non-null, loadAndShowVideo shows it at once.
     */
    private static TTRewardVideoAd mTTRewardVideoAd = null;
    /**
     * Position of the latest loadAndShowVideo call; every video event reports this value, so a
     * second call before the first ad ends relabels the later events.
     */
    private static int mVideoPositionId = 0;
    /**
     * Returns to 0 after a load error or once the ad is cached.
     */
    private static int mVideoStatus = 0;  //广告状态，1-加载中
    /**
     * Whether the ad should be shown as soon as caching finishes; set by loadVideoAd and cleared
     * by showRewardAd.
     */
    private static boolean mAutoShowVideo = false;
    private static int mVideoCallCount = 0 ; //调用视频次数
    /**
     * Real display size in pixels, taken in onActCreate and used as the accepted splash image
     * size.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Full-size layer over the game that holds the splash view; null after removeSplashView until
     * showSplashAd builds a new one.
     */
    private static FrameLayout mSplashLayout;

    /**
     * Implemented by the game to receive each message as a JSON string.
     */
    public interface AdCallback {
        void sendToGame(String msg);
    }

    /**
     * 广告初始化需要在app的入口初始化，必须在应用启动时初始化
     * @param app application
     * @param adParam 广告参数，注意格式 {adAppId=APP_ID, channel=0, applogId=APPLOG_ID, splashId=SPLASH_ID, videoId=VIDEO_ID}
     */
    public static void onAppCreate(Application app, Map<String, Object> adParam) {
        Log.i(TAG, "onAppCreate");
        // Every key listed above must be present, because get(...).toString() throws on a missing
        // key; parseInt also throws if channel is not a whole number.
        gAdAppId = adParam.get("adAppId").toString();
        gVideoAdId = adParam.get("videoId").toString();
        gSplashAdId = adParam.get("splashId").toString();
        Log.i(TAG, "appId=" + gAdAppId + ", gVideoAdId=" + gVideoAdId + ", gSplashAdId=" + gSplashAdId);
        String channel = adParam.get("channel").toString();
        gChannel = Integer.parseInt(channel);
        String applogId = adParam.get("applogId").toString();
        // Analytics is set up with the applog id and the channel string, and is set to start
        // automatically when init runs.
        InitConfig config = new InitConfig(applogId, channel);
        config.setUriConfig(0);
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        AppLog.init(app, config);
    }

    /**
     * actTime is a Unix time in seconds used for the active-day count; this must follow
     * onAppCreate because initSdk reads the app id and channel stored there.
     */
    public static void onActCreate(Activity app, FrameLayout mainView, int actTime , AdCallback adCallback){
        Log.i(TAG, "onActCreate");
        AdUtil.context = app;
        AdUtil.mMainView = mainView;
        AdUtil.gAdCallback = adCallback;

        //获取屏幕相关参数
        DisplayMetrics dm = new DisplayMetrics();
        Display display = app.getWindowManager().getDefaultDisplay();
        // getRealMetrics reports the whole display including system bars, not just the app window.
        display.getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //设置广告显示的位置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mSplashLayout = new FrameLayout(app);
        // The splash layer fills mMainView on top of the game. removeSplashView takes it off, and
        // showSplashAd puts a new one on for a later splash.
        AdUtil.mMainView.addView(mSplashLayout, params);

        initSdk(app.getApplication(),actTime);
    }

    private static void initSdk(Application application , int actTime) {
        //初始化穿山甲sdk
        Date startDate = new Date();
        // Example: if 90000 s have passed since actTime, 90000/86400 is 1 and gActDay becomes 2;
        // an actTime in the future gives a negative span, which ends at 1 or below and is clamped
        // to 1.
        long st = startDate.getTime()/1000 - actTime;
        gActDay = (int)(st/86400) + 1;
        if(gActDay < 1) gActDay = 1;

        MediationConfigUserInfoForSegment userInfo = new MediationConfigUserInfoForSegment();
        // getAndroidId returns null if the lookup throws, and that null is then passed on as the
        // user id.
        userInfo.setUserId(getAndroidId(application));
        userInfo.setGender("male");
        userInfo.setChannel("" + gChannel);
        userInfo.setSubChannel("" + gChannel);
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-normal-group");
        MediationConfig mediationConfig = new MediationConfig.Builder().setMediationConfigUserInfoForSegment(userInfo).build();
       
        Map<String,String> customInfos = new HashMap<>();
        // The regDay custom value carries gActDay, the active-day count, not gRegDay.
        customInfos.put("regDay", "" + gActDay);
        userInfo.setCustomInfos(customInfos);
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(gAdAppId)
                .useMediation(true)
                .supportMultiProcess(true)
                .customController(getTTCustomController())
                .setMediationConfig(mediationConfig)
                .build();
        TTAdSdk.init(application, config);
        // 需要在初始化回调成功后才能进行广告加载
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // 此处发起广告加载等操作
                Log.i(TAG, "tt sdk init success: " + TTAdSdk.isInitSuccess());
                // Nothing in this class retries the start, so after fail this stays false and
                // every video request gets ad_error 501.
                sdkInitRet = true;
                // 视频广告预先缓存
                loadVideoAd(false);
                // 开屏预先缓存
                loadAndShowSplash(0);
            }
            @Override
            public void fail(int i, String s) {
                // Failure is only logged; the game hears of it only when it next asks for a video.
                Log.i(TAG, "tt sdk init fail:  code = " + i + " msg = " + s);
            }
        });
    }

    private static TTCustomController getTTCustomController(){
        // Privacy answers for the SDK: audio recording, external-storage writing and Android ID
        // use are refused, Android ID and MAC are reported as empty strings, and Wi-Fi state, OAID
        // and the mediation privacy choices keep the base-class answers.
        return new TTCustomController(){
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return false;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return false;
            }

            @Override
            public String getAndroidId() {
                return "";
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public String getMacAddress() {
                return "";
            }
        };
    }

    /**
     * 重置广告播放中的所有参数，如果不使用广告默认使用配置的，格式如下:
     * {"params":{"video_id":"VIDEO_ID","splash_id":"SPLASH_ID","media_source":"01"},"platform":1}
     * @param adParam 格式如上： {"params" : {"media_source" : "00"}}
     */
    public static void resetAdParams(String adParam) {
        Log.i(TAG,"重置投放广告参数！" + adParam);
        Log.i(TAG,"配置表的广告参数" + gVideoAdId);
        // Example: {"params":{"media_source":"01"},"platform":1} keeps both slot ids and sets
        // gMediaSource to 1_01; null, empty or unparsable input gives 0_00.
        String mediaSource = "";
        int platform = 0;
        if(adParam != null && !adParam.isEmpty()){
            try {
                JSONObject json = new JSONObject(adParam);
                if (json.has("platform")) {
                    platform = json.optInt("platform");
                }
                JSONObject paramsJsonObj = json.optJSONObject("params");
                if(paramsJsonObj != null){
                    mediaSource = paramsJsonObj.optString("media_source");
                    // optString gives an empty string for a missing key, so only non-empty ids
                    // replace the stored ones.
                    String videoId = paramsJsonObj.optString("video_id");
                    String splashId = paramsJsonObj.optString("splash_id");
                    if(videoId != null && !videoId.isEmpty()){
                        Log.i(TAG,"激励视频广告Id => " + videoId);
                        gVideoAdId = videoId;
                    }
                    if(splashId != null && !splashId.isEmpty()){
                        Log.i(TAG,"横幅广告Id => " + splashId);
                        gSplashAdId = splashId;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG,"广告参数解析失败" + e.getMessage());
            }
        }

        if (mediaSource == null || mediaSource.isEmpty()) mediaSource = "00";
        gMediaSource = platform + "_" + mediaSource;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100 px at density 3 gives 33.33 + 0.5, cast to 33
        // dp.
        return (int) (pxValue / scale + 0.5f);

    }

    // 获取应用名称
    public static String getAppName(Context context) {
        // Returns null for a null context or when the label lookup throws.
        String name = null;
        if (context == null) {
            return name;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            name = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Throwable e) {
            Log.e(TAG, "fail to getAppName");
        }
        return name;
    }

    private static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    //显示toast
    private static void showToast(String msg){
        // Posts to the activity's UI thread, so it may be called from any thread once onActCreate
        // has set context.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示toast
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the price, network name and slot id of the ad actually shown; returns null when the
     * manager or its ecpm info is missing, and sendAdLog then leaves those fields empty.
     */
    private static JSONObject getAdEcpmInfo(MediationBaseManager mediationManager) {
        if (mediationManager != null) {
            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
            if (showEcpm != null) {
                String preEcpm = showEcpm.getEcpm(); //价格
                String ptfId = showEcpm.getSdkName(); //渠道
                String ritId = showEcpm.getSlotId(); //代码位id
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.putOpt("preEcpm", preEcpm);
                    jsonData.putOpt("ptfId", ptfId);
                    jsonData.putOpt("ritId", ritId);
                    jsonData.putOpt("unit",1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonData;
            }
        }
        return null;
    }

    /*----------------------------------------------加载开屏广告----------------------------------------------*/
    //加载开屏广告
    public static void loadAndShowSplash(final int splashTime)
    {
        Log.i(TAG,"开屏广告加载" + gSplashAdId);
        // Posted to the UI thread through the activity, so it may be called from any thread, such
        // as the SDK start callback, but needs context to be set.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(gSplashAdId)
                        .setImageAcceptedSize(screenWidth, screenHeight)
                        .build();
                TTAdNative ad = TTAdSdk.getAdManager().createAdNative(context);
                ad.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        // Only a rendered ad is shown; load success by itself is just logged.
                        showSplashAd(ad);
                    }
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd ad) {
                        Log.i(TAG,"onSplashLoadSuccess");
                    }
                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        String msg = "onSplashLoadFail:" + error.getCode()+ "," + error.getMsg();
                        Log.i(TAG, msg);
                        // On a load or render failure, the splash layer is removed so the game
                        // underneath is visible, and a log record with event code 5 and ad type 6
                        // is sent without price info.
                        removeSplashView();
                        sendAdLog(5,0,6,"Splash LoadFail(" + error.getCode() + ")",null);
                    }
                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        removeSplashView();
                        sendAdLog(5,0,6,"Splash LoadFail(" + error.getCode() + ")",null);
                    }
                }, 3500); //设置超时时间
            }
        });
    }

    //添加开屏广告到当前的窗口
    private static void showSplashAd(CSJSplashAd ad){
        // The listener is attached before the view so that the show event can log the price;
        // closing the ad removes the whole layer.
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
               Log.i(TAG,"onSplashAdShow");
               JSONObject adEcpmInfo = getAdEcpmInfo(csjSplashAd.getMediationManager());
               sendAdLog(6,0,6,"",adEcpmInfo);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                removeSplashView();
            }
        });
        View splashView = ad.getSplashView();
        // The layer is null after an earlier removeSplashView, so a later splash builds a new
        // full-size one.
        if (mSplashLayout == null) {
            mSplashLayout = new FrameLayout(context);
            mMainView.addView(mSplashLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mSplashLayout.addView(splashView);
    }

    //移除开屏广告显示时窗口
    private static void removeSplashView(){
        // The null check makes repeated calls do nothing, and clearing the field tells
        // showSplashAd to build a new layer.
        if(mSplashLayout != null) {
            mMainView.removeView(mSplashLayout);
            mSplashLayout = null;
        }
    }
    /*----------------------------------------------结束开屏广告加载----------------------------------------------*/

    /*----------------------------------------------激励视频广告加载----------------------------------------------*/
    
    
    /**
     * 加载并显示视频广告
     * @param positionId 视频显示的位置
     */
    public static void loadAndShowVideo(int positionId){
        // Count and position are recorded even when the SDK is not ready.
        mVideoPositionId = positionId;
        mVideoCallCount ++;
        Log.i(TAG,"========loadAndShowVideo ");
        if (sdkInitRet == false) {
            // This early reply is sent on the caller's thread, before any UI-thread post.
            SendMsg("ad_error", mVideoPositionId, 1, 501, "sdk init fail", null);
            return;
        }
        // The SDK ad objects are used on the UI thread. A cached ad is shown directly, a load in
        // flight is shown once it is cached, otherwise a load with auto-show follows.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mTTRewardVideoAd != null){
                    showRewardAd(mTTRewardVideoAd);
                }else if(mVideoStatus == 1){
                    mAutoShowVideo = true;
                }else{
                    loadVideoAd(true);
                }
            }
        });
    }

    // 广告加载监听器
    private static TTAdNative.RewardVideoAdListener mTTRewardedAdLoadListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "load RewardVideo ad error : " + code + ", " + message);
            // An error ends loading; the game is told only if a caller was waiting for auto-show,
            // while the log record is sent either way.
            mVideoStatus = 0;
            if (mAutoShowVideo) {
                SendMsg("ad_error", mVideoPositionId, 1, 501, "Video LoadFail(" + code + ")", null);
            }
            sendAdLog(5, mVideoPositionId, 1,"Video LoadFail(" + code + ")", null);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.i(TAG, "load RewardVideo ad success!");
            // Storing the ad here already lets loadAndShowVideo take its show-now branch before
            // onRewardVideoCached arrives.
            mTTRewardVideoAd = ad; //用于展示激励视频广告
        }

        @Override
        public void onRewardVideoCached() {
            //未使用
        }

        /**
         * 视频广告素材加载到本地后的回调
         */
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            mTTRewardVideoAd = ad; //用于展示激励视频广告
            // Caching ends the loading state and, if a caller was waiting, shows the ad at once;
            // the log record with event code 10 is sent in both cases.
            mVideoStatus = 0;
            Log.i(TAG, "onRewardVideoCached....缓存成功");
            if(mAutoShowVideo){
                showRewardAd(ad);
            }
            sendAdLog(10,mVideoPositionId, 1);
        }
    };

    /**
     * One listener shared by every shown ad; each callback reports under the current
     * mVideoPositionId with ad type 1, sending the game message first and then the log record.
     */
    private static TTRewardVideoAd.RewardAdInteractionListener mTTRewardedAdShowListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.i(TAG, "onRewardedAdShow");
            // Price info is read from the stored field, so this depends on mTTRewardVideoAd still
            // holding the ad being shown.
            JSONObject adEcpmInfo = getAdEcpmInfo(mTTRewardVideoAd.getMediationManager());
            SendMsg("ad_showed", mVideoPositionId, 1, 200, null, adEcpmInfo);
            sendAdLog(6, mVideoPositionId, 1,"",adEcpmInfo);
        }

        @Override
        public void onAdVideoBarClick() {
            Log.i(TAG, "onRewardClick");
            sendAdLog(7,mVideoPositionId, 1);
        }

        @Override
        public void onAdClose() {
            // Dropping the ad and starting a background preload means the next loadAndShowVideo
            // finds either a ready ad or a load in progress.
            mTTRewardVideoAd = null;
            Log.i(TAG, "onRewardedAdClosed");
            loadVideoAd(false);
            SendMsg("ad_closed", mVideoPositionId, 1, 200, null, null);
            sendAdLog(3,mVideoPositionId, 1);
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete");
            SendMsg("ad_playend", mVideoPositionId, 1, 200, null, null);
            sendAdLog(8,mVideoPositionId, 1);
        }

        @Override
        public void onVideoError() {
            Log.i(TAG, "onVideoError");
            SendMsg("ad_error", mVideoPositionId, 1, 500, "video play error", null);
            sendAdLog(5,mVideoPositionId, 1,"video play error",null);
            // The ad is dropped without a new load, so the next request falls through to a load
            // with auto-show.
            mTTRewardVideoAd = null;
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

        }
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // ad_award goes to the game only for a valid reward; the log record with event code 4
            // is sent either way.
            if(isRewardValid) {
                SendMsg("ad_award", mVideoPositionId, 1, 200, null, null);
            }
            sendAdLog(4,mVideoPositionId, 1);
        }
        @Override
        public void onSkippedVideo() {
            //跳过视频
            sendAdLog(11,mVideoPositionId, 1);
        }

    };

    /**虽然使用了预加载但是在加载完成之前还是需要去load广告， load广告和onRewardVideoCached是异步操作
     * onRewardVideoCached回调成功后才会把广告缓存到本地，所以正常流程是半路进入的mTTRewardedAdLoadListener.onRewardVideoCached
     * @param autoShow 缓存完成后是否自动展示
     */
    private static void loadVideoAd(boolean autoShow){
        // Marks loading before the request, so a loadAndShowVideo during the wait only sets
        // mAutoShowVideo and does not start a second load.
        mVideoStatus = 1;
        // This overwrites any earlier value, so a background preload passing false drops a pending
        // auto-show; the request uses the current gVideoAdId, so a resetAdParams change applies
        // from the next load.
        mAutoShowVideo = autoShow;
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        //创建广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gVideoAdId) //广告位id
                .setOrientation(1) //激励视频，竖屏方向
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("pangle", "pangleRewardCustomData") //CSJ穿山甲服务端激励
                        .setExtraObject("gdt", "gdtRewardCustomData") //GDT
                        .setExtraObject("baidu", "baiduRewardCustomData") //百度
                        .build())
                .build();

        //展示完后需要再次调用load方法来缓存下一次要展示的广告
        mTTAdNative.loadRewardVideoAd(adSlot, mTTRewardedAdLoadListener); //回调接口
    }

    /**展示广告
     */
    private static void showRewardAd(TTRewardVideoAd ad) {
        // Shown: a cache that arrives later does not show it again.
        mAutoShowVideo = false;
        // The shared interaction listener is attached before showing, so every playback callback
        // reaches the game and the log.
        ad.setRewardAdInteractionListener(mTTRewardedAdShowListener);
        ad.showRewardVideoAd(context);
    }

    public static void showVideo() {
    }

    public static boolean clearVideo(int positionId) {
        return true;
    }
    /*----------------------------------------------激励视频广告结束---------------------------------------------*/

    /*----------------------------------------------原生模板广告加载---------------------------------------------*/
    //预加载原生模板广告
    public static void loadNative(){

    }

    //加载并显示原生模板广告
    public static void loadAndShowNative(int positionId, JSONObject nativeParam){
    }

    //设置原生模板广告是否显示
    public static void setNativeVisible(int adIndex, boolean isVisible) {
    }

    //清除原生模板广告
    public static void clearNative(int adIndex) {
    }
    /*--------------------------------------------原生模板广告结束------------------------------------------*/

    /*--------------------------------------------标准banner广告-----------------------------------------*/
    public static void loadAndShowBanner(int positionId) {
    }

    public static void setBannerVisible(boolean isVisible) {
       
    }

    public static void clearBanner() {
    }

    /*----------------------------------------------混合模式广告----------------------------------------------*/
    // 预加载插屏广告
    public static void loadInterstitial(boolean isFull) {
       
    }

    // 预加载插屏全屏广告
    public static void loadInterstitialFull(boolean isFull) {
       
    }

    // 加载并展示插屏广告
    public static void loadAndShowInterstitial(int positionId) {
    }

    public static void loadAndShowInterstitialFull(int positionId) {
       
    }

    public static void clearAll() {
       
    }

    public static String getSurportAdTypes() {
        // Lists the adType values this class reports: 1 for rewarded video and 6 for splash.
        return "1,6";
    }

    //send to game
    public static void SendMsg(String eventKey, int positionId, int adType, int errCode, String errMsg, JSONObject addInfo) {
        // putOpt skips null values, so errorMsg and addInfo are left out when null. Example:
        // ad_closed at position 3 gives eventKey ad_closed, code 200, positionId 3, sdkId 12,
        // adType 1 and taskId 0.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.putOpt("module", "ad");
            jsonData.putOpt("sdkName", "QttAd");
            jsonData.putOpt("eventKey", eventKey);//资源位对应key
            jsonData.putOpt("code", errCode);//错误码
            jsonData.putOpt("positionId", positionId);//广告位置
            jsonData.putOpt("sdkId", gSdkId);
            jsonData.putOpt("adType", adType);
            jsonData.putOpt("taskId", 0);
            jsonData.putOpt("addInfo", addInfo);
            jsonData.putOpt("errorMsg", errMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToGame(jsonData);
    }

    private static void sendAdLog(int eventCode, int positionId, int adType){
        // Short form for events with no message or price info; the values field is then logged as
        // the text null.
        sendAdLog(eventCode, positionId, adType,null,null);
    }

    /**
     * 广告的通用打点，调用在每个广告展示类型的监听器里面
     */
    private static void sendAdLog(int eventCode, int positionId, int adType,String values, JSONObject ecpmInfo) {
        if(gLogUrl == null || gLogUrl.isEmpty()) return;
        // The counter is raised only after the URL check, so the numbers stay consecutive across
        // the records actually built.
        gProId ++;
        //时间
        String nowTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        nowTime = sdf.format(new Date());

        String eventParam = "";
        // Example: event 8 at position 3 for a video with no values gives 3;1;12;8;null.
        String runParam = String.format(Locale.US,"%d;%d;%d;%s;%s",positionId,adType,gSdkId,eventCode,values);
        String preEcpm = "";
        String ptfId = "";
        String ritId = "";
        // Both branches produce the same fields after the run part: price, active day, register
        // day, network, slot, an empty field and the media source, e.g. 3;1;12;8;null;;2;1;;;;1_01
        // without price info.
        if (ecpmInfo != null) {
            preEcpm = ecpmInfo.optString("preEcpm");
            ptfId = ecpmInfo.optString("ptfId");
            ritId = ecpmInfo.optString("ritId");
            eventParam = String.format(Locale.US,"%s;%s;%d;%d;%s;%s;%s;%s",runParam,preEcpm,gActDay,gRegDay,ptfId,ritId,eventParam,gMediaSource);
        }else {
            eventParam = String.format(Locale.US,"%s;;%d;%d;;;;%s",runParam,gActDay,gRegDay,gMediaSource);
        }
        // The record joins the time, the sequence number, a fixed 165 and the event part with
        // semicolons.
        String single = nowTime + ";" + gProId + ";165;" + eventParam;
        ArrayList arr = new ArrayList<String>();
        arr.add(single);
        JSONObject jsonData = new JSONObject();
        try {
            long timestamp = new Date().getTime()/1000;
            String sign = "";
            jsonData.putOpt("uid", gUserId);
            jsonData.putOpt("ver", gVersion);//版本号
            jsonData.putOpt("chn", gChannel);//渠道号
            jsonData.putOpt("uuid", "user_uuid");//游戏内唯一的用户id
            jsonData.putOpt("events", new JSONArray(arr));//具体内容
            // The outer object carries the send time in seconds, the sign field, and the inner
            // payload serialized as a string under body.
            JSONObject jsonParam = new JSONObject();
            jsonParam.putOpt("tp", timestamp);//时间戳
            jsonParam.putOpt("sign", sign);
            jsonParam.putOpt("body", jsonData.toString());
            // The response is ignored, and httpPost runs on its own thread, so sending a log never
            // blocks an ad callback.
            httpPost(gLogUrl, jsonParam.toString(), new HttpRspListener() {
                @Override
                public void onResponse(int code, String body) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    private interface HttpRspListener {
        public void onResponse(int code, String body);
    }
    /**
     * Each call starts its own thread and OkHttp client; on that thread the listener gets 200 with
     * the body whenever the request and body read do not throw, whatever the HTTP status, and 102
     * with error otherwise.
     */
    private static void httpPost(final String url, final String json, final HttpRspListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .addHeader("Content-type","application/json")
                            .url(url)
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                            .build();

                    Response response = client.newCall(request).execute();
                    String body = response.body().string();
                    listener.onResponse(200, body);
                } catch (Exception e){
                    listener.onResponse(102, "error");
                }
            }
        }).start();
    }

    private static void sendToGame(JSONObject jsonData) {
        // Every message is logged, then passed to the game only if the callback is set.
        Log.i("JavaToGame", jsonData.toString());
        if (gAdCallback != null) {
            gAdCallback.sendToGame(jsonData.toString());
        } else {
            Log.e("JavaToGame", "please call JavaToGame.setJavaToGame() first");
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    public interface OaidRspListener {
        public void onComplete(int code, String oaid);
    }
    /**
     * Registers an OAID observer with the analytics library; when the listener is not null, it
     * receives 200 and the id each time the observer is called.
     */
    public static void initMiitSdk(final OaidRspListener listener) {
        Log.i("AdUtil", "GameLog:调用appLog获取oaid");
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                Log.i("AdUtil", "GameLog:appLog获取oaid gOaid=" + oaid.id);
                if (listener != null)
                    listener.onComplete(200, oaid.id);
            }
        });
    }
}
