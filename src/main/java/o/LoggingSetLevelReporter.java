package o;

/**
 * Posted by PacInternalEventHelper.handleLoggingSet; does the same as LogLevelReporter.
 */
public class LoggingSetLevelReporter extends LogLevelReporter {
}
