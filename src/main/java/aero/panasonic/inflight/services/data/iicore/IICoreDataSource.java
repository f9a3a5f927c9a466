package aero.panasonic.inflight.services.data.iicore;

/**
 * Common type of the sources of seat data held by the IICore content provider (flight data,
 * settings, system state).
 */
public interface IICoreDataSource {
}
