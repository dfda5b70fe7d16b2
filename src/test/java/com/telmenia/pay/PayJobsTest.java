/*
 * Checks the pay bridge as Lua sees it: JNI.pay_pay returns the order id at once, and the answer
 * arrives later as a Pay_callBack line, which payCalls() gathers after running the main looper.
 * PayChannel.setPaid switches the answer between unpaid with 500 and paid with 200. The SMS checks
 * depend on PayAgent's goods id list and on Util's static operator field, which the test sets by
 * reflection and resets in finally.
 */
package com.telmenia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.telmenia.GameTest;
import com.telmenia.util.JNI;
import com.telmenia.util.Util;

import org.junit.Test;

import java.lang.reflect.Field;

public class PayJobsTest extends GameTest {

    /** The Pay_callBack calls Lua has heard, after the main looper has run. */
    private static java.util.List<String> payCalls() {
        idle();
        java.util.List<String> calls = new java.util.ArrayList<>();
        for (String call : lua()) {
            if (call.startsWith("Pay_callBack(")) calls.add(call);
        }
        return calls;
    }

    @Test
    public void payIsAnsweredUnpaidWithTheOrdersFields() {
        assertEquals("order-1", JNI.pay_pay(7, 12, 600, 2, "gold", "desc|3", 0, 0, "order-1"));
        // Nothing has reached Lua before the looper runs, so the answer is posted and not
        // delivered inside pay_pay.
        assertTrue(lua().stream().noneMatch(c -> c.startsWith("Pay_callBack(")));
        // The fields are joined by '|' in argument order. The description "desc|3" keeps its own
        // pipe, so it reads as two fields at the end.
        assertEquals("[Pay_callBack(500|unpaid|7|12|600|2|order-1|gold|desc|3)]", payCalls().toString());

        JNI.app_setUid(9);
        // With an empty order id, one is built from the uid and the goods id plus a number: after
        // app_setUid(9) and goods 13 it reads 9_13_ followed by digits.
        String made = JNI.pay_pay(7, 13, 100, 1, "gem", "desc", 0, 0, "");
        assertTrue(made, made.matches("9_13_\\d+"));
        // get(1), because payCalls() returns every Pay_callBack heard so far, including the first
        // order's.
        assertEquals("Pay_callBack(500|unpaid|7|13|100|1|" + made + "|gem|desc|1)", payCalls().get(1));
    }

    @Test
    public void standInSetToPayByTheTestAnswersPaid() {
        PayChannel.setPaid(true);
        try {
            JNI.pay_pay(7, 12, 600, 2, "gold", "desc|3", 0, 0, "order-2");
        } finally {
            // Reset in finally so that a throwing call cannot leave later tests answered as paid.
            PayChannel.setPaid(false);
        }
        assertEquals("[Pay_callBack(200|paid|7|12|600|2|order-2|gold|desc|3)]", payCalls().toString());
    }

    @Test
    public void smsPayNeedsGoodsIdsAndAKnownOperator() throws Exception {
        // With no goods ids set, the list is empty and SMS pay reports as unsupported.
        assertEquals("", JNI.pay_getEnableSmsPayGoodsIdList());
        assertFalse(JNI.device_isSupportSmsPay());

        PayAgent.GoodsIDList = "3,4";
        assertEquals("3,4", JNI.pay_getEnableSmsPayGoodsIdList());
        Field operator = Util.class.getDeclaredField("operator");
        operator.setAccessible(true);
        try {
            // The field is -1 before each check and again in finally. The two checks differ only
            // in the SIM operator that the telephony shadow reports.
            operator.set(null, -1);
            assertFalse(JNI.device_isSupportSmsPay());

            operator.set(null, -1);
            shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
            assertTrue(JNI.device_isSupportSmsPay());
        } finally {
            operator.set(null, -1);
        }
    }
}
