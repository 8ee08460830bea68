/*
 * ShareException subclass whose constructor always assigns error code -233.
 */
package com.cyroza.gj.core.share.exception;

/**
 *   配置信息缺失异常
 */
public class LackConfigException extends ShareException{
	
	public LackConfigException(String detailMessage) {
		super(detailMessage);
		this.setCode(-233);
		
	}
	
}
