/*
 * Static wrapper around one Tencent instance. init creates it with the configured QQ app id, and
 * the share methods pass a Bundle along with the shared listener. The activity must forward its
 * onActivityResult here so the SDK can deliver the outcome to that listener. init has to run
 * before any share, since both share methods use the stored activity and instance.
 */
package com.telmenia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ and QZone share over the QQ SDK. The result reaches Lua as on.share_result: 200 shared,
 * 201 cancelled, 500 failed.
 */
public class QQ
{
	private static Activity activity;
	private static Tencent tencent;

	/**
	 * One listener serves QQ and QZone shares alike, so a result does not say which target it came
	 * from.
	 */
	private static final IUiListener shareListener = new IUiListener()
	{
		@Override
		public void onComplete(Object response)
		{
			AdUtil.SendMsg(NativeEvent.EVENT_SHARE_RESULT, "", NativeEvent.CODE_SUCCESS, null);
		}

		@Override
		public void onError(UiError e)
		{
			// The SDK's error message becomes the message text Lua receives.
			AdUtil.SendMsg(NativeEvent.EVENT_SHARE_RESULT, e.errorMessage, NativeEvent.CODE_FAILED, null);
		}

		@Override
		public void onCancel()
		{
			AdUtil.SendMsg(NativeEvent.EVENT_SHARE_RESULT, "", NativeEvent.CODE_CANCEL, null);
		}
	};

	public static void init(Activity activity)
	{
		QQ.activity = activity;
		// The app id comes from sdk_config.json; a missing key passes null.
		tencent = Tencent.createInstance(Util.getSDKConfigForKey(activity, "qqAppId"), activity.getApplicationContext());
	}

	public static void share2Friends(String title, String summary, String imageUrl, String targetUrl)
	{
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("imageUrl", imageUrl);
		params.putString("targetUrl", targetUrl);
		tencent.shareToQQ(activity, params, shareListener);
	}

	public static void share2QZone(String title, String summary, String imageUrl, String targetUrl)
	{
		ArrayList<String> images = new ArrayList<String>();
		images.add(imageUrl);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		// QZone takes the image as a list under the same key, unlike QQ, which takes a single
		// string.
		params.putStringArrayList("imageUrl", images);
		params.putString("targetUrl", targetUrl);
		tencent.shareToQzone(activity, params, shareListener);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		// The outcome reaches shareListener from here, not from the share call itself.
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
	}
}
