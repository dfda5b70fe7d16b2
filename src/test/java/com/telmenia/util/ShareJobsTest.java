/*
 * Checks the share and login bridge: JNI share and bind calls hand a request to WeChat or QQ, and
 * the answer that comes back must reach Lua as an Event_callBack line. installWeChat() adds a
 * package carrying the SDK's expected signature, sentToWeChat() reads the started intent back into
 * an SDK request, and answerFromWeChat() builds a reply intent carrying the fields the SDK checks
 * and opens the game's WXEntryActivity with it. QQ and QZone go through an intent started for a
 * result, and the result is fed back to the activity.
 */
package com.telmenia.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.gaoge.zgxqyx.wxapi.WXEntryActivity;
import com.telmenia.GameTest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class ShareJobsTest extends GameTest {

    /** Puts WeChat on the device, signed as the real app is (the SDK checks the signature). */
    private void installWeChat() throws Exception {
        // The signature is read by reflection from the SDK class, so the installed package always
        // carries the SDK's own value.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) sig.get(null))};
        // Without this package, apk_checkInstall and the WeChat calls see WeChat as absent.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The request the SDK handed to WeChat's entry activity, read back as WeChat reads it. */
    private static <T extends BaseReq> T sentToWeChat(T req) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // request.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // fromBundle fills the passed request from the extras, so the caller chooses which request
        // type to decode.
        req.fromBundle(sent.getExtras());
        return req;
    }

    /** Delivers an answer to the game's WXEntryActivity as WeChat does. */
    private static void answerFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the answer's fields. The extras below are the ones the SDK checks on an
        // incoming message, and the checksum comes from the SDK's own routine over the content,
        // version and package, so it matches.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx0000000000000000";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, "com.tencent.mm"));
        // The whole setup runs, so the entry activity gets this intent as it would when WeChat
        // opens it.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    private String image(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        // A 400 × 300 single-colour PNG in the files dir gives the share calls a real image to
        // read and to shrink into a thumbnail.
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void checkInstallSeesWeChat() throws Exception {
        assertFalse(JNI.apk_checkInstall("weixin"));
        installWeChat();
        assertTrue(JNI.apk_checkInstall("weixin"));
    }

    @Test
    public void textShareReachesWeChatAndItsAnswerReachesLua() throws Exception {
        // With WeChat absent, share calls return false and start nothing.
        assertFalse("no WeChat, nothing sent", JNI.share_text2WX("hello", 0));
        installWeChat();
        assertTrue(JNI.share_text2WX("hello", 0));
        SendMessageToWX.Req req = sentToWeChat(new SendMessageToWX.Req());
        // Scene 0 selects the chat session, and the title is fixed text not taken from the call.
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("分享内容", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // ERR_OK reaches Lua as code 200.
        answerFromWeChat(resp);
        assertNotNull(waitForLua("Event_callBack(on.share_result|200|", 2000));
    }

    @Test
    public void imageShareSendsTheFileToTheChosenScene() throws Exception {
        installWeChat();
        assertTrue(JNI.share_image2WX(image("shot.png"), 1));
        SendMessageToWX.Req req = sentToWeChat(new SendMessageToWX.Req());
        // Scene 1 selects the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // Both the full image bytes and a thumbnail are sent.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user cancel maps to 201.
        answerFromWeChat(resp);
        assertNotNull(waitForLua("Event_callBack(on.share_result|201|", 2000));
    }

    @Test
    public void webShareCarriesPageTitleDescAndThumb() throws Exception {
        installWeChat();
        assertTrue(JNI.share_web2WX("https://game.example/p", "Title", "Desc", image("icon.png"), 1));
        SendMessageToWX.Req req = sentToWeChat(new SendMessageToWX.Req());
        assertEquals("https://game.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Title", req.message.title);
        assertEquals("Desc", req.message.description);
        assertTrue(req.message.thumbData.length > 0);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        // A send failure maps to 500.
        answerFromWeChat(resp);
        assertNotNull(waitForLua("Event_callBack(on.share_result|500|", 2000));
    }

    @Test
    public void cashBindLogsInThroughWeChat() throws Exception {
        installWeChat();
        // The bind starts a WeChat login that asks for the snsapi_userinfo scope.
        assertTrue(JNI.cash_quttBind(0, 0));
        assertEquals("snsapi_userinfo", sentToWeChat(new SendAuth.Req()).scope);

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "auth-code-1";
        // A successful login hands the auth code to Lua after 200.
        answerFromWeChat(ok);
        assertNotNull(waitForLua("Event_callBack(app.cashBind|200|auth-code-1)", 2000));

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(cancel);
        // A cancel gives 201, as it does for shares.
        assertNotNull(waitForLua("Event_callBack(app.cashBind|201|", 2000));
    }

    @Test
    public void qqShareStartsWithContentAndResultReachesLua() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(JNI.share_web2QQ("https://game.example/q", "T", "S", "https://game.example/i.png"));
        // QQ is opened for a result, and the share fields travel as extras under title, summary,
        // imageUrl and targetUrl.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Bundle extras = started.intent.getExtras();
        assertEquals("T", extras.getString("title"));
        assertEquals("S", extras.getString("summary"));
        assertEquals("https://game.example/i.png", extras.getString("imageUrl"));
        assertEquals("https://game.example/q", extras.getString("targetUrl"));
        assertEquals("1000000000", extras.getString("appId"));
        // receiveResult delivers the result to the activity's onActivityResult, which must report
        // 200.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertNotNull(waitForLua("Event_callBack(on.share_result|200|", 2000));
    }

    @Test
    public void qzoneShareCancelledReachesLua() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(JNI.share_web2QZone("https://game.example/z", "T", "S", "https://game.example/i.png"));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        Bundle extras = started.intent.getExtras();
        assertEquals("T", extras.getString("title"));
        // QZone takes images as a list, so the single url is its first entry.
        assertEquals("https://game.example/i.png", extras.getStringArrayList("imageUrl").get(0));
        assertEquals("https://game.example/z", extras.getString("targetUrl"));
        // A cancelled result with no data maps to 201.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(waitForLua("Event_callBack(on.share_result|201|", 2000));
    }
}
