/*
 * Routes subscribe and unsubscribe requests, posted as Android Messages, to the
 * IfeServiceSocketThread held in `service`. msg.what picks the event family, arg1 usually carries
 * a subscription id, obj the client callback, and the data bundle lists event ids under
 * "subscribedEvents" or "unsubscribedEvents". Some families pass those values straight to a
 * service method. Others (live text news, shopping, crew, ExConnect, survey, EPG) check a shared
 * callback list and act only when the first callback has just been added or the last one removed:
 * they add or remove an EventKey record, queue server event names, then flush the queue. Messages
 * are handled one at a time on the handler's looper thread, so these steps never interleave with
 * each other.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.crew.services.creworder.v1.CrewEvents;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.internal.EPGEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ShoppingEventType;
import aero.panasonic.inflight.services.surveys.SurveyEvents;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Uses the implicit no-argument Handler constructor, so each instance binds to the Looper of the
 * thread that creates it, and that thread must already have a Looper. Callers post Messages whose
 * what field equals one of the codes below.
 */
public final class IfeEventHandler extends Handler {
    private static final String TAG = "aero.panasonic.inflight.services.ifeservice.s";
    /**
     * Second log tag, used only for the lines that report queued server event names and the survey
     * and EPG subscription steps.
     */
    private static final String SOCKET_THREAD_TAG = "aero.panasonic.inflight.services.ifeservice.w";

    /**
     * Message codes matched against msg.what. Each feature owns a block of a thousand, ending in 1
     * for subscribe and 2 for unsubscribe; for example, flight data uses 6001 and 6002. Seat
     * pairing shares the 5000 block as 5003 and 5004. The switch matches exact values, so every
     * code must stay distinct. The codes are package-private so that other classes in this package
     * can build the Messages.
     */
    static final int MSG_TYPE_SUBSCRIBE = 5001;
    static final int MSG_TYPE_UNSUBSCRIBE = 5002;
    static final int MSG_TYPE_SEAT_PAIRING_SUBSCRIBE = 5003;
    static final int MSG_TYPE_SEAT_PAIRING_UNSUBSCRIBE = 5004;
    static final int MSG_TYPE_FLIGHTDATA_EVENT_SUBSCRIBE = 6001;
    static final int MSG_TYPE_FLIGHTDATA_EVENT_UNSUBSCRIBE = 6002;
    static final int MSG_TYPE_FLIGHTMAP_IMAGE_SUBSCRIBE = 7001;
    static final int MSG_TYPE_FLIGHTMAP_IMAGE_UNSUBSCRIBE = 7002;
    static final int MSG_TYPE_SYSTEMSERVICE_SUBSCRIBE = 8001;
    static final int MSG_TYPE_SYSTEMSERVICE_UNSUBSCRIBE = 8002;
    static final int MSG_TYPE_INVTADJSTEVENT_SUBSCRIBE = 9001;
    static final int MSG_TYPE_INVTADJSTEVENT_UNSUBSCRIBE = 9002;
    static final int MSG_TYPE_COMPONENTACTIVATIONEVENT_SUBSCRIBE = 10001;
    static final int MSG_TYPE_COMPONENTACTIVATIONEVENT_UNSUBSCRIBE = 10002;
    static final int MSG_TYPE_SERVICE_DISCOVERY_SUBSCRIBE = 11001;
    static final int MSG_TYPE_SERVICE_DISCOVERY_UNSUBSCRIBE = 11002;
    static final int MSG_SUBSCRIBE_TYPE_LIVE_TEXT_NEWS_UPDATE = 12001;
    static final int MSG_UNSUBSCRIBE_TYPE_LIVE_TEXT_NEWS_UPDATE = 12002;
    static final int MSG_SUBSCRIBE_TYPE_STATION_LISTING_CHANGED = 13001;
    static final int MSG_UNSUBSCRIBE_TYPE_STATION_LISTING_CHANGED = 13002;
    static final int MSG_SUBSCRIBE_TYPE_SHOPPING_AVAILABLE = 14001;
    static final int MSG_UNSUBSCRIBE_TYPE_SHOPPING_AVAILABLE = 14002;
    static final int MSG_SUBSCRIBE_TYPE_CONNECTING_GATE_DATA_CHANGED = 15001;
    static final int MSG_UNSUBSCRIBE_TYPE_CONNECTING_GATE_DATA_CHANGED = 15002;
    static final int MSG_SUBSCRIBE_TYPE_CREW_EVENT = 16001;
    static final int MSG_UNSUBSCRIBE_TYPE_CREW_EVENT = 16002;
    static final int MSG_SUBSCRIBE_TYPE_EXCONNECT_EVENT = 17001;
    static final int MSG_UNSUBSCRIBE_TYPE_EXCONNECT_EVENT = 17002;
    static final int MSG_SURVEY_EVENT_SUBSCRIBE = 18001;
    static final int MSG_SURVEY_EVENT_UNSUBSCRIBE = 18002;
    static final int MSG_SUBSCRIBE_TYPE_EPG_EVENT = 19001;
    static final int MSG_UNSUBSCRIBE_TYPE_EPG_EVENT = 19002;

    /**
     * Socket thread that every case delegates to. Nothing here assigns it, so it must be set
     * before the first message is handled. If it is null, each case's service access throws a
     * NullPointerException inside its try block, which is logged, and that message has no effect.
     */
    public IfeServiceSocketThread service;

    // Server event name of a survey event, or an empty string when it has none
    private static String getSurveyEventName(SurveyEvents event) {
        // The map is raw-typed, so the lookup keys on the enum constant itself and casts the found
        // value to String. A key mapped to null passes containsKey and still returns null.
        AbstractMap names = EventNameMapper.surveyEventNames;
        return names.containsKey(event) ? (String) names.get(event) : "";
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Reads the public field once so that every step of one message works on the same socket
        // thread instance, even if the field is reassigned while the message is handled.
        IfeServiceSocketThread service = this.service;

        // Each case reads only the Message fields it needs. Codes with no case fall through to
        // default and are only logged.
        switch (msg.what) {
            /**
             * ================= System Event  ==================
             */
            case MSG_TYPE_SUBSCRIBE: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_SYSTEM_EVENTS");
                int subscriptionId = msg.arg1;
                // The cast sits outside the try block, so an obj of another callback type throws
                // ClassCastException out of handleMessage and is not logged here.
                ISystemEventCallback callback = (ISystemEventCallback) msg.obj;
                Log.v(TAG, "Callback received is: " + callback);
                Bundle bundle = msg.getData();
                ArrayList<Integer> systemEvents = bundle.getIntegerArrayList("subscribedEvents");
                // When the bundle has no "subscribedEvents" list, the message is dropped without
                // calling the service. An empty list is still passed on.
                if (systemEvents != null) {
                    for (Integer index: systemEvents) {
                        Log.v(TAG, "Subscribed events: " + index);
                    }
                    try {
                        // arg1 is the subscription id that a later MSG_TYPE_UNSUBSCRIBE must send
                        // to remove these events.
                        service.subscribeSystemEvents(subscriptionId, systemEvents, callback);
                    } catch (Exception ex) {
                        Log.exception(ex);
                    }
                }
                break;
            }
            case MSG_TYPE_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SYSTEM_EVENTS");
                Bundle bundle = msg.getData();
                ISystemEventCallback callback = (ISystemEventCallback) msg.obj;
                ArrayList<Integer> bundleValues = bundle.getIntegerArrayList("unsubscribedEvents");

                try {
                    // Unlike the seat pairing and flight data cases, a missing
                    // "unsubscribedEvents" list is not switched to a listener-wide removal here;
                    // the null value is passed straight to unsubscribeSystemEvents.
                    service.unsubscribeSystemEvents(
                            msg.arg1,
                            bundleValues);
                } catch (Exception ex) {
                    Log.exception(ex);
                }

                // Runs even when the unsubscribe above threw, because that failure is caught
                // first, so the client always hears back once the attempt is made. Only
                // RemoteException is caught, so msg.obj must hold a non-null callback.
                try {
                    callback.onUnsubscribeDone();
                } catch (RemoteException e) {
                    Log.exception(e);
                }

                break;
            }
            /**
             * ================= System Event Notification (Seat Pairing)  ==================
             */
            case MSG_TYPE_SEAT_PAIRING_SUBSCRIBE: {
                ISeatEventCallback callback = (ISeatEventCallback) msg.obj;
                Log.v(TAG, "Received MSG_SUBSCRIBE_SEAT_PAIRING_SYSTEM_EVENTS");
                Log.v(TAG, "Callback received is: " + callback);
                Bundle bundle = msg.getData();
                // Despite the local name, this list holds event ids taken from "subscribedEvents",
                // just as in the system event case. The subscription id comes from arg1.
                ArrayList<Integer> subscriptionIds = bundle.getIntegerArrayList("subscribedEvents");
                if (subscriptionIds != null) {
                    for (Integer index: subscriptionIds) {
                        Log.v(TAG, "Subscribed events: " + index);
                    }
                    try {
                        // Same flow as system events, but routed to subscribeIxreZo. A null list
                        // skips the call entirely.
                        service.subscribeIxreZo(
                                msg.arg1,
                                subscriptionIds,
                                callback);
                    } catch (Exception ex) {
                        Log.exception(ex);
                    }
                }
                break;
            }
            case MSG_TYPE_SEAT_PAIRING_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SYSTEM_EVENTS");
                Bundle bundle = msg.getData();
                ArrayList<Integer> bundleValues =
                        bundle.getIntegerArrayList("unsubscribedEvents");
                try {
                    // A present list removes only those events for subscription arg1. A missing
                    // list removes the whole listener for that id. For example, a Message with
                    // arg1 7 and an empty bundle calls unsubscribeIxreZoListener(7).
                    if (bundleValues != null) {
                        service.unsubscribeIxreZoEvents(
                                msg.arg1,
                                bundleValues);

                    } else {
                        service.unsubscribeIxreZoListener(msg.arg1);
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            /**
             * ================= Flight Data ==================
             */
            case MSG_TYPE_FLIGHTDATA_EVENT_SUBSCRIBE: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_FLIGHTDATA_EVENTS");
                int subscriptionId = msg.arg1;
                IFlightDataEventCallback callback = (IFlightDataEventCallback) msg.obj;
                Log.v(TAG, "Callback received for FlightData is: " + callback);
                Bundle bundle = msg.getData();
                ArrayList<Integer> systemEvents = bundle.getIntegerArrayList("subscribedEvents");
                // Breaks out early instead of nesting the work in an if block. The effect matches
                // the system event case: without an event list nothing is subscribed.
                if (systemEvents == null) {
                    break;
                }
                for (Integer index: systemEvents) {
                    Log.v(TAG, "Subscribed FlightData events: " + index);
                }
                try {
                    service.subscribeFlightData(
                            subscriptionId, systemEvents, callback);
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            case MSG_TYPE_FLIGHTDATA_EVENT_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS");
                Bundle bundle = msg.getData();
                ArrayList<Integer> bundleValues = bundle.getIntegerArrayList("unsubscribedEvents");
                try {
                    // Same split as seat pairing: a present list removes those flight data events,
                    // and a null list removes every flight data event registered under arg1.
                    if (bundleValues != null) {
                        service.unsubscribeFlightDataEvents(
                                msg.arg1,
                                bundleValues);
                    } else {
                        service.unsubscribeFlightDataListener(
                                msg.arg1);
                    }

                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            /**
             * ================= Flightmap image ==================
             */
            case MSG_TYPE_FLIGHTMAP_IMAGE_SUBSCRIBE: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS");
                int subscriptionId = msg.arg1;
                IFlightMapImageEventCallback callback = (IFlightMapImageEventCallback) msg.obj;
                Log.v(TAG, "Callback received for FlightMapImage is: " + callback);
                Bundle bundle = msg.getData();
                try {
                    // Flight map images take no event list, only the subscription id from arg1 and
                    // the callback from obj.
                    service.subscribeFlightMapImage(
                            subscriptionId, callback);
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_TYPE_FLIGHTMAP_IMAGE_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS");
                Bundle bundle = msg.getData();

                try {
                    // Removal is keyed by the subscription id alone.
                    service.unsubscribeFlightMapImage(
                            msg.arg1);
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            /**
             * ================= System Service ==================
             */
            case MSG_TYPE_SYSTEMSERVICE_SUBSCRIBE: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_SYSTEM_SERVICE_EVENTS");
                ISystemServiceEventCallback callback = (ISystemServiceEventCallback) msg.obj;
                Log.v(TAG, "Callback received for System service is: " + callback);
                try {
                    // Only the callback is read from the message, for the log line.
                    // subscribeSystemService is called with no arguments.
                    service.subscribeSystemService();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_TYPE_SYSTEMSERVICE_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS");
                int subscriptionId = msg.arg1;
                try {
                    // Unsubscribe still takes the subscription id from arg1, even though subscribe
                    // passes none.
                    service.unsubscribeSystemService(
                            subscriptionId);
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            /**
             * ================= Inventory Adjustment Event  ==================
             */
            case MSG_TYPE_INVTADJSTEVENT_SUBSCRIBE: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_INVT_ADJUSTMENT_EVENT");
                IInventoryAdjstEventCallback callback = (IInventoryAdjstEventCallback) msg.obj;
                Log.v(TAG, "Callback received for Inventory Adjustment is: " + callback);
                try {
                    // Same shape as the system service case: the callback is logged and
                    // subscribeInventoryAdjst gets no arguments.
                    service.subscribeInventoryAdjst();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_TYPE_INVTADJSTEVENT_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT");
                int subscriptionId = msg.arg1;
                try {
                    // The listener is removed by the subscription id in arg1.
                    service.unsubscribeInventoryAdjstListener(
                            subscriptionId);
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            /**
             * ================= Component Activation Event  ==================
             */
            case MSG_TYPE_COMPONENTACTIVATIONEVENT_SUBSCRIBE: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_COMPONENT_ACTIVATION_EVENT");
                try {
                    // Reads nothing from the message. Whether a server subscription is actually
                    // sent is decided inside addComponentActivationIfFirst.
                    service.addComponentActivationIfFirst();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_TYPE_COMPONENTACTIVATIONEVENT_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT");
                try {
                    // Also reads nothing from the message. The decision to drop the server
                    // subscription is left to removeComponentActivationIfEmpty.
                    service.removeComponentActivationIfEmpty();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            /**
             * ================= Service Discovery == ===== ==================
             */
            case MSG_TYPE_SERVICE_DISCOVERY_SUBSCRIBE: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_SERVICE_DISCOVERY_EVENTS");
                try {
                    // Failures here are logged with Log.e and the exception's text rather than
                    // Log.exception. The unsubscribe case below logs the same text.
                    service.subscribeServiceDiscovery();
                } catch (Exception ex) {
                    Log.e(TAG, "mSystemEventThread.subscribeServiceDiscoveryEvent() error: " + ex);
                }
                break;
            }
            case MSG_TYPE_SERVICE_DISCOVERY_UNSUBSCRIBE: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS");
                try {
                    // arg1 identifies the discovery subscription to remove.
                    service.unsubscribeServiceDiscovery(msg.arg1);
                } catch (Exception ex) {
                    Log.e(TAG, "mSystemEventThread.subscribeServiceDiscoveryEvent() error: " + ex);
                }
                break;
            }

            /**
             * ================= Live Text News Update ==================
             */
            case MSG_SUBSCRIBE_TYPE_LIVE_TEXT_NEWS_UPDATE: {
                try {
                    // Reference-count check. The client's callback must already be in the list
                    // before this message is handled, so a size of exactly 1 means this is the
                    // first registrant and the one server subscription is made. For example, with
                    // two clients registering, the first message sees 1 and subscribes, and the
                    // second sees 2 and does nothing. The size is read when the message is
                    // handled, not when it is posted.
                    if (IfeService.getLiveTextNewsUpdateEventCallbackList() != null &&
                            IfeService.getLiveTextNewsUpdateEventCallbackList().callbacks.size() == 1) {
                        // The record uses id 0 because one server subscription is shared by every
                        // registered callback of this type. Unsubscribe removes a key built from
                        // the same arguments.
                        service.subscriptionRecords.add(new EventKey(0, EventType.LTN_UPDATE));
                        // The server name is queued first, and flushSubscribeQueue runs once after
                        // all names for this event type are added.
                        service.subscribeQueue.add("core.flightdata.td_id_ltn_last_update_time");
                        service.flushSubscribeQueue();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_UNSUBSCRIBE_TYPE_LIVE_TEXT_NEWS_UPDATE: {
                try {
                    if (IfeService.getLiveTextNewsUpdateEventCallbackList() != null &&
                            IfeService.getLiveTextNewsUpdateEventCallbackList().callbacks.size() == 0) {
                        service.subscriptionRecords.remove(new EventKey(0, EventType.LTN_UPDATE));
                        service.unsubscribeQueue.add("core.flightdata.td_id_ltn_last_update_time");
                        service.flushUnsubscribeQueue();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            /**
             * ================= Station Listing Changed Event ==================
             */
            case MSG_SUBSCRIBE_TYPE_STATION_LISTING_CHANGED: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_STATION_LISTING_CHANGED_EVENT");
                try {
                    // Like component activation, this reads nothing from the message and leaves
                    // the first-subscriber decision to the service.
                    service.addStationListingIfFirst();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_UNSUBSCRIBE_TYPE_STATION_LISTING_CHANGED: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT");
                try {
                    // The service method decides whether the station listing subscription is now
                    // unused.
                    service.removeStationListingIfEmpty();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            /**
             * ================= Shopping Cart Event ===========================
             */

            case MSG_SUBSCRIBE_TYPE_SHOPPING_AVAILABLE: {
                try {
                    if (IfeService.getShoppingUpdateEventCallbackList() != null &&
                            IfeService.getShoppingUpdateEventCallbackList().callbacks.size() == 1) {
                        service.subscriptionRecords.add(new EventKey(0, EventType.SHOPPING_AVAILABILITY));
                        // Queues the server names of the first four ShoppingEventType constants by
                        // ordinal. For example, ordinal 2 selects values()[2], the third constant
                        // in declaration order. Each values() call returns a fresh array.
                        for (int ordinal : Arrays.asList(0, 1, 2, 3)) {
                            service.subscribeQueue.add(ShoppingEventType.values()[ordinal].getServerEvent());
                        }
                        service.flushSubscribeQueue();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_UNSUBSCRIBE_TYPE_SHOPPING_AVAILABLE: {
                try {
                    if (IfeService.getShoppingUpdateEventCallbackList() != null &&
                            IfeService.getShoppingUpdateEventCallbackList().callbacks.size() == 0) {
                        service.subscriptionRecords.remove(new EventKey(0, EventType.SHOPPING_AVAILABILITY));
                        for (int ordinal : Arrays.asList(0, 1, 2, 3)) {
                            service.unsubscribeQueue.add(ShoppingEventType.values()[ordinal].getServerEvent());
                        }
                        service.flushUnsubscribeQueue();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }
           break;
            }


            /**
             * ================= Connecting Gate Data Changed Event ==================
             */
            case MSG_SUBSCRIBE_TYPE_CONNECTING_GATE_DATA_CHANGED: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_CG_INFO_CHANGED_EVENT");
                try {
                    // The first-subscriber decision for connecting gate data is made inside
                    // addConnectingGateIfFirst.
                    service.addConnectingGateIfFirst();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_UNSUBSCRIBE_TYPE_CONNECTING_GATE_DATA_CHANGED: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_CG_INFO_CHANGED_EVENT");
                try {
                    // The service method decides whether any connecting gate subscriber remains.
                    service.removeConnectingGateIfEmpty();
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            /**
             * ================= Crew Event ==================
             */
            case MSG_SUBSCRIBE_TYPE_CREW_EVENT: {
                try {
                    if (IfeService.getCrewOrderEventCallbackList() != null &&
                            IfeService.getCrewOrderEventCallbackList().callbacks.size() == 1) {
                        service.subscriptionRecords.add(new EventKey(0, EventType.CREW_ORDER));
                        for (int ordinal : Arrays.asList(0, 1, 2)) {
                            // For crew events, the server name is the constant's toString(). Only
                            // the first three CrewEvents constants, ordinals 0 to 2, are queued.
                            service.subscribeQueue.add(CrewEvents.values()[ordinal].toString());
                            Log.i(SOCKET_THREAD_TAG, "put: " + CrewEvents.values()[ordinal]);
                        }
                        service.flushSubscribeQueue();
                    }

                } catch (Exception ex) {
                    Log.exception(ex);
                }

                break;
            }
            case MSG_UNSUBSCRIBE_TYPE_CREW_EVENT: {
                try {
                    if (IfeService.getCrewOrderEventCallbackList() != null &&
                            IfeService.getCrewOrderEventCallbackList().callbacks.size() == 0) {
                        service.subscriptionRecords.remove(new EventKey(0, EventType.CREW_ORDER));
                        for (int ordinal : Arrays.asList(0, 1, 2)) {
                            service.unsubscribeQueue.add(CrewEvents.values()[ordinal].toString());
                            Log.i(SOCKET_THREAD_TAG, "get: " + CrewEvents.values()[ordinal]);
                        }
                        service.flushUnsubscribeQueue();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            /**
             * ================= ExConnect Event ==================
             */
            case MSG_SUBSCRIBE_TYPE_EXCONNECT_EVENT: {
                try {
                    if(IfeService.getExConnectEventCallbackList() != null &&
                            IfeService.getExConnectEventCallbackList().callbacks.size() == 1) {
                        service.subscriptionRecords.add(new EventKey(0, EventType.EX_CONNECT));
                        for(int ordinal: Arrays.asList(0, 1, 2)){
                            service.subscribeQueue.add(ExConnectEvent.values()[ordinal].getServerEvent());
                            Log.i(SOCKET_THREAD_TAG, "put: " + ExConnectEvent.values()[ordinal] );
                        }
                        service.flushSubscribeQueue();
                    }
                } catch(Exception ex) {
                    Log.exception(ex);
                }

                break;
            }
            case MSG_UNSUBSCRIBE_TYPE_EXCONNECT_EVENT: {
                try {
                    if(IfeService.getExConnectEventCallbackList() != null &&
                            IfeService.getExConnectEventCallbackList().callbacks.size() == 0) {
                        service.subscriptionRecords.remove(new EventKey(0, EventType.EX_CONNECT));
                        for(int ordinal: Arrays.asList(0, 1, 2)){
                            service.unsubscribeQueue.add(ExConnectEvent.values()[ordinal].getServerEvent());
                            Log.i(SOCKET_THREAD_TAG, "get: " + ExConnectEvent.values()[ordinal] );
                        }
                        service.flushUnsubscribeQueue();
                    }
                } catch(Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            /**
             * ================= Survey Event ==================
             */
            case MSG_SURVEY_EVENT_SUBSCRIBE:{
                Log.v(TAG, "Received MSG_SURVEY_EVENT_SUBSCRIBE");
                try {
                    // Both the list and its callback map are null-checked. A null map counts as
                    // size 0, so it never triggers a subscribe but does satisfy the unsubscribe
                    // check below.
                    if(IfeService.getSurveyEventCallbackList() != null) {
                        AbstractMap callbacks = IfeService.getSurveyEventCallbackList().callbacks;
                        if ((callbacks != null ? callbacks.size() : 0) == 1) {
                            Log.v(SOCKET_THREAD_TAG, "Survey Event subscription");
                            service.subscriptionRecords.add(new EventKey(0, EventType.SURVEYS));

                            // Only ordinal 0, the first SurveyEvents constant, is queued. Its name
                            // comes from getSurveyEventName, so a constant missing from the name
                            // map queues an empty string.
                            for(int ordinal: Arrays.asList(0)){
                                Log.v(SOCKET_THREAD_TAG, "Adding Surveyevent: "+ ordinal );
                                Log.v(SOCKET_THREAD_TAG, "Adding Surveyevent: "+ getSurveyEventName(SurveyEvents.values()[ordinal]));
                                service.subscribeQueue.add(getSurveyEventName(SurveyEvents.values()[ordinal]));
                            }
                            service.flushSubscribeQueue();
                        }
                    }
                } catch(Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            case MSG_SURVEY_EVENT_UNSUBSCRIBE:{
                Log.v(TAG, "Received MSG_SURVEY_EVENT_UNSUBSCRIBE");
                try {
                    if (IfeService.getSurveyEventCallbackList() != null) {
                        AbstractMap callbacks = IfeService.getSurveyEventCallbackList().callbacks;
                        if ((callbacks != null ? callbacks.size() : 0) == 0) {
                            service.subscriptionRecords.remove(new EventKey(0, EventType.SURVEYS));
                            // Unsubscribe queues the names returned by
                            // EventNameMapper.surveyNamesOf for ordinals 0, 1 and 2 in one addAll,
                            // then flushes once.
                            service.unsubscribeQueue.addAll(EventNameMapper.surveyNamesOf(Arrays.asList(0, 1, 2)));
                            service.flushUnsubscribeQueue();
                        }
                    }
                } catch(Exception ex) {
                    Log.exception(ex);
                }
                break;
            }

            /**
             * ================= EPG Event ==================
             */
            case MSG_SUBSCRIBE_TYPE_EPG_EVENT: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_EPG_INFO_CHANGED_EVENT");

                try {
                    // The EPG callback list lives on the socket thread rather than on IfeService
                    // and is not null-checked. If it or its map is null, the NullPointerException
                    // is caught and logged. A size of 1 means this is the first registrant.
                    if (service.epgCallbacks.callbacks.size() == 1) {
                        Log.v(SOCKET_THREAD_TAG, "EPG Event subscription");
                        service.subscriptionRecords.add(new EventKey(0, EventType.EPG));
                        // Only the first EPGEvent constant's server name is subscribed.
                        service.subscribeQueue.add(EPGEvent.values()[0].getServerEvent());
                        Log.i(SOCKET_THREAD_TAG, "put: " + EPGEvent.values()[0]);
                        service.flushSubscribeQueue();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }

                break;
            }
            case MSG_UNSUBSCRIBE_TYPE_EPG_EVENT: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_EPG_INFO_CHANGED_EVENT");

                try {
                    // A size of 0 means the last EPG callback is gone. The same single server name
                    // is queued for removal and flushed.
                    if (service.epgCallbacks.callbacks.size() == 0) {
                        service.subscriptionRecords.remove(new EventKey(0, EventType.EPG));
                        service.unsubscribeQueue.add(EPGEvent.values()[0].getServerEvent());
                        Log.i(SOCKET_THREAD_TAG, "get: " + EPGEvent.values()[0]);
                        service.flushUnsubscribeQueue();
                    }
                } catch (Exception ex) {
                    Log.exception(ex);
                }
                break;
            }
            // Unknown codes are logged at debug level and otherwise ignored. No callback is told.
            default:
                Log.d(TAG, "Received Unknown msg");
        }
    }

}
