package o;

/**
 * The reset task PacInternalEventHelper.handleLoggingSet schedules; it does the same as
 * LogLevelResetTask.
 */
public class LoggingSetResetTask extends LogLevelResetTask {
}
