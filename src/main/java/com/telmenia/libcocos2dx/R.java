package com.telmenia.libcocos2dx;

// 依赖 res/values/strings.xml 中的 app_name
// 字符串相关
public final class R {
	private R() {}
	public static final class string {
		private string() {}
		public static final int app_name = 0x7f0d001b;
	}
}
