/*
 * ShareException subclass that fixes its error code to -241 when constructed.
 */
package com.cyroza.gj.core.share.exception;

/**
 *  不支持异常
 */
public class UnSupportedException extends ShareException{
	public UnSupportedException(String detailMessage) {
		super(detailMessage);
		this.setCode(-241);
	}
}
