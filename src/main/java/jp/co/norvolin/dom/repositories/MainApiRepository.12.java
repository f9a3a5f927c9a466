package jp.co.norvolin.dom.repositories;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_2DBC_INT;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_FIDS_INT;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_NETWORK_ERROR;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_PNR_INT;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.apis.ApiDomRmMemberPnrEntity;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiFltFlightParam;
import jp.co.norvolin.dom.apis.ApiGuestEntities;
import jp.co.norvolin.dom.apis.ApiGuestPnrFidsEntities;
import jp.co.norvolin.dom.apis.ApiGuestRsvFltEntities;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiIntAztecParam;
import jp.co.norvolin.dom.apis.ApiJmbAuthEntity;
import jp.co.norvolin.dom.apis.ApiMemberEntities;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiProfileEntity;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.ApiFltErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiFltResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiIntAztecResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRsvGuestErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvResultCodeEnum;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import org.apache.commons.lang3.StringUtils;

class MainApiRepository {
    /**
     * Turns the reservation, flight and Aztec download results for one international guest
     * reservation into a single action. The reservation result decides first: when it failed or
     * belongs to another flight, the flight and Aztec results are never looked at. Only the
     * success paths, the remove path and the generic PNR error carry updateApiCount2; the other
     * errors are built without it.
     */
    private static GuestResultAction<GuestRsvFltSuccessAction, ApiRefreshResult> toRsvFltGuestRefreshResultAction(TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult,
                                                                                                                 TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult,
                                                                                                                 TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult,
                                                                                                                 PersistentGuestReservationInt reservationInt,
                                                                                                                 final long updateApiCount2) {
        try {
            // Only a network error is reported as such; every other task error becomes a PNR
            // failure.
            if (rsvTaskResult.isError()) {
                DownloadTaskErrorEnum taskError = rsvTaskResult.getError();
                Logger.d("background-refresh : rsvTaskResult.taskError=" + taskError);
                switch (taskError) {
                    case FAILED_NETWORK_ERROR:
                        return GuestResultAction.error(FAILED_NETWORK_ERROR);
                    default:
                        return GuestResultAction.error(FAILED_PNR_INT);
                }
            }
            TaskDownloadResponse<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResponse = rsvTaskResult.getResponse();
            // The response was requested for a different guest flight than this reservation now
            // holds, so it is dropped without an error.
            if (!reservationInt.isSameGuestFlight(rsvTaskResponse.getParam())) {
                Logger.w();
                return GuestResultAction.nothing();
            }
            final String generatedGuestId = reservationInt.generatedGuestId;
            final ApiRsvGuestParam rsvParam = rsvTaskResponse.getParam();
            final ApiRsvResultCodeEnum rsvResultCodeEnum = rsvTaskResponse.getEntity().getResultCode();
            final String generatedRsvFltId;
 ArrayList<File[]> savingFileList;
 Logger.d("background-refresh : rsvResultCodeEnum=" + rsvResultCodeEnum);
            switch (rsvResultCodeEnum) {
                case NORMAL:
                    // A fresh id is made on every successful reservation download. Every file
                    // queued in this call uses it, so the files form one set apart from ones saved
                    // earlier.
                    generatedRsvFltId = IdHelper.generateRandomId(); // 正常なら generatedRsvFltId 更新
                    savingFileList = new ArrayList<File[]>();
                    try {
                        // API Download成功のJsonは保存
                        savingFileList.add(new File[]{rsvTaskResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Rsv.getFile(generatedGuestId, generatedRsvFltId)});
                    } catch (IOException e) {
                        Logger.d(e);
                        return GuestResultAction.error(FAILED_PNR_INT);
                    }
                    // Without flight or Aztec tasks, the reservation file alone makes a complete
                    // success.
                    if (fltTaskResult == null && intAztecTaskResult == null) {
                        return GuestResultAction.successToSave(rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                    }
                    GuestResultAction<GuestRsvFltSuccessAction, ApiRefreshResult> fltErrorAction = null;
                    if (fltTaskResult != null) {
                        // A flight failure with no earlier response to fall back on. A network
                        // error aborts at once. Any other task error is only remembered, so the
                        // Aztec result below can still decide the outcome.
                        if (fltTaskResult.isError() && !fltTaskResult.isExistBeforeResult()) {
                            DownloadTaskErrorEnum taskError = fltTaskResult.getError();
                            Logger.d("background-refresh : fltTaskResult.taskError=" + taskError);
                            switch (taskError) {
                                case FAILED_NETWORK_ERROR:
                                    return GuestResultAction.error(FAILED_NETWORK_ERROR);
                                default:
                                    fltErrorAction = GuestResultAction.error(FAILED_FIDS_INT);
                                    break;
                            }
                        }  else if (fltTaskResult.isExistBeforeResult()) {
                            TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> fltTaskBeforeResponse = fltTaskResult.getBeforeResponse();
                            // API Download成功のJsonは保存
                            try {
                                savingFileList.add(new File[]{fltTaskBeforeResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Flt.getFile(generatedGuestId, generatedRsvFltId, fltTaskBeforeResponse.getParam().fltIdentifier)});
                            } catch (IOException e) {
                                Logger.d(e);
                                return GuestResultAction.error(FAILED_FIDS_INT);
                            }
                            if (fltTaskResult.isError()) {
                                Logger.d("background-refresh : fltResult.taskError=" + fltTaskResult.getError());
                            } else {
                                Logger.d("background-refresh : fltErrCode=" + fltTaskResult.getFltErrorCode());
                            }
                            if (intAztecTaskResult == null) {
                                return GuestResultAction.error(FAILED_FIDS_INT);
                            }
                            fltErrorAction = GuestResultAction.error(FAILED_2DBC_INT);
                        } else {
                            TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> fltTaskResponse = fltTaskResult.getResponse();
                            final ApiFltResultCodeEnum fltResultCodeEnum = fltTaskResponse.getEntity().getResultCode();
                            Logger.d("background-refresh : fltResultCode=" + fltResultCodeEnum);
                            switch (fltResultCodeEnum) {
                                case NORMAL:
                                    // API Download成功のJsonは保存
                                    try {
                                        savingFileList.add(new File[]{fltTaskResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Flt.getFile(generatedGuestId, generatedRsvFltId, fltTaskResponse.getParam().fltIdentifier)});
                                    } catch (IOException e) {
                                        Logger.d(e);
                                        return GuestResultAction.error(FAILED_FIDS_INT);
                                    }
                                    break;
                                default:
                                    final ApiFltErrCodeEnum errCodeEnum = fltTaskResponse.getEntity().getErrCode();
                                    Logger.d("background-refresh : fltErrCodeEnum=" + errCodeEnum);
                                    // These three codes are tolerated: no flight file is queued,
                                    // but no error is recorded, so the refresh can still succeed.
                                    // Any other code marks a FIDS error.
                                    switch (errCodeEnum) {
                                        case EFSY0001:
                                        case EFAP0005:
                                        case EFAP0009:
                                            break;
                                        default: // エラーデータを保存しない
                                            fltErrorAction = GuestResultAction.error(FAILED_FIDS_INT);
                                            break;
                                    }
                            }
                        }
                    }
                    if (intAztecTaskResult != null) {
                        if (intAztecTaskResult.isError() && !intAztecTaskResult.isExistBeforeResult()) {
                            Logger.d("background-refresh : intAztecTaskResult.taskError=" + intAztecTaskResult.getError());
                            // This returns before the final check, so a flight error held in
                            // fltErrorAction is dropped here. The reservation file and any flight
                            // files already queued are still saved, with FAILED_2DBC_INT reported
                            // alongside.
                            return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                        } else if (intAztecTaskResult.isExistBeforeResult()) {

                            TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskBeforeResponse = intAztecTaskResult.getBeforeResponse();
                            try {
                                savingFileList.add(new File[]{intAztecTaskBeforeResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.IntAztec.getFile(generatedGuestId, generatedRsvFltId, intAztecTaskBeforeResponse.getParam().identifier)});
                            } catch (IOException e) {
                                Logger.d(e);
                                return GuestResultAction.error(FAILED_2DBC_INT);
                            }
                            if (intAztecTaskResult.isError()) {
                                Logger.d("background-refresh : intAztecResult.taskError=" + intAztecTaskResult.getError());
                            } else {
                                Logger.d("background-refresh : intAztecResultCode=" + intAztecTaskResult.getAztecErrorCode());
                            }
                            return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                        } else {

                            TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResponse = intAztecTaskResult.getResponse();

                            final ApiIntAztecResultCodeEnum intAztecResultCodeEnum = intAztecTaskResponse.getEntity().getResultCode();
                            Logger.d("background-refresh : intAztecResultCode=" + intAztecResultCodeEnum);
                            // NORMAL and all the W codes count as a usable Aztec response and are
                            // queued for saving.
                            switch (intAztecResultCodeEnum) {
                            case NORMAL:
                            case JSL072W101:
                            case JSL072W102:
                            case JSL072W001:
                            case JSL072W002:
                            case JSL072W003:
                            case JSL072W004:
                            case JSL072W005:
                                try {
                                    savingFileList.add(new File[]{  intAztecTaskResponse.getResponseFile(),
                                                                    FileHelper.Files.Guest.RsvFlt.IntAztec
                                                                            .getFile(generatedGuestId,
                                                                                generatedRsvFltId,
                                                                                intAztecTaskResponse
                                                                                    .getParam().identifier)  });
                                    // The Aztec file is already queued, so a flight error noted
                                    // earlier becomes a 2DBC warning instead of failing the whole
                                    // refresh.
                                    if (fltErrorAction != null) {
                                        return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                                    } else {
                                        return GuestResultAction.successToSave(rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                                    }
                                } catch (IOException e) {
                                    Logger.d(e);
                                    return GuestResultAction.error(FAILED_2DBC_INT);
                                }
                            // These error codes queue no Aztec file and fall through to the final
                            // check. It returns the noted flight error if there is one, otherwise
                            // success with the files gathered so far.
                            case JSLCMNE001:
                            case JSL072E001:
                            case JSL072E002:
                            case JSL072E003:
                            case JSL072E004:
                                break;
                            // Any other Aztec code keeps the reservation and flight files but
                            // reports FAILED_2DBC_INT.
                            default:
                                return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                            }
                        }
                    }
                    // Reached only when there is no Aztec task or it ended with one of the E codes
                    // above.
                    return fltErrorAction != null ? fltErrorAction : GuestResultAction.successToSave(rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                default:
                    final ApiRsvGuestErrCodeEnum errCodeEnum = rsvTaskResponse.getEntity().getGuestErrCode();
                    Logger.d("background-refresh : rsvErrCodeEnum=" + errCodeEnum);
                    // ERAP0016 reports the guest flight info as unavailable for this guest id.
                    // Codes other than the two listed are PNR errors that carry the API call
                    // count.
                    switch (errCodeEnum) {
                        case ERAP0014: // GuestRsvFlt 削除
                            return GuestResultAction.successToRemove(rsvParam, generatedGuestId, updateApiCount2);
                        case ERAP0016:
                            return GuestResultAction.error(FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE, generatedGuestId);
                        default:
                            return GuestResultAction.errorWithApiCallLimit(FAILED_PNR_INT, updateApiCount2);
                    }
            }
        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return GuestResultAction.error(FAILED_FIDS_INT);
        }
    }

    /**
     * Rebuilds a member's entities from the JSON files saved earlier, parsing them on the
     * processing pool. Most parses are submitted first and awaited at the end, so the files are
     * read concurrently.
     */
    private static ApiMemberEntities loadApiMemberEntities(PersistentMember persistent, Masters masters) {
        final String generatedMemberId = persistent.generatedMemberId;
        final String generatedJmbAuthId = persistent.generatedJmbAuthId;
        final String generatedProfileId = persistent.generatedProfileId;
        final String generatedPnrFidsId = persistent.generatedPnrFidsId;
        final String generatedPnrFidsRmId = persistent.generatedPnrFidsRmId;
        final String generatedRsvFltId = persistent.generatedRsvFltId;

        final ExecutorService executorService = ThreadPools.forProcessing();
        // Auth and profile are parsed only when an id has been stored; otherwise their future
        // stays null.
        final Future<ApiJmbAuthEntity> jmbAuthFuture = generatedJmbAuthId == null ? null : submitParseOrNull(executorService, ApiTasks.createParseJmbAuthCallableIfFileExists(generatedMemberId, generatedJmbAuthId));
        final Future<ApiProfileEntity> profileFuture = generatedProfileId == null ? null : submitParseOrNull(executorService, ApiTasks.createParseProfileCallableIfFileExists(generatedMemberId, generatedProfileId));
        // Both PNR files are awaited right away because their flight infos decide which FIDS, QR
        // and weather files to parse next.
        final ApiPnrEntity apiPnrEntity = Util.getQuietly(submitParseOrNull(executorService, ApiTasks.createParsePnrMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsId)));
        final ApiPnrBaseEntity domRmPnrEntity = Util.getQuietly(submitParseOrNull(executorService, ApiTasks.createParseDomRmPnrMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsRmId)));

        List<FlightInfoImpl> flightInfoImplList = new ArrayList<>();
        // 通常の PTCPNR
        if(apiPnrEntity != null && apiPnrEntity.getFlightInfos() != null) {
            for(FlightInfoImpl flightInfoInterface : apiPnrEntity.getFlightInfos()) {
                flightInfoImplList.add(flightInfoInterface);
            }
        }

        if (domRmPnrEntity != null) {
            try {
                // A parse failure here is only printed; the DOMRM flight infos are still merged as
                // they stand.
                domRmPnrEntity.fixFlightInfo();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(domRmPnrEntity.getFlightInfos() != null) {
                for(FlightInfoImpl flightInfoInterface : domRmPnrEntity.getFlightInfos()) {
                    flightInfoImplList.add(flightInfoInterface);
                }
            }
        }
        // 通常の PTCPNR と DOMRMPNR をマージ
        final FlightInfoImpl[] flightInfoImpls = flightInfoImplList.toArray(new FlightInfoImpl[flightInfoImplList.size()]);
        // Regular PNR flights come first, then DOMRM ones. With neither file present, the entity
        // is still built, from an empty array.
        final ApiPnrBaseEntity pnrBaseEntity = new ApiDomRmMemberPnrEntity(flightInfoImpls);

        // These are raw maps. FIDS futures are keyed by flight identifier and QR futures by QR
        // identifier; a repeated identifier keeps the later future.
        final Map fidsFutureMap = new HashMap<>();
        final Map qrFutureMap = new HashMap<>();
        final Map<String, Future<ApiWeatherEntity>> weatherFutureMap = new HashMap<>();
        final FlightInfoImpl[] flightInfos = pnrBaseEntity.getFlightInfos();
        if (flightInfos != null && flightInfos.length != 0) {
            final Set<String> downloadAirports = new HashSet<>();
            for (FlightInfoImpl flightInfo : flightInfos) {
                Future fidsFuture;
                Future qrFuture;
                // Flights with DOMRM applied read their FIDS and QR files under the DOMRM pnr-fids
                // id. Regular flights read FIDS under the normal id and get no QR.
                if (flightInfo.isDomRmApplied()) {
                    fidsFuture = submitParseOrNull(executorService, ApiTasks.createParseDomRmFidsMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsRmId, flightInfo.getIdentifier()));
                    qrFuture = submitParseOrNull(executorService, ApiTasks.createParseQrMemberRmCallableIfFileExists(generatedMemberId, generatedPnrFidsRmId, flightInfo.getQrIdentifier()));
                } else {
                    fidsFuture = submitParseOrNull(executorService, ApiTasks.createParseFidsMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsId, flightInfo.getIdentifier()));
                    qrFuture = null;
                }
                if (fidsFuture != null) {
                    fidsFutureMap.put(flightInfo.getIdentifier(), fidsFuture);
                }
                if (qrFuture != null) {
                    qrFutureMap.put(flightInfo.getQrIdentifier(), qrFuture);
                }

                final String apiDepApo = flightInfo.getDepApo();
                // Each airport's weather is parsed at most once in this loop, whether it appears
                // as departure or arrival.
                if (downloadAirports.add(apiDepApo)) {
                    final Future<ApiWeatherEntity> weatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(flightInfo.getDepApo()));
                    if (weatherFuture != null) {
                        weatherFutureMap.put(apiDepApo, weatherFuture);
                    }
                }
                final String apiArrApo = flightInfo.getArrApo();
                if (downloadAirports.add(apiArrApo)) {
                    final Future<ApiWeatherEntity> weatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(flightInfo.getArrApo()));
                    if (weatherFuture != null) {
                        weatherFutureMap.put(apiArrApo, weatherFuture);
                    }
                }
            }
        }
        // Awaited before the loop because its reservation infos decide which flight, Aztec,
        // barcode and weather files to read.
        final ApiRsvEntity apiRsvEntity = Util.getQuietly(submitParseOrNull(executorService, ApiTasks.createParseRsvMemberCallableIfFileExists(generatedMemberId, generatedRsvFltId)));
        final Map<String, Future<ApiFltEntity>> fltFutureMap = new HashMap<>();
        final Map<String, Future<ApiIntAztecEntity>> intAztecFutureMap = new HashMap<>();
        final Map<String, String> intBarcodeStringMap = new HashMap<>();
        if (apiRsvEntity != null) {
            final ApiRsvEntity.InterRsvInfo[] interRsvInfos = apiRsvEntity.interRsvInfos;
            // This set is separate from the one in the PNR loop. An airport seen in both loops is
            // parsed again, and its newer future replaces the earlier one in weatherFutureMap.
            final Set<String> downloadAirports = new HashSet<>();
            for (ApiRsvEntity.InterRsvInfo interRsvInfo : interRsvInfos) {
                // Reservations the masters reject get no flight, Aztec, barcode or weather files.
                if (!interRsvInfo.isAvailable(masters)) {
                    continue;
                }
                final Future<ApiFltEntity> fltFuture = submitParseOrNull(executorService, ApiTasks.createParseFltMemberCallableIfFileExists(generatedMemberId, generatedRsvFltId, interRsvInfo.getIdentifier()));
                if (fltFuture != null) {
                    fltFutureMap.put(interRsvInfo.getIdentifier(), fltFuture);
                }
                final Future<ApiIntAztecEntity> intAztecFuture = submitParseOrNull(executorService, ApiTasks.createParseIntAztecMemberCallableIfFileExists(generatedMemberId, generatedRsvFltId, interRsvInfo.getAztecIdentifier()));
                if (intAztecFuture != null) {
                    intAztecFutureMap.put(interRsvInfo.getAztecIdentifier(), intAztecFuture);
                }
                // Read directly on this thread rather than submitted to the pool. A null or empty
                // string is not stored.
                final String getIntAztecJsonStr = ApiTasks.getIntBarcodeStringIfFileExists(generatedMemberId, generatedRsvFltId, interRsvInfo.getBarcodeIdentifier());
                if (!StringUtils.isEmpty(getIntAztecJsonStr)) {
                    intBarcodeStringMap.put(interRsvInfo.getBarcodeIdentifier(), getIntAztecJsonStr);
                }

                final String originAirportCode = interRsvInfo.originAirportCode;
                if (downloadAirports.add(originAirportCode)) {
                    final Future<ApiWeatherEntity> originWeatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(originAirportCode));
                    if (originWeatherFuture != null) {
                        weatherFutureMap.put(originAirportCode, originWeatherFuture);
                    }
                }
                final String destinationAirportCode = interRsvInfo.destinationAirportCode;
                if (downloadAirports.add(destinationAirportCode)) {
                    final Future<ApiWeatherEntity> destinationWeatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(destinationAirportCode));
                    if (destinationWeatherFuture != null) {
                        weatherFutureMap.put(destinationAirportCode, destinationWeatherFuture);
                    }
                }
            }
        }
        // Awaited only after every parse has been submitted, so all of them can run together.
        final Map quietlyFidsMap = Util.getQuietly(fidsFutureMap);
        final Map quietlyQrFidsMap = Util.getQuietly(qrFutureMap);
        final Map<String, ApiFltEntity> quietlyFltMap = Util.getQuietly(fltFutureMap);
        final Map<String, ApiIntAztecEntity> quietlyIntAztecMap = Util.getQuietly(intAztecFutureMap);
        final ApiJmbAuthEntity quietlyJmbAuthEntity = Util.getQuietly(jmbAuthFuture);
        final ApiProfileEntity quietlyProfileEntity = Util.getQuietly(profileFuture);
        final Map<String, ApiWeatherEntity> quietlyWeatherMap = new HashMap<>();
        // Airports whose weather parse gives null are left out, so the map holds only airports
        // with weather.
        for (Map.Entry<String, Future<ApiWeatherEntity>> futureEntry : weatherFutureMap.entrySet()) {
            final ApiWeatherEntity weatherEntity = Util.getQuietly(futureEntry.getValue());
            if (weatherEntity == null) {
                continue;
            }
            quietlyWeatherMap.put(futureEntry.getKey(), weatherEntity);
        }
        return ApiMemberEntities.create(quietlyJmbAuthEntity,
                quietlyProfileEntity,
                pnrBaseEntity,
                quietlyFidsMap,
                quietlyQrFidsMap,
                quietlyWeatherMap,
                apiRsvEntity,
                quietlyFltMap,
                quietlyIntAztecMap,
                intBarcodeStringMap);
    }

    /**
     * Returns null only when neither the domestic nor the international map has any entry.
     */
    private static ApiGuestEntities loadApiGuestEntities(PersistentGuest guest, Masters masters) {
        final Map<String, String> rmDateList = masters.rmDateList;
        final HashMap<String, ApiGuestPnrFidsEntities> firstGuestFlightEntitiesMap      = loadApiGuestPnrFidsEntitiesMapOrNull(guest.reservationDoms, rmDateList);
        final HashMap<String, ApiGuestRsvFltEntities>  returnGuestFlightEntitiesMap     = loadApiGuestRsvFltEntitiesMapOrNull(guest.reservationInts, masters);
        return firstGuestFlightEntitiesMap == null && returnGuestFlightEntitiesMap == null ? null : ApiGuestEntities.create(firstGuestFlightEntitiesMap, returnGuestFlightEntitiesMap);
    }

    /**
     * Returns null for empty input or when no entry loads. Entries are keyed by
     * identifierOfGuestFlightInfo. Ones that fail to load are skipped, and a repeated identifier
     * keeps the later entry.
     */
    private static HashMap<String, ApiGuestPnrFidsEntities> loadApiGuestPnrFidsEntitiesMapOrNull(PersistentGuestReservationDom[] firstGuestFlightEntities, Map<String, String> rmDateList) {
        if (Util.isEmpty(firstGuestFlightEntities)) {
            return null;
        }
        HashMap<String, ApiGuestPnrFidsEntities> pnrFidsEntitiesMap = new HashMap<>();
        for (PersistentGuestReservationDom persisted : firstGuestFlightEntities) {
            final ApiGuestPnrFidsEntities entity = loadApiGuestPnrFidsEntities(
                    persisted.generatedGuestId,
                    persisted.generatedPnrFidsId,
                    persisted.pnrReference,
                    persisted.boardDate,
                    persisted.airlineCode,
                    persisted.flightNumber,
                    persisted.familyName,
                    persisted.firstName,
                    rmDateList);
            if (entity == null) {
                continue;
            }
            pnrFidsEntitiesMap.put(persisted.identifierOfGuestFlightInfo, entity);
        }
        return pnrFidsEntitiesMap.isEmpty() ? null : pnrFidsEntitiesMap;
    }

    /**
     * Same rules as the domestic loader, applied to international reservations. Lookups also go
     * through the masters.
     */
    private static HashMap<String, ApiGuestRsvFltEntities> loadApiGuestRsvFltEntitiesMapOrNull(PersistentGuestReservationInt[] guestRsvFltEntities, Masters masters) {
        if (Util.isEmpty(guestRsvFltEntities)) {
            return null;
        }
        HashMap<String, ApiGuestRsvFltEntities> rsvFltEntitiesMap = new HashMap<>();
        for (PersistentGuestReservationInt persisted : guestRsvFltEntities) {
            ApiGuestRsvFltEntities entity = loadApiGuestRsvFltEntities(
                    persisted.generatedGuestId,
                    persisted.generatedRsvFltId,
                    persisted.pnrRecordLocator,
                    persisted.segmentDepartureDate,
                    persisted.carrierCode,
                    persisted.flightNumber,
                    masters);
            if (entity == null) {
                continue;
            }
            rsvFltEntitiesMap.put(persisted.identifierOfGuestFlightInfo, entity);
        }
        return rsvFltEntitiesMap.isEmpty() ? null : rsvFltEntitiesMap;
    }
}
