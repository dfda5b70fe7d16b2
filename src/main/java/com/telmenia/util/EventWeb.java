/*
 * Immutable request carrying one url; its type 2 routes it to the web view.
 */
package com.telmenia.util;

/**
 * Asks JNI to show a url in the full-screen web view.
 */
public class EventWeb extends EventBase {
	private final String url;

	public EventWeb(String url) {
		this.url = url;
	}

	@Override
	public int getEventType() {
		return 2;
	}

	public String getUrl() {
		return url;
	}
}
