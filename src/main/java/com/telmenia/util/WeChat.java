/*
 * Wraps the WeChat SDK behind static calls. init builds the shared api handle from the app id in
 * the SDK config and registers it, and every other method uses that handle, so init must run
 * first. The share methods wrap a text, image or web-page object in a media message and attach a
 * scaled JPEG thumbnail when there is an image. They then hand the message to send, which tags the
 * request with a transaction string. login sends an auth request for the user-info scope, and
 * every call reports only whether the request was dispatched.
 */
package com.telmenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * WeChat share and login over the WeChat SDK. Each call returns whether the request was handed
 * to WeChat; WeChat's answer comes back through wxapi.WXEntryActivity.
 */
public class WeChat
{
	private static final int THUMB_SIZE = 150;
	/**
	 * Shared by every call and set only in init, so it is null until init has run.
	 */
	private static IWXAPI api;

	public static void init(Context context)
	{
		String appId = Util.getSDKConfigForKey(context, "wxAppId");
		api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
	}

	public static boolean hasWeChat()
	{
		return api.isWXAppInstalled();
	}

	public static boolean shareText2WX(String text, String title)
	{
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.title = title;
		msg.description = text;
		return send(msg, SendMessageToWX.Req.WXSceneSession, "text");
	}

	/**
	 * Shares a local image file; scene 0 is a chat, 1 the moments timeline.
	 */
	public static boolean shareImage2WX(String path, int scene)
	{
		Bitmap bmp = BitmapFactory.decodeFile(path);
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		// The thumbnail is cut from the same decoded bitmap that the image object carries.
		msg.thumbData = thumbData(bmp);
		return send(msg, scene, "img");
	}

	/**
	 * Shares a web page to a chat, with the local image file as its thumbnail when it can be read.
	 */
	public static boolean shareWeb2WX(String title, String desc, String imagePath, String url)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		// An unreadable or missing image path leaves the page without a thumbnail instead of
		// passing null into thumbData.
		if (bmp != null)
			msg.thumbData = thumbData(bmp);
		return send(msg, SendMessageToWX.Req.WXSceneSession, "webpage");
	}

	public static boolean login()
	{
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		return api.sendReq(req);
	}

	private static boolean send(WXMediaMessage msg, int scene, String type)
	{
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type prefix plus the current millisecond count, such as "text" followed by the
		// millis, keeps two requests apart unless they share both type and millisecond.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		return api.sendReq(req);
	}

	// WeChat takes a thumbnail of at most 64 KB; 150x150 JPEG stays well under it.
	private static byte[] thumbData(Bitmap bmp)
	{
		// Both sides are forced to 150 pixels whatever the source aspect, so a 300x150 image comes
		// out squeezed to square, and filtering smooths the scale.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 85 keeps a 150x150 thumbnail small.
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
