// Stand-in for firebase-sessions' SessionConfigsDefaults (an internal of newer SDKs, absent from the served 1.0.2):
// the session configs a corrupt settings DataStore is replaced with. Every setting is unset, so each reader
// falls back to its own default (SessionConfigs is the served 1.0.2 class).
package com.google.firebase.sessions.settings;

public final class SessionConfigsDefaults {
    public static final SessionConfigs DEFAULT = new SessionConfigs(null, null, null, null, null);

    private SessionConfigsDefaults() {
    }
}
