/*
 * Checks AppActivity's own behaviour. The engine's GL view must sit in the first content frame
 * with keep-screen-on set, and the requested orientation must follow JNI.screenOrientation on each
 * configuration change. Objects posted on the default EventBus must reach Lua as Event_callBack
 * and Pay_callBack strings.
 */
package com.telmenia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telmenia.GameTest;
import com.telmenia.util.EventItem;
import com.telmenia.util.EventPay;
import com.telmenia.util.JNI;
import com.ypy.eventbus.EventBus;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class AppActivityJobsTest extends GameTest {
    @Test
    public void gameActivityStartsWithTheEngineViewAndKeepsTheScreenOn() {
        FrameLayout frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(activity, AppActivity.getInstance());
    }

    @Test
    public void configurationChangeFollowsTheGamesOrientation() {
        int[][] cases = {
                {2, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE},
                {0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE}, // any other value leaves it as it was
        };
        // screenOrientation is a static shared by every test, so it is restored after the loop.
        int saved = JNI.screenOrientation;
        for (int[] c : cases) {
            JNI.screenOrientation = c[0];
            // A copy of the current configuration is enough to make the activity handle a
            // configuration change.
            controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
            assertEquals(c[1], activity.getRequestedOrientation());
        }
        JNI.screenOrientation = saved;
    }

    @Test
    public void eventsOnTheBusReachLua() throws Exception {
        EventItem item = new EventItem();
        item.setInfo("app.enterScene", 200, "lobby");
        EventBus.getDefault().post(item);
        // The payment fields are joined with "|" in constructor order. The null second argument
        // becomes an empty field between 500 and 7.
        EventBus.getDefault().post(new EventPay(500, null, 7, 12, 600, 2, "order-9", "金币", "一袋金币", "unpaid"));
        // The test polls because bus delivery may reach Lua only after the main looper or another
        // thread has run.
        assertEquals("Event_callBack(app.enterScene|200|lobby)", waitForLua("Event_callBack", 1000));
        assertEquals("Pay_callBack(500||7|12|600|2|order-9|金币|一袋金币|unpaid)", waitForLua("Pay_callBack", 1000));
    }
}
