/*
 * Accepts event records from any thread, prepares each one on a TaskRunner task and feeds it
 * through an unbounded blocking queue to a consumer thread that passes it to EventDispatcher.
 * Preparation marks a record for immediate sending when its channel config says so. It also
 * encrypts the channel's listed fields with a fresh random key, which is itself encrypted with
 * TimeSync's public key and stored in the params. The running flag, changed under the instance
 * lock, keeps one consumer going at a time. A consumer exits after five idle minutes, and the next
 * put starts another.
 */
package com.velberia.m.a.d.dispatch;

import com.velberia.m.config.TimeSync;
import com.velberia.m.crypto.AesEncrypter;
import com.velberia.m.crypto.RsaEncrypter;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.m.a.d.event.EventConfig.ChannelConfig;
import com.velberia.stats.core.event.task.TaskRunner;
import com.velberia.stats.core.util.Logger;
import com.velberia.stats.core.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class QueuedEventHandler implements EventHandler {

	/**
	 * True while a consumer task is live; it is set when starting and cleared on idle exit under
	 * the same instance lock.
	 */
	private volatile boolean running = false;

	private LinkedBlockingQueue<EventRecord> queue = new LinkedBlockingQueue<EventRecord>();

	private EventConsumer dispatcher = EventDispatcher.getInstance();

	private QueuedEventHandler() {}

	public static EventHandler getInstance() {
		return QueueHolder.INSTANCE;
	}

	@Override
	public void handle(final EventRecord event) {
		// Called both before scheduling and after the put: the second call restarts a consumer
		// that quit while this event was being prepared.
		startConsumer();
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				try {
					markRealtime(event);
					encryptFields(event);
					queue.put(event);
					startConsumer();
				} catch (Exception e) {
					Logger.error(e.getMessage(), e);
				}
			}
		});
	}

	private synchronized void startConsumer() {
		if (!running) {
			running = true;
			// Each consumer gets its own single-thread executor, which the task shuts down when it
			// exits.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			executor.submit(new ConsumerTask(executor));
		}
	}

	private void markRealtime(EventRecord event) {
		// A record that is already flagged keeps its flag; otherwise the flag follows its
		// channel's sendTimely and is false when no channel matches the name.
		if (!event.sendTimely) {
			if (!StringUtils2.isEmpty(TimeSync.handlers)) {
				ChannelConfig channel = TimeSync.handlers.get(event.eventName);
				event.sendTimely = (channel != null && channel.sendTimely);
			}
		}
	}

	private void encryptFields(EventRecord event) {
		if (!StringUtils2.isEmpty(TimeSync.handlers)) {
			ChannelConfig channel = TimeSync.handlers.get(event.eventName);
			Map<String, Object> params = event.params;
			Set<String> encrypts = channel == null ? null : channel.encrypts;
			if (!StringUtils2.isEmpty(encrypts) && !StringUtils2.isEmpty(params)) {
				// Each event gets its own 16-character key, sent RSA-encrypted and Base64-encoded
				// so only the private-key holder can recover it.
				String encryptKey = StringUtils2.randomString(16);
				String encodedEncryptKey = StringUtils2.encodeBase64(
						RsaEncrypter.encryptSafely(encryptKey.getBytes(), TimeSync.publicKey()));
				// The version and key markers are added even when no listed field turns out to be
				// present.
				params.put("_encrypted_version", "20160113");
				params.put("_encrypted_key", encodedEncryptKey);
				String entryKey;
				Object entryValue;
				StringBuilder encryptFields = new StringBuilder(16); // 格式: 字段1,字段2,...
				// encryptValue only replaces values of keys already in the map, so iteration adds
				// no keys.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					entryKey = entry.getKey();
					entryValue = entry.getValue();
					if (!StringUtils2.isEmpty(entryKey) && entryValue != null) {
						if (encrypts.contains(entryKey)) {
							encryptValue(params, entryKey, entryValue, encryptKey);
							encryptFields.append(entryKey).append(",");
						}
					}
				}
				// Drops the trailing comma, e.g. "phone,email," becomes "phone,email"; with
				// nothing encrypted _encrypted_fields is not added.
				if (encryptFields.length() > 1) {
					int deleteLastCommaIndex = encryptFields.length();
					params.put("_encrypted_fields", encryptFields.delete(deleteLastCommaIndex - 1, deleteLastCommaIndex).toString());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void encryptValue(Map<String, Object> params, String key, Object value, String encryptKey) {
		// Strings are encrypted directly, lists are treated as lists of string maps, and maps as
		// string maps; values of other types stay plain.
		if (value instanceof String) {
			params.put(key, StringUtils2.encodeBase64(AesEncrypter.encryptSafely(
					((String) value).getBytes(), encryptKey.getBytes())));
		} else if (value instanceof List<?>) {
			params.put(key, encryptList((List<Map<String, String>>) value, encryptKey));
		} else if (value instanceof Map<?, ?>) {
			params.put(key, encryptMap((Map<String, String>) value, encryptKey));
		}
	}

	private List<Map<String, String>> encryptList(List<Map<String, String>> value, String encryptKey) {
		List<Map<String, String>> encryptedList = new ArrayList<Map<String, String>>();
		for (Map<String, String> map : value) {
			encryptedList.add(encryptMap(map, encryptKey));
		}
		return encryptedList;
	}

	private Map<String, String> encryptMap(Map<String, String> map, String encryptKey) {
		// Keys stay readable and only values are encrypted, into a new map that leaves the input
		// map unchanged.
		Map<String, String> encryptedMap = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			encryptedMap.put(entry.getKey(), StringUtils2.encodeBase64(AesEncrypter.encryptSafely(
					entry.getValue().getBytes(), encryptKey.getBytes())));
		}
		return encryptedMap;
	}
	
	private class ConsumerTask implements Runnable {

		private ExecutorService executor = null;
		
		public ConsumerTask(ExecutorService executor) {
			Logger.info("ConsumerTask running.");
			this.executor = executor;
		}

		@Override
		public void run() {
			boolean active = true;
			while (active) {
				try {
					// Waits up to 5 minutes for the next event. A timeout with an empty queue, an
					// interrupt or any throwable from consume ends this consumer.
					EventRecord event = queue.poll(5, TimeUnit.MINUTES);
					if (event == null) {
						// Checking emptiness and clearing running under the lock used by
						// startConsumer means an event queued just after the timeout is either
						// seen here or starts a new consumer.
						synchronized (QueuedEventHandler.this) {
							if (queue.isEmpty()) {
								running = false;
								active = false;
							}
						}
					} else {
						dispatcher.consume(event);
					}
				} catch (InterruptedException e) {
					running = false;
					active = false;
				} catch (Throwable t) {
					running = false;
					active = false;
				}
			}
			if (!active) {
				if (executor != null) {
					Logger.info("ConsumerTask shutdown.");
					// Shutting down its own executor lets the worker thread end once this run
					// returns.
					executor.shutdown();
				}
			}
		}
	}

	/**
	 * Holder idiom gives lazy, thread-safe creation of the single handler on first use.
	 */
	private static final class QueueHolder {
		private static EventHandler INSTANCE = new QueuedEventHandler();
	}

}
