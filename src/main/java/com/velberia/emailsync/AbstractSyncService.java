package com.velberia.emailsync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.logger.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * AbstractSyncService is the base class for sync services. It implements Runnable, keeps a
 * queue of pending sync requests and provides logging helpers and a stop flag for its
 * subclasses.
 */
public abstract class AbstractSyncService implements Runnable {

    public String logTag = "AbstractSyncService";

    /**
     * Checks once for an active network; if there is none, waits 10 seconds and gives up.
     */
    public boolean isNetworkAvailable() {
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	for(int i = 0 ; i < 1 ; i++) {
    		if (cm.getActiveNetworkInfo() == null) {
    			try {
    				Thread.sleep(10000);// 10s
    			} catch (InterruptedException e) {
    			}
    		} else 
    			return true;
    	}
    	return false;
    }

    // Pending sync requests
    protected LinkedBlockingQueue<SyncRequest> requestQueue =
        new LinkedBlockingQueue<SyncRequest>();
	public Context context;
    public Mailbox mailbox;
    public Account account;
    protected volatile long lastSyncTime = 0L;
    protected int maxRetries = 3;
    public int errorCount = 0;
    public volatile Thread syncThread;
    protected String serviceName;
    public volatile int status = 0;
    protected volatile boolean stopped = false;
    protected final Object lock = new Object();
    public boolean syncEnabled = true;
    protected long mailboxId;
    protected String mailboxName;
    public boolean debugLogging = true;
    public boolean fileLogging = false;

    public AbstractSyncService(Context _context, Mailbox _mailbox) {
        context = _context;
        mailbox = _mailbox;
        mailboxId = mailbox.mId;
        mailboxName = mailbox.mDisplayName;
        account = Account.restoreAccountWithId(context, mailbox.mAccountKey);
    }

    public AbstractSyncService(String prefix) {
    }

    public static Bundle validateAccount(Class<? extends AbstractSyncService> syncServiceClass,
            HostAuth hostAuth, Context context) {
        try {
            AbstractSyncService svc = syncServiceClass.newInstance();
            return svc.performValidation(hostAuth, context);
        }  catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

	public boolean isStopped() {
		return stopped;
	}

    /**
     * Return the lock object used to guard this service
     */
    public Object getLock() {
        return lock;
    }

	public void logMessageWithCodeAndDetail(String message, int begin,
			String logTag2) {
		if (debugLogging) {
			logDebug(new String[] {});
		}
	}

	public void logMessageWithCode(String message, int begin) {
		if (debugLogging) {
			logDebug(new String[] {});
		}
	}

	public void logException(String message, Exception e) {
		if (debugLogging)
			LogUtils.e(logTag, message, e);
		else
			LogUtils.e(logTag, message + e);
		if (fileLogging)
			LogUtils.fLog(logTag, e);
	}

	/**
	 * Log the concatenated messages, but only when debug logging is enabled
	 */
	public void logDebug(String... messages) {
		if (debugLogging) {
			String message;
			if (messages.length == 1) {
				message = messages[0];
			} else {
				StringBuilder sb = new StringBuilder(64);
				for (String str : messages)
					sb.append(str);
				message = sb.toString();
			}
			LogUtils.d(logTag, message);
			if (fileLogging)
				LogUtils.fLog(logTag, message);
		}
	}

	/**
	 * Log an error
	 * 
	 * @param message
	 *            a String message
	 */
	public void logError(String message) {
		LogUtils.e(logTag, message);
		if (fileLogging) {
			LogUtils.fLog(logTag, message);
		}
	}
	
    /**
     * Add a request for immediate sync; if it's a duplicate, don't add it.
     * @param req the request to be added
     */
    public void addRequest(SyncRequest req) {
        if (!requestQueue.contains(req)) {
            requestQueue.offer(req);
        }
    }

    /**
     * Whether or not there are requests waiting
     * @return true if there are requests waiting; false otherwise
     */
    public boolean hasPendingRequests() {
        return !requestQueue.isEmpty();
    }

    /**
     * Perform the required work for validating an account.
     * @param hostAuth the HostAuth for our account
     * @param context our Context
     * @return a Bundle with the validation result
     */
    public abstract Bundle performValidation(HostAuth hostAuth, Context context);

    /**
     * Does the actual work of synchronizing
     */
    public abstract void runSync();

    /**
     * Whether or not a sync is needed
     * @return true if needed; false otherwise
     */
    public abstract boolean isSyncNeeded();

    /**
     * Clean up any resources owned by this instance.
     */
    public abstract void cleanup();

    /**
     * Cancel the work of this service
     */
    public abstract void cancel();
	
}
