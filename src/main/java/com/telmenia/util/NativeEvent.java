/*
 * Defines the shared vocabulary for callbacks into native code: three integer result codes and
 * string event names grouped by feature area. The areas are app lifecycle and accounts, per-format
 * ad lifecycle, network status, screen recording, sharing and invites, update download, and push
 * aliases and tags. The class holds only public static final constants and no behavior. Each value
 * is therefore a compile-time constant that Java callers inline, so changing one means rebuilding
 * every class that uses it.
 */
package com.telmenia.util;

/**
 * No instances or state; callers read the constants directly, pairing an event name with one of
 * the result codes below.
 */
public class NativeEvent {
	//
	// 结果码
	//
	public static final int CODE_SUCCESS = 200;
	/**
	 * Sits between success and failure so a user cancel can be told apart from an error; the three
	 * values are distinct, so callers can switch on them.
	 */
	public static final int CODE_CANCEL = 201;
	public static final int CODE_FAILED = 500;

	//
	// 响应Native回调的事件名称
	//
	public static final String EVENT_APP_EXIT = "app.exit"; 								// 退出游戏
	public static final String EVENT_APP_ENTER_SCENE = "app.enterScene"; 					// 进入场景

	/**
	 * Unlike the app and ad events, this one uses the "profile." prefix.
	 */
	public static final String EVENT_UPLOADHEAD = "profile.uplaodHead";                     // 上传头像

	public static final String EVENT_APP_AUTHORIZE_FINISHED = "app.authorizeFinished";		// 授权成功 
	public static final String EVENT_APP_AUTHORIZE_SWITCHACCOUNT_FINISHED = "app.authorizeSwitchAccountFinished";	// 切换账号成功
	public static final String EVENT_APP_AUTHORIZE_EXIT = "app.authorizeExit"; 				// 退出授权

	public static final String EVENT_APP_CASHBIND = "app.cashBind"; 						// 绑定现金账号

	public static final String EVENT_APP_GOTOSOCIALCENTER = "app.socialCenter"; 			// 前往社区功能界面
	/*ssp广告*/
	public static final String EVENT_AD_SPLASHLOAD = "ad.splashLoaded"; 					// 开屏广告加载成功
	/**
	 * Splash ads have only load, show and click events, with no close event, unlike the native,
	 * template, banner, interstitial and video groups below.
	 */
	public static final String EVENT_AD_SPLASHSHOW = "ad.splashShowed"; 					// 开屏广告展示
	public static final String EVENT_AD_SPLASHCLICKED = "ad.splashClicked"; 				// 开屏广告点击

	/**
	 * Native ads add a finish event to the usual loaded, showed, clicked and closed; the template
	 * group below has only those four.
	 */
	public static final String EVENT_AD_NATIVELOADED = "ad.nativeLoaded"; 					// 原生广告加载成功
	public static final String EVENT_AD_NATIVESHOWED = "ad.nativeShowed"; 					// 原生广告展示
	public static final String EVENT_AD_NATIVECLICKED = "ad.nativeClicked"; 				// 原生广告点击
	public static final String EVENT_AD_NATIVECLOSED = "ad.nativeClosed"; 					// 原生广告关闭
	public static final String EVENT_AD_NATIVEFINISH = "ad.nativeFinish"; 					// 原生广告播放完成

	public static final String EVENT_AD_NATIVEEXPRESSLOADED = "ad.nativeExpressLoaded"; 	// 原生模板广告加载成功
	public static final String EVENT_AD_NATIVEEXPRESSSHOWED = "ad.nativeExpressShowed"; 	// 原生模板广告展示
	public static final String EVENT_AD_NATIVEEXPRESSCLICKED = "ad.nativeExpressClicked"; 	// 原生模板广告点击
	public static final String EVENT_AD_NATIVEEXPRESSCLOSED = "ad.nativeExpressClosed"; 	// 原生模板广告关闭

	public static final String EVENT_AD_BANNERLOADED = "ad.bannerLoaded"; 					// 旗帜广告加载成功
	public static final String EVENT_AD_BANNERSHOWED = "ad.bannerShowed"; 					// 旗帜广告展示
	public static final String EVENT_AD_BANNERCLICKED = "ad.bannerClicked"; 				// 旗帜广告点击
	public static final String EVENT_AD_BANNERCLOSED = "ad.bannerClosed"; 					// 旗帜广告关闭

	public static final String EVENT_AD_INTERSTITIALLOADED = "ad.interstitialLoaded"; 		// 插屏广告加载成功
	public static final String EVENT_AD_INTERSTITIALSHOWED = "ad.interstitialShowed"; 		// 插屏广告展示
	public static final String EVENT_AD_INTERSTITIALCLICKED = "ad.interstitialClicked"; 	// 插屏广告点击
	public static final String EVENT_AD_INTERSTITIALCLOSED = "ad.interstitialClosed"; 		// 插屏广告关闭
	/**
	 * Has the same form as EVENT_AD_VIDEOPLAYEND, so interstitial and video are the two ad groups
	 * with a play-end event.
	 */
	public static final String EVENT_AD_INTERSTITIALPLAYEND = "ad.interstitialPlayEnd";

	/**
	 * Video is the only ad group with a rewarded event, which is a separate name from play end.
	 */
	public static final String EVENT_AD_VIDEOLOADED = "ad.videoLoaded"; 					// 视频广告加载成功
	public static final String EVENT_AD_VIDEOSHOWED = "ad.videoShowed"; 					// 视频广告展示
	public static final String EVENT_AD_VIDEOCLICKED = "ad.videoClicked"; 					// 视频广告点击
	public static final String EVENT_AD_VIDEOCLOSED = "ad.videoClosed"; 					// 视频广告关闭
	public static final String EVENT_AD_VIDEOPLAYEND = "ad.videoPlayEnd"; 					// 视频广告播放完成
	public static final String EVENT_AD_VIDEOREWARDED = "ad.videoRewarded"; 				// 视频广告奖励成功

	/**
	 * Uses the "on." prefix with underscores, like the share and invite results below, rather than
	 * the dotted camelCase of the app and ad events.
	 */
	public static final String EVENT_NETWORK_STATUS = "on.network_status";					// 网络连接的状态

	//录屏
	public static final String RECORD_START_EVENT = "recorder.recordStart"; 					    // 录屏开始
	/**
	 * Recorder constants put EVENT at the end of the constant name rather than the front.
	 */
	public static final String RECORD_FINISH_EVENT = "recorder.recordFinish"; 					// 录屏结束

	//分享游戏
	public static final String EVENT_SHARE_RESULT = "on.share_result"; 	                        // 分享游戏结果

	//QQ邀请好友
	public static final String EVENT_QQ_INVITE_RESULT = "on.qq_invite_result";                  // QQ邀请好友操作状态

	//微信邀请好友
	public static final String EVENT_WX_INVITE_RESULT = "on.wx_invite_result";                  // 微信邀请好友操作状态

	// 更新结果协议
	public static final String EVENT_UPDATE_RESPONDEINFO        = "update.respondeInfo";        // 获取服务器的更新信息

	/**
	 * The update group mostly uses "update."; EVENT_UPDATE_UMENG is the exception, with "app." and
	 * an underscore.
	 */
	public static final String EVENT_UPDATE_NOT                 = "update.not";                 // 无更新
	public static final String EVENT_UPDATE_UMENG               = "app.update_umeng";           // 友盟安装更新
	public static final String EVENT_UPDATE_DOWNLOAD_START      = "update.downloadStart";       // 下载开始
	public static final String EVENT_UPDATE_DOWNLOAD_UPDATE_PROGRESS = "update.downloadUpdateProgress"; // 下载进度变化
	public static final String EVENT_UPDATE_DOWNLOAD_FAIL       = "update.downloadFail";        // 下载失败
	public static final String EVENT_UPDATE_DOWNLOAD_FINISHED   = "update.downloadFinished";    // 下载结束
	public static final String EVENT_UPDATE_DOWNLOAD_PAUSE      = "update.downloadPause";       // 下载暂停

	// 推送标签和别名处理
	public static final String PUSH_SET_ALIAS                   = "push.set_alias";             // 创建别名
	/**
	 * Push constants drop the EVENT_ prefix and use "push." with underscores; set, delete and add
	 * alias are three distinct strings.
	 */
	public static final String PUSH_DELETE_ALIAS                = "push.delete_alias";          // 删除别名
	public static final String PUSH_ADD_ALIAS				= "push.add_alias";				// 增加别名
	public static final String PUSH_ADD_TAGS                    = "push.add_tags";              // 增加标签
	public static final String PUSH_DELETE_TAGS                 = "push.delete_tags";           // 删除标签
	public static final String PUSH_GET_TAGS                    = "push.get_tags";              // 获取标签

	/**
	 * Weighted-tag operations mirror the add, delete and get tag names above with a "weighted_"
	 * infix, each a separate event name.
	 */
	public static final String PUSH_ADD_WEIGHTED_TAGS           = "push.add_weighted_tags";     // 增加加权标签
	public static final String PUSH_DELETE_WEIGHTED_TAGS        = "push.delete_weighted_tags";  // 删除加权标签
	public static final String PUSH_GET_WEIGHTED_TAGS           = "push.get_weighted_tags";     // 获取加权标签
}
