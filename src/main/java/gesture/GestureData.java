package gesture;

/**
 * Base of the risk SDK's gesture reports ("click", "input", "touch"): each report carries the
 * event type it is sent under. (The decompiled callers also name it events.Task2 and tasks.Task2.)
 */
public abstract class GestureData {
    public final String type;

    protected GestureData(String type) {
        this.type = type;
    }
}
