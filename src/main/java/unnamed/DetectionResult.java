/*
 * Immutable value object carrying one boolean; equality, hash and text all derive from that flag
 * alone.
 */
package unnamed;

public final class DetectionResult {
    public final boolean detected;

    public DetectionResult(boolean detected) {
        this.detected = detected;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DetectionResult)) {
            return false;
        }
        DetectionResult detectionResult = (DetectionResult) obj;
        return this.detected == detectionResult.detected;
    }

    @Override
    public final int hashCode() {
        return java.lang.Boolean.hashCode(this.detected);
    }

    @Override
    public final String toString() {
        // The text labels the field isDetected, so a detected result prints as isDetected=true.
        return "DetectionResult(isDetected=" + this.detected + ")";
    }
}
