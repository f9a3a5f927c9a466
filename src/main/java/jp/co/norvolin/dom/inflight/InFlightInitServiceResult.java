/*
 * Immutable result of starting the in-flight system service. success sets systemError to null and
 * error sets systemService to null, so callers can tell the outcome from which field is non-null.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.systemevents.SystemV1;

/**
 * InFlight サービス初期化処理結果
 */
public class InFlightInitServiceResult {
  public final SystemV1 systemService;
  public final InFlight.Error systemError;

  private InFlightInitServiceResult(SystemV1 systemService, InFlight.Error systemError) {
    this.systemService = systemService;
    this.systemError = systemError;
  }

  public static InFlightInitServiceResult success(SystemV1 systemService) {
    return new InFlightInitServiceResult(systemService, null);
  }

  public static InFlightInitServiceResult error(InFlight.Error error) {
    return new InFlightInitServiceResult(null, error);
  }
}
