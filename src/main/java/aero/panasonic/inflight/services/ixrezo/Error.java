/*
 * Error codes shared by the remote-control features. Two factory methods map raw service integers
 * and DataError values onto the constants, and two forms of getErrorMessage give the same text for
 * each constant. Each constant carries a value from 1500 to 1507, but getErrorId and getErrorById
 * use the ordinal position instead, so the two agree only while the declaration order is kept.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

public enum Error {
    ERROR_UNKNOWN(1500),
    ERROR_BAD_REQUEST(1501),
    ERROR_INTERNAL(1502),
    ERROR_TIMEOUT(1503), 
    ERROR_BAD_RESPONSE(1504), 
    ERROR_SERVICE_NOT_FOUND(1505),
    ERROR_NOT_PAIRED(1506),
    ERROR_PA_IN_PROGRESS(1507);

    /**
     * Maps service result codes as follows. 4000 gives ERROR_BAD_REQUEST and 4001 gives
     * ERROR_INTERNAL, whose message is the auth-token text. 5010 gives ERROR_PA_IN_PROGRESS, and
     * any other code, such as 5000, gives ERROR_UNKNOWN.
     */
    public static Error fromApitError(final int error) {
        final Error ret;
        switch(error)
        {
        case 4000:
            ret = ERROR_BAD_REQUEST;
            break;
        case 4001:
            ret = ERROR_INTERNAL;
            break;
        case 5010:
            ret = ERROR_PA_IN_PROGRESS;
            break;
        default:
            ret = ERROR_UNKNOWN;
            break;
        }
        return ret;
    }

    /**
     * Five transport-level failures, from timeout through access forbidden, all collapse into
     * ERROR_TIMEOUT, and any DataError not listed gives ERROR_UNKNOWN. A null argument throws
     * NullPointerException, as any switch on a null enum does.
     */
    public static Error fromDataError(final DataError error) {
        final Error result;
        switch (error)
        {
        case DATA_ERROR_SERVICE_NOT_FOUND:
            result = ERROR_SERVICE_NOT_FOUND;
            break;
        case DATA_ERROR_REQUIRED_FIELD_MISSING:
            result = ERROR_BAD_REQUEST;
            break;
        case DATA_ERROR_TIMEOUT:
        case DATA_ERROR_NETWORK_ERROR:
        case DATA_ERROR_NO_CONNECTION_ERROR:
        case DATA_ERROR_SERVER_ERROR:
        case DATA_ERROR_ACCESS_FORBIDDEN:
            result = ERROR_TIMEOUT;
            break;
        default:
            result = ERROR_UNKNOWN;
            break;
        }
        return result;
    }

    public static String getErrorMessage(final Error error) {
        final String ret;
        switch(error) {
        case ERROR_UNKNOWN:
            ret = "General server side error";
            break;
        case ERROR_BAD_REQUEST:
            ret = "Bad request. Parameters missing / incorrect";
            break;
        case ERROR_INTERNAL:
            ret = "Invalid auth token";
            break;
        case ERROR_TIMEOUT:
            ret = "Server timed out while waiting for confirmation from Seat";
            break;
        case ERROR_BAD_RESPONSE:
            ret = "Bad response";
            break;
        case ERROR_SERVICE_NOT_FOUND:
            ret = "Pairing Service not found";
            break;
        case ERROR_NOT_PAIRED:
            ret = "Not Paired with Remote Seatback";
            break;
        case ERROR_PA_IN_PROGRESS:
            ret = "Seat PA in progress. Cannot complete request";
            break;
        default:
            ret = "Error code not found."; 
            break;
        }
        return ret;
    }

    /**
     * Indexes values() by ordinal, so 0 gives ERROR_UNKNOWN and 7 gives ERROR_PA_IN_PROGRESS. Any
     * number outside 0 to 7, including a constructor value such as 1500, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Error getErrorById(final int messageId) {
        return Error.values()[messageId];
    }

    /**
     * Returns the same text as the static getErrorMessage for this constant. Both switches must be
     * updated together when a constant is added.
     */
    public final String getErrorMessage() {
        final String result;
        switch(this) {
        case ERROR_TIMEOUT:
            result = "Server timed out while waiting for confirmation from Seat";
            break;

        case ERROR_INTERNAL:
            result = "Invalid auth token";
            break;

        case ERROR_UNKNOWN:
            result = "General server side error";
            break;

        case ERROR_BAD_REQUEST:
            result = "Bad request. Parameters missing / incorrect";
            break;

        case ERROR_BAD_RESPONSE:
            result = "Bad response";
            break;

        case ERROR_SERVICE_NOT_FOUND:
            result = "Pairing Service not found";
            break;

        case ERROR_NOT_PAIRED:
            result = "Not Paired with Remote Seatback";
            break;

        case ERROR_PA_IN_PROGRESS:
            result = "Seat PA in progress. Cannot complete request";
            break;

        default:
            result = "Error code not found.";
            break;
        }
        return result;
    }

    private int mValue;

    private Error(final int value)
    {
        this.mValue = value;
    }

    /**
     * Returns the ordinal, not mValue, so it round-trips with getErrorById.
     */
    public final int getErrorId() {
        return this.ordinal();
    }
}
