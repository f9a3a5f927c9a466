/*
 * Immutable map key combining station id and image type, with equality and hashing over both
 * fields.
 */
package aero.panasonic.inflight.services.extvmetadata;

public final class StationImageKey {

    public final int stationId;

    public final ImageType imageType;

    public StationImageKey(int stationId, ImageType imageType) {
        this.stationId = stationId;
        this.imageType = imageType;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof StationImageKey)) {
            return false;
        } else if (other == this) {
            return true;
        } else {
            StationImageKey otherKey = (StationImageKey) other;
            return this.stationId == otherKey.stationId && imageType == otherKey.imageType;
        }
    }


    @Override
    public final int hashCode() {
        // For example, station 2 hashes to 74 plus the type's hashCode; keys that are equal share
        // both fields, so they always produce the same hash.
        return this.stationId * 37 + imageType.hashCode();
    }

    @Override
    public final String toString() {
        return "StationId: " + this.stationId + ", ImageType: " + imageType;
    }
}
