package jp.co.norvolin.dom.repositories;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.apis.ApiDomRmGuestPnrEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiFidsBaseEntity;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiGuestPnrFidsEntities;
import jp.co.norvolin.dom.apis.ApiGuestRsvFltEntities;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiMemberEntities;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.PersistentCommon;
import jp.co.norvolin.dom.persistences.PersistentCommonMemberGuest;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ExpirationValue;
import jp.co.norvolin.dom.utils.ExpirationValues;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;
import jp.co.norvolin.dom.vos.VoWeatherInfoList;
import org.apache.commons.lang3.StringUtils;

class MainApiRepository {

    /**
     * Holds the common state plus one of member or guest. The factory methods set the other to
     * null.
     */
    static class CommonMemberGuest {
        final Common common;
        final Member member;
        final Guest guest;

        private CommonMemberGuest(final Common common, final Member member, final Guest guest) {
            this.common = common;
            this.member = member;
            this.guest = guest;
        }

        static final CommonMemberGuest createMember(final Common common, final Member member) {
            return new CommonMemberGuest(common, member, null);
        }

        static final CommonMemberGuest createGuest(final Common common, final Guest guest) {
            return new CommonMemberGuest(common, null, guest);
        }
    }

    /**
     * Loads the guest PNR together with the FIDS, QR and weather for the one flight matching
     * carrier, date and airports. The RM dates choose between the old and new PNR IF.
     */
    private static ApiGuestPnrFidsEntities loadApiGuestPnrFidsEntities(
            final String directoryPath,
            final String guestKey,
            final String carrierCode,
            final String depSrcDate,
            final String depApo,
            final String arrApo,
            final String fltDate,
            final String timeZoneId,
            final Map<String, String> rmDatesMap) {

        // 並列処理実行用のExecutorService
        final ExecutorService service = ThreadPools.forProcessing();

        String rmSpecificDate = null;
        boolean isTransitionalRmDate = false;
        boolean isAfterMigrationRmDate = false;
        // All three RM dates must be present and non-empty. If any is missing, both flags stay
        // false and the old-IF path below is taken.
        if (rmDatesMap != null && rmDatesMap.size() != 0 &&
                rmDatesMap.get("rmTransitionalDate") != null && !rmDatesMap.get("rmTransitionalDate").equals("")
                && rmDatesMap.get("rmCompleteDate") != null && !rmDatesMap.get("rmCompleteDate").equals("")
                && rmDatesMap.get("rmSpecificDate") != null && !rmDatesMap.get("rmSpecificDate").equals("")
        ) {
            rmSpecificDate = rmDatesMap.get("rmSpecificDate");
            isTransitionalRmDate = RmDateEnum.getByRmDate(rmDatesMap.get("rmTransitionalDate"), rmDatesMap.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL);
            isAfterMigrationRmDate = RmDateEnum.getByRmDate(rmDatesMap.get("rmTransitionalDate"), rmDatesMap.get("rmCompleteDate")).equals(RmDateEnum.AFTER_MIGRATION);
        }

        // PNRの旧IF用、新IF用entity
        final ApiPnrEntity fixPnrEntity;
        final ApiPnrBaseEntity rmPnrEntity;
        // Exactly one of fixPnrEntity and rmPnrEntity is loaded, the other stays null. After
        // migration the new IF is always used. During the transition the choice depends on how
        // depSrcDate compares with rmSpecificDate.
        if (isAfterMigrationRmDate) {
            // RM対応後
            Logger.d("RM対応後 - ゲストPNR - 新IF");
            // 新PNR entity生成
            rmPnrEntity = Util.getQuietly(submitParseOrNull(service,
                    ApiTasks.createParsePnrGuestRmCallableIfFileExists(directoryPath, guestKey)));
            fixPnrEntity = null;
        } else if (isTransitionalRmDate) {
            // 過渡期
            if (RmDateEnum.afterRmSpecificDate(rmSpecificDate, depSrcDate)) {
                Logger.d("過渡期 - ゲストPNR - 新IF");
                // 新PNR entity生成
                rmPnrEntity = Util.getQuietly(submitParseOrNull(service,
                        ApiTasks.createParsePnrGuestRmCallableIfFileExists(directoryPath, guestKey)));

                fixPnrEntity = null;
            } else {
                Logger.d("過渡期 - ゲストPNR - 旧IF");
                // 旧PNR entity生成
                fixPnrEntity = Util.getQuietly(submitParseOrNull(service,
                        ApiTasks.createParsePnrGuestCallableIfFileExists(directoryPath, guestKey)));

                rmPnrEntity = null;

            }
        } else {
            // 過渡期前
            Logger.d("過渡期前 - ゲストPNR - 旧IF");

            // 旧PNR entity生成
            fixPnrEntity = Util.getQuietly(submitParseOrNull(service,
                    ApiTasks.createParsePnrGuestCallableIfFileExists(directoryPath, guestKey)));
            rmPnrEntity = null;
        }

        final ApiPnrBaseEntity pnrBaseEntity;
        // Flight infos from whichever entity was loaded are copied into one array. pnrBaseEntity
        // is therefore never null, but its array is empty when neither parse produced flights.
        List<FlightInfoImpl> flightInfoImplList = new ArrayList<>();
        if ( fixPnrEntity != null && fixPnrEntity.getFlightInfos() != null ){
            for(FlightInfoImpl flightInfoImpl: fixPnrEntity.getFlightInfos()) {
                flightInfoImplList.add(flightInfoImpl);
            }
        }
        // RM flight infos are fixed against fltDate and timeZoneId before they are copied. On
        // ParseException only the stack trace is printed, and the entries are still used as they
        // are.
        if (rmPnrEntity != null ){
            try {
                rmPnrEntity.fixFlightInfo(fltDate, timeZoneId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if ( rmPnrEntity.getFlightInfos() != null ){
                for (FlightInfoImpl flightInfoImpl : rmPnrEntity.getFlightInfos()) {
                    flightInfoImplList.add(flightInfoImpl);
                }
            }
        }
        FlightInfoImpl[] flightInfoImpls = flightInfoImplList.toArray(new FlightInfoImpl[flightInfoImplList.size()]);
        pnrBaseEntity = new ApiDomRmGuestPnrEntity(flightInfoImpls);

        // FIDS用future
        final Future<? extends ApiFidsBaseEntity> fidsEntityFuture;
        // QR用future
        final Future<? extends ApiDomRmQrEntity> qrEntityFuture;

        final Map<String, Future<? extends ApiWeatherEntity>> weatherEntityFutureMap = new HashMap<>();

        {
            // With no matching flight, no FIDS, QR or weather work is submitted, and the result is
            // built from the PNR alone.
            final FlightInfoImpl flightInfoImpl = pnrBaseEntity.findFlightInfo(carrierCode, depSrcDate, depApo, arrApo);
            if (flightInfoImpl == null) {
                fidsEntityFuture = null;
                qrEntityFuture = null;
            } else {
                // RM-applied flights use the RM FIDS parser and also load QR data. Other flights
                // use the old FIDS parser and have no QR.
                final boolean isRmApply = flightInfoImpl.isDomRmApplied();

                // FIDS future生成
                if(!isRmApply) {
                    fidsEntityFuture = submitParseOrNull(service,
                            ApiTasks.createParseFidsGuestCallableIfFileExists(directoryPath, guestKey, flightInfoImpl.getIdentifier()));
                    qrEntityFuture = null;
                } else {
                    fidsEntityFuture = submitParseOrNull(service,
                            ApiTasks.createParseFidsGuestRmCallableIfFileExists(directoryPath, guestKey, flightInfoImpl.getIdentifier()));
                    qrEntityFuture = submitParseOrNull(service,
                            ApiTasks.createParseQrGuestRmCallableIfFileExists(directoryPath, guestKey, flightInfoImpl.getQrIdentifier()));
                }

                // Prevents a second weather parse when the departure and arrival airports are the
                // same code.
                final Set<String> airportCodeSet = new HashSet<>();

                // 出発空港の天気情報future登録
                final String depApoKey = flightInfoImpl.getDepApo();
                // A null future means no callable was created for this airport. The airport is
                // then left out of the map rather than mapped to null.
                if (airportCodeSet.add(depApoKey)) {
                    final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(flightInfoImpl.getDepApo()));
                    if (future != null) {
                        weatherEntityFutureMap.put(depApoKey, future);
                    }
                }

                // 到着空港の天気情報future登録
                final String arrApoKey = flightInfoImpl.getArrApo();
                if (airportCodeSet.add(arrApoKey)) {
                    final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(flightInfoImpl.getArrApo()));
                    if (future != null) {
                        weatherEntityFutureMap.put(arrApoKey, future);
                    }
                }
            }
        }

        // FIDSを取得してフライト情報を補正する
        final ApiFidsBaseEntity fidsBaseEntity = Util.getQuietly(fidsEntityFuture);
        if (fidsBaseEntity != null) {
            try {
                fidsBaseEntity.fixFlightInfo();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // QRデータ取得
        final ApiDomRmQrEntity qrEntity = Util.getQuietly(qrEntityFuture);

        // Airports whose weather result is null are skipped, so weatherMap holds only parsed
        // entities.
        final Map<String, ApiWeatherEntity> weatherMap = new HashMap<>();
        for (final Map.Entry<String, Future<? extends ApiWeatherEntity>> entry : weatherEntityFutureMap.entrySet()) {
            final ApiWeatherEntity ent = Util.getQuietly(entry.getValue());
            if (ent == null) {
                continue;
            }
            weatherMap.put(entry.getKey(), ent);
        }

        return ApiGuestPnrFidsEntities.createOrNull(pnrBaseEntity, fidsBaseEntity, qrEntity, weatherMap);
    }

    /**
     * Loads the guest reservation together with the FLT, AZTEC and weather for the matching
     * international reservation.
     */
    private static ApiGuestRsvFltEntities loadApiGuestRsvFltEntities(
            final String directoryPath,
            final String guestKey,
            final String carrierCode,
            final String depSrcDate,
            final String depApo,
            final String arrApo,
            final Masters masters) {

        // 並列処理実行用のExecutorService
        final ExecutorService service = ThreadPools.forProcessing();

        // The reservation is awaited first and on its own, because the FLT, AZTEC and weather
        // identifiers all come from it.
        final ApiRsvEntity rsvEntity = Util.getQuietly(submitParseOrNull(service,
                ApiTasks.createParseRsvGuestCallableIfFileExists(directoryPath, guestKey)));

        final Map<String, Future<? extends ApiWeatherEntity>> weatherEntityFutureMap = new HashMap<>();

        // FLT用future
        final Future<? extends ApiFltEntity> fltEntityFuture;
        // AZTEC用future
        final Future<? extends ApiIntAztecEntity> intAztecEntityFuture;

        final ApiRsvEntity.InterRsvInfo interRsvInfo;
        // interRsvInfo is assigned inside the condition. It is used only in this branch.
        if (rsvEntity != null && (interRsvInfo = rsvEntity.findInterRsvInfo(carrierCode, depSrcDate, depApo, arrApo)) != null) {
            // An unavailable reservation makes the whole result null, not just a partial result.
            if (!interRsvInfo.isAvailable(masters)) {
                return null;
            }

            final Set<String> airportCodeSet = new HashSet<>();

            fltEntityFuture = submitParseOrNull(service,
                    ApiTasks.createParseFltGuestCallableIfFileExists(directoryPath, guestKey, interRsvInfo.getIdentifier()));
            intAztecEntityFuture = submitParseOrNull(service,
                    ApiTasks.createParseIntAztecGuestCallableIfFileExists(directoryPath, guestKey, interRsvInfo.getAztecIdentifier()));

            // 出発空港の天気情報future登録
            final String originAirportCode = interRsvInfo.originAirportCode;
            if (airportCodeSet.add(originAirportCode)) {
                final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(originAirportCode));
                if (future != null) {
                    weatherEntityFutureMap.put(originAirportCode, future);
                }
            }

            // 到着空港の天気情報future登録
            final String destinationAirportCode = interRsvInfo.destinationAirportCode;
            if (airportCodeSet.add(destinationAirportCode)) {
                final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(destinationAirportCode));
                if (future != null) {
                    weatherEntityFutureMap.put(destinationAirportCode, future);
                }
            }
        } else {
            fltEntityFuture = null;
            intAztecEntityFuture = null;
        }

        final ApiFltEntity fltEntity = Util.getQuietly(fltEntityFuture);
        final ApiIntAztecEntity intAztecEntity = Util.getQuietly(intAztecEntityFuture);

        final Map<String, ApiWeatherEntity> weatherMap = new HashMap<>();
        for (final Map.Entry<String, Future<? extends ApiWeatherEntity>> entry : weatherEntityFutureMap.entrySet()) {
            final ApiWeatherEntity ent = Util.getQuietly(entry.getValue());
            if (ent == null) {
                continue;
            }
            weatherMap.put(entry.getKey(), ent);
        }

        return ApiGuestRsvFltEntities.createOrNull(rsvEntity, fltEntity, intAztecEntity, weatherMap);
    }


    /**
     * callableがnullならnullを返し、そうでなければserviceに投入してFutureを返す。
     */
    private static <Entity> Future<Entity> submitParseOrNull(final ExecutorService service, final Callable<Entity> callable) {
        // The factories return null when nothing should be parsed. Passing that null on as a null
        // future lets callers treat "nothing to load" the same way as a missing result.
        return callable == null ? null : service.submit(callable);
    }

    public CommonMemberGuest loadCommonMemberGuest(final Locale locale,
                                                   final PersistentCommonMemberGuest persistent,
                                                   final PersistentMasterfilesLastModified lastModified,
                                                   final Masters masters,
                                                   final InputWorldwideSetting worldwideSetting) {

        return createCommonMemberGuest(locale, persistent, lastModified, masters, worldwideSetting);
    }


    private CommonMemberGuest createCommonMemberGuest(final Locale locale,
                                                      final PersistentCommonMemberGuest persistent,
                                                      final PersistentMasterfilesLastModified lastModified,
                                                      final Masters masters,
                                                      final InputWorldwideSetting worldwideSetting) {

        final Common common;
        {
            common = createCommon(persistent.common, lastModified);
        }
        final Member member;
        final Guest guest;
        // A member takes precedence. The guest is built only when no member is persisted, so the
        // result never holds both.
        if (persistent.member != null) {
            member = createMember(locale, persistent.member, lastModified, masters, worldwideSetting);
            guest = null;
        } else {
            member = null;
            guest = createGuest(locale, persistent.guest, lastModified, masters, worldwideSetting);
        }

        return new CommonMemberGuest(common, member, guest);
    }

    private volatile CacheCommon cacheCommon;  // 再利用可能なら使いまわす前回生成インスタンス

    /**
     * Returns the cached Common while its persisted inputs and the masterfiles timestamp are
     * unchanged. Otherwise it builds a new one and replaces the cache.
     */
    private Common createCommon(final PersistentCommon persistent,
                                final PersistentMasterfilesLastModified lastModified) {

        final Long masterfilesLastModified = lastModified.lastModified;

        // Read the volatile field once so the reuse check and the returned instance come from the
        // same cache object. There is no lock, so two concurrent callers may both miss and both
        // build; the last write wins.
        final CacheCommon cacheCommon = this.cacheCommon;
        if (cacheCommon != null && cacheCommon.canReuse(persistent, masterfilesLastModified)) {
            Logger.d("repository-cache : return cached-common-instance.");
            return cacheCommon.common;
        }

        Logger.d("repository-cache : create new-common-instance.");

        final String intEnc = persistent.intEnc;
        final Long lastResponseTimeIntEnc = persistent.lastResponseTimeIntEnc;

        final ExpirationValue<String> intEncValue;
        // If either the value or its response time is missing, the value counts as expired from
        // the start.
        if (intEnc == null || lastResponseTimeIntEnc == null) {
            intEncValue = ExpirationValues.alwaysExpired();
        } else {
            // The encoded value expires 1000 * 60 * 25 = 1,500,000 ms, which is 25 minutes, after
            // lastResponseTimeIntEnc.
            intEncValue = ExpirationValues.createIntervalExpiration(
                    intEnc,
                    lastResponseTimeIntEnc.longValue(),
                    1000L * 60 * 25
            );
        }

        final PendingActionReloginEnum pendingActionReloginEnum = persistent.pendingActionReloginEnum;

        final Common common = Common.create(
                masterfilesLastModified,
                intEncValue,
                pendingActionReloginEnum
        );

        // The cache keeps the raw inputs next to the built Common, so canReuse can compare them
        // with the next persistent state.
        this.cacheCommon = new CacheCommon(
                common,
                masterfilesLastModified,
                intEnc,
                lastResponseTimeIntEnc,
                pendingActionReloginEnum
        );

        return common;
    }

    private volatile CacheMember cacheMember;  // 再利用可能なら使いまわす前回生成インスタンス

    /**
     * Builds the member's profile and its combined list of domestic PNR and international
     * reservation flights. The result is reused while the cache key is unchanged.
     */
    private Member createMember(final Locale locale,
                                final PersistentMember persistent,
                                final PersistentMasterfilesLastModified lastModified,
                                final Masters masters,
                                final InputWorldwideSetting worldwideSetting) {

        // メンバーのログイン情報

        final String authCookieHeader = persistent.authCookieHeader;

        // キャッシュ再利用判定に使うキー類

        final String generatedMemberId = persistent.generatedMemberId;
        final String generatedJmbAuthId = persistent.generatedJmbAuthId;
        final String generatedProfileId = persistent.generatedProfileId;
        final String generatedPnrFidsId = persistent.generatedPnrFidsId;
        final String generatedPnrFidsRmId = persistent.generatedPnrFidsRmId;
        final String generatedRsvFltId = persistent.generatedRsvFltId;

        final String jalDomAirportLastModified = lastModified.jalDomAirportLastModified;
        final String jalIntAirportLastModified = lastModified.jalIntAirportLastModified;

        // Same single read of the volatile field as in createCommon. Any change in locale, cookie
        // header, worldwide setting, a generated id or either airport master timestamp forces a
        // full reload. Other parts of masters are not part of the key.
        final CacheMember cacheMember = this.cacheMember;
        if (cacheMember != null && cacheMember.canReuse(locale, authCookieHeader, worldwideSetting, generatedMemberId,
                generatedJmbAuthId, generatedProfileId, generatedPnrFidsId, generatedPnrFidsRmId, generatedRsvFltId, jalDomAirportLastModified, jalIntAirportLastModified)
        ) {
            Logger.d("repository-cache : return cached-member-instance.");
            return cacheMember.member;
        }

        Logger.d("repository-cache : create new-member-instance.");

        // Member API entities are loaded only on a cache miss.
        final ApiMemberEntities entities = loadApiMemberEntities(persistent, masters);

        // メンバーのログイン情報

        final String memberIdentifier = persistent.identifier;
        final String memberJmb = persistent.jmb;
        final String memberPin = persistent.pin;

        final ExpirationValue<String> memberAuthKeyExpirationValue;
        // Without an auth key or its last JMB-auth response time, the key counts as expired from
        // the start.
        if (persistent.authKey == null || persistent.lastResponseTimeJmbAuth == null) {
            memberAuthKeyExpirationValue = ExpirationValues.alwaysExpired();
        } else {
            memberAuthKeyExpirationValue = ExpirationValues.createJmbAuthKeyExpiration(
                    persistent.authKey,
                    persistent.lastResponseTimeJmbAuth
            );
        }
        final String memberMemberNo = persistent.memberNo;
        final String memberValue1 = persistent.value;
        final String memberValue2 = persistent.value2;

        // メンバーのプロファイル

        final MemberInfoVo memberInfoVo = MemberInfoVo.create(entities.jmbAuthEntity, entities.profileEntity, locale, masters);
        // メンバー名
        final String memberJ1StNm;
        // The name is taken from the JMB auth entity first and from the profile only when that is
        // absent.
        if (entities.jmbAuthEntity != null) {
            memberJ1StNm = entities.jmbAuthEntity.getCustomerInfo().nbName;
        } else if (entities.profileEntity != null) {
            memberJ1StNm = entities.profileEntity.getCustomerInfo().nbName;
        } else {
            memberJ1StNm = null;
        }

        // メンバーのPNR

        final ApiPnrBaseEntity pnrEntity = entities.pnrEntity;
        final Map<String, ApiFidsBaseEntity> pnrFlightInfoIdentifierFidsEntityMap = entities.pnrFlightInfoIdentifierFidsEntityMap;
        final Map<String, ApiDomRmQrEntity> pnrQrIdentifierQrEntityMap = entities.pnrQrIdentifierQrEntityMap;

        // PNRと国際線リザベーションで共用する天気情報利用空港コード、フライト情報リスト
        final Set<String> weatherAirportCodeSet = new HashSet<>();
        final List<FlightInfoVo> flightInfoVoList = new ArrayList<>();

        if (pnrEntity != null) {
            final FlightInfoImpl[] pnrFlightInfos = pnrEntity.getFlightInfos();
            if (pnrFlightInfos != null && pnrFlightInfos.length != 0) {
                // This memo lives only for the PNR loop. The reservation loop below has its own,
                // so an airport in both sections gets its weather list built twice.
                final HashMap<String, VoWeatherInfoList> toOrdinaryAirportCodeVoWeatherInfoListMap = new HashMap<>();
                final Map<String, ApiWeatherEntity> toOrdinaryAirportCodeApiWeatherEntityMap = entities.airportCodeWeatherEntityMap;
                for (final FlightInfoImpl ne : pnrFlightInfos) {
                    // 該当するFIDSがなければnull
                    final ApiFidsBaseEntity fidsEntity;
                    {
                        if (pnrFlightInfoIdentifierFidsEntityMap == null) {
                            fidsEntity = null;
                        } else {
                            fidsEntity = pnrFlightInfoIdentifierFidsEntityMap.get(ne.getIdentifier());
                        }
                    }
                    if (fidsEntity != null) {
                        try {
                            // FIDS entities are looked up by flight identifier. Flights that share
                            // an identifier call fixFlightInfo on the same entity more than once.
                            fidsEntity.fixFlightInfo();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    final FlightInfoVo vo = FlightInfoVo.createOrNull(
                            locale,
                            ne,
                            fidsEntity == null ? null : fidsEntity.getFlightInfo(),
                            pnrQrIdentifierQrEntityMap == null ? null : pnrQrIdentifierQrEntityMap.get(ne.getQrIdentifier()),
                            memberJ1StNm,
                            persistent,
                            null,
                            createWeatherInfoListDynamically(
                                    toOrdinaryAirportCodeVoWeatherInfoListMap,
                                    toOrdinaryAirportCodeApiWeatherEntityMap,
                                    ne.getDepApo()
                            ),
                            createWeatherInfoListDynamically(
                                    toOrdinaryAirportCodeVoWeatherInfoListMap,
                                    toOrdinaryAirportCodeApiWeatherEntityMap,
                                    ne.getArrApo()
                            ),
                            masters
                    );

                    // A flight that yields no view object is dropped. Its airports are not added
                    // to the weather set, so the cache records only airports of listed flights.
                    if (vo == null) {
                        continue;
                    }

                    flightInfoVoList.add(vo);
                    weatherAirportCodeSet.add(ne.getDepApo());
                    weatherAirportCodeSet.add(ne.getArrApo());
                }
            }
        }

        // メンバーの国際線リザベーション

        final ApiRsvEntity rsvEntity = entities.rsvEntity;
        final Map<String, ApiFltEntity> rsvInterRsvInfoIdentifierFltEntityMap = entities.rsvInterRsvInfoIdentifierFltEntityMap;
        final Map<String, ApiIntAztecEntity> rsvInfoAztecIdentifierIntAztecEntityMap = entities.rsvInfoAztecIdentifierIntAztecEntityMap;
        final Map<String, String> intBarcodeDataMap = entities.intBarcodeDataMap;

        if (rsvEntity != null) {
            final ApiRsvEntity.InterRsvInfo[] rsvInterRsvInfos = rsvEntity.interRsvInfos;
            final HashMap<String, VoWeatherInfoList> toOrdinaryAirportCodeVoWeatherInfoListMap = new HashMap<>();
            final Map<String, ApiWeatherEntity> toOrdinaryAirportCodeApiWeatherEntityMap = entities.airportCodeWeatherEntityMap;
            for (final ApiRsvEntity.InterRsvInfo ne : rsvInterRsvInfos) {
                // Reservations that are not available under the current masters are skipped
                // entirely.
                if (!ne.isAvailable(masters)) {
                    continue;
                }

                final ApiFltEntity fltEntity;
                {
                    if (rsvInterRsvInfoIdentifierFltEntityMap == null) {
                        fltEntity = null;
                    } else {
                        fltEntity = rsvInterRsvInfoIdentifierFltEntityMap.get(ne.getIdentifier());
                    }
                }
                // A null FLT entity and a missing segment array both lead to the segment-less path
                // below.
                final ApiFltEntity.SeglegData[] seglegData;
                {
                    if (fltEntity == null) {
                        seglegData = null;
                    } else {
                        seglegData = fltEntity.seglegData;
                    }
                }
                final ApiIntAztecEntity intAztecEntity;
                {
                    if (rsvInfoAztecIdentifierIntAztecEntityMap == null) {
                        intAztecEntity = null;
                    } else {
                        intAztecEntity = rsvInfoAztecIdentifierIntAztecEntityMap.get(ne.getAztecIdentifier());
                    }
                }
                final String intBarcodeData;
                {
                    if (intBarcodeDataMap == null) {
                        intBarcodeData = null;
                    } else {
                        intBarcodeData = intBarcodeDataMap.get(ne.getBarcodeIdentifier());
                    }
                }

                final VoWeatherInfoList originVoWeatherInfoList = createWeatherInfoListDynamically(
                        toOrdinaryAirportCodeVoWeatherInfoListMap,
                        toOrdinaryAirportCodeApiWeatherEntityMap,
                        ne.originAirportCode
                );
                final VoWeatherInfoList destinationVoWeatherInfoList = createWeatherInfoListDynamically(
                        toOrdinaryAirportCodeVoWeatherInfoListMap,
                        toOrdinaryAirportCodeApiWeatherEntityMap,
                        ne.destinationAirportCode
                );

                final FlightInfoVo vo;
                // With no FLT segments, the view is built from the reservation alone.
                if (Util.isEmpty(seglegData)) {
                    vo = FlightInfoVo.createOrNull(
                            locale,
                            ne,
                            null,
                            intAztecEntity,
                            intBarcodeData,
                            memberJ1StNm,
                            persistent,
                            null,
                            originVoWeatherInfoList,
                            destinationVoWeatherInfoList,
                            masters
                    );
                } else {
                    FlightInfoVo v = null;
                    // The loop does not break, so v keeps the result for the last segment whose
                    // local departure date matches; if that last call returns null, v is null
                    // again and the segment-less fallback below runs even when an earlier segment
                    // matched.
                    for (final ApiFltEntity.SeglegData seg : seglegData) {
                        // Segments without a local departure date cannot match and are ignored.
                        if (StringUtils.isEmpty(seg.paxStdLocalYmd)) {
                            continue;
                        }
                        if (!ne.segmentDepartureDate.equals(seg.paxStdLocalYmd)) {
                            continue;
                        }

                        v = FlightInfoVo.createOrNull(
                                locale,
                                ne,
                                seg,
                                intAztecEntity,
                                intBarcodeData,
                                memberJ1StNm,
                                persistent,
                                null,
                                originVoWeatherInfoList,
                                destinationVoWeatherInfoList,
                                masters
                        );
                    }
                    if (v == null) {
                        // 出発日の一致するセグメントがない場合はセグメントなしで生成する
                        v = FlightInfoVo.createOrNull(
                                locale,
                                ne,
                                null,
                                intAztecEntity,
                                intBarcodeData,
                                memberJ1StNm,
                                persistent,
                                null,
                                originVoWeatherInfoList,
                                destinationVoWeatherInfoList,
                                masters
                        );
                    }
                    vo = v;
                }

                if (vo == null) {
                    continue;
                }

                flightInfoVoList.add(vo);
                weatherAirportCodeSet.add(ne.originAirportCode);
                weatherAirportCodeSet.add(ne.destinationAirportCode);
            }
        }

        // 選択都市のマーケットがJAL_JR_JPでなければtrue
        final String selectedCity = worldwideSetting == null ? null : Val.getOrNull(worldwideSetting.selectedCity);
        final CityInt selectedCityInt = selectedCity == null ? null : masters.jpIntCityMap.get(selectedCity);
        // Counts as international unless the selected city is found in jpIntCityMap and its market
        // equals the compared value. A missing setting, city or map entry all yield true.
        final boolean isIntl = !"JAL_JR_JP".equals(selectedCityInt == null ? null : selectedCityInt.market);

        // フライト情報が1件もなければnull
        final FlightInfoVo[] flightInfoVos = flightInfoVoList.isEmpty() ? null : flightInfoVoList.toArray(new FlightInfoVo[0]);

        final Member member = Member.create(memberIdentifier,
                memberJmb,
                memberPin,
                memberAuthKeyExpirationValue,
                authCookieHeader,
                memberMemberNo,
                memberValue1,
                memberValue2,
                memberInfoVo,
                FlightInfoListVo.create(flightInfoVos, isIntl)
        );

        // The cache is replaced only after the member is fully built. Its weather entries cover
        // the airports collected above.
        this.cacheMember = new CacheMember(
                member,
                locale,
                authCookieHeader,
                worldwideSetting,
                generatedMemberId,
                generatedJmbAuthId,
                generatedProfileId,
                generatedPnrFidsId,
                generatedPnrFidsRmId,
                generatedRsvFltId,
                jalDomAirportLastModified,
                jalIntAirportLastModified,
                createCacheInfoWeatherInfos(weatherAirportCodeSet)
        );

        return member;
    }

    /**
     * 空港コードごとのVoWeatherInfoListを、mapにキャッシュしながら取得する。
     */
    private static VoWeatherInfoList createWeatherInfoListDynamically(final HashMap<String, VoWeatherInfoList> toSimpleAirportCodeVoWeatherInfoListMap,
                                                                      final Map<String, ApiWeatherEntity> toOrdinaryAirportCodeApiWeatherEntityMap,
                                                                      final String airportCode) {

        // A null list returned by createWeatherInfoList is stored as a null value, so get() misses
        // again for that airport and the list is rebuilt on every later call.
        final VoWeatherInfoList currentList = toSimpleAirportCodeVoWeatherInfoListMap.get(airportCode);
        if (currentList == null) {
            final VoWeatherInfoList nextList = createWeatherInfoList(toOrdinaryAirportCodeApiWeatherEntityMap, airportCode);
            toSimpleAirportCodeVoWeatherInfoListMap.put(airportCode, nextList);
            return nextList;
        }
        return currentList;
    }
}
