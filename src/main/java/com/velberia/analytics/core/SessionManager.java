/*
 * Keeps one process-wide session, made of a random UUID id and the time it began, created with the
 * singleton on the first getInstance call. reset swaps in a fresh session, and getSessionId reads
 * the current one.
 */
package com.velberia.analytics.core;

import com.velberia.m.config.TimeSync;
import com.velberia.m.analytics.util.StringUtils2;

/**
 * session manager
 */
public class SessionManager {

    private SessionManager() {
        session = new SessionInfo();
    }

    private static final class Holder {
        private static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class SessionInfo {

        private String id;
        private long startTime;

        public SessionInfo() {
            this.id = generateId();
            this.startTime = TimeSync.getCurrentTime();
        }

        private String generateId() {
            return StringUtils2.generateUuid();
        }
    }

    /**
     * session info instance.
     */
    private SessionInfo session;

    /**
     * get current session id.
     */
    public String getSessionId() {
        return session.id;
    }

    /**
     * The whole object is replaced, so the id and the start time always change together.
     */
    public void reset() {
        session = new SessionInfo();
    }
}
