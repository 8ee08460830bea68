/*
 * Event that adds a title string to the integer type.
 */
package com.cyroza.ecmall.core.event;

public class EventShopCart extends BaseEvent {

	public String title;

}
