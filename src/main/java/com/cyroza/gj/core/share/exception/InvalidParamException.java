/*
 * ShareException subclass that sets error code -235 on every construction.
 */
package com.cyroza.gj.core.share.exception;

/**
 *   无效参数异常
 */
public class InvalidParamException extends ShareException{
	
	public InvalidParamException(String detailMessage) {
		super(detailMessage);
		this.setCode(-235);
		
	}
	
}
