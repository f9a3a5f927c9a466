/*
 * Holds the JAL notification-word master read from JSON by Gson: an identifier plus five arrays,
 * one per JSON key, whose element classes all carry message and url maps and a list of target
 * departure airport codes. trimOrException checks the identifier, passes each array through
 * Trimmables.trimToNull and builds a new entity. Each element cleans itself with Util.trimMap and
 * Util.trimArray and becomes null when all three values are null afterwards. Giving each array its
 * own element type lets the compiler reject one list passed where another is expected.
 */
package jp.co.norvolin.dom.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import lombok.AllArgsConstructor;

/**
 * マスタファイル＞JAL通知ワード
 */
public class MasterfileJsonJalNotificationWordEntity extends MasterfileJsonEntity<MasterfileJsonJalNotificationWordEntity> {
    /**
     * 識別子
     */
    @SerializedName("identifier")
    public final String identifier;

    /**
     * The field name differs in case from the JSON key dom24hour; the annotation alone decides
     * which key is read, so renaming the field keeps the mapping.
     */
    @SerializedName("dom24hour")
    public final Dom24Hour[] dom24Hour;

    @SerializedName("dom24hourTcm")
    public final Dom24HourTcm[] dom24HourTcm;

    @SerializedName("dom24hourCounter")
    public final Dom24HourCounter[] dom24HourCounter;

    @SerializedName("int23hour")
    public final Int23Hour[] int23Hour;

    @SerializedName("int23hourNoCkin")
    public final Int23HourNoCkin[] int23hourNoCkin;

    /**
     * Sets every field to null; Gson can use this constructor and then fill the final fields from
     * the JSON by reflection.
     */
    public MasterfileJsonJalNotificationWordEntity() {
        super(MasterFileEnum.JAL_NOTIFICATION_WORD);
        this.identifier = null;
        this.dom24Hour = null;
        this.dom24HourTcm = null;
        this.dom24HourCounter = null;
        this.int23Hour = null;
        this.int23hourNoCkin = null;
    }

    /**
     * Parameters run in a different order from the fields (int23Hour and int23hourNoCkin come
     * before dom24HourTcm and dom24HourCounter); because the five array types differ, arguments
     * given out of order fail to compile instead of mixing lists.
     */
    private MasterfileJsonJalNotificationWordEntity(
            String identifier
            , Dom24Hour[] dom24Hour
            , Int23Hour[] int23Hour
            , Int23HourNoCkin[] int23hourNoCkin
            , Dom24HourTcm[] dom24HourTcm
            , Dom24HourCounter[] dom24HourCounter
            ) {
        super(MasterFileEnum.JAL_NOTIFICATION_WORD);
        this.identifier = identifier;
        this.dom24Hour = dom24Hour;
        this.dom24HourTcm = dom24HourTcm;
        this.dom24HourCounter = dom24HourCounter;
        this.int23Hour = int23Hour;
        this.int23hourNoCkin = int23hourNoCkin;
    }

    @Override
    public MasterfileJsonJalNotificationWordEntity trimOrException() throws Exception {
        // The check comes first, so nothing is trimmed or built when it throws.
        checkIdentifer(identifier);
        // Arguments follow the constructor's parameter order, not the field order; the new entity
        // receives the trimToNull results while this instance's fields still reference the arrays
        // as read.
        return new MasterfileJsonJalNotificationWordEntity(
                identifier
                , Trimmables.trimToNull(dom24Hour)
                , Trimmables.trimToNull(int23Hour)
                , Trimmables.trimToNull(int23hourNoCkin)
                , Trimmables.trimToNull(dom24HourTcm)
                , Trimmables.trimToNull(dom24HourCounter)
        );
    }

    /**
     * One dom24hour entry: message and url maps together with the target departure airport codes.
     */
    @AllArgsConstructor
    public static class Dom24Hour implements Trimmable<Dom24Hour> {

        @SerializedName("message")
        public final Map<String, String> message;

        @SerializedName("url")
        public final Map<String, String> url;

        /**
         * 対象出発空港コード
         */
        @SerializedName("depAirportList")
        public final String[] depAirportList;

        public static Dom24Hour createOrNull(
                Map<String, String> message
                , Map<String, String> url
                , String[] depAirportList
        ) {
            // Returns null only when all three are null, for example when trimToNull has reduced
            // message, url and depAirportList each to null; a non-null depAirportList alone keeps
            // the entry.
            if (Util.isAllNull(message, url, depAirportList)) {
                return null;
            }
            return new Dom24Hour(
                    message
                    , url
                    , depAirportList
            );
        }

        @Override
        public Dom24Hour trimToNull() {
            // The maps go through Util.trimMap and the airport array through Util.trimArray before
            // createOrNull runs its null test, so an entry whose values all trim to null yields
            // null.
            return createOrNull(
                    Util.trimMap(message)
                    , Util.trimMap(url)
                    , Util.trimArray(depAirportList)
            );
        }
    }

    /**
     * Same shape and trimming rules as Dom24Hour, bound to the dom24hourTcm key.
     */
    @AllArgsConstructor
    public static class Dom24HourTcm implements Trimmable<Dom24HourTcm> {

        @SerializedName("message")
        public final Map<String, String> message;

        @SerializedName("url")
        public final Map<String, String> url;

        /**
         * 対象出発空港コード
         */
        @SerializedName("depAirportList")
        public final String[] depAirportList;

        public static Dom24HourTcm createOrNull(
                Map<String, String> message
                , Map<String, String> url
                , String[] depAirportList
                ) {
            if (Util.isAllNull(message, url, depAirportList)) {
                return null;
            }
            return new Dom24HourTcm(
                    message
                    , url
                    , depAirportList
            );
        }

        @Override
        public Dom24HourTcm trimToNull() {
            return createOrNull(
                    Util.trimMap(message)
                    , Util.trimMap(url)
                    , Util.trimArray(depAirportList)
            );
        }
    }

    /**
     * Same shape and trimming rules as Dom24Hour, bound to the dom24hourCounter key.
     */
    @AllArgsConstructor
    public static class Dom24HourCounter implements Trimmable<Dom24HourCounter> {

        @SerializedName("message")
        public final Map<String, String> message;

        @SerializedName("url")
        public final Map<String, String> url;

        /**
         * 対象出発空港コード
         */
        @SerializedName("depAirportList")
        public final String[] depAirportList;

        public static Dom24HourCounter createOrNull(
                Map<String, String> message
                , Map<String, String> url
                , String[] depAirportList
        ) {
            if (Util.isAllNull(message, url, depAirportList)) {
                return null;
            }
            return new Dom24HourCounter(
                    message
                    , url
                    , depAirportList
            );
        }

        @Override
        public Dom24HourCounter trimToNull() {
            return createOrNull(
                    Util.trimMap(message)
                    , Util.trimMap(url)
                    , Util.trimArray(depAirportList)
            );
        }
    }

    /**
     * Same shape and trimming rules as Dom24Hour, bound to the int23hour key.
     */
    @AllArgsConstructor
    public static class Int23Hour implements Trimmable<Int23Hour> {

        @SerializedName("message")
        public final Map<String, String> message;

        @SerializedName("url")
        public final Map<String, String> url;

        /**
         * 対象出発空港コード
         */
        @SerializedName("depAirportList")
        public final String[] depAirportList;

        public static Int23Hour createOrNull(
                Map<String, String> message
                , Map<String, String> url
                , String[] depAirportList
        ) {
            if (Util.isAllNull(message, url, depAirportList)) {
                return null;
            }
            return new Int23Hour(
                    message
                    , url
                    , depAirportList
            );
        }

        @Override
        public Int23Hour trimToNull() {
            return createOrNull(
                    Util.trimMap(message)
                    , Util.trimMap(url)
                    , Util.trimArray(depAirportList)
            );
        }
    }

    /**
     * Same shape and trimming rules as Dom24Hour, bound to the int23hourNoCkin key.
     */
    @AllArgsConstructor
    public static class Int23HourNoCkin implements Trimmable<Int23HourNoCkin> {
        @SerializedName("message")
        public final Map<String, String> message;

        @SerializedName("url")
        public final Map<String, String> url;

        /**
         * 対象出発空港コード
         */
        @SerializedName("depAirportList")
        public final String[] depAirportList;

        public static Int23HourNoCkin createOrNull(
                Map<String, String> message
                , Map<String, String> url
                , String[] depAirportList
        ) {
            if (Util.isAllNull(message, url, depAirportList)) {
                return null;
            }
            return new Int23HourNoCkin(
                    message
                    , url
                    , depAirportList
            );
        }

        @Override
        public Int23HourNoCkin trimToNull() {
            return createOrNull(
                    Util.trimMap(message)
                    , Util.trimMap(url)
                    , Util.trimArray(depAirportList)
            );
        }
    }
}
