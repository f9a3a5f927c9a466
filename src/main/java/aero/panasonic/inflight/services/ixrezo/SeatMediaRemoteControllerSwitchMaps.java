/*
 * Builds ordinal-indexed tables that turn DataError and SeatMediaRemoteController.Error constants
 * into fixed case numbers for switch statements. Each assignment sits in its own try block, so a
 * constant missing at run time raises NoSuchFieldError and is skipped. Its slot then stays 0,
 * while the other entries are still filled.
 */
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
  public static final int[] DATA_ERROR_ORDINALS = new int[DataError.values().length];
  /**
   * Final but assigned in the static block after the DataError table; holds 1 to 5 for the five
   * listed constants and 0 for any other.
   */
  public static final int[] SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS;

  static {
    try {
      DATA_ERROR_ORDINALS[DataError.DATA_ERROR_SERVER_ERROR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      DATA_ERROR_ORDINALS[DataError.DATA_ERROR_NETWORK_ERROR.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      DATA_ERROR_ORDINALS[DataError.DATA_ERROR_NO_CONNECTION_ERROR.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      DATA_ERROR_ORDINALS[DataError.DATA_ERROR_ACCESS_FORBIDDEN.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      DATA_ERROR_ORDINALS[DataError.DATA_ERROR_TIMEOUT.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      DATA_ERROR_ORDINALS[DataError.DATA_ERROR_SERVICE_NOT_FOUND.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      DATA_ERROR_ORDINALS[DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    // Sized by values(), so every constant's ordinal is a valid index. For example, ERROR_TIMEOUT
    // maps to 4 and ERROR_SERVICE_NOT_FOUND to 5, while the DataError name ending in
    // SERVICE_NOT_FOUND maps to 6.
    SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS = new int[SeatMediaRemoteController.Error.values().length];
    try {
      SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS[SeatMediaRemoteController.Error.ERROR_UNKNOWN.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS[SeatMediaRemoteController.Error.ERROR_BAD_REQUEST.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS[SeatMediaRemoteController.Error.ERROR_INTERNAL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS[SeatMediaRemoteController.Error.ERROR_TIMEOUT.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_MEDIA_REMOTE_CONTROLLER_ERROR_ORDINALS[SeatMediaRemoteController.Error.ERROR_SERVICE_NOT_FOUND.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
}
