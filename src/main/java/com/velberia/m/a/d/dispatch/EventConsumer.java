/*
 * Single-method sink that receives each event record taken off the queue.
 */
package com.velberia.m.a.d.dispatch;

import com.velberia.m.a.d.event.EventRecord;

public interface EventConsumer {
	
	void consume(EventRecord event);
}
