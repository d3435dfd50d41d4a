/*
 * Error and failure kinds for the blood pressure monitor: Bluetooth availability, a missing status
 * listener, measurement errors and connection state. Each constant keeps a Chinese message, and
 * toString returns that message, so TYPE_MEASURE_ERROR_2 and TYPE_MEASURE_ERROR_5 print the same
 * text.
 */
package com.belvetia.open.sdk.bluetooth;

/**
 * 血压计异常或错误
 */
public enum ExceptionType {

	/** 当前手机蓝牙不可用 */
	TYPE_NO_AVAILABLE_BT("当前手机蓝牙不可用"),
	/** 蓝牙开启失败 */
	TYPE_BT_ENABLED_FAILED("蓝牙开启失败"),
	/** 没有设置连接状态监听 */
	TYPE_NO_STATUS_LISTENER("没有设置连接状态监听"),

	/** 未知错误 */
	TYPE_MEASURE_ERROR_0("未知错误"),
	/** 袖带佩戴不正确或漏气 */
	TYPE_MEASURE_ERROR_2("袖带佩戴不正确或漏气"),
	/** 测量过程中手臂或者身体晃动说话 */
	TYPE_MEASURE_ERROR_4("测量过程中手臂或者身体晃动说话"),
	/** 袖带佩戴不正确或漏气 */
	TYPE_MEASURE_ERROR_5("袖带佩戴不正确或漏气"),
	/** 袖带佩戴不正确 */
	TYPE_MEASURE_ERROR_6("袖带佩戴不正确"),
	/** 电池电量不足 */
	TYPE_MEASURE_ERROR_7("电池电量不足"),

	/** 血压计已断开 */
	TYPE_CONNECT_DISRUPTED("血压计已断开"),
	/** 血压计尚未连接 */
	TYPE_NOT_CONNECTED("血压计尚未连接");

	/**
	 * Set once by the constructor and returned unchanged by toString.
	 */
	private String msg;

	private ExceptionType(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return msg;
	}
}
