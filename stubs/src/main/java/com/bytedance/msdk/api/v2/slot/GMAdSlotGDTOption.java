/*
 * Stand-in for the mediation SDK's GDT network slot options (com.bytedance.msdk.api.v2.slot): the
 * defaults, as GMAdOptionUtil gives them.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
