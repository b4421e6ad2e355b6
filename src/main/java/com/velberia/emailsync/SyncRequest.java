package com.velberia.emailsync;

/**
 * A request queued for a sync service
 *
 */
public abstract class SyncRequest {
    public final long requestId;
    public final long createdAt = System.currentTimeMillis();

    public SyncRequest(long _requestId) {
        requestId = _requestId;
    }
}
