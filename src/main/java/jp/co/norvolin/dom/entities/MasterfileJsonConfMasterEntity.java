/*
 * Models the configuration master file, which holds two arrays of equipment entries, conf and
 * confInt. Each entry has a code, language-keyed airframe-name and URL maps, and Boolean flags.
 * Gson fills the final fields through the private no-arg constructor. trimOrException then checks
 * the identifier and builds a new entity in which each array has passed through
 * Trimmables.trimToNull, typed on the Trimmable that both nested classes implement. Each element's
 * trimToNull normalises its string and maps and rebuilds itself through createOrNull, which can
 * return null.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileJsonConfMasterEntity extends MasterfileJsonEntity<MasterfileJsonConfMasterEntity> {
    @SerializedName("identifier") public final String identifier;
    @SerializedName("conf") public final MasterfileJsonConfMasterEntity.Conf[] conf;
    @SerializedName("confInt") public final MasterfileJsonConfMasterEntity.ConfInt[] confInt;

    /**
     * Gson calls this constructor and then sets the final fields reflectively, so a field stays
     * null only when its key is missing from the JSON.
     */
    private MasterfileJsonConfMasterEntity() {
        super(MasterFileEnum.CONF_MASTER);
        this.identifier = null;
        this.conf = null;
        this.confInt = null;
    }

    private MasterfileJsonConfMasterEntity(
            String identifier,
            MasterfileJsonConfMasterEntity.Conf[] conf,
            MasterfileJsonConfMasterEntity.ConfInt[] confInt) {
        super(MasterFileEnum.CONF_MASTER);
        this.identifier = identifier;
        this.conf = conf;
        this.confInt = confInt;
    }

    /**
     * The identifier is checked first, so a mismatch throws before any trimming; the returned
     * object is new, and this instance keeps its parsed arrays.
     */
    @Override public MasterfileJsonConfMasterEntity trimOrException() throws Exception {
        checkIdentifer(identifier);
        return new MasterfileJsonConfMasterEntity(
                this.identifier,
                Trimmables.trimToNull(this.conf),
                Trimmables.trimToNull(this.confInt));
    }

    /**
     * One confInt entry. It has the same code, name and URL fields as Conf, but calls its Wi-Fi
     * flag wifi and adds pairingVisualSeat.
     */
    public static class ConfInt implements Trimmable<MasterfileJsonConfMasterEntity.ConfInt> {
        @SerializedName("code") public final String code;
        @SerializedName("airframeName") public final Map<String, String> airframeName;
        @SerializedName("url") public final Map<String, String> url;
        @SerializedName("wifi") public final Boolean wifi;
        @SerializedName("power") public final Boolean power;
        @SerializedName("audioVisualUserDevice") public final Boolean audioVisualUserDevice;
        @SerializedName("audioVisualSeatMonitor") public final Boolean audioVisualSeatMonitor;
        @SerializedName("pairingVisualSeat") public final Boolean pairingVisualSeat;

        /**
         * Keeps every argument as given; createOrNull is the path that can refuse an entry with
         * nothing in it.
         */
        public ConfInt(String code, Map<String, String> airframeName, Map<String, String> url, Boolean wifi, Boolean power, Boolean audioVisualUserDevice, Boolean audioVisualSeatMonitor, Boolean pairingVisualSeat) {
            this.code = code;
            this.airframeName = airframeName;
            this.url = url;
            this.wifi = wifi;
            this.power = power;
            this.audioVisualUserDevice = audioVisualUserDevice;
            this.audioVisualSeatMonitor = audioVisualSeatMonitor;
            this.pairingVisualSeat = pairingVisualSeat;
        }

        /**
         * Returns null when Util.isAllNull holds for the seven values passed. url is not among
         * them, so whether an entry is built depends only on the other seven fields.
         */
        public static MasterfileJsonConfMasterEntity.ConfInt createOrNull(String code, Map<String, String> airframeName, Map<String, String> url, Boolean wifi, Boolean power, Boolean audioVisualUserDevice, Boolean audioVisualSeatMonitor, Boolean pairingVisualSeat) {
            if (Util.isAllNull(code, airframeName, wifi, power, audioVisualUserDevice, audioVisualSeatMonitor, pairingVisualSeat)) {
                return null;
            }
            return new MasterfileJsonConfMasterEntity.ConfInt(code, airframeName, url, wifi, power, audioVisualUserDevice, audioVisualSeatMonitor, pairingVisualSeat);
        }

        /**
         * The five flags pass through untouched. Only the code and the two maps are normalised by
         * Util.emptyToNull before createOrNull decides between a new entry and null; this instance
         * is never changed.
         */
        @Override public MasterfileJsonConfMasterEntity.ConfInt trimToNull() {
            return createOrNull(Util.emptyToNull(this.code), Util.emptyToNull(this.airframeName), Util.emptyToNull(this.url), this.wifi, this.power, this.audioVisualUserDevice, this.audioVisualSeatMonitor, this.pairingVisualSeat);
        }
    }

    /**
     * One conf entry. It names its Wi-Fi flag freeWifi where ConfInt uses wifi, and it has no
     * pairingVisualSeat.
     */
    public static class Conf implements Trimmable<MasterfileJsonConfMasterEntity.Conf> {
        @SerializedName("code") public final String code;
        @SerializedName("airframeName") public final Map<String, String> airframeName;
        @SerializedName("url") public final Map<String, String> url;
        @SerializedName("freeWifi") public final Boolean freeWifi;
        @SerializedName("power") public final Boolean power;
        @SerializedName("audioVisualUserDevice") public final Boolean audioVisualUserDevice;
        @SerializedName("audioVisualSeatMonitor") public final Boolean audioVisualSeatMonitor;

        public Conf(String code, Map<String, String> airframeName, Map<String, String> url, Boolean freeWifi, Boolean power, Boolean audioVisualUserDevice, Boolean audioVisualSeatMonitor) {
            this.code = code;
            this.airframeName = airframeName;
            this.url = url;
            this.freeWifi = freeWifi;
            this.power = power;
            this.audioVisualUserDevice = audioVisualUserDevice;
            this.audioVisualSeatMonitor = audioVisualSeatMonitor;
        }

        /**
         * Same rule as ConfInt.createOrNull, here over six values; url again is not passed to
         * Util.isAllNull.
         */
        public static MasterfileJsonConfMasterEntity.Conf createOrNull(String code, Map<String, String> airframeName, Map<String, String> url, Boolean freeWifi, Boolean power, Boolean audioVisualUserDevice, Boolean audioVisualSeatMonitor) {
            if (Util.isAllNull(code, airframeName, freeWifi, power, audioVisualUserDevice, audioVisualSeatMonitor)) {
                return null;
            }
            return new MasterfileJsonConfMasterEntity.Conf(code, airframeName, url, freeWifi, power, audioVisualUserDevice, audioVisualSeatMonitor);
        }

        /**
         * Builds a new Conf rather than changing this one, so the parsed array that holds this
         * element is left as it was.
         */
        @Override public MasterfileJsonConfMasterEntity.Conf trimToNull() {
            return createOrNull(Util.emptyToNull(this.code), Util.emptyToNull(this.airframeName), Util.emptyToNull(this.url), this.freeWifi, this.power, this.audioVisualUserDevice, this.audioVisualSeatMonitor);
        }
    }
}
