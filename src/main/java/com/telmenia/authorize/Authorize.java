/*
 * Singleton that answers the game's account queries with fixed values. No channel login ever runs,
 * so the login, profile and UI queries answer false, null or 0; only init state, launch
 * permissions, the device UUID and exit do real work. init must run before getUUID and exit,
 * because both use the activity it stores. A login request is answered at once with a failed
 * authorize event through AdUtil, so the game never waits on a login that cannot happen.
 */
package com.telmenia.authorize;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telmenia.util.AdUtil;
import com.telmenia.util.NativeEvent;
import com.telmenia.util.PermissionUtils;
import com.telmenia.util.UUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Account facade of the self-published build. This build has no channel account SDK, so there is
 * no channel login, game center or exit dialog, and the lifecycle hooks have nothing to forward.
 */
public class Authorize {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Authorize instance = null;
    private Activity mActivity;
    /**
     * Set only by init, and nothing sets it back to false.
     */
    private boolean mInitSuccess = false;

    public static Authorize getInstance() {
        if (instance == null) {
            instance = new Authorize();
        }
        return instance;
    }

    public void initOnCreateBack(Application app) {
    }

    /** Marks authorize init done and keeps the game activity. */
    public void init(Activity activity) {
        mActivity = activity;
        mInitSuccess = true;
    }

    /**
     * The launch permissions (phone state, storage read and write) that are not granted yet. An
     * empty list means nothing has to be requested.
     */
    public List<String> getLaunchPermissionList(Activity activity) {
        // The order is fixed: phone state comes first, then the storage pair. For example, with
        // only storage granted the list is [READ_PHONE_STATE], and with nothing granted it holds
        // all three.
        List<String> permissions = new ArrayList<String>();
        if (!PermissionUtils.getPhonePermissionIsGranted(activity)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!PermissionUtils.getStoragePermissionIsGranted(activity)) {
            // Read and write are requested together because a single storage check decides both.
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    public String getUUID(String playerId) {
        // The id is built from the activity kept by init, so init has to run first.
        return UUID.getUUID(mActivity);
    }

    public String getAuthorizeTypeList() {
        // There are no login types to offer.
        return "";
    }

    public boolean isAuthorizeIniting() {
        return false;
    }

    public boolean isAuthorizeInitSuccess() {
        return mInitSuccess;
    }

    public boolean isAuthorizeLogining() {
        return false;
    }

    public boolean isAuthorizeLoginSuccess() {
        return false;
    }

    public boolean isWaitAuthorizeLogin() {
        return false;
    }

    public String getNickname() {
        return null;
    }

    public String getHeadUrl() {
        return null;
    }

    public boolean isLaunchFromCenter() {
        return false;
    }

    public int getMuteStatus() {
        return 0;
    }

    /** Finishes the game activity and ends the process. */
    public boolean exit() {
        // mActivity is null before init, so exit needs init to have run. The activity is finished
        // before killProcess ends the whole process.
        mActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    public boolean showExit() {
        return false;
    }

    public boolean showLogin() {
        return false;
    }

    /** No channel login here: the game hears at once that authorize failed, so it does not wait. */
    public void authorizeLoginWithType(int type) {
        // The result is sent whatever the type, because no type is supported in this build.
        AdUtil.SendMsg(NativeEvent.EVENT_APP_AUTHORIZE_FINISHED, "", NativeEvent.CODE_FAILED, null);
    }

    public boolean authorizeDidEnterScene(int scene) {
        return false;
    }

    public boolean openGameCenter() {
        return false;
    }

    /**
     * False tells the caller that nothing was opened.
     */
    public boolean openKyy(String myData, String plugData) {
        return false;
    }

    public void updatePlayerInfo(String param1, String param2) {
    }

    public void updatePlayerMoreInfo(String event, String key, String value) {
    }

    public void goToSocialCenter() {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onAttachedToWindow() {
    }
}
