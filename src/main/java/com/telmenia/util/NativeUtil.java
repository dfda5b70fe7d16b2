/*
 * Logging helpers that print to stdout or stderr only when IS_DEBUG is true, plus a dip-to-pixel
 * converter.
 */
package com.telmenia.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class NativeUtil {
	public static final boolean IS_DEBUG = false;

	public static void dLog(String tag,String msg) {
		if (IS_DEBUG) {
			System.out.println(tag + ": " + msg);
		}
	}

	public static void iLog(String tag, String msg) {
		if (IS_DEBUG) {
			System.out.println(tag + ": " + msg);
		}
	}

	public static void wLog(String tag, String msg) {
		if (IS_DEBUG) {
			System.err.println(tag + ": " + msg);
		}
	}

	public static void eLog(String tag, String msg) {
		if (IS_DEBUG) {
			System.err.println(tag + ": " + msg);
		}
	}
    
    public static int dip2px(Context context, int value) {
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to nearest for non-negative input: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int)(value * metrics.density + 0.5f);
	}
}
