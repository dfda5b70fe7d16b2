/*
 * Stand-in for the cocos2d-x Lua bridge (org.cocos2dx.lib): there is no Lua game here, so a call
 * into a Lua global function is logged as "name(value)" under the tag Cocos2dxLuaJavaBridge.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + "(" + value + ")");
        // Always 0 here; cocos2d-x returns the Lua function's result.
        return 0;
    }
}
