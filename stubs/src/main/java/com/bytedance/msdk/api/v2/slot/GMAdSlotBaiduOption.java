/*
 * Stand-in for the mediation SDK's Baidu network slot options (com.bytedance.msdk.api.v2.slot): the
 * defaults, as GMAdOptionUtil gives them.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
