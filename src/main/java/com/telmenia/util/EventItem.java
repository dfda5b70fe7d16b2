/*
 * A mutable holder that setInfo fills after construction. All three fields are null or 0 until
 * then.
 */
package com.telmenia.util;

/**
 * A named result for Lua's Event_callBack: event id, result code (NativeEvent) and message.
 */
public class EventItem extends EventBase {
	private String id;
	private int code;
	private String msg;

	public void setInfo(String id, int code, String msg) {
		this.id = id;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public int getEventType() {
		// Type 0 tells the receiver to read id, code and msg.
		return 0;
	}

	public String getID() {
		return id;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
