/*
 * Builds JSON event objects. Each constructor copies one source's values into keys of this
 * JsonPayload and skips null values and empty strings. The (type, timestamp, attributes)
 * constructor instead makes an envelope that nests another payload. The no-argument constructor
 * starts empty, so callers can fill it through the inherited put helpers.
 */
package unnamed;

import android.hardware.Sensor;

import java.util.List;

import org.json.JSONArray;

public class AnalyticsEvent extends JsonPayload {
    public AnalyticsEvent() {
    }

    /**
     * Every argument is a wrapper type and may be null. A null one leaves its key out, and an
     * empty health or plugged string is dropped too.
     */
    public AnalyticsEvent(Boolean isCharging, Integer level, String health, Integer temperature, Integer voltage, Integer scale, String plugged, Boolean isPresent, Double capacity) {
        putIfNotNull(isCharging, "charging");
        putIfNotNull(level, "level");
        putNonEmptyString("health", health);
        putIfNotNull(temperature, "temperature");
        putIfNotNull(voltage, "voltage");
        putIfNotNull(scale, "scale");
        putNonEmptyString("plugged", plugged);
        putIfNotNull(isPresent, "isPresent");
        putIfNotNull(capacity, "capacity");
    }

    /**
     * id and vendorId are boxed from ints, so those two keys are always written. Only the four
     * string keys can be missing.
     */
    public AnalyticsEvent(int id, String productName, String deviceName, int vendorId, String manufacturer, String deviceSerial) {
        putIfNotNull(Integer.valueOf(id), "id");
        putNonEmptyString("productName", productName);
        putIfNotNull(Integer.valueOf(vendorId), "vendorId");
        putNonEmptyString("deviceName", deviceName);
        putNonEmptyString("deviceSerial", deviceSerial);
        putNonEmptyString("manufacturer", manufacturer);
    }

    /**
     * recordedAt is a Long and is omitted when null. The other location fields are strings, so
     * empty ones are left out.
     */
    public AnalyticsEvent(LocationData locationData) {
        Long recordedAt = locationData.recordedAt;
        putNonEmptyString("latitude", locationData.latitude);
        putNonEmptyString("longitude", locationData.longitude);
        putNonEmptyString("altitude", locationData.altitude);
        putNonEmptyString("accuracy", locationData.accuracy);
        putIfNotNull(recordedAt, "recorded_at");
        putNonEmptyString("provider", locationData.provider);
        putNonEmptyString("error", locationData.error);
        List list = locationData.permissions;
        // permissions is written only when the list has at least one entry, as a JSON array of its
        // elements in list order.
        if (list != null && !list.isEmpty()) {
            putIfNotNull(new JSONArray(list), "permissions");
        }
    }

    /**
     * Every numeric sensor reading is boxed from a primitive and so is always present. Only an
     * empty name or vendor is dropped.
     */
    public AnalyticsEvent(Sensor sensor) {
        putNonEmptyString("name", sensor.getName());
        putNonEmptyString("vendor", sensor.getVendor());
        putIfNotNull(Integer.valueOf(sensor.getVersion()), "version");
        putIfNotNull(Integer.valueOf(sensor.getType()), "type");
        putIfNotNull(Float.valueOf(sensor.getMaximumRange()), "maxRange");
        putIfNotNull(Float.valueOf(sensor.getResolution()), "resolution");
        putIfNotNull(Float.valueOf(sensor.getPower()), "power");
        putIfNotNull(Integer.valueOf(sensor.getMinDelay()), "minDelay");
        putIfNotNull(Integer.valueOf(sensor.getId()), "id");
    }

    /**
     * attributes is stored as a nested JSON object under the key attributes. An empty type, a null
     * attributes or a null timestamp omits that key.
     */
    public AnalyticsEvent(String type, Long timestamp, JsonPayload attributes) {
        putNonEmptyString("type", type);
        putIfNotNull(attributes, "attributes");
        putIfNotNull(timestamp, "timestamp");
    }
}
