/*
 * Maps each Error constant's ordinal to a case number: ERROR_NOT_PAIRED gets 1, and every other
 * constant stays 0.
 */
package aero.panasonic.inflight.services.ixrezo;

/**
 * Switch table for {@link Error} constants.
 */
public abstract class IxreZoErrorSwitchMap
{
    public static final int[] IXREZO_ERROR_ORDINALS = new int[Error.values().length];

    static {
        try {
            IXREZO_ERROR_ORDINALS[Error.ERROR_NOT_PAIRED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
