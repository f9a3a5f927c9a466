/*
 * Builds two lookup tables, indexed by enum ordinal, that turn DataError and
 * SeatLoginV1.SeatLoginError constants into fixed case numbers for switch statements. Each table
 * is sized from values() when the class loads. Each entry is filled in its own try block, so a
 * constant that no longer exists raises NoSuchFieldError, is skipped, and leaves its slot at 0
 * without stopping the remaining assignments.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

/**
 * Switch tables for {@link DataError} and {@link SeatLoginV1.SeatLoginError} constants.
 */
public abstract class IxreZoSwitchMaps {
  /**
   * Holds 1 to 7 for the seven listed constants. Any other DataError, for example
   * DATA_ERROR_NOT_PAIRED, reads 0, which none of the numbered cases match.
   */
  public static final int[] DATA_ERROR_ORDINALS = new int[DataError.values().length];
  /**
   * Final but assigned in the static block, after the DataError table is filled; holds 1 to 9 for
   * the listed login errors.
   */
  public static final int[] SEAT_LOGIN_ERROR_ORDINALS;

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
    // Sized from the current SeatLoginError constants, so every ordinal is a valid index; for
    // example, ERROR_NOT_PAIRED maps to 3 and ERROR_REJECTED to 9.
    SEAT_LOGIN_ERROR_ORDINALS = new int[SeatLoginV1.SeatLoginError.values().length];
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_UNKNOWN.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_BAD_REQUEST.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_NOT_PAIRED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_INTERNAL_ERROR.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_SERVICE_NOT_FOUND.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_CONNECTION_ERROR.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_BAD_RESPONSE.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_SEAT_PA_IN_PROGRESS.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      SEAT_LOGIN_ERROR_ORDINALS[SeatLoginV1.SeatLoginError.ERROR_REJECTED.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
  }
}
