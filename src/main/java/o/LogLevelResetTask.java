package o;

import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.Log;

import java.util.TimerTask;

/**
 * Scheduled by PacInternalEventHelper when a log level is set with a timeout: when the timeout runs
 * out, the log level goes back to the default one and the spent timer is dropped.
 */
public class LogLevelResetTask extends TimerTask {

    @Override
    public void run() {
        Log.LOG_LEVEL level = Log.getDefaultLogLevel();
        Log.v(PacInternalEventHelper.class.getSimpleName(), "log level timeout, back to " + level.name());
        PacInternalEventHelper.logLevel = level;
        Log.setLogLevel(level);
        PacInternalEventHelper.timer = null;
    }
}
