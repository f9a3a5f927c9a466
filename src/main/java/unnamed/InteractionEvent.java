/*
 * Builds interaction events as AnalyticsEvent envelopes. Each public constructor sets a type,
 * interaction unless one is passed in. A private helper builds the attributes payload for a touch,
 * a generic interaction or an input, and the envelope nests it under attributes.
 */
package unnamed;

import android.view.MotionEvent;

import java.text.DecimalFormat;

public final class InteractionEvent extends AnalyticsEvent {
    /**
     * length is boxed, so it is always written. location is added only for a non-null field type,
     * and an empty one is still dropped.
     */
    private static JsonPayload inputAttributes(String fieldType, int length) {
        Integer valueOf = Integer.valueOf(length);
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.putNonEmptyString("interaction_type", "input");
        if (fieldType != null) {
            analyticsEvent.putNonEmptyString("location", fieldType);
        }
        analyticsEvent.putIfNotNull(valueOf, "length");
        return analyticsEvent;
    }

    private static JsonPayload interactionAttributes(String str, String str2) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.putNonEmptyString("interaction_type", str);
        analyticsEvent.putNonEmptyString("location", str2);
        return analyticsEvent;
    }

    /**
     * isOverlayDetected and keyboardHeight are always written. The pointer fields are added only
     * when a MotionEvent is given.
     */
    private static JsonPayload touchAttributes(String func, String targetId, String targetType, MotionEvent motionEvent, boolean isOverlayDetected, int keyboardHeight) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.putNonEmptyString("interaction_type", func);
        if (targetId != null) analyticsEvent.putNonEmptyString("target_id", targetId);
        if (targetType != null) analyticsEvent.putNonEmptyString("target_type", targetType);
        analyticsEvent.put("isOverlayDetected", isOverlayDetected);
        analyticsEvent.put("keyboardHeight", keyboardHeight);
        // The pattern 0.## keeps at most two decimals and drops trailing zeros, so 0.456 becomes
        // 0.46 and 1.0 becomes 1. The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        if (motionEvent == null) {
            return analyticsEvent;
        }
        // x and y are raw screen coordinates, while offsetX and offsetY are relative to the view
        // that received the event.
        analyticsEvent.putFloat("x", motionEvent.getRawX());
        analyticsEvent.putFloat("y", motionEvent.getRawY());
        analyticsEvent.putNonEmptyString("pressure", decimalFormat.format(motionEvent.getPressure()));
        analyticsEvent.putNonEmptyString("size", decimalFormat.format(motionEvent.getSize()));
        analyticsEvent.putFloat("offsetX", motionEvent.getX());
        analyticsEvent.putFloat("offsetY", motionEvent.getY());
        // The tool type is read for the pointer at the action index, which is 0 for a
        // single-pointer event.
        analyticsEvent.put("toolType", motionEvent.getToolType(motionEvent.getActionIndex()));
        return analyticsEvent;
    }

    public InteractionEvent(String func, Long timestamp, String targetId, String targetType, MotionEvent motionEvent, boolean isOverlayDetected, int keyboardHeight) {
        super("interaction", timestamp, touchAttributes(func, targetId, targetType, motionEvent, isOverlayDetected, keyboardHeight));
    }

    public InteractionEvent(String type, Long timestamp, JsonPayload attributes) {
        super(type, timestamp, attributes);
    }

    public InteractionEvent(String eventType, Long timestamp, String controlType) {
        super("interaction", timestamp, interactionAttributes(eventType, controlType));
    }

    /**
     * The argument order differs from the three-argument string form: timestamp first, then field
     * type and length.
     */
    public InteractionEvent(Long timestamp, String eventType, int count) {
        super("interaction", timestamp, inputAttributes(eventType, count));
    }
}
