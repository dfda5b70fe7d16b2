/*
 * Wraps Android runtime permission checks and requests for an Activity, and interprets the grant
 * result. The request methods only start the system dialog and return whether one was started. The
 * outcome arrives later through the Activity's permission callback. onRequestPermissionsResult
 * takes that callback's arrays plus a map marking which permissions are required. It sets the
 * static noRequestPermission flag when a required permission is denied with "don't ask again".
 * getPermissionInfoMap folds permissions into their groups via getPermissionGroup and gathers one
 * description map per group from Util.
 */
package com.telmenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    //权限请求Code
    public static final int REQUEST_LAUNCH_PERMISSIONS_CODE = 100; // 启动请求权限
    /**
     * Request codes come back in the Activity's result callback so it can tell which request
     * finished; they must stay distinct from one another.
     */
    public static final int REQUEST_CAMERA_PERMISSION_CODE = 101;
    public static final int REQUEST_PHONE_PERMISSION_CODE = 102;
    public static final int REQUEST_STORAGE_PERMISSION_CODE = 103;
    /**
     * Static and never cleared in this class, so once set it stays true for the life of the
     * process unless other code resets it.
     */
    public static boolean noRequestPermission = false;//选了不再提示时置true

    public static boolean requestPermissions(Activity activity, List<String> permissions, int code) {
        // An empty list starts no dialog and returns false; a non-empty list is requested as
        // given, without first filtering out permissions already granted.
        if (permissions.size() == 0) {
            return false;
        }
        Log.i(TAG,"requestPermissions 需要申请权限数量："+permissions.size());
        String[] permissionsArray = new String[permissions.size()];
        // The array is sized exactly to the list, so toArray fills it in place.
        permissions.toArray(permissionsArray);
        ActivityCompat.requestPermissions(activity, permissionsArray, code);
        return true;
    }

    public static boolean isPermissionInList(List<String> list, String permission)
    {
        if(list.size() > 0)
        {
            for(int i = 0;i < list.size();i++)
            {
                // Matching uses equals, so it compares string content; an empty list returns
                // false.
                if(permission.equals(list.get(i)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean requestPermission(Activity activity, String permission,int requestCode) {
        // Asks only when the permission is not granted; the return value says whether a dialog was
        // started, not whether the permission ended up granted.
        if(ActivityCompat.checkSelfPermission(activity, permission)!= PackageManager.PERMISSION_GRANTED)
        {
            Log.i(TAG,"requestPermission 申请权限："+permission);
            ActivityCompat.requestPermissions(activity, new String[]{permission},requestCode);
            return  true;
        }
        return false;
    }

    // return true 授权成功,返回false授权失败
    public static boolean onRequestPermissionsResult(Activity activity,
                                                     String[] permissions, int[] grantResults, Map<String, Boolean> requiredPermissionMap) {

        // Walks by index, so permissions[i] must pair with grantResults[i]; an empty result array
        // skips the loop and returns true.
        for (int i = 0; i < grantResults.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Every denied permission must be a key in requiredPermissionMap because its
                // Boolean is unboxed; denied entries mapped to false are ignored, and the first
                // denied required one ends the method with false.
                if (requiredPermissionMap.get(permissions[i])) {// 权限是必要权限
                    // 用户拒绝权限（之前）后，第二次申请权限ActivityCompat. shouldShowRequestPermissionRationale返回为true
                    // 第三次申请权限，shouldShowRequestPermissionRationale返回为false，并且回调到 onRequestPermissionsResult时，
                    // 返回 PackageManager.PERMISSION_DENIED
                    if (! ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        // 始终拒绝设置权限提示
                        noRequestPermission = true;
                        Log.i(TAG,"授权失败，并且选了不再提示:" + permissions[i]);
                    } else {
                        Log.i(TAG,"授权失败:" + permissions[i]);
                    }
                    return false;
                }
            }
        }

        return true; // 全部授权
    }


    public static Map<String, Map<String, String>> getPermissionInfoMap(Context context,
                                                                 List<String> permissionList) {
        // The result stays null, not empty, when the input is null or empty or when Util returns
        // no info for any entry, so callers must null-check it.
        Map<String, Map<String, String>> permissionInfoMap = null;
        if (permissionList == null || permissionList.isEmpty()) {
            return permissionInfoMap;
        }

        for (int i = 0; i < permissionList.size(); i++) {
            String permission = permissionList.get(i);
            // The group name replaces the permission: READ_CALENDAR and WRITE_CALENDAR both become
            // the CALENDAR group and share one key.
            permission = getPermissionGroup(permission);
            Map<String, String> map = Util.getPermissionInfo(context, permission);
            if (map != null) {
                if (permissionInfoMap == null) {
                    permissionInfoMap = new HashMap<String, Map<String, String>>();
                }
                // The first map found for a group is kept; later permissions in the same group
                // still call Util but do not overwrite it.
                if (permissionInfoMap.get(permission) == null) {
                    permissionInfoMap.put(permission, map);
                }
            }
        }
        return permissionInfoMap;
    }


    public static boolean getStoragePermissionIsGranted(Context context) {
        // Both read and write external storage must be granted for true; either one alone gives
        // false.
        boolean readable = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        boolean writable = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        return readable && writable;
    }

    public static boolean getPhonePermissionIsGranted(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPermissionGroup(String perm) {
        String result = perm;
        // Maps each listed permission to its Manifest.permission_group name; any other string,
        // including one already naming a group, is returned unchanged.
        if (perm == Manifest.permission.READ_CALENDAR || perm == Manifest.permission.WRITE_CALENDAR) {
            result = Manifest.permission_group.CALENDAR;
        } else if (perm == Manifest.permission.CAMERA) {
            result = Manifest.permission_group.CAMERA;
        } else if (perm == Manifest.permission.READ_CONTACTS
                || perm == Manifest.permission.WRITE_CONTACTS
                || perm == Manifest.permission.GET_ACCOUNTS) {
            result = Manifest.permission_group.CONTACTS;
        } else if (perm == Manifest.permission.ACCESS_FINE_LOCATION
                || perm == Manifest.permission.ACCESS_COARSE_LOCATION) {
            result = Manifest.permission_group.LOCATION;
        } else if (perm == Manifest.permission.RECORD_AUDIO) {
            result = Manifest.permission_group.MICROPHONE;
        } else if (perm == Manifest.permission.READ_PHONE_STATE
                || perm == Manifest.permission.CALL_PHONE
                || perm == Manifest.permission.READ_CALL_LOG
                || perm == Manifest.permission.WRITE_CALL_LOG
                || perm == Manifest.permission.ADD_VOICEMAIL
                || perm == Manifest.permission.USE_SIP
                || perm == Manifest.permission.PROCESS_OUTGOING_CALLS) {
            // The phone group also takes call-log, voicemail, SIP and outgoing-call permissions,
            // so READ_PHONE_STATE and CALL_PHONE share one entry in getPermissionInfoMap.
            result = Manifest.permission_group.PHONE;
        } else if (perm == Manifest.permission.BODY_SENSORS) {
            result = Manifest.permission_group.SENSORS;
        } else if (perm == Manifest.permission.SEND_SMS
                || perm == Manifest.permission.RECEIVE_SMS
                || perm == Manifest.permission.READ_SMS
                || perm == Manifest.permission.RECEIVE_WAP_PUSH
                || perm == Manifest.permission.RECEIVE_MMS) {
            result = Manifest.permission_group.SMS;
        } else if (perm == Manifest.permission.READ_EXTERNAL_STORAGE
                || perm == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            result = Manifest.permission_group.STORAGE;
        }
        return result;
    }
}
