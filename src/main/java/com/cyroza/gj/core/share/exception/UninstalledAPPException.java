/*
 * ShareException subclass that sets error code -234 on every construction.
 */
package com.cyroza.gj.core.share.exception;

/**
 *   未安装应用异常
 */
public class UninstalledAPPException extends ShareException{
	
	public UninstalledAPPException(String detailMessage) {
		super(detailMessage);
		this.setCode(-234);
	}
	
}
