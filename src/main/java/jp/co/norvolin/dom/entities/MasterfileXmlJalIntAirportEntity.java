/*
 * Models one master-file XML element of type JAL_INT_AIRPORT as an immutable tree: an identifier,
 * a list of City records, and three sections (Round, Award, FlightStatus) built from the same
 * area, country and selection-set records. trimOrException is the post-processing entry point. It
 * asks each child for a trimmed copy. Every nested type's trimToNull rebuilds it through its
 * static createOrNull, which returns null when the fields it checks are all null, so empty XML
 * elements can collapse to null on the way up. The trimmed copy is then validated: each validate
 * enforces its type's required fields with Objects.requireNonNull and hands nested arrays to
 * Validatables. City also looks up its kana and initial by language code.
 */
package jp.co.norvolin.dom.entities;

import java.util.Objects;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

/**
 * JalIntAirport マスターファイルXml要素
 */
public class MasterfileXmlJalIntAirportEntity
        extends MasterfileXmlEntity<MasterfileXmlJalIntAirportEntity>
        implements Validatable {

    /** 識別子 */
    public final String identifier;

    /** 会社保有都市XPY共通 */
    public final City[] cityList;

    /** ラウンド往還情報 */
    public final Round round;

    /** 特典航空券旅程情報 */
    public final Award award;

    /** 運航状況情報 */
    public final FlightStatus flightStatus;

    /**
     * コンストラクタ
     *
     * @param identifier 識別子
     * @param cityList 会社保有都市XPY共通
     * @param round ラウンド往還情報
     * @param award 特典航空券旅程情報
     * @param flightStatus 運航状況情報
     */
    public MasterfileXmlJalIntAirportEntity(
            final String identifier,
            final City[] cityList,
            final Round round,
            final Award award,
            final FlightStatus flightStatus) {
        // Tags the entity with MasterFileEnum.JAL_INT_AIRPORT through the parent constructor.
        // trimOrException builds its copy with this same constructor, so the tag carries over to
        // the trimmed result without being passed in.
        super(MasterFileEnum.JAL_INT_AIRPORT);
        this.identifier = identifier;
        // The array reference is stored as passed, with no copy. The field is final but its
        // elements stay writable, so a caller that changes the array after construction changes
        // what this entity holds.
        this.cityList = cityList;
        this.round = round;
        this.award = award;
        this.flightStatus = flightStatus;
    }

    /**
     * インスタンスの後処理を行う<br>
     * null値を削除（空要素はnull値に変換された上で削除される）する
     *
     * <ul>
     * <li>全フィールドをnull値を削除したフィールドにもつクラスを生成する</li>
     * <li>自身のクラス構造を妥当性検査しvalidate()に通った場合はリターン、通らなかった場合はExceptionを投げる</li>
     * </ul>
     *
     * @return 後処理を実行し、自身のクラス構造の妥当性検査が通った場合はnull値を削除したフィールドにもつクラス、それ以外はExceptionをthrow
     * @throws Exception
     */
    @Override
    public MasterfileXmlJalIntAirportEntity trimOrException() throws Exception {
        // The identifier check runs on the raw value before any child is trimmed. The identifier
        // is then copied as it is into the new entity, so unlike the nested strings it is never
        // passed through StringUtils.trim.
        checkIdentifer(this.identifier);
        // Builds a fresh entity instead of altering this one, since every field is final. Each
        // child goes to Trimmables.trimToNull. The nested classes below implement Trimmable, whose
        // trimToNull rebuilds through createOrNull and can return null for an element with nothing
        // set.
        final MasterfileXmlJalIntAirportEntity entity = new MasterfileXmlJalIntAirportEntity(
                this.identifier,
                Trimmables.trimToNull(this.cityList),
                Trimmables.trimToNull(this.round),
                Trimmables.trimToNull(this.award),
                Trimmables.trimToNull(this.flightStatus));
        // Validation runs on the trimmed copy, not on this, so required-field checks see post-trim
        // values. If it throws, the copy is dropped and the exception goes to the caller of
        // trimOrException.
        Validatables.validate(entity);
        // On success the caller receives the new trimmed instance. This original keeps its
        // untrimmed values, so callers must use the returned object.
        return entity;
    }

    /**
     * このfieldのvalidateを実行する
     */
    @Override
    public void validate() throws Exception {
        // Checks run in this order: identifier, then the cities, then round, then award. The first
        // check that fails decides which exception the caller sees.
        ValidationHelper.checkNonNull(this.identifier);
        // The whole City array is passed to Validatables. The required-field list for each city
        // lives in City.validate further down.
        Validatables.validate(this.cityList);
        Validatables.validate(this.round);
        // Award is validated after Round. Its own validate also covers the DomainData array, which
        // Round has no counterpart for.
        Validatables.validate(this.award);
    }

    /**
     * 特別セット
     */
    public static class SelectionSet implements Trimmable<SelectionSet>, Validatable {

        /** 特別セットキー */
        public final String key;

        /** 適用エリアキー */
        public final String[] areaKey;

        /**
         * コンストラクタ
         *
         * @param key 特別セットキー
         * @param areaKey 適用エリアキー
         */
        public SelectionSet(final String key, final String[] areaKey) {
            this.key = key;
            this.areaKey = areaKey;
        }

        /**
         * create if not empty
         *
         * @param key 特別セットキー
         * @param areaKey 適用エリアキー
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static SelectionSet createOrNull(final String key, final String[] areaKey) {
            // Example: key and areaKey both null gives null, so an empty selection-set element can
            // disappear from its parent array after trimming. A null key with areaKey set still
            // builds an instance, which validate then rejects.
            return Util.isAllNull(key, areaKey) ? null : new SelectionSet(key, areaKey);
        }

        /**
         * Trims key with StringUtils.trim, which keeps null as null but turns a blank key such as
         * "  " into the empty string rather than null. areaKey goes through Util.trimToNull. The
         * result is rebuilt through createOrNull so an all-null set becomes null.
         */
        @Override
        public SelectionSet trimToNull() {
            return createOrNull(
                    StringUtils.trim(this.key),
                    Util.trimToNull(this.areaKey));
        }

        @Override
        public void validate() {
            // Only key is required; areaKey may be null. Objects.requireNonNull throws
            // NullPointerException when key is null.
            Objects.requireNonNull(this.key);
        }
    }

    /**
     * マスタデータ
     */
    public static class DomainData implements Trimmable<DomainData>, Validatable {

        /** 国コード */
        public final String countryCode;

        /** 特別セット */
        public final String selectionSet;

        /** マーケット */
        public final String[] market;

        /** マーケットカナダ */
        public final String[] marketCan;

        /**
         * コンストラクタ
         *
         * @param countryCode 国コード
         * @param selectionSet 特別セット
         * @param market マーケット
         * @param marketCan マーケットカナダ
         */
        public DomainData(
                final String countryCode,
                final String selectionSet,
                final String[] market,
                final String[] marketCan) {
            this.countryCode = countryCode;
            this.selectionSet = selectionSet;
            this.market = market;
            this.marketCan = marketCan;
        }

        /**
         * create if not empty
         *
         * @param countryCode 国コード
         * @param selectionSet 特別セット
         * @param market マーケット
         * @param marketCan マーケットカナダ
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static DomainData createOrNull(final String countryCode, final String selectionSet,
             final String[] market, final String[] marketCan) {
            // All four arguments count toward the emptiness test. A DomainData with only market
            // set is still built, and its validate then fails on countryCode.
            return Util.isAllNull(countryCode, selectionSet, market, marketCan)
                    ? null : new DomainData(countryCode, selectionSet, market, marketCan);
        }

        /**
         * selectionSet here is a single trimmed String, unlike the SelectionSet arrays held by
         * Round, Award and FlightStatus. The two market arrays go through Util.trimToNull before
         * createOrNull decides whether anything is left.
         */
        @Override
        public DomainData trimToNull() {
            return createOrNull(
                    StringUtils.trim(this.countryCode),
                    StringUtils.trim(this.selectionSet),
                    Util.trimToNull(this.market),
                    Util.trimToNull(this.marketCan));
        }

        @Override
        public void validate() {
            // Both countryCode and selectionSet are required; market and marketCan are optional.
            // countryCode is checked first, so when both are null the NullPointerException comes
            // from it.
            Objects.requireNonNull(this.countryCode);
            Objects.requireNonNull(this.selectionSet);
        }
    }

    /**
     * 会社保有都市　XPY共通
     */
    public static class City implements Trimmable<City>, Validatable {

        /** 会社保有都市コード */
        public final String code;

        /** 会社保有都市カナ */
        public final String kana;

        /** 会社保有都市イニシャル */
        public final String initial;

        /** 会社保有都市カナ(英語) */
        public final String kanaEn;

        /** 会社保有都市イニシャル(英語) */
        public final String initialEn;

        /** 会社保有都市カナ(中国語) */
        public final String kanaCn;

        /** 会社保有都市イニシャル(中国語) */
        public final String initialCn;

        /** 会社保有都市カナ(繁体字(香港)) */
        public final String kanaHk;

        /** 会社保有都市イニシャル(繁体字(香港)) */
        public final String initialHk;

        /** 会社保有都市カナ(繁体字(台湾)) */
        public final String kanaTw;

        /** 会社保有都市イニシャル(繁体字(台湾)) */
        public final String initialTw;

        /** 会社保有都市カナ(インドネシア) */
        public final String kanaId;

        /** 会社保有都市イニシャル(インドネシア) */
        public final String initialId;

        /** 会社保有都市カナ(ハングル) */
        public final String kanaKo;

        /** 会社保有都市イニシャル(ハングル) */
        public final String initialKo;

        /** 会社保有都市カナ(タイ語) */
        public final String kanaTh;

        /** 会社保有都市イニシャル(タイ語) */
        public final String initialTh;

        /** 会社保有都市カナ(ベトナム語) */
        public final String kanaVn;

        /** 会社保有都市イニシャル(ベトナム語) */
        public final String initialVn;

        /** モバイルチケット利用開始都市フラグ */
        public final String mobileTicketFlag;

        /** UberTargetフラグ */
        public final String isUberTarget;

        /** 会社保有都市TimeZone */
        public final String timeZone;

        /** 予約用代替コード */
        public final String bookingAltCode;

        /** 会社保有都市国内／国際 */
        public final String isDom;

        /** マーケット */
        public final String market;

        /** To arrivalSS */
        public final String toArrivalSS;

        /** To arrivalAwardSS */
        public final String toArrivalAwardSS;

        /** TurnroundOpenjawSS */
        public final String turnroundOpenJawSS;

        /** OriginOpenJawSS */
        public final String originOpenJawSS;

        /** dorvoMexVenueId */
        public final Multilingual[] dorvoMexVenueId;

        /** 会社保有都市キーワード */
        public final String[] keyword;

        /** 会社保有都市名 */
        public final Multilingual[] name;

        /** 会社保有都市名　公式タイトル */
        public final Multilingual[] officialName;

        /** フロアマップURL */
        public final Multilingual[] floorMapUrl;

        /** ラウンジURL */
        public final Multilingual[] loungeUrl;

        /** 乗継URL */
        public final Multilingual[] transportationToUrl;

        /** チェックイン時間URL */
        public final Multilingual[] checkinTimeUrl;

        /** ビザURL */
        public final Multilingual[] visaUrl;

        /** 観光スポットURL */
        public final Multilingual[] tourismUrl;

        /** 天候用地点 */
        public final String weatherLoc;

        /** 天候用エリアコード */
        public final String weatherAreaCode;

        /** 天候用エリアコード地点 */
        public final String weatherApCode;

        /**
         * コンストラクタ
         *
         * @param code 会社保有都市コード
         * @param kana 会社保有都市カナ
         * @param initial 会社保有都市イニシャル
         * @param kanaEn 会社保有都市カナ(英語)
         * @param initialEn 会社保有都市イニシャル(英語)
         * @param kanaCn 会社保有都市カナ(中国語)
         * @param initialCn 会社保有都市イニシャル(中国語)
         * @param kanaHk 会社保有都市カナ(繁体字(香港))
         * @param initialHk 会社保有都市イニシャル(繁体字(香港))
         * @param kanaTw 会社保有都市カナ(繁体字(台湾))
         * @param initialTw 会社保有都市イニシャル(繁体字(台湾))
         * @param kanaId 会社保有都市カナ(インドネシア)
         * @param initialId 会社保有都市イニシャル(インドネシア)
         * @param kanaKo 会社保有都市カナ(ハングル)
         * @param initialKo 会社保有都市イニシャル(ハングル)
         * @param kanaTh 会社保有都市カナ(タイ語)
         * @param initialTh 会社保有都市イニシャル(タイ語)
         * @param kanaVn 会社保有都市カナ(ベトナム語)
         * @param initialVn 会社保有都市イニシャル(ベトナム語)
         * @param mobileTicketFlag モバイルチケット利用開始都市フラグ
         * @param isUberTarget UberTargetフラグ
         * @param timeZone 会社保有都市TimeZone
         * @param bookingAltCode 予約用代替コード
         * @param isDom 会社保有都市国内／国際
         * @param market マーケット
         * @param toArrivalSS To arrivalSS
         * @param toArrivalAwardSS To arrivalAwardSS
         * @param turnroundOpenJawSS TurnroundOpenjawSS
         * @param originOpenJawSS OriginOpenJawSS
         * @param dorvoMexVenueId dorvoMexVenueId
         * @param keyword 会社保有都市キーワード
         * @param name 会社保有都市名
         * @param officialName 会社保有都市名　公式タイトル
         * @param floorMapUrl フロアマップURL
         * @param loungeUrl ラウンジURL
         * @param transportationToUrl 乗継URL
         * @param checkinTimeUrl チェックイン時間URL
         * @param visaUrl ビザURL
         * @param tourismUrl 観光スポットURL
         * @param weatherLoc 天候用地点
         * @param weatherAreaCode 天候用エリアコード
         * @param weatherApCode 天候用エリアコード地点
         */
        public City(
                final String code,
                final String kana,
                final String initial,
                final String kanaEn,
                final String initialEn,
                final String kanaCn,
                final String initialCn,
                final String kanaHk,
                final String initialHk,
                final String kanaTw,
                final String initialTw,
                final String kanaId,
                final String initialId,
                final String kanaKo,
                final String initialKo,
                final String kanaTh,
                final String initialTh,
                final String kanaVn,
                final String initialVn,
                final String mobileTicketFlag,
                final String isUberTarget,
                final String timeZone,
                final String bookingAltCode,
                final String isDom,
                final String market,
                final String toArrivalSS,
                final String toArrivalAwardSS,
                final String turnroundOpenJawSS,
                final String originOpenJawSS,
                final Multilingual[] dorvoMexVenueId,
                final String[] keyword,
                final Multilingual[] name,
                final Multilingual[] officialName,
                final Multilingual[] floorMapUrl,
                final Multilingual[] loungeUrl,
                final Multilingual[] transportationToUrl,
                final Multilingual[] checkinTimeUrl,
                final Multilingual[] visaUrl,
                final Multilingual[] tourismUrl,
                final String weatherLoc,
                final String weatherAreaCode,
                final String weatherApCode) {
            // Each field takes the argument of the same name. Because most parameters are String,
            // a swapped pair in a call still compiles, so createOrNull and trimToNull must keep
            // exactly this parameter order.
            this.code = code;
            this.kana = kana;
            this.initial = initial;
            this.kanaEn = kanaEn;
            this.initialEn = initialEn;
            this.kanaCn = kanaCn;
            this.initialCn = initialCn;
            this.kanaHk = kanaHk;
            this.initialHk = initialHk;
            this.kanaTw = kanaTw;
            this.initialTw = initialTw;
            this.kanaId = kanaId;
            this.initialId = initialId;
            this.kanaKo = kanaKo;
            this.initialKo = initialKo;
            this.kanaTh = kanaTh;
            this.initialTh = initialTh;
            this.kanaVn = kanaVn;
            this.initialVn = initialVn;
            this.mobileTicketFlag = mobileTicketFlag;
            this.isUberTarget = isUberTarget;
            this.timeZone = timeZone;
            this.bookingAltCode = bookingAltCode;
            this.isDom = isDom;
            this.market = market;
            this.toArrivalSS = toArrivalSS;
            this.toArrivalAwardSS = toArrivalAwardSS;
            this.turnroundOpenJawSS = turnroundOpenJawSS;
            this.originOpenJawSS = originOpenJawSS;
            this.dorvoMexVenueId = dorvoMexVenueId;
            this.keyword = keyword;
            this.name = name;
            this.officialName = officialName;
            this.floorMapUrl = floorMapUrl;
            this.loungeUrl = loungeUrl;
            this.transportationToUrl = transportationToUrl;
            this.checkinTimeUrl = checkinTimeUrl;
            this.visaUrl = visaUrl;
            this.tourismUrl = tourismUrl;
            this.weatherLoc = weatherLoc;
            this.weatherAreaCode = weatherAreaCode;
            this.weatherApCode = weatherApCode;
        }

        /**
         * create if not empty
         *
         * @param code 会社保有都市コード
         * @param kana 会社保有都市カナ
         * @param initial 会社保有都市イニシャル
         * @param kanaEn 会社保有都市カナ(英語)
         * @param initialEn 会社保有都市イニシャル(英語)
         * @param kanaCn 会社保有都市カナ(中国語)
         * @param initialCn 会社保有都市イニシャル(中国語)
         * @param kanaHk 会社保有都市カナ(繁体字(香港))
         * @param initialHk 会社保有都市イニシャル(繁体字(香港))
         * @param kanaTw 会社保有都市カナ(繁体字(台湾))
         * @param initialTw 会社保有都市イニシャル(繁体字(台湾))
         * @param kanaId 会社保有都市カナ(インドネシア)
         * @param initialId 会社保有都市イニシャル(インドネシア)
         * @param kanaKo 会社保有都市カナ(ハングル)
         * @param initialKo 会社保有都市イニシャル(ハングル)
         * @param kanaTh 会社保有都市カナ(タイ語)
         * @param initialTh 会社保有都市イニシャル(タイ語)
         * @param kanaVn 会社保有都市カナ(ベトナム語)
         * @param initialVn 会社保有都市イニシャル(ベトナム語)
         * @param mobileTicketFlag モバイルチケット利用開始都市フラグ
         * @param isUberTarget UberTargetフラグ
         * @param timeZone 会社保有都市TimeZone
         * @param bookingAltCode 予約用代替コード
         * @param isDom 会社保有都市国内／国際
         * @param market マーケット
         * @param toArrivalSS To arrivalSS
         * @param toArrivalAwardSS To arrivalAwardSS
         * @param turnroundOpenJawSS TurnroundOpenjawSS
         * @param originOpenJawSS OriginOpenJawSS
         * @param dorvoMexVenueId dorvoMexVenueId
         * @param keyword 会社保有都市キーワード
         * @param name 会社保有都市名
         * @param officialName 会社保有都市名　公式タイトル
         * @param floorMapUrl フロアマップURL
         * @param loungeUrl ラウンジURL
         * @param transportationToUrl 乗継URL
         * @param checkinTimeUrl チェックイン時間URL
         * @param visaUrl ビザURL
         * @param tourismUrl 観光スポットURL
         * @param weatherLoc 天候用地点
         * @param weatherAreaCode 天候用エリアコード
         * @param weatherApCode 天候用エリアコード地点
         * @return インスタンス、ただしcode, kana, initial, keywordがすべてnullならnullを返す
         */
        public static City createOrNull(
                final String code,
                final String kana,
                final String initial,
                final String kanaEn,
                final String initialEn,
                final String kanaCn,
                final String initialCn,
                final String kanaHk,
                final String initialHk,
                final String kanaTw,
                final String initialTw,
                final String kanaId,
                final String initialId,
                final String kanaKo,
                final String initialKo,
                final String kanaTh,
                final String initialTh,
                final String kanaVn,
                final String initialVn,
                final String mobileTicketFlag,
                final String isUberTarget,
                final String timeZone,
                final String bookingAltCode,
                final String isDom,
                final String market,
                final String toArrivalSS,
                final String toArrivalAwardSS,
                final String turnroundOpenJawSS,
                final String originOpenJawSS,
                final Multilingual[] dorvoMexVenueId,
                final String[] keyword,
                final Multilingual[] name,
                final Multilingual[] officialName,
                final Multilingual[] floorMapUrl,
                final Multilingual[] loungeUrl,
                final Multilingual[] transportationToUrl,
                final Multilingual[] checkinTimeUrl,
                final Multilingual[] visaUrl,
                final Multilingual[] tourismUrl,
                final String weatherLoc,
                final String weatherAreaCode,
                final String weatherApCode) {
            // Only code, kana, initial and keyword decide emptiness. When Util.isAllNull reports
            // those four as null, the whole City is dropped and the values in the other 38
            // arguments, such as timeZone or the name list, are discarded. A City with only code
            // set is kept.
            return Util.isAllNull(code, kana, initial, keyword) ? null : new City(
                    code,
                    kana,
                    initial,
                    kanaEn,
                    initialEn,
                    kanaCn,
                    initialCn,
                    kanaHk,
                    initialHk,
                    kanaTw,
                    initialTw,
                    kanaId,
                    initialId,
                    kanaKo,
                    initialKo,
                    kanaTh,
                    initialTh,
                    kanaVn,
                    initialVn,
                    mobileTicketFlag,
                    isUberTarget,
                    timeZone,
                    bookingAltCode,
                    isDom,
                    market,
                    toArrivalSS,
                    toArrivalAwardSS,
                    turnroundOpenJawSS,
                    originOpenJawSS,
                    dorvoMexVenueId,
                    keyword,
                    name,
                    officialName,
                    floorMapUrl,
                    loungeUrl,
                    transportationToUrl,
                    checkinTimeUrl,
                    visaUrl,
                    tourismUrl,
                    weatherLoc,
                    weatherAreaCode,
                    weatherApCode);
        }

        /**
         * Rebuilds through createOrNull rather than the constructor, so a City whose code, kana,
         * initial and keyword are all null after trimming becomes null and can be removed from
         * cityList.
         */
        @Override
        public City trimToNull() {
            // Plain strings go through StringUtils.trim, the Multilingual arrays through
            // Trimmables.trimToNull, and keyword through Util.trimToNull. bookingAltCode, market,
            // the four SS codes and the three weather fields also pass through Util.emptyToNull.
            // The argument list follows the constructor order exactly.
            return createOrNull(
                StringUtils.trim(this.code),
                StringUtils.trim(this.kana),
                StringUtils.trim(this.initial),
                StringUtils.trim(this.kanaEn),
                StringUtils.trim(this.initialEn),
                StringUtils.trim(this.kanaCn),
                StringUtils.trim(this.initialCn),
                StringUtils.trim(this.kanaHk),
                StringUtils.trim(this.initialHk),
                StringUtils.trim(this.kanaTw),
                StringUtils.trim(this.initialTw),
                StringUtils.trim(this.kanaId),
                StringUtils.trim(this.initialId),
                StringUtils.trim(this.kanaKo),
                StringUtils.trim(this.initialKo),
                StringUtils.trim(this.kanaTh),
                StringUtils.trim(this.initialTh),
                StringUtils.trim(this.kanaVn),
                StringUtils.trim(this.initialVn),
                StringUtils.trim(this.mobileTicketFlag),
                StringUtils.trim(this.isUberTarget),
                StringUtils.trim(this.timeZone),
                StringUtils.trim(Util.emptyToNull(this.bookingAltCode)),
                StringUtils.trim(this.isDom),
                StringUtils.trim(Util.emptyToNull(this.market)),
                StringUtils.trim(Util.emptyToNull(this.toArrivalSS)),
                StringUtils.trim(Util.emptyToNull(this.toArrivalAwardSS)),
                StringUtils.trim(Util.emptyToNull(this.turnroundOpenJawSS)),
                StringUtils.trim(Util.emptyToNull(this.originOpenJawSS)),
                Trimmables.trimToNull(this.dorvoMexVenueId),
                Util.trimToNull(this.keyword),
                Trimmables.trimToNull(this.name),
                Trimmables.trimToNull(this.officialName),
                Trimmables.trimToNull(this.floorMapUrl),
                Trimmables.trimToNull(this.loungeUrl),
                Trimmables.trimToNull(this.transportationToUrl),
                Trimmables.trimToNull(this.checkinTimeUrl),
                Trimmables.trimToNull(this.visaUrl),
                Trimmables.trimToNull(this.tourismUrl),
                StringUtils.trim(Util.emptyToNull(this.weatherLoc)),
                StringUtils.trim(Util.emptyToNull(this.weatherAreaCode)),
                StringUtils.trim(Util.emptyToNull(this.weatherApCode)));
        }

        /**
         * Eight fields are required: code, kana, kanaEn, initial, initialEn, mobileTicketFlag,
         * timeZone and isDom. The other language fields, the URL lists and the weather fields may
         * be null.
         */
        @Override
        public void validate() {
            Objects.requireNonNull(this.code);
            // Checks stop at the first null. A City with code set but kana null throws here, which
            // can occur because createOrNull keeps a City as soon as any one of code, kana,
            // initial or keyword is present.
            Objects.requireNonNull(this.kana);
            Objects.requireNonNull(this.kanaEn);
            Objects.requireNonNull(this.initial);
            Objects.requireNonNull(this.initialEn);
            // mobileTicketFlag, timeZone and isDom are plain Strings with no format check here;
            // only their presence is enforced.
            Objects.requireNonNull(this.mobileTicketFlag);
            Objects.requireNonNull(this.timeZone);
            Objects.requireNonNull(this.isDom);
        }

        /**
         * 言語に応じた会社保有都市カナ取得処理
         * @param lang 言語
         * @return カナ情報
         */
        public String getKana(String lang) {
            
            // The empty starting value is overwritten on every branch, default included, so it is
            // never returned. The result is whichever field the branch picks and may be null for
            // languages whose kana is optional.
            String ret = "";
            
            // A switch on a null lang throws NullPointerException before any case is tried. Codes
            // match exactly and case-sensitively: "ja" gives kana and "zhcn" gives kanaCn, while
            // "EN" or "zh-cn" fall to default and return kanaEn.
            switch (lang) {
            case "ja":
                ret = this.kana;
                break;
            case "en":
                ret = this.kanaEn;
                break;
            case "zhcn":
                ret = this.kanaCn;
                break;
            // The Chinese variants use joined codes without a separator: zhtw selects the Tw field
            // and zhhk the Hk field.
            case "zhtw":
                ret = this.kanaTw;
                break;
            case "zhhk":
                ret = this.kanaHk;
                break;
            case "ko":
                ret = this.kanaKo;
                break;
            case "th":
                ret = this.kanaTh;
                break;
            case "id":
                ret = this.kanaId;
                break;
            // Vietnamese is matched only as "vn". Any other spelling, such as "vi", takes the
            // default branch and returns the English value.
            case "vn":
                ret = this.kanaVn;
                break;
            default:        // defaultは英語とする
                // kanaEn is one of the fields City.validate requires, so on a validated City this
                // fallback is never null.
                ret = this.kanaEn;
                break;
            }
                
            return ret;
        }

        /**
         * 言語に応じた会社保有都市イニシャル取得処理
         * @param lang 言語
         * @return イニシャル情報
         */
        public String getInitial(String lang) {
            
            // Mirrors getKana branch for branch but returns the initial fields. When a language is
            // added, both switches need the same new case.
            String ret = "";
            
            // A null lang throws NullPointerException here as well. "ko" returns initialKo, and an
            // unknown code such as "fr" returns initialEn.
            switch (lang) {
            case "ja":
                ret = this.initial;
                break;
            case "en":
                ret = this.initialEn;
                break;
            case "zhcn":
                ret = this.initialCn;
                break;
            case "zhtw":
                ret = this.initialTw;
                break;
            case "zhhk":
                ret = this.initialHk;
                break;
            case "ko":
                ret = this.initialKo;
                break;
            case "th":
                ret = this.initialTh;
                break;
            case "id":
                ret = this.initialId;
                break;
            case "vn":
                ret = this.initialVn;
                break;
            default:        // defaultは英語とする
                // initialEn is required by City.validate, so on a validated City this fallback is
                // non-null. initialKo and the other optional initials may still be null on their
                // own branches.
                ret = this.initialEn;
                break;
            }
                
            return ret;
        }

    }

    /**
     * 会社保有都市　拡張コード
     */
    public static class ExtraCityCode implements Trimmable<ExtraCityCode>, Validatable {

        /** 通番 */
        public final String extraNum;

        /** コード */
        public final String code;

        /**
         * コンストラクタ
         *
         * @param extraNum 通番
         * @param code コード
         */
        public ExtraCityCode(final String extraNum, final String code) {
            this.extraNum = extraNum;
            this.code = code;
        }

        /**
         * create if not empty
         *
         * @param extraNum 通番
         * @param code コード
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static ExtraCityCode createOrNull(final String extraNum, final String code) {
            // Kept when either extraNum or code is present. An element with only extraNum passes
            // this test but then fails validate, which requires code.
            return Util.isAllNull(extraNum, code) ? null : new ExtraCityCode(extraNum, code);
        }

        /**
         * extraNum uses StringUtils.trimToNull, so a blank value like "  " becomes null. code uses
         * StringUtils.trim, so a blank code becomes the empty string. The two fields reach
         * createOrNull with different blank handling.
         */
        @Override
        public ExtraCityCode trimToNull() {
            return createOrNull(
                StringUtils.trimToNull(this.extraNum),
                StringUtils.trim(this.code));
        }

        @Override
        public void validate() {
            // Only code is required; extraNum may be absent, including after trimToNull has turned
            // a blank number into null.
            Objects.requireNonNull(this.code);
        }
    }

    /**
     * 国コード　多言語
     */
    public static class LocalizedCode implements Trimmable<LocalizedCode>, Validatable {

        /** 国コード */
        public final String[] keys;

        /** 言語コード */
        public final String languageCode;

        /**
         * コンストラクタ
         *
         * @param keys 国コード
         * @param languageCode 言語コード
         */
        public LocalizedCode(
                final String[] keys,
                final String languageCode) {
            this.keys = keys;
            this.languageCode = languageCode;
        }

        /**
         * create if not empty
         *
         * @param keys 国コード
         * @param languageCode 言語コード
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static LocalizedCode createOrNull(final String[] keys, final String languageCode) {
            // The keys array and languageCode both count toward emptiness. An element with keys
            // but no languageCode is kept and then fails validate.
            return Util.isAllNull(keys, languageCode) ? null : new LocalizedCode(keys, languageCode);
        }

        /**
         * Passes the stored values straight to createOrNull, so keys and languageCode come out
         * unchanged. The only effect is that an instance with both fields null becomes null.
         */
        @Override
        public LocalizedCode trimToNull() {
            return createOrNull(this.keys, this.languageCode);
        }

        @Override
        public void validate() {
            // languageCode is required; keys may be null.
            Objects.requireNonNull(this.languageCode);
        }
    }

    /**
     * 国コード
     */
    public static class Country implements Trimmable<Country>, Validatable {

        /** 国コードキー */
        public final String key;

        /** 国際識別コード */
        public final String code;

        /** 国コード名 */
        public final Multilingual[] countryTitle;

        /** 国ベース階層都市コード */
        public final LocalizedCode[] cityCodes;

        /** 国ベース階層都市コード拡張 */
        public final ExtraCityCode[] extraCityCodes;

        /**
         * コンストラクタ
         *
         * @param key 国コードキー
         * @param code 国際識別コード
         * @param countryTitle 国コード名
         * @param cityCodes 国ベース階層都市コード
         * @param extraCityCodes 国ベース階層都市コード拡張
         */
        public Country(
                final String key,
                final String code,
                final Multilingual[] countryTitle,
                final LocalizedCode[] cityCodes,
                final ExtraCityCode[] extraCityCodes) {
            this.key = key;
            this.code = code;
            this.countryTitle = countryTitle;
            this.cityCodes = cityCodes;
            this.extraCityCodes = extraCityCodes;
        }

        /**
         * create if not empty
         *
         * @param key 国コードキー
         * @param code 国際識別コード
         * @param countryTitle 国コード名
         * @param cityCodes 国ベース階層都市コード
         * @param extraCityCodes 国ベース階層都市コード拡張
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static Country createOrNull(
                final String key,
                final String code,
                final Multilingual[] countryTitle,
                final LocalizedCode[] cityCodes,
                final ExtraCityCode[] extraCityCodes) {
            // All five fields count, so a Country holding only a countryTitle list is still
            // created, and validate then fails on key.
            return Util.isAllNull(key, code, countryTitle, cityCodes, extraCityCodes)
                ? null : new Country(key, code, countryTitle, cityCodes, extraCityCodes);
        }

        /**
         * key and code are trimmed with StringUtils.trim. The three arrays are each passed to
         * Trimmables.trimToNull; LocalizedCode and ExtraCityCode, defined above, implement
         * Trimmable and Validatable.
         */
        @Override
        public Country trimToNull() {
            return createOrNull(
               StringUtils.trim(this.key),
               StringUtils.trim(this.code),
               Trimmables.trimToNull(this.countryTitle),
               Trimmables.trimToNull(this.cityCodes),
               Trimmables.trimToNull(this.extraCityCodes));
        }

        @Override
        public void validate() throws Exception {
            // key and code are required. After them the nested city-code arrays are validated, so
            // a LocalizedCode without languageCode or an ExtraCityCode without code fails the
            // whole Country.
            Objects.requireNonNull(this.key);
            Objects.requireNonNull(this.code);
            Validatables.validate(this.cityCodes);
            Validatables.validate(this.extraCityCodes);
        }
    }

    /**
     * 領域国　エリア国
     */
    public static class AreaCountry implements Trimmable<AreaCountry>, Validatable {

        /** エリア国キー */
        public final String key;

        /** エリア国コード */
        public final String code;

        /** エリア国名 */
        public final Multilingual[] areaCountryTitle;

        /** 領域国コード */
        public final LocalizedCode[] countryKeys;

        /**
         * コンストラクタ
         *
         * @param key エリア国キー
         * @param code エリア国コード
         * @param areaCountryTitle エリア国名
         * @param countryKeys 領域国コード
         */
        public AreaCountry(
                final String key,
                final String code,
                final Multilingual[] areaCountryTitle,
                final LocalizedCode[] countryKeys) {
            this.key = key;
            this.code = code;
            this.areaCountryTitle = areaCountryTitle;
            this.countryKeys = countryKeys;
        }

        /**
         * create if not empty
         *
         * @param key エリア国キー
         * @param code エリア国コード
         * @param areaCountryTitle エリア国名
         * @param countryKeys 領域国コード
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static AreaCountry createOrNull(
                final String key,
                final String code,
                final Multilingual[] areaCountryTitle,
                final LocalizedCode[] countryKeys) {
            // An AreaCountry with only a title or only countryKeys is still created; validate then
            // rejects it for the missing key.
            return Util.isAllNull(key, code, areaCountryTitle, countryKeys)
                ? null : new AreaCountry(key, code, areaCountryTitle, countryKeys);
        }

        /**
         * The qualified AreaCountry.createOrNull call resolves to the same static method as the
         * unqualified calls in the sibling classes. key and code are trimmed, and both arrays are
         * handed to Trimmables.trimToNull.
         */
        @Override
        public AreaCountry trimToNull() {
            return AreaCountry.createOrNull(
                StringUtils.trim(this.key),
                StringUtils.trim(this.code),
                Trimmables.trimToNull(this.areaCountryTitle),
                Trimmables.trimToNull(this.countryKeys));
        }

        @Override
        public void validate() throws Exception {
            // key and code are required. Each LocalizedCode in countryKeys is then checked, and
            // each one needs a languageCode.
            Objects.requireNonNull(this.key);
            Objects.requireNonNull(this.code);
            Validatables.validate(this.countryKeys);
        }
    }

    /**
     * 領域領域　エリア
     */
    public static class GlobalArea implements Trimmable<GlobalArea>, Validatable {

        /** エリア名キー */
        public final String key;

        /** エリアコード */
        public final String code;

        /** エリア名 */
        public final Multilingual[] areaTitle;

        /** 領域国コード */
        public final LocalizedCode[] areaCountryKeys;

        /**
         * コンストラクタ
         *
         * @param key エリア名キー
         * @param code エリアコード
         * @param areaTitle エリア名
         * @param areaCountryKeys 領域国コード
         */
        public GlobalArea(
                final String key,
                final String code,
                final Multilingual[] areaTitle,
                final LocalizedCode[] areaCountryKeys) {
            this.key = key;
            this.code = code;
            this.areaTitle = areaTitle;
            this.areaCountryKeys = areaCountryKeys;
        }

        /**
         * create if not empty
         *
         * @param key エリア名キー
         * @param code エリアコード
         * @param areaTitle エリア名
         * @param areaCountryKeys 領域国コード
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static GlobalArea createOrNull(
                final String key,
                final String code,
                final Multilingual[] areaTitle,
                final LocalizedCode[] areaCountryKeys) {
            // Same all-null rule as AreaCountry: key, code, title and country keys are all
            // consulted, so any single one being present keeps the record.
            return Util.isAllNull(key, code, areaTitle, areaCountryKeys)
                ? null : new GlobalArea(key, code, areaTitle, areaCountryKeys);
        }

        /**
         * Trims key and code with StringUtils.trim, so null stays null and " A " becomes "A". The
         * two arrays are passed to Trimmables.trimToNull before createOrNull applies the all-null
         * test.
         */
        @Override
        public GlobalArea trimToNull() {
            return createOrNull(
                StringUtils.trim(this.key),
                StringUtils.trim(this.code),
                Trimmables.trimToNull(this.areaTitle),
                Trimmables.trimToNull(this.areaCountryKeys));
        }

        @Override
        public void validate() throws Exception {
            // key and code are required, then each LocalizedCode in areaCountryKeys is validated
            // in turn.
            Objects.requireNonNull(this.key);
            Objects.requireNonNull(this.code);
            Validatables.validate(this.areaCountryKeys);
        }
    }

    /**
     * 運航状況情報
     */
    public static class FlightStatus implements Trimmable<FlightStatus>, Validatable {

        /** 特別セット */
        public final SelectionSet[] selectionSet;

        /** 領域領域　エリア */
        public final GlobalArea[] globalArea;

        /** 領域国　エリア国 */
        public final AreaCountry[] areaCountry;

        /** 国コード */
        public final Country[] country;

        /**
         * コンストラクタ
         *
         * @param selectionSet 特別セット
         * @param globalArea 領域領域 エリア
         * @param areaCountry 領域国 エリア国
         * @param country 国コード
         */
        public FlightStatus(
                final SelectionSet[] selectionSet,
                final GlobalArea[] globalArea,
                final AreaCountry[] areaCountry,
                final Country[] country) {
            this.selectionSet = selectionSet;
            this.globalArea = globalArea;
            this.areaCountry = areaCountry;
            this.country = country;
        }

        /**
         * create if not empty
         *
         * @param selectionSet 特別セット
         * @param globalArea 領域領域 エリア
         * @param areaCountry 領域国 エリア国
         * @param country 国コード
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static FlightStatus createOrNull(
                final SelectionSet[] selectionSet,
                final GlobalArea[] globalArea,
                final AreaCountry[] areaCountry,
                final Country[] country) {
            // FlightStatus has no scalar fields, so it collapses to null only when Util.isAllNull
            // reports all four arrays as null, for example after trimming has reduced each one to
            // null.
            return Util.isAllNull(selectionSet, globalArea, areaCountry, country)
                ? null : new FlightStatus(selectionSet, globalArea, areaCountry, country);
        }

        /**
         * Each array is reduced first and the results feed createOrNull. Emptiness can therefore
         * travel bottom-up: empty elements can empty their arrays, which can make this whole
         * FlightStatus null in the trimmed entity.
         */
        @Override
        public FlightStatus trimToNull() {
            return FlightStatus.createOrNull(
                Trimmables.trimToNull(this.selectionSet),
                Trimmables.trimToNull(this.globalArea),
                Trimmables.trimToNull(this.areaCountry),
                Trimmables.trimToNull(this.country));
        }

        @Override
        public void validate() throws Exception {
            // Validates the four arrays in field order. FlightStatus has no required field of its
            // own; its checks come only from the element types.
            Validatables.validate(this.selectionSet);
            Validatables.validate(this.globalArea);
            Validatables.validate(this.areaCountry);
            Validatables.validate(this.country);
        }
    }

    /**
     * ラウンド往還情報
     */
    public static class Round implements Trimmable<Round>, Validatable {

        /** 特別セット */
        public final SelectionSet[] selectionSet;

        /** 領域領域　エリア */
        public final GlobalArea[] globalArea;

        /** 領域国　エリア国　 */
        public final AreaCountry[] areaCountry;

        /** 国コード */
        public final Country[] country;

        /**
         * コンストラクタ
         *
         * @param selectionSet 特別セット
         * @param globalArea 領域領域　エリア
         * @param areaCountry 領域国　エリア国　
         * @param country 国コード
         */
        public Round(
                final SelectionSet[] selectionSet,
                final GlobalArea[] globalArea,
                final AreaCountry[] areaCountry,
                final Country[] country) {
            this.selectionSet = selectionSet;
            this.globalArea = globalArea;
            this.areaCountry = areaCountry;
            this.country = country;
        }

        /**
         * create if not empty
         *
         * @param selectionSet 特別セット
         * @param globalArea 領域領域　エリア
         * @param areaCountry 領域国　エリア国　
         * @param country 国コード
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static Round createOrNull(
                final SelectionSet[] selectionSet,
                final GlobalArea[] globalArea,
                final AreaCountry[] areaCountry,
                final Country[] country) {
            // Round has the same four array fields as FlightStatus and follows the same rule: it
            // is null only when all four are reported null.
            return Util.isAllNull(selectionSet, globalArea, areaCountry, country)
                ? null : new Round(selectionSet, globalArea, areaCountry, country);
        }

        /**
         * Trims bottom-up like FlightStatus. The two classes have the same shape but are separate,
         * so a change made to one does not reach the other.
         */
        @Override
        public Round trimToNull() {
            return Round.createOrNull(
                Trimmables.trimToNull(this.selectionSet),
                Trimmables.trimToNull(this.globalArea),
                Trimmables.trimToNull(this.areaCountry),
                Trimmables.trimToNull(this.country));
        }

        @Override
        public void validate() throws Exception {
            // Arrays are validated in field order, so a failing SelectionSet is reported before
            // any GlobalArea, AreaCountry or Country problem.
            Validatables.validate(this.selectionSet);
            Validatables.validate(this.globalArea);
            Validatables.validate(this.areaCountry);
            Validatables.validate(this.country);
        }
    }

    /**
     * 特典航空券旅程情報
     */
    public static class Award implements Trimmable<Award>, Validatable {

        /** 特別セット */
        public final SelectionSet[] selectionSet;

        /** 領域領域　エリア　 */
        public final GlobalArea[] globalArea;

        /** 領域国　エリア国　 */
        public final AreaCountry[] areaCountry;

        /** 国コード */
        public final Country[] country;

        /** マスターデータ */
        public final DomainData[] domainData;

        /**
         * コンストラクタ
         *
         * @param selectionSet 特別セット
         * @param globalArea 領域領域　エリア　
         * @param areaCountry 領域国　エリア国　
         * @param country 国コード
         * @param domainData マスターデータ
         */
        public Award(
                final SelectionSet[] selectionSet,
                final GlobalArea[] globalArea,
                final AreaCountry[] areaCountry,
                final Country[] country,
                final DomainData[] domainData) {
            this.selectionSet = selectionSet;
            this.globalArea = globalArea;
            this.areaCountry = areaCountry;
            this.country = country;
            this.domainData = domainData;
        }

        /**
         * create if not empty
         *
         * @param selectionSet 特別セット
         * @param globalArea 領域領域　エリア　
         * @param areaCountry 領域国　エリア国　
         * @param country 国コード
         * @param domainData マスターデータ
         * @return インスタンス、ただしすべてnullならnullを返す
         */
        public static Award createOrNull(
                final SelectionSet[] selectionSet,
                final GlobalArea[] globalArea,
                final AreaCountry[] areaCountry,
                final Country[] country,
                final DomainData[] domainData) {
            // Award adds domainData to the four shared arrays, and it is kept when any one of the
            // five is present.
            return Util.isAllNull(selectionSet, globalArea, areaCountry, country, domainData)
                ? null : new Award(selectionSet, globalArea, areaCountry, country, domainData);
        }

        /**
         * domainData holds DomainData records, which implement Trimmable like the other element
         * types. Their array is reduced through Trimmables.trimToNull before the five results are
         * combined here.
         */
        @Override
        public Award trimToNull() {
            return createOrNull(
                Trimmables.trimToNull(this.selectionSet),
                Trimmables.trimToNull(this.globalArea),
                Trimmables.trimToNull(this.areaCountry),
                Trimmables.trimToNull(this.country),
                Trimmables.trimToNull(this.domainData));
        }

        @Override
        public void validate() throws Exception {
            Validatables.validate(this.selectionSet);
            Validatables.validate(this.globalArea);
            Validatables.validate(this.areaCountry);
            Validatables.validate(this.country);
            // DomainData is validated last, and each of its elements needs a non-null countryCode
            // and selectionSet.
            Validatables.validate(this.domainData);
        }
    }
}
