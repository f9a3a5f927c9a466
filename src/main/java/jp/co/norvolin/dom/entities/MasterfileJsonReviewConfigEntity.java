/*
 * Holds the review configuration master file read from JSON, with a Disabled block of date and
 * version strings. trimOrException checks the identifier and returns a new entity with the same
 * three field values. Neither displayDate nor disabled is cleaned on that path, so
 * Disabled.trimToNull is not reached from it.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileJsonReviewConfigEntity extends MasterfileJsonEntity<MasterfileJsonReviewConfigEntity> {

    @SerializedName("identifier")
    public final String identifier;

    @SerializedName("displayDate")
    public final String displayDate;

    @SerializedName("disabled")
    public final Disabled disabled;

    /**
     * All-null no-argument constructor that Gson can use to instantiate before setting the final
     * fields by reflection.
     */
    private MasterfileJsonReviewConfigEntity() {
        this(null, null, null);
    }

    private MasterfileJsonReviewConfigEntity(String identifier, String displayDate, Disabled disabled) {
        super(MasterFileEnum.REVIEW_CONFIG);
        this.identifier = identifier;
        this.displayDate = displayDate;
        this.disabled = disabled;
    }

    @Override
    public MasterfileJsonReviewConfigEntity trimOrException() throws Exception {
        checkIdentifer(identifier);
        return new MasterfileJsonReviewConfigEntity(identifier, displayDate, disabled);
    }

    public static class Disabled implements Trimmable<Disabled> {

        @SerializedName("date")
        public final String date;
        @SerializedName("version")
        public final String version;

        public Disabled(String date, String version) {
            this.date = date;
            this.version = version;
        }

        /**
         * Returns null when Util.isAllNull holds for date and version; trimToNull feeds it the
         * Util.emptyToNull results of both.
         */
        public static Disabled createOrNull(String date, String version) {
            return Util.isAllNull(date, version)
                    ? null
                    : new Disabled(date, version);
        }

        @Override
        public Disabled trimToNull() {
            return Disabled.createOrNull(Util.emptyToNull(this.date), Util.emptyToNull(this.version));
        }
    }
}
