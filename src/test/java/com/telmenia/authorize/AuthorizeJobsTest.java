/*
 * Checks Authorize's launch permission list and the account queries Lua makes through JNI, on the
 * game activity that GameTest starts. Most queries must give empty or false defaults. The
 * init-success query is checked by clearing the Authorize singleton and recreating the activity.
 * Login must fail asynchronously with code 500, and exit must finish the activity.
 */
package com.telmenia.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.telmenia.GameTest;
import com.telmenia.util.JNI;
import com.telmenia.util.UUID;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class AuthorizeJobsTest extends GameTest {

    @Test
    public void launchPermissionsListsWhatIsNotGrantedYet() {
        // The list is ordered: phone state, then read storage, then write storage, and it holds
        // only what is not yet granted.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Authorize.getInstance().getLaunchPermissionList(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once all three are granted the list is empty.
        assertEquals(Collections.emptyList(), Authorize.getInstance().getLaunchPermissionList(activity));
    }

    @Test
    public void accountQueriesFromLua() throws Exception {
        assertEquals("", JNI.app_authorizeTypeList());
        assertFalse(JNI.app_isAuthorizeIniting());
        // Clears the static singleton by reflection, so init success reads false until the
        // recreated activity builds a new one.
        Field instance = Authorize.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertFalse(JNI.app_isAuthorizeInitSuccess());
        // Recreation runs the lifecycle again, after which init must report success.
        controller.recreate();
        activity = controller.get();
        assertTrue(JNI.app_isAuthorizeInitSuccess());
        assertFalse(JNI.app_isAuthorizeLogining());
        assertFalse(JNI.app_isAuthorizeLoginSuccess());
        assertFalse(JNI.app_isWaitAuthorizeLogin());
        assertEquals("", JNI.app_getChannelNickname());
        assertEquals("", JNI.app_getChannelHeadUrl());
        assertFalse(JNI.customized_isLaunchFromCenter());
        assertEquals(0, JNI.app_getMuteStatus());
        String uuid = JNI.device_getUUID("player-1");
        assertFalse(uuid.isEmpty());
        // The value must equal UUID.getUUID for the activity, so the "player-1" argument does not
        // change it here.
        assertEquals(UUID.getUUID(activity), uuid);
        assertFalse(JNI.app_showLogin());
        assertFalse(JNI.app_showExit());
        assertFalse(JNI.customized_openGameCenter());
        assertFalse(JNI.customized_openKyy("my", "plug"));
        assertFalse(JNI.app_authorizeDidEnterScene(2));
        // These calls only need to return without throwing.
        JNI.update_player_info("a", "b");
        JNI.update_player_more_info("level", "k", "v");
        JNI.app_goToSocialCenter();

        JNI.app_authorizeLoginWithType(1);
        // Login with type 1 answers asynchronously with code 500, so the test polls up to two
        // seconds while running the main looper.
        assertNotNull(waitForLua("Event_callBack(app.authorizeFinished|500|", 2000));

        assertTrue(JNI.app_exit());
        assertTrue(activity.isFinishing());
    }
}
