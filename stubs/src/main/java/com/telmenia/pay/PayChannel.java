/*
 * Stand-in for the payment channel (billing SDK) that this self-published build cannot have. It
 * answers every order unpaid (500), after pay() has returned, on the main looper. Only a test's own
 * call to setPaid may make it answer paid (200).
 */
package com.telmenia.pay;

import android.content.Context;
import android.os.Handler;

public class PayChannel {
    public interface PayListener {
        /** The channel's answer for one order: result code, message, order id and pay code. */
        void onPayResult(int code, String msg, String orderId, int payCode);
    }

    private static boolean sPaid = false;

    /** For tests only: no main code calls it. */
    static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void pay(Context context, final String orderId, final int payCode, final PayListener listener) {
        final boolean paid = sPaid;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPayResult(200, "paid", orderId, payCode);
                } else {
                    listener.onPayResult(500, "unpaid", orderId, payCode);
                }
            }
        });
    }
}
