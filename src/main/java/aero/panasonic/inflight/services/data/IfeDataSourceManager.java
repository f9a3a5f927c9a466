package aero.panasonic.inflight.services.data;

/**
 * Common type of the managers that read the seat's IFE data sources (system, settings, flight
 * data, passenger service system).
 */
public interface IfeDataSourceManager {
}
