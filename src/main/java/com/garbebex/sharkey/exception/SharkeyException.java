package com.garbebex.sharkey.exception;

/**
 * Unchecked, so callers need not declare it; every constructor passes its arguments unchanged to
 * RuntimeException.
 */
public class SharkeyException extends RuntimeException {
	private static final long serialVersionUID = -1148718416395480217L;

	/** 构造异常 */
	public SharkeyException() {
		super();
	}

	/**
	 * 构造异常.
	 *
	 * @param message 异常消息
	 */
	public SharkeyException(String message) {
		super(message);
	}

	/**
	 * 构造异常.
	 *
	 * @param message 异常消息
	 * @param cause 异常引起
	 */
	public SharkeyException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 构造异常.
	 *
	 * @param cause 异常引起
	 */
	public SharkeyException(Throwable cause) {
		super(cause);
	}
}
