package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

/**
 * Switch tables for {@link DataError} and {@link SeatMediaRemoteController.Error} constants.
 */
public abstract class SeatMediaRemoteControllerSwitchMaps {
  /**
   * DataError table numbered as in IxreZoSwitchMaps, 1 to 7, with unlisted constants left at
   * 0.
   */
  public static final int[] $SwitchMap$aero$panasonic$inflight$services$service$DataError = new int[DataError.values().length];
  public static final int[] $SwitchMap$aero$panasonic$inflight$services$ixrezo$SeatMediaRemoteController$Error;

  static {
    // A missing constant raises NoSuchFieldError only for its own entry, which is skipped; the
    // rest of the table is still filled.
    try {
      $SwitchMap$aero$panasonic$inflight$services$service$DataError[DataError.DATA_ERROR_SERVER_ERROR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$service$DataError[DataError.DATA_ERROR_NETWORK_ERROR.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$service$DataError[DataError.DATA_ERROR_NO_CONNECTION_ERROR.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$service$DataError[DataError.DATA_ERROR_ACCESS_FORBIDDEN.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$service$DataError[DataError.DATA_ERROR_TIMEOUT.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$service$DataError[DataError.DATA_ERROR_SERVICE_NOT_FOUND.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$service$DataError[DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    // SeatMediaRemoteController.Error gets 1 to 5 in listed order. The values are case labels, not
    // error ids.
    $SwitchMap$aero$panasonic$inflight$services$ixrezo$SeatMediaRemoteController$Error = new int[SeatMediaRemoteController.Error.values().length];
    try {
      $SwitchMap$aero$panasonic$inflight$services$ixrezo$SeatMediaRemoteController$Error[SeatMediaRemoteController.Error.ERROR_UNKNOWN.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$ixrezo$SeatMediaRemoteController$Error[SeatMediaRemoteController.Error.ERROR_BAD_REQUEST.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$ixrezo$SeatMediaRemoteController$Error[SeatMediaRemoteController.Error.ERROR_INTERNAL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$ixrezo$SeatMediaRemoteController$Error[SeatMediaRemoteController.Error.ERROR_TIMEOUT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$aero$panasonic$inflight$services$ixrezo$SeatMediaRemoteController$Error[SeatMediaRemoteController.Error.ERROR_SERVICE_NOT_FOUND.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
}
