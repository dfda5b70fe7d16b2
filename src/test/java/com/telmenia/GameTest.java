/*
 * Base for tests on the game activity. Before each test it builds AppActivity through the full
 * create, start and resume setup, and after each test it pauses, stops and destroys it. What Lua
 * received is read back from log entries under the Cocos2dxLuaJavaBridge tag. waitForLua polls
 * those entries while running the main looper, so it can pick up results posted from other
 * threads.
 */
package com.telmenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmenia.demo.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game activity as the launcher's path does, and reads what the Lua side received from
 * the bridge stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /** Lets the main looper run what is due. */
    protected static void idle() {
        // Runs only the tasks that are already due; later ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every "function(value)" the Lua side has received, oldest first. */
    protected static List<String> lua() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Waits up to timeoutMs, running the main looper, for a Lua call that starts with prefix. */
    protected static String waitForLua(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Each pass rescans the whole log, so a call that came before the wait is found on the
        // first pass. The oldest match wins, and after the deadline the result is null.
        while (true) {
            idle();
            for (String call : lua()) {
                if (call.startsWith(prefix)) return call;
            }
            if (System.currentTimeMillis() > end) return null;
            // The 20 ms real sleep gives other threads time to post before the next idle.
            Thread.sleep(20);
        }
    }
}
