/*
 * Immutable record of one payment answer. It is built in PayAgent's pay listener and read field by
 * field on the receiving side.
 */
package com.telmenia.util;

/**
 * A payment result for Lua's Pay_callBack, carrying the order's fields.
 */
public class EventPay extends EventBase {
	/**
	 * The channel's result code, as passed to PayAgent's listener.
	 */
	private final int code;
	private final String msg;
	private final int uid;
	private final int gid;
	private final int price;
	private final int payType;
	private final String orderNum;
	private final String goodsName;
	private final String goodsDesc;
	/**
	 * Holds the pay code as text, because PayAgent passes String.valueOf(payCode).
	 */
	private final String result;

	public EventPay(int code, String msg, int uid, int gid, int price, int payType, String orderNum,
					String goodsName, String goodsDesc, String result) {
		this.code = code;
		this.msg = msg;
		this.uid = uid;
		this.gid = gid;
		this.price = price;
		this.payType = payType;
		this.orderNum = orderNum;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.result = result;
	}

	@Override
	public int getEventType() {
		// Type 1 routes it to the pay callback.
		return 1;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public int getUid() {
		return uid;
	}

	public int getGid() {
		return gid;
	}

	public int getPrice() {
		return price;
	}

	public int getPayType() {
		return payType;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getResult() {
		return result;
	}
}
