/*
 * ShareException subclass that fixes its error code to -242 when constructed.
 */
package com.cyroza.gj.core.share.exception;

/**
 *  图片处理异常
 */
public class ImageDisposeException extends ShareException {
	public ImageDisposeException(String detailMessage) {
		super(detailMessage);
		this.setCode(-242);
	}
}
