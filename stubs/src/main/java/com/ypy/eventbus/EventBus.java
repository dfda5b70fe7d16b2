/*
 * Stand-in for the game's bundled EventBus (com.ypy.eventbus): hands on to the served
 * de.greenrobot EventBus 2.4.0, which keeps the same onEvent convention.
 */
package com.ypy.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
    private static final EventBus defaultInstance = new EventBus();

    public static EventBus getDefault() {
        return defaultInstance;
    }
}
