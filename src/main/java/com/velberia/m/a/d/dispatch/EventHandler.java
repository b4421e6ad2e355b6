/*
 * Single-method entry point through which callers submit event records.
 */
package com.velberia.m.a.d.dispatch;

import com.velberia.m.a.d.event.EventRecord;

public interface EventHandler {
	void handle(EventRecord event);
}
