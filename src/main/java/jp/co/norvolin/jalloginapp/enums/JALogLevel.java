package jp.co.norvolin.jalloginapp.enums;

import android.util.Log;

/**
 * ログレベル: the lowest android.util.Log priority the SDK logger writes.
 */
public enum JALogLevel {
    DEFAULT(Log.INFO),
    DEBUG(Log.DEBUG),
    NONE(Integer.MAX_VALUE);

    private final int priority;

    JALogLevel(int priority) {
        this.priority = priority;
    }

    public boolean isLoggable(int logPriority) {
        return logPriority >= priority;
    }
}
