package aero.panasonic.inflight;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code that JaCoCo leaves out of its coverage report (JaCoCo skips elements carrying an
 * annotation whose name contains "Generated" and that is kept in the class file).
 */
@Retention(RetentionPolicy.CLASS)
public @interface ExcludeFromJacocoGeneratedReport {
}
