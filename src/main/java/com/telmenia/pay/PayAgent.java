/*
 * Static payment bridge. initAgent keeps the activity and reads the SMS goods list, and the
 * setters stash the uid, pay code and Lua order id. PayGoods uses these to start a PayChannel
 * payment. The channel's result becomes an EventPay on the default EventBus, so Lua gets the
 * outcome later rather than from PayGoods' return value. initAgent must run first, because both
 * PayGoods and isSupportSmsPay use the activity.
 */
package com.telmenia.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telmenia.util.EventPay;
import com.telmenia.util.Util;
import com.ypy.eventbus.EventBus;

/**
 * Payment entry of the game. Orders go to the billing channel (PayChannel), and its answer reaches
 * Lua as an EventPay carrying the order's fields. The lifecycle hooks have nothing to forward.
 */
public class PayAgent {
    /** No SDK here asks AppActivity to resume a second time, so this stays false. */
    public static boolean needResumeAgain = false;
    /** Goods ids that may be billed by SMS (SDK config "smsGoodsIdList"), null when absent. */
    public static String GoodsIDList = null;

    private static Activity sActivity;
    /**
     * Stays 0 until setUid is called. It is used only in generated order numbers, not in the
     * event.
     */
    private static int sUid = 0;
    /**
     * The pay code handed to the channel; it stays 1 until setRefPayCode is called.
     */
    private static int sRefPayCode = 1;
    /**
     * Never cleared after a payment, so once it is set, every later PayGoods uses it as the order
     * number.
     */
    private static String sLuaOrderId = null;

    public static void initOnCreateBack(Application app) {
    }

    public static void initAgent(Activity activity) {
        sActivity = activity;
        GoodsIDList = Util.getSDKConfigForKey(activity, "smsGoodsIdList");
    }

    public static void setUid(int uid) {
        sUid = uid;
    }

    public static void setRefPayCode(int payCode) {
        sRefPayCode = payCode;
    }

    public static void setLuaOrderId(String orderId) {
        sLuaOrderId = orderId;
    }

    /**
     * Hands the order to the billing channel and returns its order number: the Lua order id, or
     * when there is none "<uid>_<goodsId>_<time ms>" with the uid set by setUid.
     */
    public static String PayGoods(final int uid, final int goodsId, final int price, final int payType,
                                  final String goodsName, final String goodsDesc, int param1, int param2) {
        String orderNum = sLuaOrderId;
        if (orderNum == null) {
            // For example, with no Lua id, sUid 12 and goods 3, the order number is "12_3_"
            // followed by the current time in milliseconds.
            orderNum = sUid + "_" + goodsId + "_" + System.currentTimeMillis();
        }
        // Price, type and names are not sent to the channel. The listener captures them so they
        // can be copied into the EventPay.
        PayChannel.pay(sActivity, orderNum, sRefPayCode, new PayChannel.PayListener() {
            @Override
            public void onPayResult(int code, String msg, String orderId, int payCode) {
                // The order id here is the one the channel answers with, and the pay code goes
                // into the result field as text.
                EventBus.getDefault().post(new EventPay(code, msg, uid, goodsId, price, payType,
                        orderId, goodsName, goodsDesc, String.valueOf(payCode)));
            }
        });
        return orderNum;
    }

    /** SMS billing needs goods ids to bill and a SIM of a known operator. */
    public static boolean isSupportSmsPay() {
        // An empty goods list counts as absent. Util.getOperator reads the SIM only on its first
        // call.
        return GoodsIDList != null && !GoodsIDList.isEmpty() && Util.getOperator(sActivity) != 0;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }
}
