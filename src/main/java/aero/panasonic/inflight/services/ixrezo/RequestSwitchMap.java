/*
 * Holds two lookup tables that turn enum ordinals into small case numbers for integer switches.
 * SeatController.MessageId constants map to 1 through 4, and RequestType constants map to 1
 * through 9, in the order listed. Constants that are not listed keep the default of 0. Each
 * assignment is guarded separately, so a constant missing at run time leaves only its own slot at
 * 0.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.RequestType;

public abstract class RequestSwitchMap {
    public static final int[] MESSAGE_ID_ORDINALS = new int[SeatController.MessageId.values().length];
    /**
     * Declared without an initializer and assigned exactly once in the static block, after the
     * message-id table has been filled.
     */
    public static final int[] REQUEST_TYPE_ORDINALS;
    static {
        try {
            MESSAGE_ID_ORDINALS[SeatController.MessageId.sendControlMessage.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            MESSAGE_ID_ORDINALS[SeatController.MessageId.sendPairingMessage.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            MESSAGE_ID_ORDINALS[SeatController.MessageId.notifyResponse.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            MESSAGE_ID_ORDINALS[SeatController.MessageId.notifyError.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        // Sized from RequestType.values(), so every ordinal indexes it. For example,
        // REQUEST_UNPAIR's slot ends up as 3, while a RequestType not named here reads 0 and would
        // reach a switch's default branch.
        REQUEST_TYPE_ORDINALS = new int[RequestType.values().length];
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_INITIATE_PAIRING_WITH_PASSCODE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_UNPAIR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_PED_PAIR_STATUS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_SWITCH_PAIR_MODE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_ASYNC.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_REMOTE_MESSAGE_SYNC.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {}
        try {
            REQUEST_TYPE_ORDINALS[RequestType.REQUEST_CREW_MESSAGE_SYNC.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {}
    }
}
