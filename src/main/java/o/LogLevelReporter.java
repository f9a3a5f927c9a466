package o;

import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.Log;

/**
 * Posted to the main thread by PacInternalEventHelper after the log level changed: reports the
 * level now in force.
 */
public class LogLevelReporter implements Runnable {

    @Override
    public void run() {
        Log.i(PacInternalEventHelper.class.getSimpleName(), "log level now " + Log.getLogLevel().name());
    }
}
