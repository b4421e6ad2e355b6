/*
 * Looks for stored messages and operations with no server id (-1) and hands each one back to
 * CircleDataSync's timely queue as an event. The message table is read first, then the operation
 * table, each newest first. Each event is posted to the main looper, so the enqueue happens on the
 * main thread. getInstance lazily keeps one instance with its first context.
 */
package com.velberia.circle.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;

public class CircleFailedSyncHandler {
	static private CircleFailedSyncHandler mInstance = null;
	private Context mContext;
	
	public CircleFailedSyncHandler(Context ctx) {
		mContext = ctx;
	}
	
	static public CircleFailedSyncHandler getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new CircleFailedSyncHandler(ctx);
		}
		return mInstance;
	}
	
	public void checkDbProcessFailedSync() {
		checkMessageTable();
		checkOperationTable();
	}
	
	private void checkMessageTable() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					CircleContent.CircleMessage.CONTENT_URI,
					null,
					"serverId=-1",
					null,
					"sendTime" + CircleContent.DESC
					);
			
			// A null cursor means nothing is resent.
			if (cursor != null) {
				while(cursor.moveToNext()) {
					// A new message object is made for each row because each one goes into its own
					// event; vote messages get their vote loaded before the event is built.
					CircleContent.CircleMessage msg = new CircleContent.CircleMessage();
					msg.restore(cursor);
					if (msg.mType == CircleContent.MESSAGE_TYPE_VOTE) { // 投票消息
						msg.mVote = CircleContent.Vote.restoreVoteWithMessageId(mContext, (int)msg.mId);
					}
					
					notify2Sync(CircleUtils.createEvent(msg));
				}
			}
		} finally {
			// Closed in finally, so the cursor is released even if a restore or createEvent
			// throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private void checkOperationTable() {
		Cursor cursor = null;
		
		try {
			// This single Operation is reused and re-restored from each row in turn.
			CircleContent.Operation op = new CircleContent.Operation();
			cursor = mContext.getContentResolver().query(
					CircleContent.Operation.CONTENT_URI,
					CircleContent.Operation.CONTENT_PROJECTION,
					"serverID=-1",
					null,
					"time" + CircleContent.DESC
					);
			
			if (cursor != null) {
				while(cursor.moveToNext()) {
					op.restore(cursor);
					
					CircleEvent event = CircleUtils.createEvent(mContext, op);
					// createEvent can return null; those rows are skipped.
					if (event != null) {
						notify2Sync(event);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private void notify2Sync(final CircleEvent event) {
		if (event != null) {
			// A null event is dropped before anything is posted.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				public void run() {
					CircleDataSync data = CircleDataSync.getInstance(mContext.getApplicationContext());
					data.put2TimelyEventQueue(event);
				}
			});
		}
	}
}
