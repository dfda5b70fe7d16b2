/*
 * Walks the launch path once and prints each step rather than asserting. It seeds two permission
 * groups so the splash screen's permission panel has labels, then builds SplashActivity from a
 * launcher intent. It clicks the privacy dialog's agree button, grants everything requested and
 * feeds back the result, then polls until splash starts its next activity. AppActivity is built
 * from that intent, and the game's view tree and every Lua call logged so far are printed.
 */
package com.telmenia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.R;
import com.telmenia.demo.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, as a device would run it: the launcher opens SplashActivity, the user agrees to the
 * privacy text, the system's permission dialog answers, the OAID wait runs out and AppActivity
 * starts. Not part of the test run: `mvn -q test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // The device's permission groups, as its package manager describes them.
        String[][] groups = {{Manifest.permission_group.PHONE, "电话", "读取设备状态和身份"},
                {Manifest.permission_group.STORAGE, "存储", "读写设备上的文件"}};
        for (String[] group : groups) {
            // Labels and descriptions go in as non-localized text, so reading them back needs no
            // string resources.
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = group[0];
            info.nonLocalizedLabel = group[1];
            info.nonLocalizedDescription = group[2];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher action and category make this look like a start from the home screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        System.out.println("[privacy dialog] " + content.getText());
        // The button is found by its visible text, searching the dialog's whole decor view tree.
        Button agree = findButton(dialog.getWindow().getDecorView(), "同意");
        System.out.println("[user] presses " + agree.getText());
        agree.performClick();

        ViewGroup panel = splash.findViewById(R.id.permission_info_view);
        // Each panel row holds the group label at child 0 and its description at child 1.
        for (int i = 0; i < panel.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) panel.getChildAt(i);
            System.out.println("[permission panel] " + ((TextView) item.getChildAt(0)).getText()
                    + " " + ((TextView) item.getChildAt(1)).getText());
        }
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("[system dialog] grants " + String.join(", ", asked));
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application grants the permissions first so later permission checks pass. The
        // result callback is then called by hand with every entry granted, since nothing delivers
        // it here.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(100, asked, granted);

        // Drops the first started activity, the system's permission dialog, so the loop below sees
        // what splash starts after it.
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        Intent next = null;
        // Up to 100 passes of 50 ms, about five seconds. The real sleep lets the OAID wait run
        // out, and idle runs whatever it posted to the main looper.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("[splash] starts " + next.getComponent().getClassName()
                + (splash.isFinishing() ? " and finishes" : ""));

        // Built from the exact intent splash sent, so any extras it set reach the game activity.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = game.findViewById(android.R.id.content);
        System.out.println("[game screen] " + describe(root));
        System.out.println("[Lua side received]");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            System.out.println("  " + item.msg);
        }
        if (ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").isEmpty()) {
            System.out.println("  nothing yet: the game has not called in");
        }
    }

    /**
     * Depth-first search that returns the first Button whose text matches, or null if none does.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Prints class names with children in brackets, so a frame holding one text view gives
     * "FrameLayout [TextView]".
     */
    private static String describe(View view) {
        StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            out.append(" [");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(i > 0 ? ", " : "").append(describe(((ViewGroup) view).getChildAt(i)));
            }
            out.append("]");
        }
        return out.toString();
    }
}
