/*
 * Event that adds a user name and a logout flag to the type.
 */
package com.cyroza.ecmall.core.event;

public class EventIM extends BaseEvent {	
	public String username;
	public boolean isLogout;
	
}
