package tasks;

/**
 * Where a BackgroundTask is: not started, running, or finished.
 */
public enum TaskStatus {
    Idle,
    Busy,
    Done
}
