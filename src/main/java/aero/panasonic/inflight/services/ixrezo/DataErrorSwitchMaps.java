/*
 * Builds a table indexed by DataError ordinal that gives seven DataError constants the numbers 1
 * to 7, filled once when the class is first loaded.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

public abstract class DataErrorSwitchMaps
{
    /**
     * Sized to the number of DataError constants; any constant not set in the static block keeps
     * the default value 0.
     */
    public static final int[] DATA_ERROR_ORDINALS = new int[DataError.values().length];

    static
    {
        // Each entry has its own try, so if one constant is absent from the DataError class loaded
        // at run time, the NoSuchFieldError skips only that entry and the later entries are still
        // filled.
        try
        {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_SERVER_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_NETWORK_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_NO_CONNECTION_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_ACCESS_FORBIDDEN.ordinal()] = 4;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_SERVICE_NOT_FOUND.ordinal()] = 6;
        } catch (NoSuchFieldError e)
        {
        }
        try
        {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.ordinal()] = 7;
        } catch (NoSuchFieldError e)
        {
        }
    }
}
