/*
 * Drives SplashActivity under Robolectric through the first-start privacy dialog, the agree and
 * disagree paths, the launch permission panel and the hand-off to AppActivity. Each test builds a
 * fresh activity with launch() and reads the flags it stored through prefs(), so what one launch
 * writes decides what the next launch in the same test shows. press() walks a dialog's view tree
 * to click a button by its label. waitForStart() runs the main looper in real time until the
 * delayed start of AppActivity shows up.
 */
package com.telmenia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {
    /**
     * The keys userAgreementResult and permissionsRequested are read from this file, so the same
     * name and mode let the test see what persisted across launches.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GameSharedPreferences", Context.MODE_PRIVATE);
    }

    private static SplashActivity launch() {
        // setup() runs the activity through create, start, resume and visible, so the dialog or
        // panel it shows already exists when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Depth-first search over the tree: every Button whose text equals the label is clicked, not
     * only the first one, and other leaves are ignored. contentEquals compares with the
     * CharSequence, so styled button text still matches.
     */
    private static void press(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) press(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void firstStartShowsPrivacyDialogWithBothLinks() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The link styling and click handlers live as spans on the text rather than as separate
        // views, so the content is read as a Spanned.
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_content)).getText();
        String[] links = {"《用户协议》", "《隐私政策》"};
        String[] urls = {"https://game.example/service.html", "https://game.example/privacy.html"};
        for (int i = 0; i < links.length; i++) {
            int start = text.toString().indexOf(links[i]);
            // Only the first character of each title is probed, which is enough because a span
            // covering the title must cover its start.
            ForegroundColorSpan[] colours = text.getSpans(start, start + 1, ForegroundColorSpan.class);
            assertEquals(0xffff7e00, colours[0].getForegroundColor());
            ClickableSpan[] clicks = text.getSpans(start, start + 1, ClickableSpan.class);
            // A null view is passed, and the click must still start an ACTION_VIEW intent;
            // getNextStartedActivity removes that intent, so the next round checks only its own
            // link.
            clicks[0].onClick(null);
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
        }
    }

    @Test
    public void disagreeClosesTheAppAndAsksAgainNextStart() {
        launch();
        Dialog first = ShadowDialog.getLatestDialog();
        // Robolectric's ShadowProcess only records the kill, so the test keeps running after the
        // process is killed.
        press(first.getWindow().getDecorView(), "不同意");
        assertFalse(first.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // With false as the default, a refusal leaves the flag looking as if the user had never
        // been asked.
        assertFalse(prefs().getBoolean("userAgreementResult", false));

        launch();
        Dialog second = ShadowDialog.getLatestDialog();
        // A different instance proves the second launch built a new dialog and did not return the
        // first one.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void agreeAsksLaunchPermissionsThenEntersGameOnce() throws Exception {
        // The device's permission groups, as its package manager describes them.
        for (String group : new String[] {Manifest.permission_group.PHONE, Manifest.permission_group.STORAGE}) {
            // Each group uses its name as the label and "uses <name>" as the description, so the
            // panel text built from this info can be matched exactly.
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = group;
            info.nonLocalizedLabel = group;
            info.nonLocalizedDescription = "uses " + group;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
        }
        SplashActivity splash = launch();
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        assertTrue(prefs().getBoolean("userAgreementResult", false));

        View panel = splash.findViewById(R.id.permission_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // READ_PHONE_STATE is the phone group; both storage permissions share the storage group.
        ViewGroup lines = splash.findViewById(R.id.permission_info_view);
        assertEquals(2, lines.getChildCount());
        String line = ((TextView) lines.getChildAt(0).findViewById(R.id.text_title)).getText() + " "
                + ((TextView) lines.getChildAt(0).findViewById(R.id.text_content)).getText();
        // The backreference needs the title to be the bracketed description and the content to be
        // the captured name, for example title 【uses android.permission-group.PHONE】 and content
        // android.permission-group.PHONE. The line itself is the failure message.
        assertTrue(line, line.matches("【uses (.*)】 \\1"));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // This code must be the one handed back to onRequestPermissionsResult below.
        assertEquals(100, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);

        // new int[3] holds three zeros, and PERMISSION_GRANTED is 0, so this reports every
        // permission as granted.
        splash.onRequestPermissionsResult(100, request.requestedPermissions, new int[3]);
        assertEquals(View.GONE, panel.getVisibility());
        // AppActivity starts only after a wait, so the start is polled instead of checked at once.
        assertEquals(AppActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // This stored flag is what lets the next launch skip both the panel and the request.
        assertTrue(prefs().getBoolean("permissionsRequested", false));

        // The next start goes straight on: no panel and no request.
        SplashActivity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.permission_view).getVisibility());
        // A null last request means requestPermissions was never called on this activity.
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
        assertEquals(AppActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }

    /** The OAID wait lasts at most 1.5 s (2.5 s once the OAID has answered). */
    private static Intent waitForStart(SplashActivity splash) throws InterruptedException {
        // 70 rounds of 50 ms give about 3.5 s, more than the 2.5 s upper bound. idle() after each
        // sleep runs whatever has reached the main looper in the meantime.
        for (int i = 0; i < 70; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(splash).getNextStartedActivity();
            // Intents without a component, such as link views, are taken off the queue and
            // skipped. After the loop ends, a null return makes the caller's getComponent() throw.
            if (started != null && started.getComponent() != null) return started;
        }
        return null;
    }
}
