/*
 * Receives the result of a WeChat request in a short-lived activity. onCreate builds the API with
 * the configured app id, lets handleIntent call back onResp, and then finishes. onResp reduces the
 * SDK error code to the game's three result codes and posts an EventItem on the default EventBus,
 * where the game's listener picks it up.
 */
package com.gaoge.zgxqyx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telmenia.util.EventItem;
import com.telmenia.util.NativeEvent;
import com.telmenia.util.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ypy.eventbus.EventBus;

/**
 * Receives WeChat's answers (the SDK requires this class name under the application id) and hands
 * them to Lua: a login answer as app.cashBind with the auth code, any other as on.share_result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument false means the SDK skips its signature check of the WeChat app. The
        // app id comes from sdk_config.json and is null when the key is missing.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Util.getSDKConfigForKey(this, "wxAppId"), false);
        api.handleIntent(getIntent(), this);
        // Finishing right after handling keeps this activity from staying over the game once the
        // intent is dealt with.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int code;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            code = NativeEvent.CODE_SUCCESS;
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            code = NativeEvent.CODE_CANCEL;
        } else {
            // Every error code other than OK and user cancel, such as a denied auth, ends as
            // CODE_FAILED.
            code = NativeEvent.CODE_FAILED;
        }
        EventItem item = new EventItem();
        // Only a login answer carries an auth code, and the type check is what makes the cast to
        // SendAuth.Resp hold.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            item.setInfo(NativeEvent.EVENT_APP_CASHBIND, code, ((SendAuth.Resp) resp).code);
        } else {
            item.setInfo(NativeEvent.EVENT_SHARE_RESULT, code, resp.errStr);
        }
        EventBus.getDefault().post(item);
    }
}
