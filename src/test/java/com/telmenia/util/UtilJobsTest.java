/*
 * Robolectric tests that call JNI's static bridge methods on the activity GameTest provides, and
 * check the results through Android shadows, shared preferences, the view tree and EventBus. Much
 * of JNI's state is static and survives between calls, so tests that need a value read again use
 * restart() to run onDestroy then init. setStatic reaches private statics of UUID by reflection so
 * an identity can be made from scratch. Checks on toasts, web views and posted events come only
 * after idle().
 */
package com.telmenia.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telmenia.GameTest;
import com.ypy.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UtilJobsTest extends GameTest {

    /** What a new launch does to JNI: the old instance goes, a new init reads the stored state. */
    private void restart() {
        JNI.onDestroy(activity);
        JNI.init(activity);
    }

    /**
     * Sets a static field through reflection, so private fields can be reached too; the null
     * target works only because the field is static. A wrong name throws NoSuchFieldException and
     * fails the test, so a renamed field in UUID shows up here at once.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void gameSettingsComeBackAfterRestart() {
        JNI.game_setUid(4321, 0);
        JNI.game_setVersion("2.3.4");
        JNI.game_setLogUrl("http://127.0.0.1/log");
        JNI.game_setRegistertime(1700000000);
        // The in-memory copies are cleared before the restart, so the values asserted afterwards
        // can only come from what the setters stored, not from fields left over from the set
        // calls.
        JNI.gUserId = 0;
        JNI.gVersion = "";
        JNI.gLogUrl = "";
        restart();
        assertEquals(4321, JNI.gUserId);
        assertEquals("2.3.4", JNI.gVersion);
        assertEquals("http://127.0.0.1/log", JNI.gLogUrl);
        // The registration time is given as an int but stored as text under RegTime, so 1700000000
        // comes back as the string "1700000000".
        assertEquals("1700000000", activity.getSharedPreferences("GameSharedPreferences",
                Context.MODE_PRIVATE).getString("RegTime", null));
    }

    @Test
    public void configAndPackageInfo() throws Exception {
        // A key that is present returns its config value; a missing key returns the default given,
        // here "x".
        assertEquals("https://game.example/download", JNI.config_getStringForKey("shareUrl", "x"));
        assertEquals("x", JNI.config_getStringForKey("noSuchKey", "x"));
        JSONObject app = new JSONObject(JNI.device_getAppConfig());
        // The share text must end with the same download link that shareUrl returned above, so
        // both are pinned to one value.
        assertEquals("分享一个可以赚钱的游戏给你《示例自投游戏》\n\n下载链接：https://game.example/download",
                app.getString("shareContent"));
        assertEquals("https://game.example/service.html", app.getString("serviceUrl"));
        assertEquals("https://game.example/privacy.html", app.getString("privacyUrl"));
        assertTrue(JNI.device_setPackageInfoStringForKey("cert", "abc"));
        assertEquals("abc", JNI.device_getPackageInfoStringForKey("cert", "d"));
        // Only keys that were set return a value; any other key returns the given default.
        assertEquals("d", JNI.device_getPackageInfoStringForKey("other", "d"));
    }

    @Test
    public void deviceFacts() {
        assertEquals("1.18.7", JNI.device_getVersion());
        assertEquals(118002, JNI.device_getVersionCode());
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46001");
        // Restarted after each SIM change, so an operator taken at init picks up the new code; the
        // test pins 46001 to 2 and 310260 to 0.
        restart();
        assertEquals(2, JNI.device_getOperator());
        shadowOf(tm).setSimOperator("310260");
        restart();
        assertEquals(0, JNI.device_getOperator());

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertTrue(JNI.device_getDeviceInfo().endsWith("|" + dm.widthPixels + "x" + dm.heightPixels));
        // Rounds to nearest by adding 0.5 before the int cast: at density 1.5, 10 dp gives 15.5
        // and so 15 px; at 1.0 it gives 10.5 and so 10.
        assertEquals((int) (10 * dm.density + 0.5f), JNI.native_dip2px(10));
        // The channel starts at 1 and the setter replaces it.
        assertEquals(1, JNI.device_getChannelId());
        JNI.device_setChannelId(25);
        assertEquals(25, JNI.device_getChannelId());
        assertEquals(activity.getFilesDir().getAbsolutePath(), JNI.device_getUserDataSavePath());
        assertEquals("示例自投游戏", JNI.app_getAppName());
        assertEquals("com.gaoge.zgxqyx", JNI.app_getPackageName());

        // Without READ_PHONE_STATE the IMEI is an empty string; only after the permission is
        // granted and a device id is set does that id come back.
        assertEquals("", JNI.device_getIMEI());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setDeviceId("864000000000017");
        assertEquals("864000000000017", JNI.device_getIMEI());
    }

    @Test
    public void networkState() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE, which is why a connected mobile network
        // of this subtype must report NETWORK_4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertEquals(JNI.NETWORK_4G, JNI.device_getApnType());
        assertTrue(JNI.app_isNetworkConnected());
        assertEquals(NetUtil.NETTYPE_MOBILE, JNI.app_getNetworkType());
        // With no active network, all three calls fall back: NETWORK_NOTHING, not connected and
        // type 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(JNI.NETWORK_NOTHING, JNI.device_getApnType());
        assertFalse(JNI.app_isNetworkConnected());
        assertEquals(0, JNI.app_getNetworkType());
    }

    @Test
    public void deviceActions() {
        JNI.device_vibrate(120);
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        JNI.device_toast("已复制");
        idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Orientation 2 must request portrait; the test then sets 1 and does not check its result.
        JNI.device_setOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        JNI.device_setOrientation(1);
        // The launch time is set 5 s in the past, so the duration in milliseconds is at least
        // 5000; the 60000 bound leaves room for a slow run.
        JNI.app_setLaunchTime(System.currentTimeMillis() - 5000);
        int duration = JNI.app_getLaunchDuration();
        assertTrue(duration >= 5000 && duration < 60000);

        assertFalse(JNI.rateToMarketApp("market://details?id=x", "com.not.installed"));
        // Drains every activity started so far, whatever the failed call may have started, so the
        // next read below is sure to be the market intent.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // An installed package, here the app itself, gives true and an ACTION_VIEW intent limited
        // to that package.
        assertTrue(JNI.rateToMarketApp("market://details?id=com.gaoge.zgxqyx", "com.gaoge.zgxqyx"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.gaoge.zgxqyx", market.getDataString());
        assertEquals("com.gaoge.zgxqyx", market.getPackage());
    }

    @Test
    public void identityIsKeptAcrossRestarts() throws Exception {
        // Clears the cached id and deletes the INSTALLATION file, so the identity below is made
        // fresh, not read back.
        setStatic(UUID.class, "sID", null);
        new File(activity.getFilesDir(), "INSTALLATION").delete();
        final List<Integer> codes = new ArrayList<>();
        UUID.initMiitSdk(activity, new UUID.OaidRspListener() {
            @Override
            public void onComplete(int code) {
                codes.add(code);
            }
        });
        // get(0) is read straight after initMiitSdk, so the listener must already have run before
        // that call returns; otherwise get throws IndexOutOfBoundsException.
        assertEquals(200, (int) codes.get(0));
        String oaid = JNI.device_getIDFA();
        assertNotEquals("null", oaid);
        String udid = JNI.device_getUDID();
        // The UDID is the OAID with the demo_ prefix, and a second call must give the same string.
        assertEquals("demo_" + oaid, udid);
        assertEquals(udid, JNI.device_getUDID());
        assertEquals(oaid, JNI.device_getUUID("player1"));

        // Both caches are cleared again, but the INSTALLATION file is kept this time, so after the
        // restart the same UDID must come back from what was stored.
        setStatic(UUID.class, "sID", null);
        setStatic(UUID.class, "gOaid", null);
        restart();
        assertEquals(udid, JNI.device_getUDID());
    }

    @Test
    public void clipboardGivesTheTextBack() {
        // Round trip through the system clipboard: what is copied must be pasted back unchanged,
        // spaces included.
        assertTrue(JNI.device_copyString("邀请码 A1B2"));
        assertEquals("邀请码 A1B2", JNI.device_getPasteString());
    }

    /**
     * Looks only at direct children of the content view and returns the first WebView found, or
     * null when none is shown.
     */
    private WebView shownWebView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) return (WebView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void webViewOverTheGame() {
        // An empty URL is refused, and the no-argument form returns false while no web view is up.
        assertFalse(JNI.webView_show("", 0, 0, 1, 1));
        assertFalse(JNI.webView_show());
        // Position and size are fractions of the screen: on a 1080x1920 display the left margin is
        // (int)(0.1 × 1080) = 108 and the height (int)(0.5 × 1920) = 960.
        assertTrue(JNI.webView_show("http://127.0.0.1/a.html", 0.1f, 0.2f, 0.5f, 0.5f));
        idle();
        assertTrue(JNI.webView_show());
        WebView web = shownWebView();
        assertEquals("http://127.0.0.1/a.html", shadowOf(web).getLastLoadedUrl());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals((int) (0.1f * dm.widthPixels), lp.leftMargin);
        assertEquals((int) (0.5f * dm.heightPixels), lp.height);
        // Loads a new URL into the same view, not into a second one.
        JNI.webView_updateUrl("http://127.0.0.1/b.html");
        idle();
        assertEquals("http://127.0.0.1/b.html", shadowOf(web).getLastLoadedUrl());

        // Back must be consumed while the web view is shown; it removes the view, so
        // webView_show() then returns false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertNull(shownWebView());
        assertFalse(JNI.webView_show());

        // An EventWeb posted on the default EventBus opens a new web view, and that one spans the
        // full screen width.
        EventBus.getDefault().post(new EventWeb("http://127.0.0.1/c.html"));
        idle();
        web = shownWebView();
        assertEquals("http://127.0.0.1/c.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(dm.widthPixels, web.getLayoutParams().width);
        JNI.webView_remove();
        idle();
        assertNull(shownWebView());
    }
}
