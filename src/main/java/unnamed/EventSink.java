/*
 * Receives each built AnalyticsEvent; FragmentLifecycleTracker reports fragment attaches through
 * it.
 */
package unnamed;

public interface EventSink {
    void sendEvent(AnalyticsEvent event);
}
