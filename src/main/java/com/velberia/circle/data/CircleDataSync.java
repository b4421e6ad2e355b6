/*
 * Takes sync events into two queues that drop duplicates, a timely one and an untimely one, and
 * drains each on its own worker thread. Each worker is started on demand when an event is added
 * and clears its field when the queue runs empty. Each event is dispatched by type to a fresh
 * CircleSyncHandler, or, for a failed-sync resync, to CircleFailedSyncHandler. A single lock
 * guards the list of new-message observers, which are notified on the main thread, and the one
 * unread-detail fragment callback. The instance is a lazily created singleton that keeps the
 * context from its first creation.
 */
package com.velberia.circle.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velberia.circle.utils.CircleUtils;
import com.velberia.circle.view.DiscoveryHomeListFragment;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class CircleDataSync{

	/**
	 * Implementations get notifyChange posted onto the main looper by notifyNewMsg.
	 */
	public interface NewMsgObserver {
		void notifyChange();
	}

	static private CircleDataSync mInstance = null;
	private Context mContext;
	private CircleDataSync(Context ctx){
		mContext = ctx;
	}

	/**
	 * Only the first ctx is stored; contexts passed on later calls are ignored.
	 */
	static public CircleDataSync getInstance(Context ctx){
		if(mInstance==null){
			mInstance = new CircleDataSync(ctx);
		}
		return mInstance;
	}

	/**
	 * Equality here is CircleEvent.equals, so an equal event already waiting is not added a second
	 * time.
	 */
	private ConcurrentLinkedQueue<CircleEvent> mTimelyEventQueue = new ConcurrentLinkedQueue<CircleEvent>();
	private ConcurrentLinkedQueue<CircleEvent> mUntimelyEventQueue = new ConcurrentLinkedQueue<CircleEvent>();
	
	/**
	 * Main-looper handler, so observer callbacks run on the UI thread rather than on the caller's
	 * thread.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper());

	private Thread mTimelyThread;
	private Thread mUntimelyThread;

	/**
	 * Polls under the same monitor that put2TimelyEventQueue holds, so a removal cannot land
	 * between its contains check and its add; returns null when empty, which ends the worker loop.
	 */
	private
	CircleEvent pollFromTimelyEventQueue(){
		synchronized (mTimelyEventQueue){
			return mTimelyEventQueue.poll();
		}
	}

	public
	void put2TimelyEventQueue(CircleEvent event){
		synchronized (mTimelyEventQueue){
			// Only events still waiting count as duplicates; an equal event that a worker has
			// already polled is no longer in the queue, so it gets queued again.
			if(!mTimelyEventQueue.contains(event)){
				mTimelyEventQueue.add(event);
				tryStartSyncTimelyEventThread();
			}
		}
	}

	public
	void put2UntimelyEventQueue(CircleEvent event){
		synchronized (mUntimelyEventQueue){
			if(!mUntimelyEventQueue.contains(event)){
				mUntimelyEventQueue.add(event);
				tryStartSyncUntimelyEventThread();
			}
		}
	}

	/**
	 * Synchronized on the instance, so the null check and thread creation happen in one step per
	 * caller.
	 */
	synchronized
	private void tryStartSyncTimelyEventThread(){
		if(mTimelyThread == null){
			mTimelyThread = new Thread(new Runnable(){
				public void run(){
					LogUtils.d(CircleUtils.TAG, "SyncTimelyEventThread start");
					CircleEvent event;
					// Drains until poll returns null; events added while the loop runs are picked
					// up by this same thread.
					while((event = pollFromTimelyEventQueue())!=null){
						Log.d(CircleUtils.TAG, event.toString());
						performOneSyncEvent(event);
					}
					LogUtils.d(CircleUtils.TAG, "SyncTimelyEventThread finished");
					// Clearing the field lets the next put start a new worker.
					mTimelyThread = null;
				}
			}
			);
			mTimelyThread.setName("CircleTimelySync");
			mTimelyThread.setPriority(Thread.MAX_PRIORITY);
			mTimelyThread.start();
		}
	}

	synchronized
	private void tryStartSyncUntimelyEventThread(){
		if(mUntimelyThread == null){
			mUntimelyThread = new Thread(new Runnable(){
				public void run(){
					LogUtils.d(CircleUtils.TAG, "SyncUntimelyEventThread start");
					CircleEvent event;
					while((event = pollFromUntimelyEventQueue())!=null){
						Log.d(CircleUtils.TAG, event.toString());
						performOneSyncEvent(event);
					}
					LogUtils.d(CircleUtils.TAG, "SyncUntimelyEventThread finished");
					mUntimelyThread = null;
				}
			}
			);
			mUntimelyThread.setName("CircleUntimelySync");
			mUntimelyThread.setPriority(Thread.MAX_PRIORITY);
			mUntimelyThread.start();
		}
	}

	/**
	 * A null event is skipped and reported as false without creating a handler.
	 */
	private boolean performOneSyncEvent(CircleEvent event) {
		if (event == null) {
			return false;
		}

		return doSyncEvent(event);
	}
	
	private boolean doSyncEvent(CircleEvent event) {
		// A new handler is built for every event, so no handler state carries over between events.
		CircleSyncHandler handler = new CircleSyncHandler(mContext);
		// Starts as true, so the resync case and any unmatched type return true.
		boolean ret = true;

		switch (event.type) {
		case CircleEvent.TYPE_LOAD_DYNAMIC_LATEST:
		case CircleEvent.TYPE_LOAD_DYNAMIC_OLDER:
			ret = handler.syncDynamicEvent(event);
			break;
		case CircleEvent.TYPE_UPLOAD_COMMENT:
			ret = handler.composeComment(event);
			break;
		case CircleEvent.TYPE_UPLOAD_PRAISE:
			ret = handler.composePraise(event);
			break;
		case CircleEvent.TYPE_COMPLETE_ARTICLE_BY_ID:
			ret = handler.getDynamicMsgByIds(event);
			// Only this type calls the event's callback here: onSyncFinish runs on the worker
			// thread after the fetch, whatever ret is.
			if (event.callback != null) {
				event.callback.onSyncFinish(event);
			}
			break;
		case CircleEvent.TYPE_LOAD_ARTICLE_BY_ID:
			ret = handler.getDynamicMsgByIds(event);
		    break;
		case CircleEvent.TYPE_LOAD_COMMENT:
			ret = handler.getComments(event);
			break;
			
		case CircleEvent.TYPE_DELETE_COMMENT:
			ret = handler.deleteComment(event);
			break;
		
		case CircleEvent.TYPE_UPLOAD_CANCEL_PRAISE:
			ret = handler.cancelPraise(event);
			break;

		case CircleEvent.TYPE_UPLOAD_VOTE_REPLY:
			ret = handler.replyVote(event);
			break;

		case CircleEvent.TYPE_DISCOVERY_UPLOAD_SHARE_ARTICLE:
			ret = handler.composeShare(event);
			break;

		case CircleEvent.TYPE_NOTICE_UNREAD_NUMBER:
			ret = handler.getUnreadByUpdateTime(event);
			break;

		case CircleEvent.TYPE_NOTICE_UNREAD_DETAIL:
			ret = handler.getUnreadDetail(event);
			break;

		case CircleEvent.TYPE_DISCOVERY_LOAD_BANNER_INFO:
			ret = handler.getBannerInfo(event);
			break;

		case CircleEvent.TYPE_DISCOVERY_LOAD_PLATES_INFO:
			ret = handler.getPlateInfo(event);
			break;

		case CircleEvent.TYPE_DISCOVERY_LOAD_TOP_INFO:
			ret = handler.getTopInfo(event);
			break;
		
		case CircleEvent.TYPE_FAILED_SYNC_RESYNC:
			// Uses the application context; the resync re-reads the database and adds the events
			// it finds back onto the timely queue.
			CircleFailedSyncHandler failedSyncHandler = CircleFailedSyncHandler.getInstance(mContext.getApplicationContext());
			failedSyncHandler.checkDbProcessFailedSync();
			break;
		
		case CircleEvent.TYPE_DISCOVERY_ENTRANCE_INFO:
			ret = handler.getDiscoveryEntranceInfo(event);
			break;
		// Types with no case here, such as the photo upload types, do nothing and return true.
		default:
			break;
		}
		return ret;
	}

	private CircleEvent pollFromUntimelyEventQueue(){
		synchronized (mUntimelyEventQueue){
			return mUntimelyEventQueue.poll();
		}
	}
	
	/**
	 * Guards both mNewMsgObserverList and mNoticeUnreadDetailCallback.
	 */
	private ReentrantLock mNewMsgLock = new ReentrantLock();
	//未读详情与Fragment 交互
	private DiscoveryHomeListFragment mNoticeUnreadDetailCallback = null;
	private ArrayList<NewMsgObserver> mNewMsgObserverList = new ArrayList<NewMsgObserver>();
	
	/**
	 * Holds the lock only while posting; one runnable is posted per observer, and each
	 * notifyChange runs later on the main thread.
	 */
	public void notifyNewMsg(){
		mNewMsgLock.lock();
		try{
			for(final NewMsgObserver bo :mNewMsgObserverList){
				mHandler.post(new Runnable(){
					public void run(){
						bo.notifyChange();
					}
				});
			}
		}finally{
			mNewMsgLock.unlock();
		}
	}
	
	/**
	 * 注册未读详情请求完毕的回调
	 */
	public void registerUnreadDetailCallback(DiscoveryHomeListFragment callback){
		// Replaces any earlier registration, because only one callback is kept.
		mNewMsgLock.lock();
		try {
			mNoticeUnreadDetailCallback = callback;
		} finally {
			mNewMsgLock.unlock();
		}
	}
	
	/**
	 * 注销未读详情请求完毕的回调
	 */
	public void unRegisterUnreadDetailCallback(){
		mNewMsgLock.lock();
		try {
			mNoticeUnreadDetailCallback = null;
		} finally {
			mNewMsgLock.unlock();
		}
	}
		/**
		 * 通知已注册的回调未读详情请求完毕
		 */
		public void notifyUnreadDetail(){
			// Unlike notifyNewMsg, this calls the callback directly on the calling thread while
			// the lock is still held.
			mNewMsgLock.lock();
			try {
				if(mNoticeUnreadDetailCallback!=null){
					mNoticeUnreadDetailCallback.onNoticeUnreadDetailFinished();
				}
			} finally {
				mNewMsgLock.unlock();
			}
		}
}
