/*
 * The base of the three event kinds; each subclass answers a fixed type number that the receiver
 * switches on.
 */
package com.telmenia.util;

/**
 * An event posted on the EventBus for JNI.onEvent. The type picks the subclass: 0 EventItem,
 * 1 EventPay, 2 EventWeb.
 */
public abstract class EventBase {
	public abstract int getEventType();
}
