/*
 * Stand-in for the QQ Connect SDK's entry point (com.tencent.tauth.Tencent), which no registry
 * serves. A share starts the QQ app's share activity for a result, carrying the app id and the
 * share parameters; the result handed back to onActivityResultData becomes the listener's
 * onComplete (RESULT_OK), onCancel (RESULT_CANCELED) or onError (any other result code).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The listener is not used here, so the outcome reaches a listener only through
     * onActivityResultData; the QQ Connect SDK also reports to the listener given to the share.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qq", REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qzone", REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, String target, int requestCode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        intent.putExtra("shareTo", target);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Results that are not a share's are left alone. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError("share failed, result " + resultCode));
        }
    }
}
