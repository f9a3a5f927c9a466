/*
 * Routes the results of client requests back to the client callbacks that registered with
 * IfeDataService, running each message on the looper given to the constructor. msg.what picks the
 * data domain and the action. msg.arg1 carries the reference id a client registered under, msg.obj
 * carries the request id string, and the message Bundle carries the payload under keys such as
 * "error", "request_type" and "data_response". For many domains the handler walks the controller's
 * registered callbacks between beginBroadcast and finishBroadcast and calls only those whose
 * cookie equals the reference id. For the other domains it passes the Bundle, as received or
 * rebuilt, to a static controller on IfeDataService.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAdvertisingCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.Utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

// ── Handler ──────────────────────────────────────────────────────────────────

public final class IfeDataServiceHandler extends Handler {
    /**
     * The owning service instance. It is passed to IfeDataService.getServiceTypesByRequest to find
     * the ServiceType recorded for a reference, its airportInfoByRequest map supplies the ICAO
     * codes for airport requests, and its tagging method receives the payload Bundle for several
     * domains.
     */
    public final IfeDataService service;
    /**
     * Binding to the given Looper means every handleMessage call runs on that looper's thread, one
     * message after another, so two broadcasts started by this handler never run at the same time.
     */
    public IfeDataServiceHandler(IfeDataService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    /**
     * Dispatches one message by msg.what, and values with no case go to the base Handler. Every
     * callback loop catches RemoteException for each callback on its own, so one failing client
     * does not stop the others from being called. IllegalStateException and NullPointerException
     * raised anywhere in a broadcast are caught around the whole broadcast and logged, so they do
     * not escape onto the looper.
     */
    @Override
    public final void handleMessage(Message msg) {
        // msgBundle is the message's own data Bundle. Message.getData returns the same object on
        // each call, so the later msg.getData() calls in the cases read, forward and tag this same
        // Bundle.
        Bundle msgBundle = msg.getData();
        // b and bPara are new and empty for every message, so keys put for one message never carry
        // into the next. b holds rebuilt success payloads, and some error payloads, while bPara
        // holds rebuilt error payloads with KEY_REQUEST_ID and KEY_ERROR_CODE.
        Bundle b = new Bundle();
        Bundle bPara = new Bundle();
        // Values are grouped by tens per domain, for example 1 to 3 for metadata, 11 to 13 for
        // flight data and 21 to 23 for map images. Within a group the last digit picks the action,
        // but the order is not the same everywhere: 72 is an error and 73 a response, while 172 is
        // a success and 173 an error.
        switch (msg.what) {
            // Metadata Service Request Response Handling
            case 1:
                try {
                    // Release step. For every registered callback whose cookie equals the
                    // reference, the reference and the ServiceType recorded for it are passed to
                    // RequestAdapter.updateServiceInt. Nothing is sent to the client. The same
                    // pattern repeats in 11, 21, 41, 51, 101, 111 and 131.
                    final int clearCount = IfeDataService.getMetadataController().beginBroadcast();
                    for (int k = 0; k < clearCount; k++) {
                        // msg.arg1 is boxed to an Integer for equals, so only a cookie that is an
                        // Integer of the same value matches. Example: with cookies 7, 4 and 7 and
                        // arg1 equal to 7, updateServiceInt runs twice, both times with reference
                        // 7 and the ServiceType stored for 7.
                        if ((IfeDataService.getMetadataController().getBroadcastCookie(k)).equals(msg.arg1)) {
                            // The ServiceType comes from the service's request map, looked up with
                            // the boxed reference. If that lookup yields null, the cast lets null
                            // through to updateServiceInt.
                            RequestAdapter.updateServiceInt(msg.arg1, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(msg.arg1));
                        }
                    }
                    IfeDataService.getMetadataController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    // A null cookie or null controller surfaces here as a NullPointerException and
                    // is logged. No callback is run for this message.
                    Log.exception(e);
                }
                break;
            case 2:
                String metaRequestId = null;
                int metaRefId = 0;
                Bundle metaBundle = null;
                // Senders must put the reference id in arg1 and the request id String in obj. The
                // cast to String sits outside any try block.
                metaRefId = msg.arg1;
                metaRequestId = (String) msg.obj;
                // get Bundle from extras
                metaBundle = msg.getData();
                Log.v("IfeDataService", "SEND_RESPONSE_MSG Remote Reference received is: " + metaRefId);
                Log.v("IfeDataService", "SEND_RESPONSE_MSG : Bundle response " + metaRequestId);
                try {
                    // The count returned here is not used. Metadata success looks up the callback
                    // directly by reference id through getCallback rather than scanning cookies,
                    // but the call is still bracketed by the begin and finish pair.
                    IfeDataService.getMetadataController().beginBroadcast();
                    IMetadataCallback callback = IfeDataService.getMetadataController().getCallback(metaRefId);
                    // A null result means no callback is registered under this reference, and the
                    // response is dropped without any log line.
                    if (callback != null) {
                        try {
                            // The client receives the request id and the whole message Bundle
                            // unchanged. Any keys the sender put there, including "request_type",
                            // go along with it.
                            callback.onMetadataSuccess(metaRequestId, metaBundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    IfeDataService.getMetadataController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 3:
                int metaErrorRefId = 0;
                String metaErrorRequestId = null;
                int metaErrorCode = 0;
                metaErrorRefId = msg.arg1;
                metaErrorRequestId = (String) msg.obj;
                // get Bundle from extras
                metaBundle = msg.getData();
                // Bundle.getInt returns 0 when "error" is missing, so a message without a code is
                // handled as code 0 and looked up in DataError as 0.
                metaErrorCode = metaBundle.getInt("error");
                // The readable text comes from the DataError entry for the code. It is sent beside
                // the numeric code, so clients get both.
                String metaErrorDm = DataError.getDataErrorById(metaErrorCode).toString();
                LogHelper.logConcatInt(metaErrorRefId, "SEND_ERROR_MSG Remote Reference received is: ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getMetadataController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getMetadataController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // Every registration whose cookie matches receives the same
                                // request id, code and DataError text.
                                IfeDataService.getMetadataController().getBroadcastItem(i).onMetadataError(metaErrorRequestId, metaErrorCode, metaErrorDm);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getMetadataController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            // Flight Data Service Request Response Handling
            case 11:
                try {
                    // Flight data release. Only the registrations of the flight data controller
                    // are scanned here, so a reference registered with another controller is not
                    // released by this case.
                    final int clearCount = IfeDataService.getFlightDataController().beginBroadcast();
                    for (int k = 0; k < clearCount; k++) {
                        if ((IfeDataService.getFlightDataController().getBroadcastCookie(k)).equals(msg.arg1)) {
                            RequestAdapter.updateServiceInt(msg.arg1, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(msg.arg1));
                        }
                    }
                    IfeDataService.getFlightDataController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 12:
                String flightDataRequestId = null;
                int flightRefId = 0;
                Bundle flightDataResponseBundle = null;
                flightRefId = msg.arg1;
                // The request id is read and logged, but onFlightDataSuccess receives only the
                // Bundle, so the client cannot tell from the call which request it answers.
                flightDataRequestId = (String) msg.obj;
                // get Bundle from extras
                flightDataResponseBundle = msg.getData();
                Log.v("IfeDataService", "SEND_FLIGHTDATA_RESPONSE_MSG Remote Reference received is: " + flightRefId);
                Log.v("IfeDataService", "SEND_FLIGHTDATA_RESPONSE_MSG : Bundle response " + flightDataRequestId);
                try {
                    final int flightCount = IfeDataService.getFlightDataController().beginBroadcast();
                    for (int i = 0; i < flightCount; i++) {
                        // The item is cast to IFlightDataCallback before the call, and each
                        // matching registration receives the same Bundle object.
                        if ((IfeDataService.getFlightDataController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                ((IFlightDataCallback) IfeDataService.getFlightDataController().getBroadcastItem(i)).onFlightDataSuccess(flightDataResponseBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getFlightDataController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 13:
                int errorRefId = 0;
                int errorCode = 0;
                String errorDm = null;
                // Flight data errors do not read msg.obj, so the callback receives only the code
                // and its DataError text.
                errorRefId = msg.arg1;
                // get Bundle from extras
                flightDataResponseBundle = msg.getData();
                errorCode = flightDataResponseBundle.getInt("error");
                errorDm = DataError.getDataErrorById(errorCode).toString();
                LogHelper.logConcatInt(errorRefId, "SEND_FLIGHTDATA_ERROR_MSG Remote Reference received is: ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getFlightDataController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        // The same cookie match as in the success case decides which registrations
                        // receive the error.
                        if ((IfeDataService.getFlightDataController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                ((IFlightDataCallback) IfeDataService.getFlightDataController().getBroadcastItem(i)).onFlightDataError(errorCode, errorDm);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getFlightDataController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            //Flight Map Image Service Request Response Handling
            case 21:
                try {
                    // Flight map image release, scanning only the map image controller's
                    // registrations.
                    final int clearCount = IfeDataService.getFlightMapImageController().beginBroadcast();
                    for (int k = 0; k < clearCount; k++) {
                        if ((IfeDataService.getFlightMapImageController().getBroadcastCookie(k)).equals(msg.arg1)) {
                            RequestAdapter.updateServiceInt(msg.arg1, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(msg.arg1));
                        }
                    }
                    IfeDataService.getFlightMapImageController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 22:
                String mapRequestId = null;
                int mapRefId = 0;
                Bundle mapBundle = null;
                mapRefId = msg.arg1;
                mapRequestId = (String) msg.obj;
                // get Bundle from extras
                mapBundle = msg.getData();
                // request_type decides which map callback fires, so senders must set it. The value
                // is also logged below.
                String mapImageReqType = mapBundle.getString("request_type");
                Log.v("IfeDataService", "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG Remote Reference received is: " + mapRefId);
                Log.v("IfeDataService", "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG : Bundle response " + mapRequestId +
                        ", RequsetType: " + mapImageReqType);
                try {
                    final int mapCount = IfeDataService.getFlightMapImageController().beginBroadcast();
                    for (int i = 0; i < mapCount; i++) {
                        if ((IfeDataService.getFlightMapImageController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // The type is matched ignoring case against the RequestType
                                // constant names. Example: "request_flight_map_image" equals
                                // REQUEST_FLIGHT_MAP_IMAGE.name() ignoring case, so
                                // onFlightMapImageDownloadComplete fires. A type that matches
                                // neither constant calls nothing, and a null type throws
                                // NullPointerException, which the outer catch logs.
                                if (mapImageReqType.equalsIgnoreCase(RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION.name())) {
                                    IfeDataService.getFlightMapImageController().getBroadcastItem(i).onFlightMapImageResolutionAvailable(mapBundle);
                                } else if (mapImageReqType.equalsIgnoreCase(RequestType.REQUEST_FLIGHT_MAP_IMAGE.name())) {
                                    IfeDataService.getFlightMapImageController().getBroadcastItem(i).onFlightMapImageDownloadComplete(mapBundle);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getFlightMapImageController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 23:
                int errorMapRefId = 0;
                int errorMapCode = 0;
                String errorMapDm = null;
                errorMapRefId = msg.arg1;
                // get Bundle from extras
                mapBundle = msg.getData();
                errorMapCode = mapBundle.getInt("error");
                // As in the other DataError lookups, a missing "error" key is looked up as code 0.
                errorMapDm = DataError.getDataErrorById(errorMapCode).toString();
                LogHelper.logConcatInt(errorMapRefId, "SEND_FLIGHT_MAP_IMAGE_ERROR_MSG Remote Reference received is: ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getFlightMapImageController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getFlightMapImageController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // Map image errors carry no request id, only the code and the
                                // DataError text.
                                IfeDataService.getFlightMapImageController().getBroadcastItem(i).onFlightMapImageError(errorMapCode, errorMapDm);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getFlightMapImageController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            // Seat Pairing Service Request Response Handling
            case 31:
                String seatRequestId = null;
                int seatRefId = 0;
                Bundle seatBundle = null;
                seatRefId = msg.arg1;
                // Seat results use the controller returned by getIxreZoController, and success
                // passes both the request id and the full Bundle.
                seatRequestId = (String) msg.obj;
                // get Bundle from extras
                seatBundle = msg.getData();
                Log.v("IfeDataService", "SEND_IXREZO_DATA_RESPONSE_MSG Remote Reference received is: " + seatRefId);
                Log.v("IfeDataService", "SEND_IXREZO_RESPONSE_MSG : Bundle response " + seatRequestId);
                try {
                    final int seatCount = IfeDataService.getIxreZoController().beginBroadcast();
                    for (int i = 0; i < seatCount; i++) {
                        if ((IfeDataService.getIxreZoController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                IfeDataService.getIxreZoController().getBroadcastItem(i).onSeatDataSuccess(seatRequestId, seatBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getIxreZoController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 32:
                int errorSeatRefId = 0;
                int errorSeatCode = 0;
                String seatErrorRequestId = null;
                errorSeatRefId = msg.arg1;
                seatErrorRequestId = (String) msg.obj;
                // get Bundle from extras
                seatBundle = msg.getData();
                // Seat errors send the numeric code with an empty description string, and
                // DataError is not consulted here, unlike the metadata, flight data and map image
                // errors.
                errorSeatCode = seatBundle.getInt("error");
                LogHelper.logConcatInt(errorSeatRefId, "SEND_ERROR_MSG Remote Reference received is: ", "IfeDataService");
                try {
                    final int errorSeatCount = IfeDataService.getIxreZoController().beginBroadcast();
                    Log.v("IfeDataService", "SEND_ERROR_MSG Remote Reference received is: " + errorSeatRefId + " Count " + errorSeatCount);
                    if(errorSeatCount > 0) {
                        for (int i = 0; i < errorSeatCount; i++) {
                            if ((IfeDataService.getIxreZoController().getBroadcastCookie(i)).equals(msg.arg1)) {
                                try {
                                    // Each matching registration receives the request id, the
                                    // code, and an empty text.
                                    IfeDataService.getIxreZoController().getBroadcastItem(i).onSeatDataError(seatErrorRequestId, errorSeatCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getIxreZoController().finishBroadcast();
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            // Airport Info Service Request Response Handling
            case 41:
                try {
                    // Airport info release, scanning only the airport info controller's
                    // registrations.
                    final int clearCount = IfeDataService.getAirportInfoController().beginBroadcast();
                    for (int k = 0; k < clearCount; k++) {
                        if ((IfeDataService.getAirportInfoController().getBroadcastCookie(k)).equals(msg.arg1)) {
                            RequestAdapter.updateServiceInt(msg.arg1, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(msg.arg1));
                        }
                    }
                    IfeDataService.getAirportInfoController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 42:
                String airportInfoRequestId = null;
                int airportInfoRefId = 0;
                Bundle airportInfoBundle = null;
                airportInfoRefId = msg.arg1;
                airportInfoRequestId = (String) msg.obj;
                // get Bundle from extras
                airportInfoBundle = msg.getData();
                // request_type is read only for the log line below. It does not affect which
                // callback fires.
                String airportInfoRequestType = airportInfoBundle.getString("request_type");
                // Cache handling runs only for a non-empty request id and when
                // AirportCache.getInstance returns a cache. Otherwise the Bundle goes to clients
                // exactly as received.
                if (!airportInfoRequestId.isEmpty()) {
                    AirportCache cache = AirportCache.getInstance();
                    if (cache != null) {
                        // The server text is reshaped only when a "data_response" key is present.
                        if (airportInfoBundle.containsKey("data_response")) {
                            String jsonData = airportInfoBundle.getString("data_response");
                            // The ICAO codes the request asked for are looked up by request id in
                            // the service's map. A request id that is not in the map gives null.
                            String icaoRequested = (String) service.airportInfoByRequest.get(airportInfoRequestId);

                            // The parser returns an array. Element 0 becomes the new
                            // "data_response" and element 1 is stored under "invalid_icao".
                            // Because this is the same Bundle broadcast below, clients receive the
                            // reshaped text and the extra key.
                            String[] responseCollection = AirportCache.parseServerResponse(jsonData, icaoRequested);

                            // The old text is removed first, and then both keys are written from
                            // the parsed array.
                            airportInfoBundle.remove("data_response");

                            airportInfoBundle.putString("data_response", responseCollection[0]);
                            airportInfoBundle.putString("invalid_icao", responseCollection[1]);
                        }
                        // The value added to the cache is "data_response" after any reshaping.
                        // When the key was absent, getString returns null and null is what is
                        // passed.
                        cache.addToCache(airportInfoBundle.getString("data_response"));
                    }
                }
                Log.v("IfeDataService", "SEND_AIRPORT_INFO_RESPONSE_MSG Remote Reference received is: " + airportInfoRefId);
                // The whole Bundle is logged, which includes the reshaped response text.
                Log.v("IfeDataService", "SEND_AIRPORT_INFO_RESPONSE_MSG : Bundle response " + airportInfoBundle +
                        ", RequsetType: " + airportInfoRequestType);
                try {
                    final int mapCount = IfeDataService.getAirportInfoController().beginBroadcast();
                    for (int i = 0; i < mapCount; i++) {
                        // Matching registrations are cast to IAirportInfoCallback and receive only
                        // the Bundle, without the request id.
                        if ((IfeDataService.getAirportInfoController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                ((IAirportInfoCallback) IfeDataService.getAirportInfoController().getBroadcastItem(i))
                                        .onAirportInfoSuccess(airportInfoBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getAirportInfoController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 43:
                int errorAirportInfoRefId = 0;
                int errorAirportInfoCode = 0;
                String airportErrorRequestId = null;
                errorAirportInfoRefId = msg.arg1;
                airportErrorRequestId = (String) msg.obj;
                // get Bundle from extras
                airportInfoBundle = msg.getData();
                // Airport errors send the code with an empty description string, and DataError is
                // not consulted.
                errorAirportInfoCode = airportInfoBundle.getInt("error");
                LogHelper.logConcatInt(errorAirportInfoRefId, "SEND_AIRPORT_INFO_ERROR_MSG Remote Reference received is: ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getAirportInfoController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getAirportInfoController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            // Each matching registration receives the request id, the code and an
                            // empty text.
                            try {
                                ((IAirportInfoCallback) IfeDataService.getAirportInfoController().getBroadcastItem(i))
                                        .onAirportInfoError(airportErrorRequestId, errorAirportInfoCode, "");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getAirportInfoController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            // System Service Information model request response handling
            case 51:
                try {
                    // System service info release, scanning only this controller's registrations.
                    final int clearCount = IfeDataService.getSystemServiceInfoController().beginBroadcast();
                    for (int k = 0; k < clearCount; k++) {
                        if ((IfeDataService.getSystemServiceInfoController().getBroadcastCookie(k)).equals(msg.arg1)) {
                            RequestAdapter.updateServiceInt(msg.arg1, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(msg.arg1));
                        }
                    }
                    IfeDataService.getSystemServiceInfoController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 52:
                String systemServiceInfoRequestId = null;
                int systemServiceInfoRefId = 0;
                Bundle systemServiceInfoBundle = null;
                systemServiceInfoRefId = msg.arg1;
                systemServiceInfoRequestId = (String) msg.obj;
                // get Bundle from extras
                systemServiceInfoBundle = msg.getData();
                // request_type is used only in the log line and does not choose the callback.
                String systemServiceInfoRequestType = systemServiceInfoBundle.getString("request_type");
                Log.v("IfeDataService", "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG Remote Reference received is: " + systemServiceInfoRefId);
                Log.v("IfeDataService", "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG : Bundle response " + systemServiceInfoRequestId +
                        ", RequsetType: " + systemServiceInfoRequestType);
                try {
                    final int mapCount = IfeDataService.getSystemServiceInfoController().beginBroadcast();
                    for (int i = 0; i < mapCount; i++) {
                        if ((IfeDataService.getSystemServiceInfoController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // The success callback receives only the Bundle.
                                IfeDataService.getSystemServiceInfoController().getBroadcastItem(i)
                                        .onSystemServicesListSuccess(systemServiceInfoBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getSystemServiceInfoController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 53:
                int errorSystemServiceInfoRefId = 0;
                int errorSystemServiceInfoCode = 0;
                String systemServiceErrorRequestId = null;
                errorSystemServiceInfoRefId = msg.arg1;
                systemServiceErrorRequestId = (String) msg.obj;
                // get Bundle from extras
                systemServiceInfoBundle = msg.getData();
                // A missing "error" key gives code 0.
                errorSystemServiceInfoCode = systemServiceInfoBundle.getInt("error");
                LogHelper.logConcatInt(errorSystemServiceInfoRefId, "SEND_SYSTEM_SERVICE_INFO_ERROR_MSG Remote Reference received is: ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getSystemServiceInfoController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getSystemServiceInfoController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // This error callback takes the code first and the request id
                                // second, the reverse of the other error callbacks in this
                                // handler, and it receives no description text.
                                IfeDataService.getSystemServiceInfoController().getBroadcastItem(i)
                                        .onSystemServicesInfoRequestError(errorSystemServiceInfoCode, systemServiceErrorRequestId);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getSystemServiceInfoController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            // Parental Control Service Request Response Handling
            case 62:
                String parentalRequestId = null;
                int parentalRefId = 0;
                Bundle parentalBundle = null;
                parentalRefId = msg.arg1;
                parentalRequestId = (String) msg.obj;
                // get Bundle from extras
                parentalBundle = msg.getData();
                // The log line joins the reference and the request id with " for ".
                LogMessages.logRefIdAndRequestId(parentalRefId,
                        "MsgSendParentalControlResponse Remote Reference received is : ", " for ", parentalRequestId,
                        "IfeDataService");
                try {
                    // Broadcasts the data to the registered IParentalControlCallback instances.
                    final int parentalCount = IfeDataService.getParentalControlController().beginBroadcast();
                    for (int i = 0; i < parentalCount; i++) {
                        if ((IfeDataService.getParentalControlController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // Matching registrations receive the request id and the Bundle as
                                // received.
                                IfeDataService.getParentalControlController().getBroadcastItem(i).onParentalControlDataSuccess(parentalRequestId, parentalBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getParentalControlController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 63:
                int errorParentalRefId = 0;
                int errorParentalCode = 0;
                String parentalErrorRequestId = null;
                errorParentalRefId = msg.arg1;
                parentalErrorRequestId = (String) msg.obj;
                // get Bundle from extras
                parentalBundle = msg.getData();
                // Parental control errors send the code with an empty description string.
                errorParentalCode = parentalBundle.getInt("error");
                LogHelper.logConcatInt(errorParentalRefId, "MsgSendParentalControlError Remote Reference received is: ", "IfeDataService");
                try {
                    // Broadcasts the error to the registered IParentalControlCallback instances.
                    final int errorParentalCount = IfeDataService.getParentalControlController().beginBroadcast();
                    if (errorParentalCount > 0) {
                        for (int i = 0; i < errorParentalCount; i++) {
                            if ((IfeDataService.getParentalControlController().getBroadcastCookie(i)).equals(msg.arg1)) {
                                try {
                                    IfeDataService.getParentalControlController().getBroadcastItem(i).onParentalControlDataError(parentalErrorRequestId, errorParentalCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getParentalControlController().finishBroadcast();
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            case 71:
                // Catalog registrations are kept by the catalog controller, so release, error and
                // response for this domain are handed over whole with the reference, the request
                // id and the Bundle.
                IfeDataService.catalogController.clearCallbackByReferenceId6(msg.arg1);
                break;

            case 72:
                // The error goes to the catalog controller first. tagging then receives the same
                // Bundle object after that call returns.
                IfeDataService.catalogController.sendError4(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;

            case 73:
                // Catalog responses follow the same order as errors: dispatch first, then tagging
                // on the same Bundle.
                IfeDataService.catalogController.sendResponse4(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;

            case 81:
                // Crew session release is done by the controller for the given reference.
                IfeDataService.crewSessionController.clearCallbackByReferenceId(msg.arg1);
                break;

            case 82:
                // Crew session errors and successes are dispatched by the controller and then
                // tagged, in that order.
                IfeDataService.crewSessionController.dispatchError(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;

            case 83:
                IfeDataService.crewSessionController.dispatchSuccess(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;

            case 91:
                // Component release is done by the controller for the given reference.
                IfeDataService.componentController.clearCallbackByReferenceId(msg.arg1);
                break;

            case 92:
                // Component errors are dispatched and then tagged.
                IfeDataService.componentController.sendError(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;
            case 93:
                // Component responses are dispatched without a tagging call, unlike the error and
                // progress messages of the same domain.
                IfeDataService.componentController.sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 94:
                // Progress updates carry the request id and Bundle like a response, and are tagged
                // after dispatch.
                IfeDataService.componentController.sendProgressUpdate(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;

            // Service Discovery Request Response Handling
            case 101:
                try {
                    // Service discovery release, scanning only the discovery controller's
                    // registrations.
                    final int clearCount = IfeDataService.getServiceDiscoveryController().beginBroadcast();
                    for (int k = 0; k < clearCount; k++) {
                        if ((IfeDataService.getServiceDiscoveryController().getBroadcastCookie(k)).equals(msg.arg1)) {
                            RequestAdapter.updateServiceInt(msg.arg1, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(msg.arg1));
                        }
                    }
                    IfeDataService.getServiceDiscoveryController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            case 102:
                String serviceDiscoveryReqId = null;
                int serviceDiscoveryRefId = 0;
                Bundle serviceDiscoveryBundle = null;
                serviceDiscoveryRefId = msg.arg1;
                serviceDiscoveryReqId = (String) msg.obj;
                // get Bundle from extras
                serviceDiscoveryBundle = msg.getData();
                // request_type is only logged and does not choose the callback.
                String serviceDiscoveryReqType = serviceDiscoveryBundle.getString("request_type");
                Log.v("IfeDataService", "SEND_SERVICE_DISCOVERY_RESPONSE_MSG Remote Reference received is: " + serviceDiscoveryRefId);
                Log.v("IfeDataService", "SEND_SERVICE_DISCOVERY_RESPONSE_MSG : Bundle response " + serviceDiscoveryReqId +
                        ", RequsetType: " + serviceDiscoveryReqType);
                try {
                    final int mapCount = IfeDataService.getServiceDiscoveryController().beginBroadcast();
                    for (int i = 0; i < mapCount; i++) {
                        if ((IfeDataService.getServiceDiscoveryController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // Matching registrations receive only the Bundle.
                                IfeDataService.getServiceDiscoveryController().getBroadcastItem(i)
                                        .onServiceDiscoverySuccess(serviceDiscoveryBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getServiceDiscoveryController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            case 103:
                int serviceDiscoveryErrorRefId = 0;
                int serviceDiscoveryErrorCode = 0;
                // Discovery errors read no request id. The callback receives the code, which is 0
                // when "error" is missing, and an empty text.
                serviceDiscoveryErrorRefId = msg.arg1;
                // get Bundle from extras
                serviceDiscoveryBundle = msg.getData();
                serviceDiscoveryErrorCode = serviceDiscoveryBundle.getInt("error");
                LogHelper.logConcatInt(serviceDiscoveryErrorRefId, "SEND_SERVICE_DISCOVERY_ERROR_MSG Remote Reference received is: ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getServiceDiscoveryController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getServiceDiscoveryController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                IfeDataService.getServiceDiscoveryController().getBroadcastItem(i)
                                        .onServiceDiscoveryError(serviceDiscoveryErrorCode, "");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getServiceDiscoveryController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            case 104:
                // Reconnection is announced to every registered discovery callback. No cookie is
                // checked, so arg1 plays no part in this case.
                Log.v("IfeDataService", "MsgSendServerReconnectionToServiceDiscovery");
                try {
                    final int errorCount = IfeDataService.getServiceDiscoveryController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        try {
                            IfeDataService.getServiceDiscoveryController().getBroadcastItem(i).onReconnect();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    IfeDataService.getServiceDiscoveryController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            case 105:
                try {
                    final int errorCount = IfeDataService.getServiceDiscoveryController().beginBroadcast();
                    // Disconnection also reaches every registered discovery callback. The cookie
                    // and arg1 are logged for each item, but they do not filter the calls.
                    Log.v("IfeDataService", "MsgSendServerDisconnectionToServiceDiscovery, num = " + String.valueOf(errorCount));
                    for (int i = 0; i < errorCount; i++) {
                        Log.v("IfeDataService", "mServiceDiscoveryCallbackList.getBroadcastCookie(i) = " + IfeDataService.getServiceDiscoveryController().getBroadcastCookie(i));
                        Log.v("IfeDataService", "msg.arg1 = " + msg.arg1);
                        try {
                            IfeDataService.getServiceDiscoveryController().getBroadcastItem(i).onDisconnect();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    IfeDataService.getServiceDiscoveryController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            case 106:
                // External TV metadata release, error and response are all handed to its
                // controller. None of the three calls tagging.
                IfeDataService.extvMetadataController.clearCallbackByReferenceId7(msg.arg1);
                break;
            case 107:
                IfeDataService.extvMetadataController.sendError5(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 108:
                IfeDataService.extvMetadataController.sendResponse5(msg.arg1, (String) msg.obj, msg.getData());
                break;

            // Analytics Request Response Handling
            case 111:
                // The reference is captured once and used both for the cookie match and for the
                // ServiceType lookup.
                final int reference = msg.arg1;
                LogHelper.logConcatInt(reference, "clearCallbackByReferenceId() refId = ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getAnalyticsController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getAnalyticsController().getBroadcastCookie(i)).equals(reference)) {
                            // As in the other release steps, each matching registration causes one
                            // updateServiceInt call with the same arguments.
                            RequestAdapter.updateServiceInt(reference, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(reference));
                        }
                    }
                    IfeDataService.getAnalyticsController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 112:
                final int analyticsRefId = msg.arg1;
                String analyticsReqId = null;
                Bundle analyticsResponseBundle = null;
                analyticsReqId = (String) msg.obj;
                analyticsResponseBundle = msg.getData();

                // The log line joins the reference and the request id.
                LogMessages.logRefIdAndRequestId(analyticsRefId, "sendResponse() refId = ",
                        ", requestId = ", analyticsReqId, "IfeDataService");
                try {
                    final int analyticsCount = IfeDataService.getAnalyticsController().beginBroadcast();
                    for (int i = 0; i < analyticsCount; i++) {
                        // Matching registrations are cast to IAnalyticsCallback and receive only
                        // the Bundle.
                        if ((IfeDataService.getAnalyticsController().getBroadcastCookie(i)).equals(analyticsRefId)) {
                            try {
                                ((IAnalyticsCallback) IfeDataService.getAnalyticsController().getBroadcastItem(i)).onAnalyticsSuccess(analyticsResponseBundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getAnalyticsController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 113:
                final int analyticsErrorRefId = msg.arg1;
                String analyticsErrorReqId = null;
                Bundle analyticsErrorResponseBundle = null;
                analyticsErrorReqId = (String) msg.obj;
                analyticsErrorResponseBundle = msg.getData();
                LogMessages.logRefIdAndRequestId(analyticsErrorRefId, "sendError() refId = ",
                        "' requestId = ", analyticsErrorReqId, "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getAnalyticsController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        // The code is read from the Bundle separately for each matching
                        // registration. A missing key gives 0, and the text sent is empty.
                        if ((IfeDataService.getAnalyticsController().getBroadcastCookie(i)).equals(analyticsErrorRefId)) {
                            try {
                                ((IAnalyticsCallback) IfeDataService.getAnalyticsController().getBroadcastItem(i)).onAnalyticsError(analyticsErrorResponseBundle.getInt("error"), "");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getAnalyticsController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;

            case 121:
                // Live text news release clears every callback of that controller. arg1 is ignored
                // here, unlike the per-reference releases.
                IfeDataService.liveTextNewsController.clearAll();
                break;
            case 122:
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // Utils.isImageRequest on the parsed request type chooses the payload shape.
                // RequestType.valueOf needs request_type to be the exact name of a RequestType
                // constant. For images, the Parcelable in "data_response" goes under
                // KEY_RESPONSE_BITMAP together with KEY_URL. Otherwise the string goes under
                // KEY_RESPONSE_JSON_STRING. Only the renamed keys reach the controller.
                if (Utils.isImageRequest(RequestType.valueOf(msgBundle.getString("request_type")))) {
                    b.putParcelable("KEY_RESPONSE_BITMAP", msgBundle.getParcelable("data_response"));
                    b.putString("KEY_URL", msgBundle.getString("KEY_URL"));
                } else
                    b.putString("KEY_RESPONSE_JSON_STRING", msgBundle.getString("data_response"));
                // The request id reaches the controller twice, as an argument and as "request_id"
                // inside b.
                IfeDataService.liveTextNewsController.sendRequestSuccess(msg.arg1, (String) msg.obj, b);
                break;
            case 123:
                bPara.clear();
                bPara.putString("KEY_REQUEST_ID", (String) msg.obj);
                // The error Bundle holds only the request id and the code, and the code is 0 when
                // "error" is missing.
                bPara.putInt("KEY_ERROR_CODE", msgBundle.getInt("error"));
                IfeDataService.liveTextNewsController.sendRequestError(msg.arg1, (String) msg.obj, bPara);
                break;

            // Advertising Request Response Handling
            case 131:
                try {
                    // Advertising release, scanning only the advertising controller's
                    // registrations.
                    final int clearCount = IfeDataService.getAdvertisingController().beginBroadcast();
                    for (int k = 0; k < clearCount; k++) {
                        if ((IfeDataService.getAdvertisingController().getBroadcastCookie(k)).equals(msg.arg1)) {
                            RequestAdapter.updateServiceInt(msg.arg1, (ServiceType) IfeDataService.getServiceTypesByRequest(service).get(msg.arg1));
                        }
                    }
                    IfeDataService.getAdvertisingController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 132:
                final int advertisingRefId = msg.arg1;
                final String requestId = (String) msg.obj;
                // data is the message Bundle itself, so the client receives it unchanged together
                // with the request id.
                final Bundle data = msg.getData();

                LogMessages.logRefIdAndRequestId(advertisingRefId,
                        "MsgSendAdvertisingResponse refId = ", ", requestId = ", requestId, "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getAdvertisingController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getAdvertisingController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                IfeDataService.getAdvertisingController().getBroadcastItem(i).onAdvertisingSuccess(requestId, data);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getAdvertisingController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 133:
                final int advertisingErrorRefId = msg.arg1;
                final String requestErrorId = (String) msg.obj;
                final Bundle errorData = msg.getData();
                LogHelper.logConcatInt(advertisingErrorRefId, "MsgSendAdvertisingError remote reference received is: ", "IfeDataService");
                try {
                    final int errorCount = IfeDataService.getAdvertisingController().beginBroadcast();
                    for (int i = 0; i < errorCount; i++) {
                        if ((IfeDataService.getAdvertisingController().getBroadcastCookie(i)).equals(msg.arg1)) {
                            try {
                                // The advertising error code comes from the Bundle, 0 if absent,
                                // and is sent with the request id and an empty text.
                                IfeDataService.getAdvertisingController().getBroadcastItem(i).onAdvertisingError(requestErrorId, errorData.getInt("error"), "");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    IfeDataService.getAdvertisingController().finishBroadcast();
                } catch (IllegalStateException | NullPointerException e) {
                    Log.exception(e);
                }
                break;
            case 141:
                // Pay-per-view release, error and success are handed to its controller, with no
                // tagging for any of them.
                IfeDataService.payPerViewController.clearCallbackByReferenceId(msg.arg1);
                break;
            case 142:
                IfeDataService.payPerViewController.dispatchError(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 143:
                IfeDataService.payPerViewController.dispatchSuccess(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 151:
                // Catalog status release clears all of that controller's callbacks, whatever arg1
                // holds.
                IfeDataService.catalogStatusController.clearAllCallbacks();
                break;

            case 152:
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // The server text is renamed to KEY_RESPONSE_JSON_STRING for the controller.
                b.putString("KEY_RESPONSE_JSON_STRING", msgBundle.getString("data_response"));
                IfeDataService.catalogStatusController.sendSuccess(msg.arg1, (String) msg.obj, b);
                // tagging receives the original message Bundle, not the rebuilt b.
                service.tagging(msg.getData());
                break;
            case 153:
                bPara.clear();
                bPara.putString("KEY_REQUEST_ID", (String) msg.obj);
                // The error payload is rebuilt with the request id and the code. As with success,
                // tagging then receives the original message Bundle.
                bPara.putInt("KEY_ERROR_CODE", msgBundle.getInt("error"));
                IfeDataService.catalogStatusController.sendError(msg.arg1, (String) msg.obj, bPara);
                service.tagging(msg.getData());
                break;

            case 161:
                // Connecting gate release, error and success are handed to its controller without
                // tagging.
                IfeDataService.connectingGateController.clearCallback(msg.arg1);
                break;
            case 162:
                IfeDataService.connectingGateController.notifyError(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 163:
                IfeDataService.connectingGateController.notifySuccess(msg.arg1, (String) msg.obj, msg.getData());
                break;

            case 171:
                // Crew order release is per reference. For this domain 172 is success and 173 is
                // error, and both are tagged after dispatch.
                IfeDataService.crewOrderController.clearCallback(msg.arg1);
                break;
            case 172:
                IfeDataService.crewOrderController.notifySuccess(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;
            case 173:
                IfeDataService.crewOrderController.notifyError(msg.arg1, (String) msg.obj, msg.getData());
                service.tagging(msg.getData());
                break;

            case 181:
                // EPG release, error and response are handed to its controller. Here 182 is the
                // error and 183 the response.
                IfeDataService.epgController.clearCallbackByReferenceId(msg.arg1);
                break;
            case 182:
                IfeDataService.epgController.sendError(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 183:
                IfeDataService.epgController.sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                break;

            case 191:
                // Routes info release, error and success go to its controller, with 192 as error
                // and 193 as success.
                IfeDataService.routesInfoController.clearCallback(msg.arg1);
                break;
            case 192:
                IfeDataService.routesInfoController.notifyError(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 193:
                IfeDataService.routesInfoController.notifySuccess(msg.arg1, (String) msg.obj, msg.getData());
                break;
            case 201:
                // Release clears all of the controller's callbacks, and arg1 is ignored.
                IfeDataService.exConnectController.clearCallbacks();
                break;
            case 202:
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // As with catalog status, the server text is renamed to KEY_RESPONSE_JSON_STRING,
                // with the request id under "request_id".
                b.putString("KEY_RESPONSE_JSON_STRING", msgBundle.getString("data_response"));
                IfeDataService.exConnectController.dispatchSuccess(msg.arg1, (String) msg.obj, b);
                break;
            case 203:
                bPara.clear();
                bPara.putString("KEY_REQUEST_ID", (String) msg.obj);
                // The error code is read with a default of 0 and placed under KEY_ERROR_CODE.
                bPara.putInt("KEY_ERROR_CODE", msgBundle.getInt("error"));
                IfeDataService.exConnectController.dispatchError(msg.arg1, (String) msg.obj, bPara);
                break;
            case 211:
                // Passenger data release clears every callback of that controller.
                IfeDataService.passengerDataController.clearCallbacks();
                break;
            case 212:
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // Passenger data success and error use the same rebuilt key layout as the
                // ExConnect cases just above.
                b.putString("KEY_RESPONSE_JSON_STRING", msgBundle.getString("data_response"));
                IfeDataService.passengerDataController.dispatchSuccess(msg.arg1, (String) msg.obj, b);
                break;
            case 213:
                bPara.clear();
                bPara.putString("KEY_REQUEST_ID", (String) msg.obj);
                bPara.putInt("KEY_ERROR_CODE", msgBundle.getInt("error"));
                IfeDataService.passengerDataController.dispatchError(msg.arg1, (String) msg.obj, bPara);
                break;
            case 214:
                // TAG lives in the switch's single scope. For that reason the later cases declare
                // TAG1, TAG2 and TAG3, because declaring TAG again in the same switch would not
                // compile.
                final String TAG = "IfeDataService";
                Log.v(TAG, "IFE data service send response");
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // Seat rating keeps the original key names "request_id" and "data_response" rather
                // than renaming the text to KEY_RESPONSE_JSON_STRING.
                b.putString("data_response", msgBundle.getString("data_response"));
                IfeDataService.seatRatingController.sendResponse6(msg.arg1, (String) msg.obj, b);
                break;
            case 216:
                b.clear();
                b.putString("request_id", (String) msg.obj);
                b.putString("data_response", msgBundle.getString("data_response"));
                // The seat rating error path forwards the "data_response" text. The "error" int is
                // not read.
                IfeDataService.seatRatingController.sendError(msg.arg1, (String) msg.obj, b);
                break;
            case 302:
                String TAG1 = "IfeDataService";
                Log.v(TAG1, "IFE data service send response");
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // Do-not-disturb state success and error both forward the request id and the
                // "data_response" text under the original keys.
                b.putString("data_response", msgBundle.getString("data_response"));
                IfeDataService.dndStateController.dispatchSuccess(msg.arg1, (String) msg.obj, b);
                break;
            case 303:
                b.clear();
                b.putString("request_id", (String) msg.obj);
                b.putString("data_response", msgBundle.getString("data_response"));
                // The error path builds the same two keys as success and does not read the "error"
                // int.
                IfeDataService.dndStateController.dispatchError(msg.arg1, (String) msg.obj, b);
                break;
            case 305:
                String TAG2 = "IfeDataService";
                Log.v(TAG2, "IFE data service send accessibility setting success response");
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // Accessibility setting success forwards "request_id" and "data_response" to the
                // controller's notifySuccess.
                b.putString("data_response", msgBundle.getString("data_response"));
                IfeDataService.seatAccessibilityController.notifySuccess(msg.arg1, (String) msg.obj, b);
                break;
            case 306:
                String TAG3 = "IfeDataService";
                Log.e(TAG3, "IFE data service send accessibility setting error response");
                b.clear();
                b.putString("request_id", (String) msg.obj);
                // The accessibility error is logged at error level and carries the same two keys
                // as success. The "error" int is not read.
                b.putString("data_response", msgBundle.getString("data_response"));
                IfeDataService.seatAccessibilityController.notifyError(msg.arg1, (String) msg.obj, b);
                break;
            default:
                // Values with no case fall through to the base Handler, whose handleMessage does
                // nothing, so such messages are dropped without a log line.
                super.handleMessage(msg);
        }
    }
}
