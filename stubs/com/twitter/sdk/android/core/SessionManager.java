// Stand-in for Twitter Kit's com.twitter.sdk.android.core.SessionManager (library not served): keeps the active session in memory.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    /**
     * The signed-in session, or null when nobody is signed in with Twitter.
     */
    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
