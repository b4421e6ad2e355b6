/*
 * Hands callers the shared queued handler singleton for submitting events.
 */
package com.velberia.m.a.d.dispatch;

public class EventManager {
	
	public static EventHandler getQueue(){
		return QueuedEventHandler.getInstance();
	}
	
}
