/*
 * Models the RM configuration master file: a per-airline date map and a per-state map of notices,
 * each notice holding a message map and a version code. trimOrException checks the identifier and
 * builds a new entity, passing the date map through Util.trimMap and the notices through
 * Trimmables.trimSingleValuesToNull. It then validates that new entity, which parses each date in
 * UTC and validates each notice.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class MasterfileJsonJalDomRmConfigEntity
        extends MasterfileJsonEntity<MasterfileJsonJalDomRmConfigEntity>
        implements Validatable {

    @SerializedName("identifier")
    public final String identifier;

    @SerializedName("rmDateList")
    public final Map<String/*airlineCode*/, String/*rm-DateTime:yyyyMMdd or yyyyMMddHHmm*/> rmDateList;

    @SerializedName("notice")
    public final Map<String/*stateCode.01-all*/, Notice> notice;

    private MasterfileJsonJalDomRmConfigEntity() {
        this(null, null, null);
    }

    /**
     * The parameter named rmTimeList is stored in the rmDateList field.
     */
    private MasterfileJsonJalDomRmConfigEntity(
            String identifier,
            Map<String, String> rmTimeList,
            Map<String, Notice> notice) {
        super(MasterFileEnum.JAL_DOM_RM_CONFIG);
        this.identifier = identifier;
        this.rmDateList = rmTimeList;
        this.notice = notice;
    }

    @Override
    public MasterfileJsonJalDomRmConfigEntity trimOrException() throws Exception {
        checkIdentifer(identifier);

        final MasterfileJsonJalDomRmConfigEntity temp = new MasterfileJsonJalDomRmConfigEntity(
                this.identifier,
                Util.trimMap(this.rmDateList),
                Trimmables.trimSingleValuesToNull(this.notice));
        // Validation runs on temp, not on this, so the checks see the trimmed values; if it
        // throws, no entity is returned.
        temp.validate();
        return temp;
    }

    @Override
    public void validate() throws Exception {
        // Dates are parsed in UTC whatever the device zone is, and the millis each parse returns
        // are discarded here.
        final TimeZone zone = CalendarUtil.UTC;
        if (Objects.nonNull(rmDateList)) {
            for (final Map.Entry<String, String> next : rmDateList.entrySet()) {
                // NOTE: check parsing.
                getRmDateListDateTimeMillis(next.getValue(), zone);
            }
        }

        if (Objects.nonNull(notice)) {
            for (final Map.Entry<String, Notice> next : notice.entrySet()) {
                // NOTE: check mapping of {@link Notice}
                final Notice temp = next.getValue();
                Validatables.validate(temp);
            }
        }
    }

    /**
     * Picks the parser by length alone. An 8-character value goes to YYYYMMDD, and any value of 9
     * or more characters, such as a 12-character one, goes to YYYYMMDDHHMM. A null argument throws
     * NullPointerException at length().
     */
    public Long getRmDateListDateTimeMillis(final String yyyyMMddOrYyyyMMddHHmm, final TimeZone zone) {
        final DateParser parser;
        if (yyyyMMddOrYyyyMMddHHmm.length() >= 9) {
            parser = DateParser.YYYYMMDDHHMM;
        } else {
            parser = DateParser.YYYYMMDD;
        }
        return parser.parseRequireIfNonEmpty(yyyyMMddOrYyyyMMddHHmm, zone);
    }

    public static class Notice implements Trimmable<Notice>, Validatable {
        @SerializedName("message")
        public final Map<String/*2letterlang*/, String> message;

        @SerializedName("versionCode")
        public final String versionCode;

        public Notice(Map<String, String> message, String versionCode) {
            this.message = message;
            this.versionCode = versionCode;
        }

        public static Notice createOrNull(Map<String, String> message, String versionCode) {
            if (Util.isAllNull(message, versionCode)) {
                return null;
            }
            return new Notice(message, versionCode);
        }

        /**
         * StringUtils.trimToNull strips surrounding whitespace and turns an empty or blank
         * versionCode into null, so " v2 " becomes "v2" and "  " becomes null. createOrNull then
         * returns null when Util.isAllNull holds for both values.
         */
        @Override
        public Notice trimToNull() {
            return Notice.createOrNull(
                    Util.trimMap(this.message),
                    StringUtils.trimToNull(this.versionCode));
        }

        /**
         * Runs on trimmed data, so a notice kept only for its message reaches checkNonEmpty with a
         * null versionCode.
         */
        @Override
        public void validate() throws Exception {
            ValidationHelper.checkNonEmpty(this.versionCode);
        }
    }
}
