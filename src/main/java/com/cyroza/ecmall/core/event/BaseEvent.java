/*
 * Base event holding an integer type shared by its subclasses.
 */
package com.cyroza.ecmall.core.event;

public class BaseEvent {

	public int type;
}
