package com.accenture.flutter_ifc;

/**
 * An empty holder for InFlightIxreZoError.Companion. It carries no state.
 */
public final class InFlightIxreZoErrorCompanion {
}
