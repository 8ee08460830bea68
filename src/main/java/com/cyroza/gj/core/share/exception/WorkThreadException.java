/*
 * ShareException subclass whose constructor always assigns error code -243.
 */
package com.cyroza.gj.core.share.exception;

/**
 *  在主线程执行耗时操作
 */
public class WorkThreadException extends ShareException {
	public WorkThreadException(String detailMessage) {
		super(detailMessage);
		this.setCode(-243);
	}


}
