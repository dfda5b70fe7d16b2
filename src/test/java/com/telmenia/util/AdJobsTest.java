/*
 * Exercises AdUtil's ad flows on top of GameTest: the splash on start, rewarded video,
 * interstitials, event log posting and the small JNI queries. get() and set() read and replace
 * AdUtil's private static fields by reflection to force states such as no held video or an empty
 * ad unit id. The tests then call the JNI entry points and wait for the Event_callBack lines Lua
 * receives. Ad params are cached under a Util package-info key, and startGame() seeds that cache,
 * so only startUp covers a start with nothing cached.
 */
package com.telmenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.sun.net.httpserver.HttpServer;
import com.telmenia.GameTest;
import com.telmenia.demo.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdJobsTest extends GameTest {
    /**
     * Platform 3 with media source "ab". The log test expects these to come back as the trailing
     * field 3_ab.
     */
    private static final String PARAMS = "{\"platform\":3,\"params\":{\"media_source\":\"ab\"}}";

    /** Starts with cached ad params, so no start but startUp's asks the ad-param server. */
    @Override
    public void startGame() {
        // Seeded before super.startGame() so that the cache is already filled when the activity
        // starts.
        Util.setPackageInfoStringForKey(RuntimeEnvironment.getApplication(), "k_Ad_Params", PARAMS);
        super.startGame();
    }

    /**
     * getDeclaredField throws NoSuchFieldException if AdUtil's field is renamed, so these names
     * must track the class.
     */
    private static Object get(String name) throws Exception {
        Field f = AdUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(String name, Object value) throws Exception {
        Field f = AdUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Ready only when a reward ad object is held and the SDK reports it loaded. Setting
     * mttRewardAd to null is how the tests force the not-ready case.
     */
    private static boolean videoReady() throws Exception {
        GMRewardAd ad = (GMRewardAd) get("mttRewardAd");
        return ad != null && ad.isReady();
    }

    @Test
    public void startUp() throws Exception {
        // Tears down the activity the base class started, then clears the cached params, the
        // registration time and the held video, so the rebuilt activity takes the first-start
        // path.
        controller.pause().stop().destroy();
        Util.setPackageInfoStringForKey(activity, "k_Ad_Params", "");
        activity.getSharedPreferences("GameSharedPreferences", 0).edit().remove("RegTime").commit();
        set("mttRewardAd", null);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The fresh start writes RegTime again, as ten digits.
        assertTrue(Util.getValueForKey(activity, "RegTime", "").matches("\\d{10}"));
        // the ad-param host does not resolve: the request fails and the configured ids stay
        for (int i = 0; i < 1500 && !videoReady(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Polls up to 1500 × 20 ms, about 30 s, because the failed param request and the video
        // load finish in their own time.
        assertTrue(videoReady());
        assertEquals("demo-video", get("gVideoAdId"));
        // No params arrived, so the platform part is 0 and the media source part is 00.
        assertEquals("0_00", get("gMediaSource"));
        // A first start shows no splash layout.
        assertNull(controller.get().findViewById(R.id.gdt_app_layout));

        // second start: params from the cache, a splash covers the game until it is dismissed
        controller.pause().stop().destroy();
        set("gFirstLaunch", false);
        // Server ids are cached this time; with gFirstLaunch false this start counts as a later
        // one.
        Util.setPackageInfoStringForKey(activity, "k_Ad_Params",
                "{\"platform\":2,\"params\":{\"video_id\":\"srv-video\",\"splash_id\":\"srv-splash\"}}");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        assertEquals("srv-video", get("gVideoAdId"));
        // Platform 2 with no media_source yields 2_00, and video_id replaces the configured video
        // id.
        assertEquals("2_00", get("gMediaSource"));
        assertNotNull(activity.findViewById(R.id.gdt_app_layout));
        // Moving the main looper clock forward 4 s is enough for the splash to be dismissed and
        // its layout removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(activity.findViewById(R.id.gdt_app_layout));

        // a splash that fails to load is removed too
        set("gSplashAdId", "");
        // An empty splash id makes the load fail. The layout is added at once and removed only
        // when idle() runs the failure.
        AdUtil.loadAndShowSplash();
        assertNotNull(activity.findViewById(R.id.gdt_app_layout));
        idle();
        assertNull(activity.findViewById(R.id.gdt_app_layout));

        // and so is one that the SDK fails to show
        AdUtil.loadAndShowSplash();
        ((GMSplashAdListener) get("mSplashAdListener")).onAdShowFail(new AdError(40002, "ad is not ready"));
        // No idle() comes before this check, so the show-failure callback called directly on the
        // stored listener removes the layout itself.
        assertNull(activity.findViewById(R.id.gdt_app_layout));
        idle();
    }

    @Test
    public void loadAndShowVideo() throws Exception {
        // idle() lets the start-up preload finish before readiness is checked.
        idle();
        assertTrue(videoReady());
        GMRewardAd shown = (GMRewardAd) get("mttRewardAd");
        // The argument 4 comes back as the first ## field of every event.
        JNI.ad_loadAndShowVideo(4);
        assertNotNull(waitForLua("Event_callBack(ad.videoClosed", 2000));
        int ptf = shown.getAdNetworkPlatformId();
        // The order is showed, play end, rewarded, closed. Only the showed line carries the
        // network platform id and the ad unit id, as its last two fields.
        assertEquals("[Event_callBack(ad.videoShowed|200|4##1##0##0##" + ptf + "##demo-video), "
                + "Event_callBack(ad.videoPlayEnd|200|4##1##0), Event_callBack(ad.videoRewarded|200|4##1##0), "
                + "Event_callBack(ad.videoClosed|200|4##1##0)]", lua().toString());
        // The shown ad is used up, and a new object is preloaded in its place.
        assertFalse(shown.isReady());
        assertTrue(videoReady()); // the next one is preloaded

        // not ready yet: the call waits and shows the video once it is cached
        set("mttRewardAd", null);
        // With no ad held, the call does not show at once: it loads, reports videoLoaded and then
        // shows.
        JNI.ad_loadAndShowVideo(5);
        assertFalse(lua().contains("Event_callBack(ad.videoShowed|200|5##1##0##0##" + ptf + "##demo-video)"));
        assertNotNull(waitForLua("Event_callBack(ad.videoClosed|200|5##1##0", 2000));
        assertTrue(lua().contains("Event_callBack(ad.videoLoaded|200|5##1##0)"));
        assertTrue(lua().contains("Event_callBack(ad.videoShowed|200|5##1##0##0##" + ptf + "##demo-video)"));

        // a failed load tells Lua
        set("gVideoAdId", "");
        set("mttRewardAd", null);
        // An empty unit id fails the load. The failure comes back as videoLoaded with 500,
        // followed by the SDK's message and code.
        JNI.ad_loadAndShowVideo(7);
        assertEquals("Event_callBack(ad.videoLoaded|500|7##1##0##ad unit id is empty(40001))",
                waitForLua("Event_callBack(ad.videoLoaded|500", 2000));
    }

    @Test
    public void showInterstitialLoadsThenShows() throws Exception {
        ((Map<?, ?>) get("fullVideoAdMap")).clear();
        // The map of loaded interstitials was just emptied, so this first call only starts a load
        // and sends nothing to Lua.
        JNI.ad_showInterstitial(2, 3);
        idle();
        assertTrue(lua().isEmpty());
        // The second call finds the ad loaded and shows it.
        JNI.ad_showInterstitial(2, 3);
        assertNotNull(waitForLua("Event_callBack(ad.interstitialClosed", 2000));
        assertEquals("[Event_callBack(ad.interstitialShowed|200|2##3##0##0), "
                + "Event_callBack(ad.interstitialPlayEnd|200|2##3##0), "
                + "Event_callBack(ad.interstitialClosed|200|2##3##0)]", lua().toString());

        // a failed load is not kept, so the next show of that type loads again
        ((Map<Integer, String>) get("fullVideoAdIdMap")).put(4, "");
        // Type 4 is mapped to an empty unit id, so its load fails and nothing is stored under that
        // id.
        JNI.ad_showInterstitial(2, 4);
        idle();
        assertNull(((Map<?, ?>) get("fullVideoAdMap")).get(""));
    }

    @Test
    public void interstitialLoadsThenShows() throws Exception {
        // Preload and show as separate calls. This type gives no PlayEnd event, unlike type 3
        // above.
        AdUtil.loadInterstitial(6);
        idle();
        AdUtil.showInterstitial(2, 6);
        assertNotNull(waitForLua("Event_callBack(ad.interstitialClosed", 2000));
        assertEquals("[Event_callBack(ad.interstitialShowed|200|2##6##0##0), "
                + "Event_callBack(ad.interstitialClosed|200|2##6##0)]", lua().toString());
    }

    @Test
    public void adEventsPostTheirLogLines() throws Exception {
        List<String> posted = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port. The handler records each body and answers 200 with a two-byte
        // body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            posted.add(body);
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            idle();
            JNI.ad_loadAndShowVideo(2); // no log url: nothing is sent
            assertNotNull(waitForLua("Event_callBack(ad.videoClosed", 2000));
            idle();

            // Posting starts once a log url is set. The values passed to ad_setTopOnParams come
            // back as chn 2 and as the 5 in the show line.
            JNI.game_setLogUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
            JNI.ad_setTopOnParams(5, 2);
            JNI.ad_loadAndShowVideo(4);
            // Waits up to 250 × 20 ms for six posts, then 200 ms more, so a seventh post would
            // break the exact count.
            for (int i = 0; i < 250 && posted.size() < 6; i++) {
                Thread.sleep(20);
                idle();
            }
            Thread.sleep(200);
            assertEquals(6, posted.size());
            String showed = null;
            for (String body : posted) {
                // Each post is JSON whose body field is itself a JSON string. The first entry of
                // its events array is the semicolon-separated log line.
                JSONObject root = new JSONObject(new JSONObject(body).getString("body"));
                String line = root.getJSONArray("events").getString(0);
                assertEquals(2, root.getInt("chn"));
                // Each line has a date-time, a number, the fixed fields 165;4;1;12, and ends with
                // the media source 3_ab taken from PARAMS.
                assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d;\\d+;165;4;1;12;.*;3_ab"));
                // The line with 6 after the fixed fields is the one checked field by field below.
                if (line.contains(";165;4;1;12;6;")) showed = line;
            }
            String ptf = "" + ((GMRewardAd) get("mttRewardAd")).getAdNetworkPlatformId();
            assertTrue(showed, showed.endsWith(";165;4;1;12;6;;0;1;5;" + ptf + ";demo-video;;3_ab"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void smallAdCalls() throws Exception {
        assertEquals("12", JNI.ad_getSurportSdkIds());
        assertEquals("1,6", JNI.ad_getSurportAdTypes());
        // Of these two names, only gromore is reported as present.
        assertFalse(JNI.ad_getIsHasSdk("dyou"));
        assertTrue(JNI.ad_getIsHasSdk("gromore"));

        // None of these calls, not even the one with malformed native JSON, may send anything to
        // Lua. game_setUid also passes the uid to AppLog as its user unique id.
        JNI.ad_showNative("{\"positionId\":3,\"xScale\":0.5}");
        JNI.ad_showNative("{bad");
        JNI.ad_setNativeVisible(3, false);
        JNI.ad_clearAll();
        JNI.ad_showCPLAdList();
        JNI.game_setUid(77, 0);
        assertEquals("77", AppLog.getUserUniqueID());
        idle();
        assertTrue(lua().isEmpty());
    }
}
