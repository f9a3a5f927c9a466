package tasks;

/**
 * A job that DelegatingTimerTask (kinds other than 0) runs each time its timer fires.
 */
public interface ScheduledTask {
    void doTask();
}
