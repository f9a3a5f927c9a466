/*
 * Abstract base that adds nothing to M0_2; subclasses supply every method.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.M0_2;

public abstract class AbstractAppMeasurement implements M0_2 {
}
