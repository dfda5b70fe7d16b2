/*
 * Drives device features that Lua reaches through JNI, on the game activity that GameTest starts.
 * It covers head pictures from the camera and the gallery, speech recording, local notifications,
 * the one-time shortcut and the customer-service overlay. Each test calls a JNI entry point and
 * answers the intent, permission request or pending intent it causes through Robolectric shadows.
 * It then checks the Event_callBack strings Lua received, or the files, notifications and windows
 * left behind.
 */
package com.telmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telmenia.demo.AppActivity;
import com.telmenia.demo.R;
import com.telmenia.demo.SplashActivity;
import com.telmenia.util.JNI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class DeviceJobsTest extends GameTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cameraAndGalleryGiveTheHeadPictureToLua() throws Exception {
        File head = new File(activity.getFilesDir(), "head.jpg");
        // Success is code 200 with the file path, and camera and gallery send the same string, so
        // the test counts copies instead of checking that one exists.
        String uploaded = "Event_callBack(profile.uplaodHead|200|" + head.getAbsolutePath() + ")";

        // Mode 1 starts an image-capture intent for result.
        assertTrue(JNI.device_camera(1));
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The result carries a 40x30 bitmap in the "data" extra, which the code must write into
        // head.jpg.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(1, Collections.frequency(lua(), uploaded));
        assertTrue(head.length() > 0);

        // Mode 2 starts a pick intent instead.
        JNI.device_camera(2);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Five bytes are served for the picked content URI. head.jpg must end up exactly five
        // bytes long, so the picked stream is copied as it is.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {9, 8, 7, 6, 5}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(2, Collections.frequency(lua(), uploaded));
        assertEquals(5, Files.readAllBytes(head.toPath()).length);

        JNI.device_camera(2);
        // A canceled pick with no data gives code 201 and an empty value.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(lua().contains("Event_callBack(profile.uplaodHead|201|)"));
    }

    @Test
    public void speechRecordIsAskedForThenRecordedSavedOrDiscarded() throws Exception {
        JNI.speech_startRecord();
        // Without RECORD_AUDIO the start asks for it and reports code 500 instead of recording.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(lua().contains("Event_callBack(recorder.recordStart|500|)"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File speech = new File(activity.getFilesDir(), "speech.amr");
        JNI.speech_startRecord();
        assertTrue(lua().contains("Event_callBack(recorder.recordStart|200|)"));
        // true keeps the recording, so the finish callback gives 200 and the speech.amr path.
        JNI.speech_stopRecord(true);
        assertTrue(lua().contains("Event_callBack(recorder.recordFinish|200|" + speech.getAbsolutePath() + ")"));

        JNI.speech_startRecord();
        // Nothing writes the file under Robolectric. A byte is written by hand so the test can
        // check that discarding deletes it.
        Files.write(speech.toPath(), new byte[] {1}); // what the recorder writes
        // false discards: the callback gives 201 with no path, and the file is gone.
        JNI.speech_stopRecord(false);
        assertTrue(lua().contains("Event_callBack(recorder.recordFinish|201|)"));
        assertFalse(speech.exists());
    }

    @Test
    public void notificationIsShownListedTappedAndCleared() throws Exception {
        // 7 is the notification id, and it comes back as the text "7" from the sent list.
        assertTrue(JNI.device_notification("Daily gift", "Come back for 100 coins", 7));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = notifications.getNotification(7);
        assertEquals("Daily gift", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for 100 coins", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("7", JNI.device_getNotificationSent());
        // The clicked list starts empty, an empty string, until the notification's intent fires.
        assertEquals("", JNI.device_getNotificationClicked());

        // Fires the notification's pending intent. idle lets the main looper deliver it, which
        // records the click and starts SplashActivity.
        shown.contentIntent.send();
        idle();
        assertEquals("7", JNI.device_getNotificationClicked());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

        JNI.device_clearNotificationSent();
        JNI.device_clearNotificationClicked();
        assertEquals("", JNI.device_getNotificationSent());
        assertEquals("", JNI.device_getNotificationClicked());
        // Clearing all must leave the notification manager with none.
        assertTrue(JNI.device_clearAllNotification());
        assertEquals(0, notifications.size());
    }

    @Test
    public void firstStartInstallsTheShortcutOnce() {
        // startGame's setup already counts as the first start, so one install-shortcut broadcast
        // exists before this line.
        assertEquals(1, shortcutBroadcasts());
        controller.pause().stop().destroy();
        // A second full start of the activity; the count stays at 1, so the shortcut is not sent
        // again.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void callServiceShowsAccountOverTheDialerUntilTheGameResumes() {
        // The uid and version set here are what the overlay's two text views must show.
        JNI.game_setUid(4321, 0);
        JNI.game_setVersion("1.2.3");
        assertTrue(JNI.device_callService(1, "4008001234"));

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into a tel: URI with ACTION_DIAL, which opens the dialer rather than
        // placing the call.
        assertEquals("tel:4008001234", dial.getDataString());
        View overlay = floatView();
        assertEquals("游戏账号：4321", ((TextView) overlay.findViewById(R.id.uid)).getText().toString());
        assertEquals("游戏版本：V1.2.3", ((TextView) overlay.findViewById(R.id.version)).getText().toString());

        // Coming back to the game through pause and resume takes the overlay off the window
        // manager.
        controller.pause().resume();
        assertEquals(null, floatView());
    }

    /**
     * Counts every broadcast sent so far with the launcher's install-shortcut action.
     */
    private int shortcutBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) count++;
        }
        return count;
    }

    /**
     * Finds the overlay among the views added to the window manager by its uid text view, and
     * returns null once it is gone.
     */
    private View floatView() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View view : views) {
            if (view.findViewById(R.id.uid) != null) return view;
        }
        return null;
    }
}
