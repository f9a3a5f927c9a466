package jp.co.norvolin.dom.repositories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenParam;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiGuestEntities;
import jp.co.norvolin.dom.apis.ApiGuestPnrFidsEntities;
import jp.co.norvolin.dom.apis.ApiGuestRsvFltEntities;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.MemberLoginResult;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.VoWeatherInfo;
import jp.co.norvolin.dom.vos.VoWeatherInfoList;
import org.apache.commons.lang3.StringUtils;

class MainApiRepository {
    private volatile CacheGuest cacheGuest;

    private static VoWeatherInfoList createWeatherInfoList(Map<String, ApiWeatherEntity> weatherInfoMap, String airportCode) {
        ApiWeatherEntity weatherEntity = null;
        if (weatherInfoMap != null) {
            weatherEntity = weatherInfoMap.get(airportCode);
        }

        VoWeatherInfo[] weatherInfos = createWeatherInfos(weatherEntity);
        return VoWeatherInfoList.create(weatherInfos);
    }

    private static VoWeatherInfo[] createWeatherInfos(ApiWeatherEntity weatherEntity) {
        VoWeatherInfo[] weatherInfos = null;

        if (weatherEntity != null && weatherEntity.mrfAttr != null) {
            ApiWeatherEntity.Mrf[] mrfs = weatherEntity.mrfs;
            // A missing mrf array yields null, the same result as having no weather entity at all.
            if (mrfs == null) {
                return null;
            }

            ArrayList<VoWeatherInfo> weatherInfoArrayList = new ArrayList<>();
            // mrfAttr.time is in seconds and each mrf entry is one day after the previous one. For
            // example, time 1000 gives 1,000,000 ms for entry 0 and 1,000,000 + 2 × 86,400,000 =
            // 173,800,000 ms for entry 2.
            long baseTime = TimeUnit.SECONDS.toMillis(weatherEntity.mrfAttr.time);
            for (int i = 0; i < mrfs.length; i++) {
                ApiWeatherEntity.Mrf mrf = mrfs[i];
                weatherInfoArrayList.add(VoWeatherInfo.create(
                        mrf.wx.intValue(),
                        mrf.maxt.intValue(),
                        mrf.mint.intValue(),
                        baseTime + i * TimeUnit.DAYS.toMillis(1L)
                ));
            }

            // An empty forecast becomes null rather than an empty array.
            if (!weatherInfoArrayList.isEmpty()) {
                weatherInfos = weatherInfoArrayList.toArray(new VoWeatherInfo[0]);
            }
        }

        return weatherInfos;
    }

    private Guest createGuest(Locale appLocale, PersistentGuest persistentGuest, PersistentMasterfilesLastModified masterfilesLastModified, Masters masters, InputWorldwideSetting worldwideSetting) {
        PersistentGuestReservationDom[] guestReservationDoms = persistentGuest == null ? null : persistentGuest.reservationDoms;
        PersistentGuestReservationInt[] guestReservationInts = persistentGuest == null ? null : persistentGuest.reservationInts;

        String jalDomAirportMasterfileLastModified = masterfilesLastModified.jalDomAirportLastModified;
        String jalIntAirportMasterfileLastModified = masterfilesLastModified.jalIntAirportLastModified;

        /// キャッシュに残っているゲストのインスタンスを利用できる場合は、そのインスタンスを返して終了
        CacheGuest cacheGuest = this.cacheGuest;
        if (cacheGuest != null && cacheGuest.canReuse(appLocale, worldwideSetting, guestReservationDoms, guestReservationInts, jalDomAirportMasterfileLastModified, jalIntAirportMasterfileLastModified)) {
            Logger.d("repository-cache : return cached-guest-instance.");
            return cacheGuest.guest;
        }

        Logger.d("repository-cache : create new-guest-instance.");

        /// ゲストのインスタンスを生成
        ApiGuestEntities guestEntities = persistentGuest == null ? null : loadApiGuestEntities(persistentGuest, masters);
        HashSet<String> weatherAirportCodes = new HashSet<>();
        ArrayList<FlightInfoVo> flightInfoVoArrayList = new ArrayList<>();
        if (guestEntities != null) {
            /// 国内線のフライトを追加
            if (!Util.isEmpty(guestReservationDoms) && guestEntities.identifierOfGuestFlightInfoPnrFidsEntityMap != null) {
                Map<String, ApiGuestPnrFidsEntities> pnrFidsEntityMap = guestEntities.identifierOfGuestFlightInfoPnrFidsEntityMap;

                // Shared by all domestic reservations in this pass and kept separate from the
                // international pass.
                HashMap<String, VoWeatherInfoList> weatherInfoListMap = new HashMap<>();
                for (PersistentGuestReservationDom guestFlightInfoDom : guestReservationDoms) {
                    // Reservations with no fetched entities are left out of the list instead of
                    // failing the whole build.
                    ApiGuestPnrFidsEntities pnrFidsEntities = pnrFidsEntityMap.get(guestFlightInfoDom.identifierOfGuestFlightInfo);
                    if (pnrFidsEntities == null) {
                        continue;
                    }

                    Map<String, ApiWeatherEntity> weatherInfoMap = pnrFidsEntities.airportCodeWeatherEntityMap;

                    FlightInfoImpl flightInfo = pnrFidsEntities.pnrEntity.findFlightInfo(guestFlightInfoDom.pnrReference, guestFlightInfoDom.boardDate, guestFlightInfoDom.airlineCode, guestFlightInfoDom.flightNumber);
                    if (flightInfo == null) {
                        continue;
                    }

                    FlightInfoVo flightInfoVo = FlightInfoVo.createOrNull(
                            appLocale,
                            flightInfo,
                            pnrFidsEntities.fidsEntity == null ? null : pnrFidsEntities.fidsEntity.getFlightInfo(),
                            pnrFidsEntities.qrEntity == null ? null : pnrFidsEntities.qrEntity,
                            null,
                            null,
                            guestFlightInfoDom,
                            createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, flightInfo.getDepApo()),
                            createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, flightInfo.getArrApo()),
                            masters
                    );

                    if (flightInfoVo != null) {
                        flightInfoVoArrayList.add(flightInfoVo);
                        // Airport codes are recorded only for flights that produced a
                        // FlightInfoVo, so weather changes for other airports do not invalidate
                        // the cache.
                        weatherAirportCodes.add(flightInfo.getDepApo());
                        weatherAirportCodes.add(flightInfo.getArrApo());
                    }
                }
            }

            /// 国際線のフライトを追加
            if (!Util.isEmpty(guestReservationInts) && guestEntities.identifierOfGuestSeglegDataRsvFltEntityMap != null) {
                Map<String, ApiGuestRsvFltEntities> guestRsvFltEntityMap = guestEntities.identifierOfGuestSeglegDataRsvFltEntityMap;

                // A fresh map, so the international pass does not share entries with the domestic
                // one.
                HashMap<String, VoWeatherInfoList> weatherInfoListMap = new HashMap<>();
                for (PersistentGuestReservationInt guestFlightInfoInt : guestReservationInts) {
                    ApiGuestRsvFltEntities rsvFltEntities = guestRsvFltEntityMap.get(guestFlightInfoInt.identifierOfGuestFlightInfo);
                    if (rsvFltEntities == null) {
                        continue;
                    }

                    Map<String, ApiWeatherEntity> weatherInfoMap = rsvFltEntities.airportCodeWeatherEntityMap;

                    ApiRsvEntity.InterRsvInfo[] rsvInfos = rsvFltEntities.rsvEntity.findInterRsvInfos(guestFlightInfoInt.pnrRecordLocator, guestFlightInfoInt.segmentDepartureDate, guestFlightInfoInt.carrierCode, guestFlightInfoInt.flightNumber);
                    if (rsvInfos == null) {
                        continue;
                    }

                    for (ApiRsvEntity.InterRsvInfo rsvInfo : rsvInfos) {
                        if (rsvInfo == null) {
                            continue;
                        }

                        ApiFltEntity.SeglegData[] fltSeglegDataArray = rsvFltEntities.fltEntity == null ? null : rsvFltEntities.fltEntity.seglegData;
                        // Unavailable reservations are skipped before any weather lists or view
                        // objects are built for them.
                        if (!rsvInfo.isAvailable(masters)) {
                            continue;
                        }

                        ApiIntAztecEntity apiIntAztecEntity = rsvFltEntities.intAztecEntity == null ? null : rsvFltEntities.intAztecEntity;

                        VoWeatherInfoList originAirportWeatherInfoList = createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, rsvInfo.originAirportCode);
                        VoWeatherInfoList destinationAirportWeatherInfoList = createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, rsvInfo.destinationAirportCode);

                        // 対応する搭乗日の fltSeglegData から、FlightInfoVo を生成
                        FlightInfoVo flightInfoVo = null;
                        if (!Util.isEmpty(fltSeglegDataArray)) {
                            // No break: every segleg whose local departure date matches is tried,
                            // and the result of the last match is kept.
                            for (ApiFltEntity.SeglegData seglegData : fltSeglegDataArray) {
                                if (StringUtils.isEmpty(seglegData.paxStdLocalYmd) || !rsvInfo.segmentDepartureDate.equals(seglegData.paxStdLocalYmd)) {
                                    continue;
                                }

                                flightInfoVo = FlightInfoVo.createOrNull(appLocale, rsvInfo, seglegData, apiIntAztecEntity, null, null, null, guestFlightInfoInt, originAirportWeatherInfoList, destinationAirportWeatherInfoList, masters);
                            }
                        }

                        // 対応するレコードがなかった場合は、null を入力して FlightInfoVo を生成
                        if (flightInfoVo == null) {
                            flightInfoVo = FlightInfoVo.createOrNull(appLocale, rsvInfo, null, apiIntAztecEntity, null, null, null, guestFlightInfoInt, originAirportWeatherInfoList, destinationAirportWeatherInfoList, masters);
                        }

                        if (flightInfoVo != null) {
                            flightInfoVoArrayList.add(flightInfoVo);
                            weatherAirportCodes.add(rsvInfo.originAirportCode);
                            weatherAirportCodes.add(rsvInfo.destinationAirportCode);
                        }
                    }
                }
            }
        }

        // The date selection is shown only when the selected city exists in the master and its
        // market is "JAL_JR_JP". No setting, no city, or an unknown city hides it.
        boolean hideFlightDateSelection;

        String selectedCity = worldwideSetting == null ? null : Val.getOrNull(worldwideSetting.selectedCity);
        CityInt selectedCityInt = selectedCity == null ? null : masters.jpIntCityMap.get(selectedCity);
        if (selectedCityInt != null && "JAL_JR_JP".equals(selectedCityInt.market)) {
            hideFlightDateSelection = false;
        } else {
            hideFlightDateSelection = true;
        }

        // No flights is passed on as null, not as an empty array.
        FlightInfoVo[] flightInfoVos = flightInfoVoArrayList.isEmpty() ? null : flightInfoVoArrayList.toArray(new FlightInfoVo[0]);
        FlightInfoListVo flightInfoListVo = FlightInfoListVo.create(flightInfoVos, hideFlightDateSelection);
        Guest guest = Guest.create(flightInfoListVo);

        // Replaces the whole cache entry in one volatile write. A reader sees either the old entry
        // or the new one, never a mix of the two.
        this.cacheGuest = new CacheGuest(guest, appLocale, worldwideSetting, createCacheInfoGuestFlightInfoDom(guestReservationDoms), createCacheInfoGuestFlightInfoInt(guestReservationInts), jalDomAirportMasterfileLastModified, jalIntAirportMasterfileLastModified, createCacheInfoWeatherInfos(weatherAirportCodes));
        return guest;
    }

    private static CacheInfoWeatherInfo[] createCacheInfoWeatherInfos(Collection<String> airportCodeCollection) {
        // With no airports the weather check in canReuse is skipped entirely.
        if (airportCodeCollection == null || airportCodeCollection.isEmpty()) {
            return null;
        }

        ArrayList<CacheInfoWeatherInfo> cacheInfoWeatherInfos = new ArrayList<>();
        for (String airportCode : airportCodeCollection) {
            // Stores the file's last-modified value at build time, for
            // CacheInfoWeatherInfo.canReuse to compare against later.
            cacheInfoWeatherInfos.add(new CacheInfoWeatherInfo(airportCode, FileHelper.Files.Weather.getFileLastModified(airportCode)));
        }

        return cacheInfoWeatherInfos.toArray(new CacheInfoWeatherInfo[0]);
    }

    private static CacheInfoGuestFlightInfoDom[] createCacheInfoGuestFlightInfoDom(PersistentGuestReservationDom[] reservationDoms) {
        if (reservationDoms == null || reservationDoms.length == 0) {
            return null;
        }

        ArrayList<CacheInfoGuestFlightInfoDom> cacheInfoGuestFlightInfoDoms = new ArrayList<>();
        for (PersistentGuestReservationDom reservationDom : reservationDoms) {
            // Only the IDs and the availability flag are captured, so changes to other reservation
            // fields do not invalidate the cached guest.
            cacheInfoGuestFlightInfoDoms.add(new CacheInfoGuestFlightInfoDom(reservationDom.generatedGuestId, reservationDom.generatedPnrFidsId, reservationDom.isNowUnavailable));
        }

        return cacheInfoGuestFlightInfoDoms.toArray(new CacheInfoGuestFlightInfoDom[0]);
    }

    private static CacheInfoGuestFlightInfoInt[] createCacheInfoGuestFlightInfoInt(PersistentGuestReservationInt[] reservationInts) {
        if (reservationInts == null || reservationInts.length == 0) {
            return null;
        }

        ArrayList<CacheInfoGuestFlightInfoInt> cacheInfoGuestFlightInfoInts = new ArrayList<>();
        for (PersistentGuestReservationInt reservationInt : reservationInts) {
            cacheInfoGuestFlightInfoInts.add(new CacheInfoGuestFlightInfoInt(reservationInt.generatedGuestId, reservationInt.generatedRsvFltId, reservationInt.isNowUnavailable));
        }

        return cacheInfoGuestFlightInfoInts.toArray(new CacheInfoGuestFlightInfoInt[0]);
    }

    /**
     * Only network error and timeout are mapped one to one. Every other error becomes
     * FAILED_OTHERS. A null error throws when the switch runs.
     */
    private MemberLoginResult decideDownloadTaskResult(DownloadTaskErrorEnum error) {
        switch (error) {
            case FAILED_NETWORK_ERROR:
                return MemberLoginResult.FAILED_NETWORK_ERROR;
            case FAILED_NETWORK_TIMEOUT:
                return MemberLoginResult.FAILED_NETWORK_TIMEOUT;
            default:
                return MemberLoginResult.FAILED_OTHERS;
        }
    }

    private static void applyNewDomRmAuthTokenIfResultSucceeded(Persistence persistence, TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> result) {
        String newDomRmAuthToken = findNewDomRmAuthToken(result);
        // A null token leaves the stored token untouched.
        if (newDomRmAuthToken != null) {
            Logger.d("background-refresh : 最新の認証トークンを保存");
            persistence.applyDomRmAuthTokenSuccessResult(newDomRmAuthToken);
        }
    }

    /**
     * Returns a token only when the fetch succeeded and the entity itself reports success.
     * Otherwise it returns null and nothing is stored.
     */
    private static String findNewDomRmAuthToken(TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> result) {
        if (result == null) {
            return null;
        }

        // getResponse is only called on a successful result.
        ApiDomRmAuthTokenEntity entity = result.isSucceeded() ? result.getResponse().getEntity() : null;
        if (entity != null && entity.isSucceeded()) {
            return entity.getDomRmAuthToken();
        } else {
            return null;
        }
    }

    /**
     * Remembers one airport's weather file timestamp so that a later rewrite of the file can be
     * detected.
     */
    private static class CacheInfoWeatherInfo {
        final String airportCode;
        final Long weatherFileLastModified;

        private CacheInfoWeatherInfo(String airportCode, Long weatherFileLastModified) {
            this.airportCode = airportCode;
            this.weatherFileLastModified = weatherFileLastModified;
        }

        /**
         * Objects.equals treats null as equal to null, so a value that was null at build time and
         * is still null counts as unchanged.
         */
        boolean canReuse() {
            Long latestLastModified = FileHelper.Files.Weather.getFileLastModified(airportCode);
            return Objects.equals(weatherFileLastModified, latestLastModified);
        }
    }

    private static class CacheInfoGuestFlightInfoInt {
        final String generatedGuestId;
        final String generatedRsvFltId;
        final boolean isNowUnavailable;

        CacheInfoGuestFlightInfoInt(String generatedGuestId, String generatedRsvFltId, boolean isNowUnavailable) {
            this.generatedGuestId = generatedGuestId;
            this.generatedRsvFltId = generatedRsvFltId;
            this.isNowUnavailable = isNowUnavailable;
        }

        boolean canReuse(String guestId, String rsvFltId, boolean isNowUnavailable) {
            return Objects.equals(this.generatedGuestId, guestId)
                    && Objects.equals(this.generatedRsvFltId, rsvFltId)
                    && this.isNowUnavailable == isNowUnavailable;
        }
    }

    private static class CacheInfoGuestFlightInfoDom {
        final String generatedGuestId;
        final String generatedPnrFidsId;
        final boolean isNowUnavailable;

        CacheInfoGuestFlightInfoDom(String generatedGuestId, String generatedPnrFidsId, boolean isNowUnavailable) {
            this.generatedGuestId = generatedGuestId;
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.isNowUnavailable = isNowUnavailable;
        }

        boolean canReuse(String guestId, String pnrFidsId, boolean isNowUnavailable) {
            return Objects.equals(this.generatedGuestId, guestId)
                    && Objects.equals(this.generatedPnrFidsId, pnrFidsId)
                    && this.isNowUnavailable == isNowUnavailable;
        }
    }

    /**
     * One snapshot of a built guest, together with every input that decides whether it may be
     * returned again.
     */
    private static class CacheGuest {
        final Guest guest;
        final Locale appLocale;
        final InputWorldwideSetting worldwideSetting;
        final CacheInfoGuestFlightInfoDom[] cacheInfoGuestFlightInfoDoms;
        final CacheInfoGuestFlightInfoInt[] cacheInfoGuestFlightInfoInts;
        final String jalDomAirportMasterfileLastModified;
        final String jalIntAirportMasterfileLastModified;
        final CacheInfoWeatherInfo[] cacheInfoWeatherInfos;

        private CacheGuest(Guest guest, Locale appLocale, InputWorldwideSetting worldwideSetting, CacheInfoGuestFlightInfoDom[] cacheInfoGuestFlightInfoDoms, CacheInfoGuestFlightInfoInt[] cacheInfoGuestFlightInfoInts, String jalDomAirportMasterfileLastModified, String jalIntAirportMasterfileLastModified, CacheInfoWeatherInfo[] cacheInfoWeatherInfos) {
            this.guest = guest;
            this.appLocale = appLocale;
            this.worldwideSetting = worldwideSetting;
            this.cacheInfoGuestFlightInfoDoms = cacheInfoGuestFlightInfoDoms;
            this.cacheInfoGuestFlightInfoInts = cacheInfoGuestFlightInfoInts;
            this.jalDomAirportMasterfileLastModified = jalDomAirportMasterfileLastModified;
            this.jalIntAirportMasterfileLastModified = jalIntAirportMasterfileLastModified;
            this.cacheInfoWeatherInfos = cacheInfoWeatherInfos;
        }

        boolean canReuse(Locale appLocale, InputWorldwideSetting worldwideSetting, PersistentGuestReservationDom[] guestReservationDoms, PersistentGuestReservationInt[] guestReservationInts, String jalDomAirportMasterfileLastModified, String jalIntAirportMasterfileLastModified) {
            String cachedLanguageCode = AppLocales.getLanguageCodeByAppLocale(this.appLocale);
            String languageCode = AppLocales.getLanguageCodeByAppLocale(appLocale);
            // Only the derived language code and the country of the locale are compared, plus two
            // fields of the worldwide setting. A locale that differs in nothing else reuses the
            // cached guest.
            if (!Objects.equals(cachedLanguageCode, languageCode) || !Objects.equals(this.appLocale.getCountry(), appLocale.getCountry()) || !Objects.equals(this.worldwideSetting.appLanguage, worldwideSetting.appLanguage) || !Objects.equals(this.worldwideSetting.selectedCity, worldwideSetting.selectedCity)) {
                return false;
            }

            // Checked before the positional loops below: they read guestReservationDoms[i] up to
            // the cached length, so a shorter current array would be indexed out of bounds.
            if (isRegistrationCntChanged(this.cacheInfoGuestFlightInfoDoms, guestReservationDoms)) {
                return false;
            }

            if (isRegistrationCntChanged(this.cacheInfoGuestFlightInfoInts, guestReservationInts)) {
                return false;
            }

            if (!Objects.equals(this.jalDomAirportMasterfileLastModified, jalDomAirportMasterfileLastModified)) {
                return false;
            }

            if (!Objects.equals(this.jalIntAirportMasterfileLastModified, jalIntAirportMasterfileLastModified)) {
                return false;
            }

            // Entries are compared by index, so the same reservations stored in a different order
            // also rebuild the guest.
            if (!Util.isEmpty(this.cacheInfoGuestFlightInfoDoms) && !Util.isEmpty(guestReservationDoms)) {
                for (int i = 0; i < this.cacheInfoGuestFlightInfoDoms.length; i++) {
                    CacheInfoGuestFlightInfoDom cacheInfo = this.cacheInfoGuestFlightInfoDoms[i];
                    PersistentGuestReservationDom register = guestReservationDoms[i];
                    if (!cacheInfo.canReuse(register.generatedGuestId, register.generatedPnrFidsId, register.isNowUnavailable)) {
                        return false;
                    }
                }
            }

            if (!Util.isEmpty(this.cacheInfoGuestFlightInfoInts) && !Util.isEmpty(guestReservationInts)) {
                for (int i = 0; i < this.cacheInfoGuestFlightInfoInts.length; i++) {
                    CacheInfoGuestFlightInfoInt cacheInfo = this.cacheInfoGuestFlightInfoInts[i];
                    PersistentGuestReservationInt register = guestReservationInts[i];
                    if (!cacheInfo.canReuse(register.generatedGuestId, register.generatedRsvFltId, register.isNowUnavailable)) {
                        return false;
                    }
                }
            }

            // Weather is detected as changed only through each airport file's last-modified value,
            // recorded when the guest was built.
            if (this.cacheInfoWeatherInfos != null) {
                for (CacheInfoWeatherInfo cacheInfoWeatherInfo : this.cacheInfoWeatherInfos) {
                    if (!cacheInfoWeatherInfo.canReuse()) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * The cached arrays are null rather than empty when there were no reservations, so a null
         * array must count as size 0 for "none" to match "none".
         */
        private static <T, U> boolean isRegistrationCntChanged(T[] cacheInfos, U[] registers) {
            return Util.getArraySize(cacheInfos, 0) != Util.getArraySize(registers, 0);
        }
    }
}
