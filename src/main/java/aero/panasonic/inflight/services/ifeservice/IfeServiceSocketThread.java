/*
 * Keeps one non-blocking TCP connection to the air server host given by HostNameManager,
 * subscribes to named server events over it, and passes each received event to the matching AIDL
 * callback list or listener manager. run() drives a Selector loop: it opens or reopens the
 * channel, moves one queued JSON command at a time into the write buffers, and hands each ready
 * key to handleIO. handleIO frames reads and writes with a 4-byte header that carries the body
 * length. The subscribe and unsubscribe methods keep per-event reference counts, so the first
 * listener triggers the server subscription and the last one the unsubscription. Each active
 * subscription is recorded in subscriptionRecords so onConnect can send it again after every
 * reconnect, and system events leave their latest detail in eventDetails, which new system
 * subscribers receive at once. Other callers reach the loop only through the concurrent queues,
 * the synchronized flush methods and a selector wakeup.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.crew.services.creworder.v1.CrewEvents;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.globalcart.request.Constants;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.ICatalogStatusUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ILiveTextNewsUpdateCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IOrderStatusChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveyEventCallback;
import aero.panasonic.inflight.services.ifeservice.internal.EPGEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ShoppingEventType;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.ixrezo.SeatEvents;
import aero.panasonic.inflight.services.surveys.SurveyEvents;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class IfeServiceSocketThread implements Runnable {
    private static final String TAG = "aero.panasonic.inflight.services.ifeservice.w";    
    /**
     * Delay in milliseconds before the NO_OP watchdog task fires. handleSystemEvent schedules a
     * fresh task on timer with this value each time a NO_OP arrives, so with 9000 the task runs
     * only if 9 seconds pass with no further NO_OP.
     */
    public final int noOpTimeoutMs = 9000; 
    /**
     * Both header buffers are 4 bytes long. readBodyBuffer grows on demand, and writeBodyBuffer is
     * whichever command run() last took from commandQueue. All four are assigned in run() and not
     * in the constructor, so onConnect, handleIO and the write hand-off need run() to have started
     * first.
     */
    public ByteBuffer readHeaderBuffer;
    public ByteBuffer writeHeaderBuffer;
    public ByteBuffer readBodyBuffer;
    public ByteBuffer writeBodyBuffer;
    public SystemEventsManager systemEventManager = null;
    public FlightDataEventManager flightDataEventManager = null;
    public FlightMapImageEventManager flightMapImageEventManager = null;    
    public IxreZoEventManager ixreZoEventManager = null;
    public SystemServiceCallbackList systemServiceCallbacks = null;
    public InventoryAdjustCallbackList inventoryAdjstCallbacks = null;
    public ServiceDiscoveryCallbackList serviceDiscoveryCallbacks = null;
    public SurveyCallbackList surveyCallbacks = null;
    public ComponentActivationCallbackList componentActivationCallbacks = null;
    public StationListingCallbackList stationListingCallbacks = null;
    /**
     * Reconnect flags that onConnect sets from subscriptionRecords. Unlike the local flags inside
     * onConnect, these four are fields, so they keep their value after onConnect returns and
     * across later connects.
     */
    public boolean stationListingPending;
    public ConnectingGateCallbackList connectingGateCallbacks = null;
    public boolean crewOrderPending;
    public boolean connectingGatePending;
    public boolean epgPending;
    public GenericCallbackList epgCallbacks = null;
    /**
     * Loop condition of run(). It is volatile so that a false written by another thread is seen.
     * Because select waits at most 10 seconds, the loop checks the flag again within about that
     * time even without a wakeup.
     */
    public volatile Boolean running = true;
    /**
     * Edge flags for network availability. sendNetworkUnavailable is set when an outage event goes
     * out and is cleared only after a later write that moves bytes, so each outage yields one
     * unavailable event and one available event. Both flags start false, so a first clean
     * connection sends no available event.
     */
    public boolean sendNetworkAvailable = false;
    public boolean sendNetworkUnavailable = false;
    /**
     * Appended to the Android id before MD5 hashing to build the DID field that each subscribe and
     * unsubscribe command carries.
     */
    public static String didSalt;
    /**
     * Complete UTF-8 JSON command bodies waiting to be sent. run() takes them one at a time, and
     * onConnect clears the queue before it replays subscriptions.
     */
    public final ConcurrentLinkedQueue commandQueue = new ConcurrentLinkedQueue();
    /**
     * Server event names gathered for the next subscribe command. flushSubscribeQueue drains all
     * of them into one JSON array, and unsubscribeQueue is drained the same way by
     * flushUnsubscribeQueue.
     */
    public final ConcurrentLinkedQueue subscribeQueue;
    public final ConcurrentLinkedQueue unsubscribeQueue;    
    public final ConcurrentLinkedQueue pendingEventQueue = new ConcurrentLinkedQueue();
    /**
     * Shared by flushSubscribeQueue and run(), so building a subscribe command and taking a
     * command off commandQueue do not interleave.
     */
    public final ReentrantLock queueLock;
    public SocketChannel socketChannel;
    public final Selector selector;
    /**
     * Frame state machines. readingHeader chooses whether the next read fills the 4-byte header or
     * the body, and writingHeader does the same for writes. commandInProgress is true from the
     * moment run() loads a command until handleIO has written all of its body.
     */
    public boolean readingHeader = true;
    public boolean writingHeader = true;
    public boolean commandInProgress = false;
    public InetSocketAddress serverAddress = null;
    /**
     * Latest detail per system event id: PA, zonal PA, decompression, weight on wheels and network
     * availability. Every writer in this class removes any entry with the same myEventId before
     * adding, and all access is synchronized on the list. subscribeSystemEvents sends the matching
     * entries to each new callback.
     */
    public ArrayList eventDetails = null;
    /**
     * One EventKey per event currently subscribed at the server. A key is added on the first
     * subscribe and removed when its count reaches zero, and onConnect replays the queue after
     * each connect. Removal builds a new EventKey each time, so it depends on EventKey equality.
     */
    public final ConcurrentLinkedQueue subscriptionRecords = new ConcurrentLinkedQueue();
    /**
     * Reference counts. System, flight data and seat counts are keyed by Integer event id; maps,
     * service control, inventory and service discovery counts are keyed by the server event name.
     * An entry exists only while its count is above zero.
     */
    public HashMap systemEventRefCounts = null;
    public HashMap flightDataRefCounts = null;
    public HashMap flightMapRefCounts = null;
    /**
     * Runs the NO_OP watchdog task. run() cancels it when the loop ends.
     */
    public Timer timer = null;
    public DelegatingTimerTask noOpTask = null;
    public HashMap ixreZoRefCounts = null;
    public HashMap serviceControlRefCounts = null;
    public HashMap inventoryRefCounts = null;
    public HashMap serviceDiscoveryRefCounts = null;
    /**
     * Raw PA value from the last PA event, taken before dispatchSystemEvent folds the stored
     * detail to 0 or 1. It stays -1 until a PA event arrives.
     */
    public int paState = -1;
    public IfeServiceCallbackList ifeServiceCallbacks;
    public static IfeServiceSocketThread instance = null;

    /**
     * Fills the shared EventNameMapper name tables, fetches the callback lists and event managers,
     * and opens the selector and timer. No socket is opened here; run() does that later on its own
     * thread.
     */
    public IfeServiceSocketThread() {
        // The name tables are static in EventNameMapper, so each new instance writes the same
        // entries again. EnumMap.put replaces an existing mapping, so each table keeps one server
        // name per enum value.
        EnumMap systemNames = EventNameMapper.systemEventNames;
        systemNames.put(SystemV1Events.PA, "core.flightdata.td_id_x2_pa_state");
        systemNames.put(SystemV1Events.DECOMPRESSION, "core.flightdata.td_id_decompression");
        systemNames.put(SystemV1Events.LOCAL_NETWORK_AVAILABILITY, "local.network.available");
        systemNames.put(SystemV1Events.NO_OP, "core.event_server.nop");
        systemNames.put(SystemV1Events.WEIGHT_ON_WHEELS, "core.flightdata.td_id_weight_on_wheels");
        systemNames.put(SystemV1Events.ZONAL_PA, "core.flightdata.zonal_passenger_announcement");
        EnumMap flightDataNames = EventNameMapper.flightDataNames;
        flightDataNames.put(FlightDataV1Info.TAIL_NUMBER, "core.flightdata.tail_number");
        flightDataNames.put(FlightDataV1Info.ALTITUDE, "core.flightdata.altitude_feet");
        flightDataNames.put(FlightDataV1Info.DEPARTURE_IATA, "core.flightdata.departure_iata");
        flightDataNames.put(FlightDataV1Info.DEPARTURE_ICAO, "core.flightdata.departure_icao");
        flightDataNames.put(FlightDataV1Info.DESTINATION_IATA, "core.flightdata.destination_iata");
        flightDataNames.put(FlightDataV1Info.DESTINATION_ICAO, "core.flightdata.destination_icao");
        flightDataNames.put(FlightDataV1Info.DISTANCE_FROM_DEPARTURE, "core.flightdata.distance_from_departure_nautical_miles");
        flightDataNames.put(FlightDataV1Info.DISTANCE_TO_DESTINATION, "core.flightdata.distance_to_destination_nautical_miles");
        flightDataNames.put(FlightDataV1Info.FLIGHT_NUMBER, "core.flightdata.flight_number");
        flightDataNames.put(FlightDataV1Info.GROUND_SPEED, "core.flightdata.ground_speed_knots");
        flightDataNames.put(FlightDataV1Info.DEPARTURE_COORDINATES, "core.flightdata.departure_coordinates");
        flightDataNames.put(FlightDataV1Info.CURRENT_COORDINATES, "core.flightdata.current_coordinates");
        flightDataNames.put(FlightDataV1Info.DESTINATION_COORDINATES, "core.flightdata.destination_coordinates");
        flightDataNames.put(FlightDataV1Info.OUTSIDE_AIR_TEMP, "core.flightdata.outside_air_temp_celsius");
        flightDataNames.put(FlightDataV1Info.TIME_TO_DESTINATION, "core.flightdata.time_to_destination_minutes");
        flightDataNames.put(FlightDataV1Info.TRUE_HEADING, "core.flightdata.true_heading_degree");
        flightDataNames.put(FlightDataV1Info.WIND_DIRECTION, "core.flightdata.wind_direction_degree");
        flightDataNames.put(FlightDataV1Info.WIND_SPEED, "core.flightdata.wind_speed_knots");
        flightDataNames.put(FlightDataV1Info.HEAD_WIND_SPEED, "core.flightdata.head_wind_speed_knots");
        flightDataNames.put(FlightDataV1Info.DESTINATION_UTC_OFFSET, "core.flightdata.destination_utc_offset_minutes");
        flightDataNames.put(FlightDataV1Info.DEPARTURE_UTC_OFFSET, "core.flightdata.departure_utc_offset_minutes");
        flightDataNames.put(FlightDataV1Info.ESTIMATED_ARRIVAL_TIME, "core.flightdata.estimated_arrival_time_utc");
        flightDataNames.put(FlightDataV1Info.TIME_AT_TAKEOFF, "core.flightdata.takeoff_time_utc");
        flightDataNames.put(FlightDataV1Info.TIME_AT_ORIGIN, "core.flightdata.time_at_origin");
        flightDataNames.put(FlightDataV1Info.TIME_AT_DESTINATION, "core.flightdata.time_at_destination");
        flightDataNames.put(FlightDataV1Info.MACH, "core.flightdata.flight_speed_mach");
        flightDataNames.put(FlightDataV1Info.FLIGHT_PHASE, "core.flightdata.flight_phase");
        flightDataNames.put(FlightDataV1Info.OPEN_FLIGHT, "core.route_control.open_flight_complete");
        flightDataNames.put(FlightDataV1Info.CLOSE_FLIGHT, "core.route_control.close_flight_complete");
        flightDataNames.put(FlightDataV1Info.DISTANCE_COVERED_PERCENTAGE, "core.flightdata.distance_covered_percentage");
        flightDataNames.put(FlightDataV1Info.CURRENT_UTC_DATE, "core.flightdata.current_utc_date");
        flightDataNames.put(FlightDataV1Info.AIRCRAFT_TYPE, "core.flightdata.aircraft_type");
        EnumMap seatNames = EventNameMapper.seatEventNames;
        seatNames.put(SeatEvents.S_SEAT_EVENTS_NOTIFY, "core.remote_comm.message");
        seatNames.put(SeatEvents.S_PARENTAL_RESET_SEAT_RATING, "core.remote_comm.reset_seat_rating");
        seatNames.put(SeatEvents.S_PARENTAL_SET_SEAT_RATING, "core.remote_comm.set_seat_rating");
        seatNames.put(SeatEvents.S_SET_DND_STATE, "core.remote_comm.set_dnd_state");
        seatNames.put(SeatEvents.S_SEAT_ACCESSIBILITY_STATE, "core.remote_comm.set_accessibility");
        EventNameMapper.surveyEventNames.put(SurveyEvents.SHOW, "core.surveys.show");
        this.systemEventManager = new SystemEventsManager();
        this.flightDataEventManager = new FlightDataEventManager();
        // FlightMapImageEventManager is a shared instance. It is created here only when
        // getInstance() still returns null, and the field is then read again.
        this.flightMapImageEventManager = FlightMapImageEventManager.getInstance();
        if(flightMapImageEventManager == null){
        	FlightMapImageEventManager.initInstance();
        	this.flightMapImageEventManager = FlightMapImageEventManager.getInstance();
        }
        this.ixreZoEventManager = new IxreZoEventManager();
        // These lists come from IfeService. componentActivationCallbacks, stationListingCallbacks
        // and connectingGateCallbacks are not set here; they stay null until the matching send
        // method assigns them.
        this.systemServiceCallbacks = IfeService.getSystemServiceCallbackList();
        this.inventoryAdjstCallbacks = IfeService.getInventoryAdjstCallbackList();
        ifeServiceCallbacks = IfeService.getIfeServiceEventCallbackList();
        this.serviceDiscoveryCallbacks = IfeService.getServiceDiscoveryEventCallbackList();
        this.surveyCallbacks = IfeService.getSurveyEventCallbackList();

        this.epgCallbacks = IfeService.getEPGEventCallbackList();
        this.systemEventRefCounts = new HashMap();
        this.flightDataRefCounts = new HashMap();
        this.flightMapRefCounts = new HashMap();
        this.ixreZoRefCounts = new HashMap();
        this.serviceControlRefCounts = new HashMap();
        this.inventoryRefCounts = new HashMap();
        this.serviceDiscoveryRefCounts = new HashMap();
        this.eventDetails = new ArrayList();
        this.subscribeQueue = new ConcurrentLinkedQueue();
        this.unsubscribeQueue = new ConcurrentLinkedQueue();        
        this.queueLock = new ReentrantLock();
        // The selector goes through a local because the field is final and must be assigned
        // exactly once. That single assignment has to happen even when Selector.open throws and
        // the error is only logged.
        Selector openedSelector = null;

        try {
            openedSelector = Selector.open();
        } catch (IOException e) {
            Log.d(TAG, "selector:" + e);
        }

        this.selector = openedSelector;
        Log.v(TAG, "selector: " + this.selector);
        // java.util.Timer starts its own background thread when it is created. That thread is
        // stopped by the cancel at the end of run().
        this.timer = new Timer();
    }

    /**
     * Runs once the TCP connect completes, either straight from openChannel or from handleIO. It
     * resets the read state, rebuilds one subscribe command from subscriptionRecords, and sends
     * onConnectionReset to the callback lists and managers. Last, it reports RECONNECTION to the
     * IFE service callbacks.
     */
    public final void onConnect(SelectionKey key) throws RemoteException, UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        this.readingHeader = true;
        this.commandInProgress = false;
        // This replaces all interest bits with OP_READ, which drops OP_CONNECT and any OP_WRITE
        // left from an earlier connection. flushSubscribeQueue adds OP_WRITE back further down.
        key.interestOps(SelectionKey.OP_READ);
        // Clearing with limit 4 makes the next read collect exactly one header from the start of a
        // fresh frame. Leftover bytes from the dropped connection are discarded.
        this.readHeaderBuffer.clear().limit(4);
        Log.v(TAG, "on Connect");
        // Records exist only after something has subscribed. A connect with no records skips the
        // replay and the resets, and sends only the logging and NO_OP subscriptions added below.
        if (!this.subscriptionRecords.isEmpty()) {
            // Commands queued for the earlier connection are dropped. The replay below covers
            // every recorded event, and events already unsubscribed have no record left, so the
            // dropped commands are not needed.
            this.commandQueue.clear();
            ArrayList systemEvents = new ArrayList();
            ArrayList flightDataEvents = new ArrayList();
            ArrayList seatEvents = new ArrayList();
            ArrayList surveyEvents = new ArrayList();
            // Kinds that map to one fixed server name need only a flag. Kinds with several ids
            // collect their ids for the EventNameMapper lookups.
            boolean mapsPending = false;
            boolean systemServicePending = false;
            boolean inventoryPending = false;
            boolean serviceDiscoveryPending = false;
            boolean componentActivationPending = false;
            Iterator records = this.subscriptionRecords.iterator();

            // Each record either adds its id to a list or sets a flag. Records of any other type
            // match no branch and add nothing to the replay.
            while (records.hasNext()) {
                EventKey record = (EventKey) records.next();
                EventType type = record.eventType;
                int eventId = record.eventId;
                if (type == EventType.SYSTEM) {
                    systemEvents.add(eventId);
                } else if (type == EventType.FLIGHT_DATA) {
                    flightDataEvents.add(eventId);
                } else if (type == EventType.BROADCAST_MAPS) {
                    mapsPending = true;
                } else if (type == EventType.SEAT_PAIRING) {
                    seatEvents.add(eventId);
                } else if (type == EventType.SYSTEM_SERVICE) {
                    systemServicePending = true;
                } else if (type == EventType.INVT_ADJST) {
                    inventoryPending = true;
                } else if (type == EventType.SERVICE_DISCOVERY) {
                    serviceDiscoveryPending = true;
                } else if (type == EventType.CMNT_ACTIVATION) {
                    componentActivationPending = true;
                } else if (type == EventType.STN_LISTING_CHANGED) {
                    this.stationListingPending = true;
                } else if (type == EventType.CG_UPDATE) {
                    this.connectingGatePending = true;
                } else if (type == EventType.CREW_ORDER) {
                    this.crewOrderPending = true;
                } else if (type == EventType.SURVEYS) {
                    surveyEvents.add(eventId);
                } else if (type == EventType.EPG) {
                    this.epgPending = true;
                }
            }

            // Names are queued in a fixed order: system, flight data, seat and survey names first,
            // then the single-name kinds. The replayed subscribe command lists them in that order.
            if (!systemEvents.isEmpty()) {
                this.subscribeQueue.addAll(EventNameMapper.systemNamesOf(systemEvents));
            }

            if (!flightDataEvents.isEmpty()) {
                this.subscribeQueue.addAll(EventNameMapper.flightDataNamesOf(flightDataEvents));
            }

            if (!seatEvents.isEmpty()) {
                this.subscribeQueue.addAll(EventNameMapper.seatNamesOf(seatEvents));
            }

            if (!surveyEvents.isEmpty()) {
                this.subscribeQueue.addAll(EventNameMapper.surveyNamesOf(surveyEvents));
            }

            if (mapsPending) {
                this.subscribeQueue.add("core.maps.map_update");
            }

            // For kinds that have a callback list, each listener gets onConnectionReset. Each
            // broadcast pairs beginBroadcast with finishBroadcast in finally, because
            // RemoteCallbackList allows one broadcast at a time and throws IllegalStateException
            // on an unpaired call.
            if (systemServicePending) {
                this.subscribeQueue.add("core.service_control.service_change");
                if (this.systemServiceCallbacks != null) {
                    try {
                        int count = this.systemServiceCallbacks.beginBroadcast();

                        for (int i = 0; i < count; ++i) {
                            Log.v(TAG, "on Connect...Call System Service onConnectionReset()");
                            ISystemServiceEventCallback callback = this.systemServiceCallbacks.getBroadcastItem(i);
                            callback.onConnectionReset();
                        }
                    } catch (RemoteException | NullPointerException | IllegalStateException e) {
                        Log.exception(e);
                    } finally {
                        try {
                            this.systemServiceCallbacks.finishBroadcast();
                        } catch (IllegalStateException e) {
                            Log.exception(e);
                        }

                    }
                }
            }

            if (inventoryPending) {
                this.subscribeQueue.add("cmi.shopping.inventory.item_adjustment");
                Log.v(TAG, "mInventoryAdjstEventManager == null: " + (this.inventoryAdjstCallbacks == null));
                if (this.inventoryAdjstCallbacks != null) {
                    try {
                        int count = this.inventoryAdjstCallbacks.beginBroadcast();

                        for (int i = 0; i < count; ++i) {
                            Log.v(TAG, "on Connect...Call Inventory Adjustment onConnectionReset()");
                            IInventoryAdjstEventCallback callback = this.inventoryAdjstCallbacks.getBroadcastItem(i);
                            callback.onConnectionReset();
                        }
                    } catch (RemoteException | NullPointerException | IllegalStateException e) {
                        Log.exception(e);
                    } finally {
                        try {
                            this.inventoryAdjstCallbacks.finishBroadcast();
                        } catch (IllegalStateException e) {
                            Log.exception(e);
                        }

                    }
                }
            }

            if (serviceDiscoveryPending) {
                this.subscribeQueue.add("cmi.service_discovery.service_state_change");
            }

            if (componentActivationPending) {
                this.subscribeQueue.add("core.lms.package_load_status");
                // componentActivationCallbacks is assigned only by sendComponentActivationEvent.
                // Until one such event has arrived, the field is null and no reset is broadcast
                // here, though the name is still queued.
                if (this.componentActivationCallbacks != null) {
                    try {
                        int count = this.componentActivationCallbacks.beginBroadcast();

                        for (int i = 0; i < count; ++i) {
                            Log.v(TAG, "on Connect...Call Component Manager's onConnectionReset()");
                            IComponentActivationCallback callback = (IComponentActivationCallback) this.componentActivationCallbacks.getBroadcastItem(i);
                            callback.onConnectionReset();
                        }
                    } catch (RemoteException | NullPointerException | IllegalStateException e) {
                        Log.exception(e);
                    } finally {
                        try {
                            this.componentActivationCallbacks.finishBroadcast();
                        } catch (IllegalStateException e) {
                            Log.exception(e);
                        }

                    }
                }
            }

            if (this.stationListingPending) {
                this.subscribeQueue.add("core.extv_metadata.stations_changed");
                // stationListingCallbacks is assigned only by sendStationListingEvent, so this
                // broadcast is skipped until a station listing event has arrived.
                if (this.stationListingCallbacks != null) {
                    try {
                        int count = this.stationListingCallbacks.beginBroadcast();

                        for (int i = 0; i < count; ++i) {
                            Log.v(TAG, "on Connect...Call Station listing's onConnectionReset()");
                            IStationListingChangedCallback callback = this.stationListingCallbacks.getBroadcastItem(i);
                            callback.onConnectionReset();
                        }
                    } catch (RemoteException | NullPointerException | IllegalStateException e) {
                        Log.exception(e);
                    } finally {
                        try {
                            this.stationListingCallbacks.finishBroadcast();
                        } catch (IllegalStateException e) {
                            Log.exception(e);
                        }

                    }
                }
            }

            if (this.connectingGatePending) {
                this.subscribeQueue.add("core.connecting_gate.data_update");
                this.subscribeQueue.add("core.connecting_gate.data_clear");
                // Two server names cover connecting gate updates and clears.
                // connectingGateCallbacks is assigned only by sendConnectingGateEvent, so the
                // reset is skipped until one such event has been received.
                if (this.connectingGateCallbacks != null) {
                    try {
                        int count = this.connectingGateCallbacks.beginBroadcast();

                        for (int i = 0; i < count; ++i) {
                            Log.v(TAG, "on Connect...Call Connecting Gate's onConnectionReset()");
                            IConnectingGateInfoChangedCallback callback = this.connectingGateCallbacks.getBroadcastItem(i);
                            callback.onConnectionReset();
                        }
                    } catch (RemoteException | NullPointerException | IllegalStateException e) {
                        Log.exception(e);
                    } finally {
                        try {
                            this.connectingGateCallbacks.finishBroadcast();
                        } catch (IllegalStateException e) {
                            Log.exception(e);
                        }

                    }
                }
            }

            // The EPG subscription uses the server event name of EX_TV_DATA_CHANGE. The list was
            // fetched from IfeService in the constructor.
            if (this.epgPending) {
                EPGEvent epgEvent = EPGEvent.EX_TV_DATA_CHANGE;
                this.subscribeQueue.add(epgEvent.getServerEvent());
                RemoteCallbackList epgList = this.epgCallbacks;
                if (epgList != null) {
                    try {
                        int count = epgList.beginBroadcast();

                        for (int i = 0; i < count; ++i) {
                            Log.v(TAG, "on Connect...Call EPG's onConnectionReset()");
                            IEPGEventCallback callback = (IEPGEventCallback) epgList.getBroadcastItem(i);
                            callback.onConnectionReset();
                        }
                    } catch (RemoteException | NullPointerException | IllegalStateException e) {
                        Log.exception(e);
                    } finally {
                        try {
                            epgList.finishBroadcast();
                        } catch (IllegalStateException e) {
                            Log.exception(e);
                        }

                    }
                }
            }

            // Crew orders are replayed as the names of crew event ids 0, 1 and 2, each taken from
            // CrewEvents.toString(). No callback list is reset for crew orders.
            if (this.crewOrderPending) {
                ArrayList crewEvents = new ArrayList();
                crewEvents.add(CrewEvents.getCrewEventsById(0));
                crewEvents.add(CrewEvents.getCrewEventsById(1));
                crewEvents.add(CrewEvents.getCrewEventsById(2));
                ArrayList crewEventNames = new ArrayList();
                Iterator crewIterator = crewEvents.iterator();

                while(crewIterator.hasNext()) {
                    CrewEvents crewEvent = (CrewEvents) crewIterator.next();
                    crewEventNames.add(crewEvent.toString());
                }

                this.subscribeQueue.addAll(crewEventNames);
            }
        }

        // onConnect adds these two names on every call, with or without records, so each new
        // connection subscribes to logging settings and to the NO_OP keep-alive.
        this.subscribeQueue.add("core.logging.set");

        SystemV1Events noOp = SystemV1Events.NO_OP;
        EnumMap systemNames = EventNameMapper.systemEventNames;
        // The constructor stores the NO_OP name in this table, so the lookup finds it once an
        // instance exists.
        if (systemNames.containsKey(noOp)) {
            this.subscribeQueue.add((String) systemNames.get(noOp));
        } else {
            this.subscribeQueue.add("");
        }

        // One subscribe command carries every queued name. flushSubscribeQueue also raises
        // OP_WRITE and wakes the selector, so run() loads the command on its next pass.
        this.flushSubscribeQueue();
        // Flight data and seat listeners live in managers rather than RemoteCallbackLists, so they
        // are reset by plain iteration with no broadcast pairing. A RemoteException from one of
        // them leaves onConnect through its throws clause.
        ArrayList<FlightDataEventListenerDetails> flightDataListeners = this.flightDataEventManager.getListenerDetails();
        int flightDataCount = flightDataListeners.size();

        for (int i = 0; i < flightDataCount; ++i) {
            FlightDataEventListenerDetails details = flightDataListeners.get(i);
            Log.v(TAG, "on Connect...Call FlightData onConnectionReset()");
            details.getCallback().onConnectionReset();
        }

        ArrayList<IxreZoEventListenerDetails> ixreZoListeners = this.ixreZoEventManager.getListenerDetails();
        int ixreZoCount = ixreZoListeners.size();

        for (int i = 0; i < ixreZoCount; ++i) {
            IxreZoEventListenerDetails details = ixreZoListeners.get(i);
            Log.v(TAG, "on Connect...Call IxreZo onConnectionReset()");
            details.getCallback().onConnectionReset();
        }
        
        // The shopping and ExConnect lists are looked up from IfeService at each connect. Each
        // non-null list gets a reset broadcast.
        RemoteCallbackList shoppingCallbacks = IfeService.getShoppingUpdateEventCallbackList();
        if(shoppingCallbacks != null){
        	try{
	            int count = shoppingCallbacks.beginBroadcast();
	            
	            for(int i = 0; i < count; i++) {
	            	ICatalogStatusUpdateCallback callback = (ICatalogStatusUpdateCallback)shoppingCallbacks.getBroadcastItem(i);
	            	callback.onConnectionReset();
	            }

        	}catch(RemoteException | NullPointerException | IllegalStateException e){
        		Log.e(TAG, "calling remote LiveTextNewsCallback error");
        	}finally{
        		try {
					shoppingCallbacks.finishBroadcast();
				} catch (IllegalStateException e) {
					Log.exception(e);
				}
        	} 
        }
        
        RemoteCallbackList exConnectCallbacks = IfeService.getExConnectEventCallbackList();
        if(exConnectCallbacks != null){
        	try{
        		int count = exConnectCallbacks.beginBroadcast();
	        	for(int i = 0; i < count; i++) {
	        		IExConnectEventCallback callback = (IExConnectEventCallback)exConnectCallbacks.getBroadcastItem(i);
	        		callback.onConnectionReset();
	        	}
        	}catch(RemoteException | NullPointerException | IllegalStateException e){
        		Log.e(TAG, "calling remote IExConnectEventCallback error");
        	}finally{
        		try{
        			exConnectCallbacks.finishBroadcast();
        		}catch(IllegalStateException e){
        			Log.exception(e);
        		}
        	}
        }
        
        // true selects RECONNECTION. It is also what listeners get on the very first connect.
        this.sendConnectionStateChange(true);
    }
    
    /**
     * Broadcasts one connection state to the IFE service callbacks: RECONNECTION when isReconnect
     * is true, DISCONNECTION otherwise. If the field is still null, the list is fetched from
     * IfeService again first.
     */
    public final void sendConnectionStateChange(final boolean isReconnect) 
    {
        Log.v(TAG, "sendConnectionStateChangeForIfeService()");
        if (this.ifeServiceCallbacks == null) {
            this.ifeServiceCallbacks = IfeService.getIfeServiceEventCallbackList();
        }
        
        if (this.ifeServiceCallbacks != null) {
            try {
                final int callbacksNum = this.ifeServiceCallbacks.beginBroadcast();
                Log.v(TAG, "notify " + callbacksNum + " remote callbacks");
                for (int i = 0; i < callbacksNum; i++) {
                    Log.v(TAG, "on Connect...Call Ife Service onConnectionReset()");
                    final IIfeServiceEventCallback callback = this.ifeServiceCallbacks.getBroadcastItem(i);
                    // The value sent is an ordinal of IfeService.IfeServiceEvent. Reordering that
                    // enum changes the numbers listeners receive.
                    final int state = (isReconnect ? IfeService.IfeServiceEvent.RECONNECTION.ordinal() : IfeService.IfeServiceEvent.DISCONNECTION.ordinal());                    
                    callback.onConnectionStateChange(state, "IfeServiceEvent");
                }
            } catch (RemoteException | NullPointerException | IllegalStateException e) {
                Log.exception(e);
            } finally {
                try {
                    this.ifeServiceCallbacks.finishBroadcast();
                } catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }
    
    /**
     * Closing the channel first sets socketChannel to null, so the next pass of run() opens a new
     * one. The DISCONNECTION notice is sent after that.
     */
    public final void onDisconnect() {
        Log.v(TAG, "onDisconnect()");
        this.closeChannel();
        this.sendConnectionStateChange(false);
    }

    /**
     * Closing a channel also cancels its SelectionKey. Errors from close are ignored, and both
     * fields are set to null either way, so run() treats the channel as gone. With no open channel
     * the method does nothing.
     */
    public final void closeChannel() {
        Log.v(TAG, "closeChannel ");
        SocketChannel channel = this.socketChannel;
        if (channel == null) {
            return;
        }

        try {
            channel.close();
        } catch (Exception e) {
        }

        this.socketChannel = null;
        this.serverAddress = null;
    }


    /**
     * Starts a non-blocking connect to port 50710 on the host from HostNameManager and registers
     * the channel with the selector. A connect that completes at once runs onConnect here;
     * otherwise handleIO finishes it when OP_CONNECT becomes ready.
     */
    public final void openChannel() {
        try {
            Log.v(TAG, "Open  socket channel");
            String host = HostNameManager.getAirServerHostName();

            this.serverAddress = new InetSocketAddress(host, 50710);
            // The channel comes from the selector's own provider because NIO accepts registration
            // only with a selector of the same provider.
            this.socketChannel = this.selector.provider().openSocketChannel();
            this.socketChannel.configureBlocking(false);
            // Keep-alive lets the OS probe an idle connection. SO_LINGER off makes close return at
            // once instead of waiting for unsent data.
            this.socketChannel.socket().setKeepAlive(true);
            this.socketChannel.socket().setSoLinger(false, 0);
            // Registering before connect() means the key exists whether the connection completes
            // at once or later through handleIO.
            this.socketChannel.register(this.selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ);
            Log.v(TAG, "Channel connecting");
            if (this.socketChannel.connect(this.serverAddress)) {
                this.onConnect(this.socketChannel.keyFor(this.selector));
            }

            Log.v(TAG, "Channel opened");
        } catch (Exception e) {
            Log.d(TAG, "Channel open exception: " + this.sendNetworkUnavailable);
            if (!this.sendNetworkUnavailable) {
                this.sendNetworkAvailable = false;
                this.sendNetworkUnavailable = true;
                NetworkConnectivityEventDetail networkDetail = new NetworkConnectivityEventDetail();
                networkDetail.state = false;
                networkDetail.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
                Log.d(TAG, "Send network unavailable event");
                this.dispatchSystemEvent(SystemV1Events.getSystemV1EventNum(networkDetail.myEventId), networkDetail);
                // The stored copy replaces any earlier network detail, so callbacks that subscribe
                // later get "unavailable" as the current state.
                ArrayList details = this.eventDetails;
                synchronized (details) {
                    Iterator iterator = details.iterator();

                    while (iterator.hasNext()) {
                        if (((EventDetail) iterator.next()).myEventId == networkDetail.myEventId) {
                            Log.d(TAG, "LOCAL_NETWORK_AVAILABILITY exists already replace with new: " + networkDetail.state);
                            iterator.remove();
                        }
                    }

                    details.add(networkDetail);
                }
            }

            this.closeChannel();
        }

    }

    /**
     * Drains every name in subscribeQueue into one JSON command with command_name "subscribe", an
     * events array and a DID. Its UTF-8 bytes go on commandQueue, OP_WRITE is raised if a channel
     * exists, and the selector is woken. Example: a queue of two names gives an events array of
     * those two names in queue order. An empty queue still yields a command, with an empty events
     * array. Exceptions are logged and rethrown.
     */
    public final synchronized void flushSubscribeQueue() throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        JSONObject command = new JSONObject();

        try {
            this.queueLock.lock();
            Log.v(TAG, "events queue: " + this.subscribeQueue);
            JSONArray events = new JSONArray();

            while(true) {
                if (this.subscribeQueue.isEmpty()) {
                    Log.v(TAG, "action:subscribe");
                    Log.v(TAG, "events:" + events);
                    command.put("command_name", "subscribe");
                    command.put("events", events);
                    // DID is computed for each command as the MD5 of the Android id followed by
                    // didSalt, by Utils.computeMD5.
                    String did = Utils.computeMD5(Constants.getAndroidId() + didSalt);
                    Log.v(TAG, "AndroidId:" + Constants.getAndroidId());
                    Log.v(TAG, "DID:" + did);
                    command.put("DID", did);
                    Log.v(TAG, "Event json: " + command.toString());
                    // payload is used only to log the byte length; the buffer that is queued is
                    // encoded again from the same string.
                    ByteBuffer payload = ByteBuffer.wrap(command.toString().getBytes("utf-8"));
                    Log.v(TAG, "Event json bytes: " + payload.limit());
                    this.commandQueue.add(ByteBuffer.wrap(command.toString().getBytes("utf-8")));
                    this.queueLock.unlock();
                    break;
                }

                events.put(this.subscribeQueue.poll());
            }
        } catch (Exception e) {
            Log.exception(e);
            throw e;
        }

        // With no channel the command stays queued. If records exist, onConnect drops it and
        // replays them; otherwise run() sends it after the next connect.
        if (this.socketChannel != null) {
            SelectionKey key = this.socketChannel.keyFor(this.selector);
            // OP_WRITE is added so the key is selected once run() has moved the command into
            // the write buffers. The wakeup below makes a blocked select return, so the queued
            // command is taken on this pass instead of after up to ten seconds.
            key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
        }

        this.selector.wakeup();
    }

    /**
     * Works like flushSubscribeQueue but drains unsubscribeQueue into a command named
     * "unsubscribe". It does not take queueLock.
     */
    public final synchronized void flushUnsubscribeQueue() throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        JSONObject command = new JSONObject();

        try {
            Log.v(TAG, "events queue: " + this.subscribeQueue);
            JSONArray events = new JSONArray();

            while(true) {
                if (this.unsubscribeQueue.isEmpty()) {
                    Log.v(TAG, "action:unsubscribe");
                    Log.v(TAG, "events:" + events);
                    command.put("command_name", "unsubscribe");
                    command.put("events", events);
                    String did = Utils.computeMD5(Constants.getAndroidId() + didSalt);
                    Log.v(TAG, "DID:" + did);
                    command.put("DID", did);
                    this.commandQueue.add(ByteBuffer.wrap(command.toString().getBytes("utf-8")));
                    break;
                }

                events.put(this.unsubscribeQueue.poll());
            }
        } catch (Exception e) {
            Log.exception(e);
            throw e;
        }

        if (this.socketChannel != null) {
            SelectionKey key = this.socketChannel.keyFor(this.selector);
            key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
        }

        this.selector.wakeup();
    }



    /**
     * Handles one ready key. A connect key finishes the connection and returns. A read fills the
     * 4-byte header, then the body of the length given in the header, then decodes the UTF-8 JSON
     * body and routes it by event_name. A write sends the loaded command's header, then its body.
     * Each call does one read or one write step, and partial transfers resume on later calls.
     */
    public final void handleIO(final SelectionKey key) throws IOException {
        
        if (key.isConnectable()){
            try {
                // finishConnect returns false while the connect is still in progress. The key is
                // left as it is, and a later selection tries again.
                if (this.socketChannel != null && this.socketChannel.finishConnect()) {
                    this.onConnect(key);
                    // This clears OP_CONNECT and keeps the other interest bits. onConnect has
                    // already set the interest to OP_READ alone.
                    key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
                    Log.d(TAG, "connected.");
                } else {
                    Log.d(TAG, "Not yet connected.");
                }
                return;
            } catch (IOException e) {
                Log.v(TAG, "TEST-ISSUE : IN HERE 1");            	
                throw new IOException();
            } catch (Exception e) {
                Log.v(TAG, "TEST-ISSUE : IN HERE 2");
                throw new IOException();                
            }
        } else {
            ArrayList details = this.eventDetails;
            if (key.isReadable()) {
                Log.v(TAG, " Read Event received mIsReadingHeader=" + this.readingHeader);
                int bytesRead = 0;
                if (this.readingHeader) {
                    try {
                        if (this.socketChannel != null) {
                            bytesRead = this.socketChannel.read(this.readHeaderBuffer);
                        }
                    } catch (IOException e) {
                        if (!this.sendNetworkUnavailable) {
                            this.sendNetworkAvailable = false;
                            this.sendNetworkUnavailable = true;
                            NetworkConnectivityEventDetail networkDetail = new NetworkConnectivityEventDetail();
                            networkDetail.state = false;
                            networkDetail.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
                            Log.d(TAG, "Send network unavailable event");
                            synchronized (details) {
                                Iterator iterator = details.iterator();

                                while (iterator.hasNext()) {
                                    if (((EventDetail) iterator.next()).myEventId == networkDetail.myEventId) {
                                        Log.d(TAG, "LOCAL_NETWORK_AVAILABILITY exists already replace with new: " + networkDetail.state);
                                        iterator.remove();
                                    }
                                }

                                details.add(networkDetail);
                            }
                            this.dispatchSystemEvent(SystemV1Events.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), networkDetail);
                        }
                     Log.v(TAG, "TEST-ISSUE : IN HERE 3");                    
                        this.onDisconnect();
                        bytesRead = 0;
                    }

                    // read returns -1 at end of stream, which happens when the server has closed
                    // its side.
                    if (bytesRead == -1) {
                        Log.v(TAG, "TEST-ISSUE : IN HERE 4");
                        this.onDisconnect();
                        return;
                    }

                    if (!this.readHeaderBuffer.hasRemaining()) {
                        // the first two bytes of the header carry the body length
                        this.readHeaderBuffer.flip();
                        // The & 0xffff reads the length as unsigned, giving 0 to 65535. Example:
                        // bytes 0x0B 0xB8 give 3000, so a 2048-byte buffer is replaced by a
                        // 3000-byte one; a larger buffer is kept and limited to 3000. The last two
                        // header bytes are not read.
                        int bodySize = this.readHeaderBuffer.getShort() & 0xffff;
                        // The header buffer is reset at once, so it is ready for the next frame as
                        // soon as this body is done.
                        this.readHeaderBuffer.clear().limit(4);
                        // The body buffer only grows. Within one run() it is never shrunk back to
                        // 2048.
                        if (this.readBodyBuffer.capacity() < bodySize) {
                            this.readBodyBuffer = ByteBuffer.allocate(bodySize);
                        }

                        this.readBodyBuffer.clear().limit(bodySize);
                        // Returning here leaves the body for the next readable selection, even if
                        // its bytes are already waiting.
                        this.readingHeader = false;
                        return;
                    }
                } else {
                    Log.v(TAG, " Reached here 3");

                    try {
                        Log.v(TAG, " Reached here 4");
                        if (this.socketChannel != null) {
                            bytesRead = this.socketChannel.read(this.readBodyBuffer);
                        }
                    } catch (IOException e) {
                        Log.v(TAG, "Disconnect 6: " + this.sendNetworkUnavailable);
                        this.onDisconnect();
                    }

                    if (bytesRead == -1) {
                        Log.v(TAG, "Disconnect 7: " + this.sendNetworkUnavailable);
                        this.onDisconnect();
                        return;
                    }

                    Log.v(TAG, " Reached here 5");
                    // The body is complete when the buffer reaches its limit, which was set to
                    // bodySize. readingHeader is set back before decoding, so a body that fails to
                    // decode or parse still lets the next frame be read.
                    if (!this.readBodyBuffer.hasRemaining()) {
                        Log.v(TAG, " Reached here 6");
                        this.readingHeader = true;
                        this.readBodyBuffer.flip();
                        // A malformed UTF-8 body makes decode throw. jsonData then stays null and
                        // the frame is dropped.
                        CharsetDecoder decoder = Charset.forName("utf-8").newDecoder();
                        String jsonData = null;
                        try {
                            jsonData = decoder.decode(this.readBodyBuffer).toString();
                        } catch (CharacterCodingException e) {
                            Log.exception(e);
                        }   
                        
                        if(jsonData != null) {
                            try {
                                Log.v(TAG, "json : " + jsonData);
                                JSONObject json = new JSONObject(jsonData);
                                
                                String name = json.getString("event_name");
                                
                                // EventNameMapper.eventTypeOf picks the handler from the event
                                // name, and names of an unknown type fall to default and are
                                // ignored. LTN_UPDATE, CREW_ORDER, EX_CONNECT and EPG get only the
                                // data field; every other handler gets the raw body text.
                                switch(EventNameMapper.eventTypeOf(name)){
                                    case SURVEYS:
                                        Log.v(TAG, "Got survey event");
                                        sendSurveyEvent(jsonData);
                                        break;
                                    case SYSTEM:
                                        handleSystemEvent(jsonData);
                                        break;
                                    case FLIGHT_DATA:
                                        sendFlightDataEvent(jsonData);
                                        break;
                                    case SEAT_PAIRING:
                                        sendIxreZoEvent(jsonData);
                                        break;
                                    case BROADCAST_MAPS:
                                        sendFlightMapImageEvent(jsonData);
                                        break;
                                    case SYSTEM_SERVICE:
                                        sendSystemServiceEvent(jsonData);
                                        break;
                                    case PAC_INTERNAL:
                                        // These messages go first to
                                        // PacInternalEventHelper.handleLoggingSet and then to the
                                        // internal callbacks. onConnect subscribes to
                                        // core.logging.set on every connect.
                                        PacInternalEventHelper.handleLoggingSet(jsonData);
                                        sendPacInternalEvent(jsonData);
                                        break;
                                    case INVT_ADJST:
                                        sendInventoryAdjstEvent(jsonData);
                                        break;
                                    case SERVICE_DISCOVERY:
                                        sendServiceDiscoveryEvent(jsonData);
                                        break;
                                    case CMNT_ACTIVATION:
                                        sendComponentActivationEvent(jsonData);
                                        break;
                                    case LTN_UPDATE:
                                        // getString throws when data is missing. The catch below
                                        // logs that, and the update is dropped.
                                        sendLiveTextNewsUpdate(json.getString("data"));
                                        break;
                                    case STN_LISTING_CHANGED:
                                        this.sendStationListingEvent(jsonData);
                                        break;
                                    case SHOPPING_AVAILABILITY:
                                        final ShoppingEventType shoppingType = ShoppingEventType.getShoppingEventByServerEvent(name);
                                        sendShoppingEvent(shoppingType, jsonData);
                                        break;
                                    case CG_UPDATE:
                                        this.sendConnectingGateEvent(jsonData);
                                        break;
                                    case CREW_ORDER:
                                        final CrewEvents crewOrderEventType = CrewEvents.getCrewOrderEventByServerEvent(name);
                                        sendCrewOrderEvent(crewOrderEventType, json.optString("data"));
                                        break;
                                    case EX_CONNECT:
                                        final ExConnectEvent eventType = ExConnectEvent.getExConnectionEventByServerEvent(name);
                                        sendExConnectEvent(eventType, json.optString("data"));
                                        break;
                                    case EPG:
                                        final EPGEvent epgEventType = EPGEvent.getEPGEventByServerEvent(name);
                                        sendEpgEvent(epgEventType, json.optString("data"));
                                        break;
                                    default:
                                        break;
                                }
                                
                            } catch (Exception e) {
                                Log.exception(e);
                            }
                        }
                        return;
                    }
                }
            } else if (key.isWritable()) {
                Log.v(TAG, "Write event received");
                if (!this.commandInProgress) {
                    // This clears OP_WRITE. A connected socket is almost always
                    // writable, so leaving write interest set with nothing to send would make
                    // select return at once on every pass.
                    key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                    return;
                }

                // The 4-byte header goes out first. Once it is fully written the method returns,
                // and the body follows on the next writable selection.
                if (this.writingHeader) {
                    try {
                        if (this.socketChannel != null) {
                            // write may send fewer bytes than remain. The buffer position keeps
                            // the progress, and the next writable selection resumes from there.
                            this.socketChannel.write(this.writeHeaderBuffer);
                        }
                    } catch (IOException e) {
                        Log.v(TAG, "TEST-ISSUE : IN HERE 5");                    	
                        this.onDisconnect();
                    }

                    if (!this.writeHeaderBuffer.hasRemaining()) {
                        this.writingHeader = false;
                        return;
                    }
                } else {
                    Log.v(TAG, "Output Buffer limit: " + this.writeBodyBuffer.limit());
                    Log.v(TAG, "Bytes remaining: " + this.writeBodyBuffer.remaining());
                    int bytesWritten = 0;

                    try {
                        if (this.socketChannel != null) {
                            bytesWritten = this.socketChannel.write(this.writeBodyBuffer);
                        }
                    } catch (IOException e) {
                        Log.v(TAG, "TEST-ISSUE : IN HERE 6");                    	
                        this.onDisconnect();
                    }

                    Log.v(TAG, "Bytes written: " + bytesWritten + ", has remaining? " + this.writeBodyBuffer.hasRemaining());
                    if (this.socketChannel != null) {
                        Log.v(TAG, "channel desc: " + this.socketChannel.socket().getInetAddress());
                        Log.v(TAG, "channel desc: " + this.socketChannel.socket().getPort());
                        Log.v(TAG, "channel desc: " + this.socketChannel.socket().getLocalAddress());
                        Log.v(TAG, "channel desc: " + this.socketChannel.socket().getLocalPort());
                    }

                    // Once the body is fully written the command is finished. The state is reset
                    // for the next command, OP_WRITE is cleared, and run() may load the next
                    // queued command on its next pass.
                    if (!this.writeBodyBuffer.hasRemaining()) {
                        this.writingHeader = true;
                        this.commandInProgress = false;
                        this.writeBodyBuffer.clear();
                        key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                        Log.v(TAG, "bytes_written: " + bytesWritten + "mSendNetworkAvailable: " + this.sendNetworkAvailable + " mSendNetworkUnAvailable: " + this.sendNetworkUnavailable);
                        // A write that moved bytes while an outage is flagged counts as recovery.
                        // The flags flip back, and "network available" is stored and sent once.
                        if (bytesWritten > 0 && !this.sendNetworkAvailable && this.sendNetworkUnavailable) {
                            this.sendNetworkAvailable = true;
                            this.sendNetworkUnavailable = false;
                            Log.d(TAG, "Network available event received");
                            NetworkConnectivityEventDetail networkDetail = new NetworkConnectivityEventDetail();
                            networkDetail.state = true;
                            synchronized (details) {
                                Iterator iterator = details.iterator();

                                while (iterator.hasNext()) {
                                    if (((EventDetail) iterator.next()).myEventId == networkDetail.myEventId) {
                                        Log.d(TAG, "LOCAL_NETWORK_AVAILABILITY exists already replace with new: " + networkDetail.state);
                                        iterator.remove();
                                    }
                                }

                                details.add(networkDetail);
                            }
                            this.dispatchSystemEvent(SystemV1Events.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), networkDetail);
                        }
                    }
                }
            }

        }

    }

    /**
     * Thread body. It allocates the frame buffers and opens the channel, then loops on the
     * selector until running is false or select fails. At the end it cancels the timer and closes
     * the channel and the selector.
     */
    @Override
    public final void run() {
        Log.v(TAG, "System event thread started");
        String serverHost = HostNameManager.getAirServerHostName();

        this.serverAddress = new InetSocketAddress(serverHost, 50710);
        // Both headers use big-endian order, which is the ByteBuffer default and is set here
        // explicitly, to match getShort and putShort for the length.
        this.readHeaderBuffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        this.writeHeaderBuffer = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        // The read body buffer starts at 2048 bytes and is replaced by a larger one when a header
        // announces a longer body.
        this.readBodyBuffer = ByteBuffer.allocate(2048);
        this.writeBodyBuffer = null;
        this.socketChannel = null;
        this.openChannel();

        while(this.running) {
            try {
                // Waits up to 10000 ms. It returns earlier when a key is ready or when a flush
                // method calls wakeup().
                this.selector.select(10000L);
            } catch (IOException e) {
                // A selector error ends the loop: running is set to false, and continue goes
                // straight back to the loop condition.
                this.running = false;
                continue;
            }

            // Three cases: with no channel, a new one is opened; a connected channel may take the
            // next command; a channel that is neither connected nor connecting is opened again.
            if (this.socketChannel == null) {
                Log.v(TAG, "Open channel");
                this.openChannel();
            } else if (this.socketChannel.isConnected()) {
                this.queueLock.lock();
                Log.v(TAG, "Is CommandQueue empty? : " + this.commandQueue.isEmpty() + ", is command in progress: " + this.commandInProgress);
                // One command is in flight at a time. A new command is loaded only after handleIO
                // has written the previous body and cleared commandInProgress.
                if (!this.commandQueue.isEmpty() && !this.commandInProgress) {
                    Log.v(TAG, "Populate CommandQueue: " + ((ByteBuffer)this.commandQueue.peek()).limit());
                    this.writeBodyBuffer = (ByteBuffer)this.commandQueue.poll();
                    this.writeHeaderBuffer.clear();
                    // The header holds the body length as a 16-bit big-endian value, then the
                    // value 1. Example: a 120-byte command gives the bytes 0x00 0x78 0x00 0x01.
                    // The short cast keeps only the low 16 bits of the length.
                    this.writeHeaderBuffer.putShort((short)this.writeBodyBuffer.limit()).putShort((short)1);
                    // flip sets the limit to the 4 bytes just put, so write sends exactly the
                    // header.
                    this.writeHeaderBuffer.flip();
                    this.writingHeader = true;
                    this.commandInProgress = true;
                    SelectionKey channelKey = this.socketChannel.keyFor(this.selector);
                    // Raising OP_WRITE makes the next select report the key as writable, so
                    // handleIO starts sending the header.
                    channelKey.interestOps(channelKey.interestOps() | SelectionKey.OP_WRITE);
                }

                this.queueLock.unlock();
            } else if (this.socketChannel != null && !this.socketChannel.isConnectionPending()) {
                this.openChannel();
            }

            Set selectedKeys = this.selector.selectedKeys();
            Iterator keyIterator = selectedKeys.iterator();

            while(keyIterator.hasNext()) {
                SelectionKey key = (SelectionKey)keyIterator.next();

                try {
                    
                    Log.v(TAG, "handleIO : isConnectable = " + key.isConnectable() + ", " + "isReadable " + key.isReadable()
                            + ", " + "isWritable " + key.isWritable());

                    this.handleIO(key);
                } catch (Exception e) {
                    if (!this.sendNetworkUnavailable) {
                        this.sendNetworkAvailable = false;
                        this.sendNetworkUnavailable = true;
                        NetworkConnectivityEventDetail networkDetail = new NetworkConnectivityEventDetail();
                        networkDetail.state = false;
                        networkDetail.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
                        Log.d(TAG, "Send network unavailable event");
                        synchronized (this.eventDetails) {
                            Iterator iterator = this.eventDetails.iterator();

                            while (iterator.hasNext()) {
                                if (((EventDetail) iterator.next()).myEventId == networkDetail.myEventId) {
                                    Log.d(TAG, "PA exists already replace with new: " + networkDetail.state);
                                    iterator.remove();
                                }
                            }

                            this.eventDetails.add(networkDetail);
                        }
                        this.dispatchSystemEvent(SystemV1Events.getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY), networkDetail);
                    }

                    this.onDisconnect();
                }
            }

            // The selector never removes keys from its selected set by itself. Without this clear,
            // each key would be handled again on the next pass even when it is not ready.
            selectedKeys.clear();
        }

        Log.d(TAG, "SystemV1Events client stopped.");
        // Cancelling the timer ends its thread, so no NO_OP watchdog fires after the loop has
        // stopped.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }

        this.closeChannel();

        try {
            this.selector.close();
        } catch (IOException e) {
        }

    }

    /**
     * Forwards the data field of a station listing message to every station listing callback. The
     * field is refreshed from IfeService on each call, which is also what lets onConnect broadcast
     * resets later. When a listener throws, removeStationListingIfEmpty runs, and it unsubscribes
     * at the server only when no callbacks are left.
     */
    public final void sendStationListingEvent(final String jsonData) {
        String eventId;
        String eventData;
        try {
            JSONObject json = new JSONObject(jsonData);
            this.stationListingCallbacks = IfeService.getStationListingCallbackList();
            final int callbacksNum = this.stationListingCallbacks.beginBroadcast();
            for (int i = 0; i < callbacksNum; i++) {
                try {
                    eventId = json.optString("event_name", "");
                    eventData = json.optString("data", "");
                    Log.i(TAG, "Sending Station Listing changed update to listener: " + this.stationListingCallbacks.getBroadcastItem(i) + " for event_name: " + eventId + ", data: " + eventData);
                    final IStationListingChangedCallback aLiveTextNewsCallback = this.stationListingCallbacks.getBroadcastItem(i);
                    aLiveTextNewsCallback.onStationListingChangedEvent(eventData);
                } catch (final RemoteException | IllegalStateException e) {
                    Log.e(TAG, "Error occured while sending station listing changed update to listener. " + e.getMessage());
                    
                    try { 
                        removeStationListingIfEmpty();              
                    }catch (Exception e1) {
                        Log.e(TAG, "Error occured while unsubscribing and removing station listing changed listener. " + e1.getMessage());
                        e1.printStackTrace(); 
                    }
                    Log.exception(e);
                }
            }
        }catch (final JSONException | NullPointerException | IllegalStateException e3) {
            Log.e(TAG, "Error occured while sending station listing changed update to listener...1 " + e3.getMessage());
        }finally {
            try {
                // This finally also runs when parsing failed before beginBroadcast.
                // RemoteCallbackList then throws IllegalStateException for the unpaired finish,
                // which is caught and logged here.
                this.stationListingCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

    }

    /**
     * Passes the whole message, re-serialized from the parsed JSONObject, to every internal event
     * callback. The list is looked up from IfeService at begin, for each item and at finish. A
     * failing listener is logged and the loop goes on with the next one.
     */
    public static void sendPacInternalEvent(final String jsonData) {
        Log.v(TAG, "sendLoggingEventUpdate()");
        JSONObject json;
        String eventId;
        String eventData;
        try {
            json = new JSONObject(jsonData);
            final int callbacksNum = IfeService.getPacInternalEventCallbackList().beginBroadcast();
            Log.v(TAG, "n = " + String.valueOf(callbacksNum));
            for (int i = 0; i < callbacksNum; i++) {
                try {
                    eventId = json.optString("event_name", "");
                    eventData = json.optString("data", "");
                    Log.e(TAG, "Sending Logging Service update to listener: " + " for event_name: " + eventId + ", data: " + eventData);
                    final IPacInternalEventCallback callback = IfeService.getPacInternalEventCallbackList().getBroadcastItem(i);
                    callback.onPacInternalEventUpdate(json.toString());

                } catch (final RemoteException | IllegalStateException e) {
                    Log.e(TAG, "Error occured while sending Logging service update to listener. " + e.getMessage());
                    Log.exception(e);
                }
            }
        }catch (final JSONException | NullPointerException | IllegalStateException e3) {
            Log.e(TAG, "Error occured while sending FlightmapImage update to listener...1 " + e3.getMessage());
        }finally {
            try {
                IfeService.getPacInternalEventCallbackList().finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

    }

    /**
     * Sends the data field to every listener held by the flight map manager. A listener whose
     * remote call fails is unsubscribed by refId; that lowers the shared map count and
     * unsubscribes at the server when the count reaches zero.
     */
    public final void sendFlightMapImageEvent(final String jsonData) {
        try {
            final JSONObject json = new JSONObject(jsonData);
            final ArrayList<FlightMapImageEventListenerDetails> flightMapImageEventlistenerDetails = this.flightMapImageEventManager.getListenerDetails();
            for (int count = flightMapImageEventlistenerDetails.size(), i = 0; i < count; ++i) {
                final FlightMapImageEventListenerDetails flightMapImageEventListenerDetails = flightMapImageEventlistenerDetails.get(i);
                try {
                    final String eventId = json.optString("event_name", "");
                    final String eventData = json.optString("data", "");
                    Log.i(TAG, "Sending FlightmapImage update to listener: " + flightMapImageEventListenerDetails.getRefId() + " for event_name: " + eventId + ", data: " + eventData);
                    flightMapImageEventListenerDetails.getCallback().onFlightMapImageAvailableResolutionUpdate(eventData);
                } catch (RemoteException e) {
                    Log.e(TAG, "Error occured while sending FlightmapImage update to listener. " + e.getMessage());
                    try { 
                        unsubscribeFlightMapImage(flightMapImageEventListenerDetails.getRefId());              
                    }catch (Exception e1) {
                        Log.e(TAG, "Error occured while unsubscribing and removing FlightmapImage listener. " + e1.getMessage());
                        e1.printStackTrace();
                    }
                    Log.exception(e);
                }
            }
        } catch (final JSONException e2) {
            Log.e(TAG, "Error occured while sending FlightmapImage update to listener...1 " + e2.getMessage());
            e2.printStackTrace();
        }
    }
    
    /**
     * Looks up the FlightDataV1Info for event_name and calls only the listeners registered for
     * that value, passing its ordinal and the data string. A listener whose call fails is removed
     * with all its events through unsubscribeFlightDataListener.
     */
    public final void sendFlightDataEvent(final String jsonData) {
        try {
            final JSONObject json = new JSONObject(jsonData);
            final FlightDataV1Info eventType = EventNameMapper.findFlightDataInfo(json.optString("event_name", ""));
            final ArrayList<FlightDataEventListenerDetails> flightDataV1EventDetails = this.flightDataEventManager.getListenerDetails(eventType.ordinal());
            for (int count = flightDataV1EventDetails.size(), i = 0; i < count; ++i) {
                final FlightDataEventListenerDetails flightDataEventListenerDetails = flightDataV1EventDetails.get(i);
                try {
                    final String eventId = json.optString("event_name", "");
                    final String eventData = json.optString("data", "");
                    Log.i(TAG, "Sending FlightData update to listener: " + flightDataEventListenerDetails.getRefId() + " for event_name: " + EventNameMapper.findFlightDataInfo(eventId) + ", data: " + eventData);
                    flightDataEventListenerDetails.getCallback().onFlightDataEventUpdate(eventType.ordinal(), eventData);
                } catch (RemoteException e) {
                    Log.e(TAG, "Error occured while sending FlightData update to listener. " + e.getMessage());
                    try { 
                        unsubscribeFlightDataListener(flightDataEventListenerDetails.getRefId());              
                    }catch (Exception e1) {
                        Log.e(TAG, "Error occured while unsubscribing and removing FlightData listener. " + e1.getMessage());
                        e1.printStackTrace();
                    }
                    Log.exception(e);
                }
            }
        } catch (final JSONException e2) {
            Log.e(TAG, "Error occured while sending FlightData update to listener...1 " + e2.getMessage());
            e2.printStackTrace();
        }
    }
    
    /**
     * Forwards the data field to every component activation callback and refreshes the field from
     * IfeService. When a listener throws, removeComponentActivationIfEmpty runs, and it
     * unsubscribes at the server only when callbacksById is empty.
     */
    public final void sendComponentActivationEvent(final String jsonData) {
        String eventId;
        String eventData;
        try {
            JSONObject json = new JSONObject(jsonData);
            this.componentActivationCallbacks = IfeService.getComponentActivationCallbackList();
            final int callbacksNum = this.componentActivationCallbacks.beginBroadcast();
            for (int i = 0; i < callbacksNum; i++) {
                try {
                    eventId = json.optString("event_name", "");
                    eventData = json.optString("data", "");
                    Log.i(TAG, "Sending Component activation update to listener: " + this.componentActivationCallbacks.getBroadcastItem(i) + " for event_name: " + eventId + ", data: " + eventData);
                    final IComponentActivationCallback aComponentActivationCallback = (IComponentActivationCallback) this.componentActivationCallbacks.getBroadcastItem(i);
                    aComponentActivationCallback.onComponentActivationEvent(eventData);
                } catch (final RemoteException | IllegalStateException e) {
                    Log.e(TAG, "Error occured while sending component activation update to listener. " + e.getMessage());
                    
                    try { 
                        removeComponentActivationIfEmpty();              
                    }catch (Exception e1) {
                        Log.e(TAG, "Error occured while unsubscribing and removing component activation listener. " + e1.getMessage());
                        e1.printStackTrace(); 
                    }
                    Log.exception(e);
                }
            }
        }catch (final JSONException | NullPointerException | IllegalStateException e3) {
            Log.e(TAG, "Error occured while sending component activation update to listener...1 " + e3.getMessage());
        }finally {
            try {
                this.componentActivationCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

    }

    /**
     * Forwards the data field to every inventory adjustment callback. When a listener throws,
     * unsubscribeInventoryAdjstListener(Integer.MIN_VALUE) runs; that clears no callback and only
     * lowers the shared count by one.
     */
    public final void sendInventoryAdjstEvent(final String jsonData) {
        String eventId;
        String eventData;
        try {
            JSONObject json = new JSONObject(jsonData);
            this.inventoryAdjstCallbacks = IfeService.getInventoryAdjstCallbackList();
            final int callbacksNum = this.inventoryAdjstCallbacks.beginBroadcast();
            for (int i = 0; i < callbacksNum; i++) {
                try {
                    eventId = json.optString("event_name", "");
                    eventData = json.optString("data", "");
                    Log.i(TAG, "Sending Inventory adjustment update to listener: " + this.inventoryAdjstCallbacks.getBroadcastItem(i) + " for event_name: " + eventId + ", data: " + eventData);
                    final IInventoryAdjstEventCallback aInventoryAdjstCallback = this.inventoryAdjstCallbacks.getBroadcastItem(i);
                    aInventoryAdjstCallback.onCatalogItemAdjstEventUpdate(eventData);
                } catch (final RemoteException | IllegalStateException e) {
                    Log.e(TAG, "Error occured while sending Inventory adjustment update to listener. " + e.getMessage());
                    
                    try { 
                        // Example: with a count of 2 the call leaves 1 and sends nothing. With a
                        // count of 1 the count reaches 0, the record is removed and an unsubscribe
                        // is queued.
                        unsubscribeInventoryAdjstListener(Integer.MIN_VALUE);              
                    }catch (Exception e1) {
                        Log.e(TAG, "Error occured while unsubscribing and removing Inventory adjustment listener. " + e1.getMessage());
                        e1.printStackTrace(); 
                    }
                    Log.exception(e);
                }
            }
        }catch (final JSONException | NullPointerException | IllegalStateException e3) {
            Log.e(TAG, "Error occured while sending Inventory adjustment update to listener...1 " + e3.getMessage());
        }finally {
            try {
                this.inventoryAdjstCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

    }

    /**
     * Forwards the data field to every service discovery callback. The catches sit outside the
     * loop, so the first RemoteException ends this broadcast and lowers the service discovery
     * count by one through unsubscribeServiceDiscovery(Integer.MIN_VALUE).
     */
    public final void sendServiceDiscoveryEvent(final String jsonData) {
        String eventId;
        String eventData;
        try {
            JSONObject json = new JSONObject(jsonData);
            this.serviceDiscoveryCallbacks = IfeService.getServiceDiscoveryEventCallbackList();
            final int callbacksNum = this.serviceDiscoveryCallbacks.beginBroadcast();
            for (int i = 0; i < callbacksNum; i++) {
                eventId = json.optString("event_name", "");
                eventData = json.optString("data", "");
                Log.i(TAG, "sendServiceDiscoveryEventUpdate(), listener is " + this.serviceDiscoveryCallbacks.getBroadcastItem(i) + ", event name is " + eventId + ", data: " + eventData);
                final IServiceDiscoveryEventCallback aServiceDiscoveryCallback = this.serviceDiscoveryCallbacks.getBroadcastItem(i);
                aServiceDiscoveryCallback.onServiceDiscoveryEventUpdate(eventData);
            }
        }catch (final JSONException | NullPointerException | IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "sendServiceDiscoveryEventUpdate() JSONException: " + e.toString());
        }catch (final RemoteException e2) {                 
            e2.printStackTrace();
            Log.e(TAG, "sendServiceDiscoveryEventUpdate() RemoteException: " + e2.toString());
            try {                               
                unsubscribeServiceDiscovery(Integer.MIN_VALUE);
            }catch (final Exception e3) {
                e3.printStackTrace();
                Log.e(TAG, "sendServiceDiscoveryEventUpdate(): unsubscribeServiceDiscoveryEvent() error: " + e3.toString());
            }
            Log.exception(e2);
        }finally {
            try {
                if (this.serviceDiscoveryCallbacks != null) {
                    this.serviceDiscoveryCallbacks.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

    }

    /**
     * Forwards the data field to every system service callback. A listener that throws causes
     * unsubscribeSystemService(Integer.MIN_VALUE), which lowers the shared count by one, and the
     * loop goes on with the next listener.
     */
    public final void sendSystemServiceEvent(final String jsonData) {
        try {
            final JSONObject json = new JSONObject(jsonData);
            this.systemServiceCallbacks = IfeService.getSystemServiceCallbackList();
            final int callbacksNum = this.systemServiceCallbacks.beginBroadcast();
            for (int i = 0; i < callbacksNum; i++) {
                try {
                    final String eventId = json.optString("event_name", "");
                    final String eventData = json.optString("data", "");
                    Log.i(TAG, "Sending System Service update to listener: " + this.systemServiceCallbacks.getBroadcastItem(i) + " for event_name: " + eventId + ", data: " + eventData);
                    final ISystemServiceEventCallback aInventoryAdjstCallback = this.systemServiceCallbacks.getBroadcastItem(i);
                    aInventoryAdjstCallback.onSystemServiceEventUpdate(eventData);
                } catch (final RemoteException | IllegalStateException e) {
                    Log.e(TAG, "Error occured while sending System service update to listener. " + e.getMessage());
                    
                    try { 
                        unsubscribeSystemService(Integer.MIN_VALUE);              
                    }catch (Exception e1) {
                        Log.e(TAG, "Error occured while unsubscribing and removing System Service listener. " + e1.getMessage());
                        e1.printStackTrace(); 
                    }
                    Log.exception(e);
                }
            }
        }catch (final JSONException | NullPointerException | IllegalStateException e3) {
            Log.e(TAG, "Error occured while sending Inventory adjustment update to listener...1 " + e3.getMessage());
        }finally {
            try {
                this.systemServiceCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

    }

    /**
     * Maps event_name to a SeatEvents value and calls only the seat listeners registered for it,
     * passing the value's ordinal and the data string.
     */
    public final void sendIxreZoEvent(final String jsonData) {
        try
        {
            final JSONObject json = new JSONObject(jsonData);
            final IxreZoEventManager ixreZoEventMgr = this.ixreZoEventManager;
            final SeatEvents eventType = EventNameMapper.findSeatEvent(json.optString("event_name", ""));
            final ArrayList<IxreZoEventListenerDetails> eventDetails = ixreZoEventMgr.getListenerDetails(eventType.ordinal());
            for (int count = eventDetails.size(), i = 0; i < count; ++i) {
                final IxreZoEventListenerDetails ixreZoDetail = eventDetails.get(i);
                try {
                    ixreZoDetail.getCallback().onSeatEvent(EventNameMapper.findSeatEvent(json.optString("event_name", "core.")).ordinal(), json.optString("data", ""));
                } catch (RemoteException e) {
                    // The failing listener is removed from the seat manager together with the
                    // events it had subscribed.
                    ixreZoEventMgr.removeIxreZoEventListener(ixreZoDetail.getRefId(),(ArrayList<Integer>) ixreZoDetail.getSubscribedEvents());
                    Log.e(TAG, "Error occured while sending IxreZo update to listener. " + e.getMessage());
                    Log.exception(e);
                }
            }
        }
        catch (final JSONException e2)
        {	
            Log.e(TAG, "Error occured while sending IxreZo update to listener...1 " + e2.getMessage());
            e2.printStackTrace();
        }
    }
    
    /**
     * Passes the whole raw message, not just its data field, to each survey callback's
     * onShowEvent. Any error ends the broadcast and only prints its stack trace, and
     * finishBroadcast runs when the list is not null.
     */
    public final void sendSurveyEvent(String jsonData) {
        Log.d(TAG, "Survey Events received.");
        try {
            JSONObject json = new JSONObject(jsonData);
            this.surveyCallbacks = IfeService.getSurveyEventCallbackList();
            final int callbacksNum = this.surveyCallbacks.beginBroadcast();
            for (int i = 0; i < callbacksNum; i++) {
                Log.i(TAG, "send onSurveyShow(), listener is " + this.surveyCallbacks.getBroadcastItem(i) 
                        + ", event name is " + json.optString("event_name", "") + ", data: " + json.optString("data", ""));
                
                final ISurveyEventCallback listener = this.surveyCallbacks.getBroadcastItem(i);
                listener.onShowEvent(jsonData);
            }
        }catch (final RemoteException | NullPointerException | IllegalStateException | JSONException e) {
            e.printStackTrace();
        }finally {
            try {
                if (this.surveyCallbacks != null) {
                    this.surveyCallbacks.finishBroadcast();
                }
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }
    }
    
    /**
     * Broadcasts an ExConnect event to the callbacks from IfeService, passing the id from
     * ExConnectEvent.getExConnectEventId and the data string. A null list sends nothing, and an
     * error from one listener ends the loop.
     */
    public static void sendExConnectEvent(final ExConnectEvent eventType, final String eventData) {
        final RemoteCallbackList extConnectEventCallbackList = IfeService.getExConnectEventCallbackList();
        if (extConnectEventCallbackList != null) {
            try {
                final int count = extConnectEventCallbackList.beginBroadcast();
                for (int i = 0; i < count; ++i) {
                    final IExConnectEventCallback item = (IExConnectEventCallback)extConnectEventCallbackList.getBroadcastItem(i);
                    item.onExConnectEventUpdate(ExConnectEvent.getExConnectEventId(eventType), eventData);
                }
            }
            catch (final RemoteException | NullPointerException | IllegalStateException ex) {
                Log.e("aero.panasonic.inflight.services.ifeservice.w", "calling remote IExConnectEventCallback error");
            }
            finally {
                try {
                    extConnectEventCallbackList.finishBroadcast();
                }
                catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }
    
    /**
     * Broadcasts an EPG event with the id from EPGEvent.getEPGEventId and the data string. The
     * list is looked up from IfeService on each call.
     */
    public static void sendEpgEvent(final EPGEvent eventType, final String eventData) {
        final RemoteCallbackList epgEventCallbackList = IfeService.getEPGEventCallbackList();
        if (epgEventCallbackList != null) {
            try {
                final int count = epgEventCallbackList.beginBroadcast();
                for (int i = 0; i < count; ++i) {
                    final IEPGEventCallback item = (IEPGEventCallback)epgEventCallbackList.getBroadcastItem(i);
                    item.onEPGEventUpdate(EPGEvent.getEPGEventId(eventType), eventData);
                }
            }
            catch (final RemoteException | NullPointerException | IllegalStateException ex) {
                Log.e("aero.panasonic.inflight.services.ifeservice.w", "calling remote IEPGEventCallback error");
            }
            finally {
                try {
                    epgEventCallbackList.finishBroadcast();
                }
                catch (IllegalStateException e) {
                    Log.exception(e);
                }
            }
        }
    }
    
    /**
     * Broadcasts the data text of a live text news message to every registered callback. A null
     * list sends nothing, and an error from one listener ends the loop.
     */
    public static void sendLiveTextNewsUpdate(final String eventData) {
        final RemoteCallbackList callback = IfeService.getLiveTextNewsUpdateEventCallbackList();
        if(callback != null){
        	try{
	            final int ind = callback.beginBroadcast();
	            
	            for(int i = 0; i < ind; i++) {
	            	ILiveTextNewsUpdateCallback liveNewsUpdate = (ILiveTextNewsUpdateCallback)callback.getBroadcastItem(i);
	            	liveNewsUpdate.onLiveTextNewsUpdated(eventData);
	            }

        	}catch(RemoteException | NullPointerException | IllegalStateException e){
        		Log.e(TAG, "calling remote LiveTextNewsCallback error");
        	}finally{
        		try {
					callback.finishBroadcast();
				} catch (IllegalStateException e) {
					Log.exception(e);
				}
        	} 
        }
    }  
    
    /**
     * Broadcasts a catalog status update, passing the ShoppingEventType ordinal and the raw
     * message text. Reordering that enum therefore changes the numbers listeners get.
     */
    public static void sendShoppingEvent(final ShoppingEventType eventType, final String eventData) {
        final RemoteCallbackList callback = IfeService.getShoppingUpdateEventCallbackList();
        if(callback != null){
        	try{
	            final int ind = callback.beginBroadcast();
	            
	            for(int i = 0; i < ind; i++) {
	            	ICatalogStatusUpdateCallback statusUpdate = (ICatalogStatusUpdateCallback)callback.getBroadcastItem(i);
	            	statusUpdate.onCatalogStatusUpdate(eventType.ordinal(), eventData);
	            }

        	}catch(RemoteException | NullPointerException | IllegalStateException e){
        		Log.e(TAG, "calling remote LiveTextNewsCallback error");
        	}finally{
        		try {
					callback.finishBroadcast();
				} catch (IllegalStateException e) {
					Log.exception(e);
				}
        	} 
        }
    }  
    
    /**
     * Sends crew order updates only when eventData is non-empty. For each callback the data is
     * parsed, its param1 value is parsed again as a JSON object, and that object's params string
     * is passed with the crew event id. Example: data {"param1":"{\"params\":\"ABC\"}"} sends ABC,
     * and data without param1 or params sends nothing. Errors are caught per listener, so one
     * failure does not stop the others.
     */
    public static void sendCrewOrderEvent(final CrewEvents eventType, final String eventData) {
        final RemoteCallbackList callback = IfeService.getCrewOrderEventCallbackList();
        if(callback != null){
        	try{
	            final int ind = callback.beginBroadcast();
	            
	            for(int i = 0; i < ind; i++) {
	            	if((eventData != null) && (!eventData.isEmpty())){
		            	IOrderStatusChangedCallback statusUpdate = (IOrderStatusChangedCallback)callback.getBroadcastItem(i);
		            	try{
		            		JSONObject j = new JSONObject(eventData);
		            		if(j.has("param1")){
		            			JSONObject j1 = new JSONObject(j.getString("param1"));
		            			if(j1.has("params")){
		            				final String pnr = j1.getString("params");
		            				if(pnr != null){
		            					statusUpdate.onCrewOrderEvent(CrewEvents.getCrewEventsId(eventType), pnr);
		            				}
		            			}
		            		}
		            		
		            	}catch(JSONException | RemoteException e){
		            		Log.exception(e);
		            		Log.e(TAG, "calling remote IOrderStatusChangedCallback error");
		            	}
	            	}
	            }

        	}catch(NullPointerException | IllegalStateException e){
        		Log.e(TAG, "calling remote IOrderStatusChangedCallback error");
        	}finally{
        		try {
					callback.finishBroadcast();
				} catch (IllegalStateException e) {
					Log.exception(e);
				}
        	} 
        }
    } 

    /**
     * Sends a system event to the listeners registered for it.
     */
    public final void dispatchSystemEvent(final int eventNum, final EventDetail eventDetail) {
        // Each branch fetches the listeners registered for eventNum from systemEventManager and
        // calls each one with a one-element list. A RemoteException from one listener is logged
        // and the loop goes on. Event numbers that match no branch are dropped.
        Log.d(TAG, eventNum + " ");

        // send to listener
        if (eventNum == SystemV1Events.getSystemV1EventNum(SystemV1Events.PA)) {
            Log.d(TAG, "Received PA state");
            ArrayList<SystemEventEntry> listenerDetails = this.systemEventManager
                    .getListenerDetails(eventNum);

            // combine the PA bits: any set bit means on, none means off
            ArrayList<EventDetail> pa = new ArrayList<EventDetail>();
            FlightDataPAEventDetail paDetail = (FlightDataPAEventDetail) eventDetail;
            Log.d(TAG, "Received PA state:" + paDetail.getState());
            // Only the low four bits count. param1 8 gives 8 & 0x8 = 8, so state 1; 16 has none of
            // those bits set, so state 0. The detail is changed in place and is the same object
            // handleSystemEvent stored in eventDetails, so the sticky copy holds 0 or 1 while
            // paState keeps the raw value.
            if (((paDetail.getState() & 0x1) | (paDetail.getState() & 0x2) | (paDetail.getState() & 0x4)
                    | (paDetail.getState() & 0x8)) == 0) {
                paDetail.state = 0;
            } else {
                paDetail.state = 1;
            }
            Log.d(TAG, "Audio PA state:" + paDetail.getState());
            pa.add(paDetail);

            int listenerSize = listenerDetails.size();
            SystemEventEntry listener = null;
            for (int j = 0; j < listenerSize; j++) {
                listener = listenerDetails.get(j);
                try {
                    Log.d(TAG, "Send PA event to listener");
                    listener.systemEventCallback.onSystemEvent(pa);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
        } else if (eventNum == SystemV1Events.getSystemV1EventNum(SystemV1Events.ZONAL_PA)) {
            Log.d(TAG, "Received Zonal PA");
            ArrayList<SystemEventEntry> listenerDetails = this.systemEventManager
                    .getListenerDetails(eventNum);

            ArrayList<EventDetail> pa = new ArrayList<EventDetail>();
            FlightDataPAEventDetail paDetail = (FlightDataPAEventDetail) eventDetail;
            // The ZONAL_PA id is set again here; handleSystemEvent sets it before storing this
            // detail in eventDetails.
            paDetail.myEventId = SystemV1Events.ZONAL_PA;
            Log.d(TAG, "Zonal PA state" + paDetail.getZonalPAState());
            pa.add(paDetail);

            int listenerSize = listenerDetails.size();
            SystemEventEntry listener = null;
            for (int j = 0; j < listenerSize; j++) {
                listener = listenerDetails.get(j);
                try {
                    Log.d(TAG, "Send Zonal PA event to listener");
                    listener.systemEventCallback.onSystemEvent(pa);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
        } else if (eventNum == SystemV1Events.getSystemV1EventNum(SystemV1Events.DECOMPRESSION)) {
            ArrayList<SystemEventEntry> listenerDetails = this.systemEventManager
                    .getListenerDetails(eventNum);

            // Decompression details are passed on unchanged. The network availability and
            // weight-on-wheels branches below do the same.
            ArrayList<EventDetail> decompression = new ArrayList<EventDetail>();
            decompression.add(eventDetail);

            int listenerSize = listenerDetails.size();
            SystemEventEntry listener = null;
            for (int j = 0; j < listenerSize; j++) {

                listener = listenerDetails.get(j);
                try {
                    listener.systemEventCallback.onSystemEvent(decompression);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
        } else if (eventNum == SystemV1Events
                .getSystemV1EventNum(SystemV1Events.LOCAL_NETWORK_AVAILABILITY)) {
            // This branch is reached from openChannel, handleIO and run() on each outage or
            // recovery, and from subscribeSystemEvents. Every listener of the event gets the call,
            // not only a new subscriber.
            Log.d(TAG, "Received Network connectivity state");
            ArrayList<SystemEventEntry> listenerDetails = this.systemEventManager
                    .getListenerDetails(eventNum);

            ArrayList<EventDetail> networkConnectivityEvent = new ArrayList<EventDetail>();
            networkConnectivityEvent.add(eventDetail);

            Log.d(TAG, "Received Network connectivity state: " + listenerDetails.size());

            int listenerSize = listenerDetails.size();
            SystemEventEntry listener = null;
            for (int j = 0; j < listenerSize; j++) {
                listener = listenerDetails.get(j);
                try {
                    Log.v(TAG, "Calling callback");
                    listener.systemEventCallback.onSystemEvent(networkConnectivityEvent);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }

        } else if (eventNum == SystemV1Events
                .getSystemV1EventNum(SystemV1Events.WEIGHT_ON_WHEELS)) {
            Log.d(TAG, "Received Wow state");

            ArrayList<SystemEventEntry> listenerDetails = this.systemEventManager
                    .getListenerDetails(eventNum);

            ArrayList<EventDetail> wowDetail = new ArrayList<EventDetail>();
            wowDetail.add(eventDetail);

            // The cast expects the detail built by FlightDataWeightOnWheelsEventDetail in
            // handleSystemEvent.
            Log.d(TAG, "Received wow state: " + ((FlightDataWeightOnWheelsEventDetail)eventDetail).getState());

            int listenerSize = listenerDetails.size();
            SystemEventEntry listener;

            for (int j = 0; j < listenerSize; j++) {

                listener = listenerDetails.get(j);
                try {
                    Log.v(TAG, "Calling callback");
                    listener.systemEventCallback.onSystemEvent(wowDetail);
                } catch (RemoteException e) {
                    Log.exception(e);
                }
            }
        }
    }

    /**
     * Parses a system event received from the socket and dispatches it.
     * 
     * @param jsonData received
     */
    public final void handleSystemEvent(final String jsonData) {
        Log.d(TAG, "System Events received.");
        try
        {
            // JSONTokener.nextValue parses one JSON value. The cast fails for a body that is not
            // an object, and that exception is logged below.
            JSONObject json = (JSONObject) new JSONTokener(jsonData).nextValue();
            
            // eventType is the SystemV1Events ordinal found for the name, and it is compared with
            // getSystemV1EventNum values below.
            int eventType = EventNameMapper.findSystemEvent(json.optString("event_name", "")).ordinal();
            Log.d(TAG, "System Events received." + EventNameMapper.findSystemEvent(json.optString("event_name", "")));
            JSONObject eventData;
            // A message without data is treated as an empty object, so each optInt and optString
            // default below applies.
            if (json.has("data")){
                eventData = json.getJSONObject("data");
            }else{
                eventData = new JSONObject();
            }
            EventDetail eventDetail = null;
            if (eventType == SystemV1Events
                    .getSystemV1EventNum(SystemV1Events.PA)) {
                Log.d(TAG, "PA event received");
                FlightDataPAEventDetail paEventDetail = new FlightDataPAEventDetail();
                eventDetail = paEventDetail;
                // A missing param1 gives 8. The raw value goes both to paState and to the detail,
                // and dispatchSystemEvent later folds the detail's value to 0 or 1.
                this.paState = paEventDetail.state = eventData.optInt("param1", 8);

                Log.d(TAG, "PA state received: " + paEventDetail.state);
                ArrayList pa = this.eventDetails;
                synchronized (pa) {
                    Iterator iterator = pa.iterator();

                    while (iterator.hasNext()) {
                        if (((EventDetail) iterator.next()).myEventId == eventDetail.myEventId) {
                            Log.d(TAG, "PA exists already replace with new: " + paEventDetail.state);
                            iterator.remove();
                        }
                    }

                    pa.add(eventDetail);
                }
            } else if (eventType == SystemV1Events.getSystemV1EventNum(SystemV1Events.ZONAL_PA)) {
                Log.d(TAG, "Zonal PA event received");
                FlightDataPAEventDetail paEventDetail = new FlightDataPAEventDetail();
                eventDetail = paEventDetail;
                // Zonal PA keeps param1 as text instead of a number, and the id is set explicitly
                // so the sticky replacement below matches other zonal details.
                paEventDetail.setZonalPAState(eventData.optString("param1", ""));
                paEventDetail.myEventId = SystemV1Events.ZONAL_PA;
                ArrayList zonal = this.eventDetails;
                synchronized (zonal) {
                    Iterator iterator = zonal.iterator();

                    while (iterator.hasNext()) {
                        if (((EventDetail) iterator.next()).myEventId == eventDetail.myEventId) {
                            Log.d(TAG, "PA exists already replace with new: " + paEventDetail.state);
                            iterator.remove();
                        }
                    }

                    zonal.add(eventDetail);
                }
            } else {
                Iterator iterator;
                if (eventType == SystemV1Events.getSystemV1EventNum(SystemV1Events.DECOMPRESSION)) {
                    Log.d(TAG, "DECOMPRESSION event received");
                    FlightDataDecompressionEventDetail de = new FlightDataDecompressionEventDetail();
                    eventDetail = de;
                    // Decompression is on only when param1 is exactly 1. A missing value gives 0,
                    // which means off.
                    de.state = eventData.optInt("param1", 0) == 1;
                    synchronized (this.eventDetails) {
                        iterator = this.eventDetails.iterator();

                        while (iterator.hasNext()) {
                            if (((EventDetail) iterator.next()).myEventId == eventDetail.myEventId) {
                                Log.d(TAG, "decompression exists already replace with new: " + de.state);
                                iterator.remove();
                            }
                        }

                        this.eventDetails.add(eventDetail);
                    }
                } else if (eventType == SystemV1Events.getSystemV1EventNum(SystemV1Events.WEIGHT_ON_WHEELS)) {
                    Log.d(TAG, "WEIGHT_ON_WHEELS event received");
                    // optInt without a default gives 0 when param1 is missing.
                    FlightDataWeightOnWheelsEventDetail wow = FlightDataWeightOnWheelsEventDetail.getFlightDataWeightOnWheelsEventDetail(eventData.optInt("param1"));
                    eventDetail = wow;
                    synchronized (this.eventDetails) {
                        iterator = this.eventDetails.iterator();

                        while (iterator.hasNext()) {
                            if (((EventDetail) iterator.next()).myEventId == eventDetail.myEventId) {
                                Log.d(TAG, "wow exists already replace with new: " + wow.state);
                                iterator.remove();
                            }
                        }

                        this.eventDetails.add(eventDetail);
                    }
                } else if (eventType == SystemV1Events.getSystemV1EventNum(SystemV1Events.NO_OP)) {
                    Log.d(TAG, "NO_OP event received");
                    // restart the no-op watchdog
                    if (this.noOpTask != null) {
                        this.noOpTask.cancel();
                        this.noOpTask = null;
                    }

                    // A cancelled TimerTask cannot be scheduled again, because Timer.schedule
                    // throws IllegalStateException for it, so each NO_OP builds a new
                    // DelegatingTimerTask. As a result the task fires 9000 ms after the last NO_OP
                    // unless another NO_OP arrives first.
                    if (this.noOpTask == null) {
                        this.noOpTask = new DelegatingTimerTask(this, 0);
                    }

                    if (this.timer != null) {
                        this.timer.schedule(this.noOpTask, (long) this.noOpTimeoutMs);
                    }

                    // NO_OP is not dispatched to listeners and leaves no sticky detail.
                    return;

                }
            }
            // For names that match none of the branches, eventDetail stays null and is passed to
            // dispatchSystemEvent as it is.
            dispatchSystemEvent(eventType, eventDetail);
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Registers callback for the given system event ids, counts each id, and sends one subscribe
     * command for ids that had no listener yet. LOCAL_NETWORK_AVAILABILITY never goes to the
     * server and is answered from the local flag. The new callback then gets every stored detail
     * for the ids it asked for, in one call. Example: events [PA, DECOMPRESSION] with stored PA
     * and WEIGHT_ON_WHEELS details give one onSystemEvent call with the PA detail.
     */
    public final synchronized void subscribeSystemEvents(final int refId, final ArrayList<Integer> events, final ISystemEventCallback callback) 
            throws RemoteException, UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        ArrayList toSubscribe = new ArrayList();
        this.systemEventManager.addSystemEventListener(refId, events, callback);
        int iter = events.size();

        for (int evt = 0; evt < iter; ++evt) {
            Object listener = events.get(evt);
            // Example: two listeners asking for PA leave a count of 2, but only the first one
            // caused a server subscription.
            if (this.systemEventRefCounts.containsKey(listener)) {
                Log.v(TAG, "Event already subscribed");
                int evtRefCount = ((Integer) this.systemEventRefCounts.get(listener)).intValue();
                this.systemEventRefCounts.put((Integer) listener, evtRefCount + 1);
            } else if (((Integer) listener).intValue() != SystemV1Events.LOCAL_NETWORK_AVAILABILITY.ordinal()) {
                Log.v(TAG, "Event not subscribed: " + listener);
                this.systemEventRefCounts.put((Integer) listener, 1);
                toSubscribe.add(listener);
                this.subscriptionRecords.add(new EventKey(((Integer) listener).intValue(), EventType.SYSTEM));
            } else {
                // network availability is known locally: register the listener and send the current state
                ArrayList<Integer> singleEvt = new ArrayList<Integer>();
                singleEvt.add(Integer.valueOf(SystemV1Events.LOCAL_NETWORK_AVAILABILITY.ordinal()));
                // The listener is added again for this id alone. The dispatch that follows goes to
                // every listener of the event, not only to this one.
                this.systemEventManager.addSystemEventListener(refId, singleEvt, callback);
                
                NetworkConnectivityEventDetail networkDetail = new NetworkConnectivityEventDetail();
                // The state is true unless an outage is currently flagged, which includes the time
                // before any connection attempt has failed.
                networkDetail.state = !this.sendNetworkUnavailable;
                Log.v(TAG, "nc.state " + networkDetail.state);
                networkDetail.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
                this.dispatchSystemEvent(SystemV1Events.getSystemV1EventNum(networkDetail.myEventId), networkDetail);
            }
        }

        if (toSubscribe.size() > 0) {
            Log.v(TAG, "Subscribing to server:" + toSubscribe);
            this.subscribeQueue.addAll(EventNameMapper.systemNamesOf(toSubscribe));
            // core.logging.set goes along with every subscribe command that this method sends.
            this.subscribeQueue.add("core.logging.set");
            this.flushSubscribeQueue();
        }

        ArrayList<EventDetail> evt1 = new ArrayList<EventDetail>();
        synchronized (this.eventDetails) {
            iter = this.eventDetails.size();

            for (int listener1 = 0; listener1 < iter; ++listener1) {
                EventDetail evtDetail = (EventDetail) this.eventDetails.get(listener1);
                // Matching compares the ordinal of each stored detail's event with the requested
                // ids.
                if (events.contains(Integer.valueOf(evtDetail.myEventId.ordinal()))) {
                    evt1.add(evtDetail);
                }
            }
        }

        if (evt1.size() > 0) {
            Log.d(TAG, "Sending sticky events");
            callback.onSystemEvent(evt1);
        }

    }

    /**
     * Removes the listener's ids from the manager and lowers each count. Ids whose count reaches
     * zero lose their record and count and go out in one unsubscribe command. A refId the manager
     * does not know changes nothing, and ids without a count are skipped.
     */
    public final synchronized void unsubscribeSystemEvents(final int refId, final ArrayList<Integer> events) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        ArrayList toUnsubscribe = new ArrayList();                
        if (this.systemEventManager.isListenerRegistered(refId)) {
            this.systemEventManager.removeSystemEventListener(refId, events);                
            int iter = events.size();

            for (int evt = 0; evt < iter; ++evt) {
                Object remCount = events.get(evt);
                if (this.systemEventRefCounts.containsKey(remCount)) {
                    int remCount1 = ((Integer) this.systemEventRefCounts.get(remCount)).intValue();
                    Log.v(TAG, "Event  subscribed.Decrease the refCount");
                    this.systemEventRefCounts.put((Integer) remCount, remCount1 - 1);
                    Log.d(TAG, "Ref Count for: " + remCount + "is: " + this.systemEventRefCounts.get(remCount));
                    if (((Integer) this.systemEventRefCounts.get(remCount)).intValue() == 0) {
                        // last listener gone: unsubscribe at the server
                        toUnsubscribe.add((Integer) remCount);
                        this.subscriptionRecords.remove(new EventKey(((Integer) remCount).intValue(), EventType.SYSTEM));
                        this.systemEventRefCounts.remove(remCount);
                    }
                }
            }
            
            if (toUnsubscribe.size() > 0) {
                this.pendingEventQueue.removeAll(toUnsubscribe);
                Log.v(TAG, "Unsubscribing to server");
                this.unsubscribeQueue.addAll(EventNameMapper.systemNamesOf(toUnsubscribe));
                this.flushUnsubscribeQueue();
                // When any system id is unsubscribed at the server, the pending NO_OP watchdog is
                // cancelled. No new one is scheduled until the next NO_OP event.
                if (null != this.noOpTask) {
                    this.noOpTask.cancel();
                    this.noOpTask = null;
                }
            }            
        } else {
            Log.v(TAG, "Listener is not registered. ");
        }
    }

    /**
     * Counts flight data ids the same way subscribeSystemEvents counts system ids, but sends no
     * sticky details. Flush errors are logged, not thrown, and this method is not synchronized.
     */
    public final void subscribeFlightData(final int refId, final ArrayList<Integer> events,
            final IFlightDataEventCallback callback) {
        ArrayList toSubscribe = new ArrayList();
        this.flightDataEventManager.addFlightDataEventListener(refId, events, callback);
        int iter = events.size();

        for (int evt = 0; evt < iter; ++evt) {
            Object listener = events.get(evt);
            if (!this.flightDataRefCounts.containsKey(listener)) {
                Log.v(TAG, "Event not subscribed");
                this.flightDataRefCounts.put((Integer) listener, 1);
                toSubscribe.add(listener);
                this.subscriptionRecords.add(new EventKey(((Integer) listener).intValue(), EventType.FLIGHT_DATA));
            } else {
                Log.v(TAG, "Event already subscribed");
                int evtRefCount = ((Integer) this.flightDataRefCounts.get(listener)).intValue();
                this.flightDataRefCounts.put((Integer) listener, evtRefCount + 1);
            }
        }

        if (toSubscribe.size() > 0) {
            Log.v(TAG, "Subscribing flight data events to server:" + toSubscribe);
            try {
				this.subscribeQueue.addAll(EventNameMapper.flightDataNamesOf(toSubscribe));
				this.flushSubscribeQueue();
			} catch (Exception e) {
				Log.exception(e);
			}
            
        }       
    }

    /**
     * Lowers the count of each given flight data id for a registered listener. Ids that reach zero
     * are removed from subscriptionRecords and flightDataRefCounts and sent in one unsubscribe
     * command.
     */
    public final void unsubscribeFlightDataEvents(final int refId, final ArrayList<Integer> events) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        ArrayList toUnsubscribe = new ArrayList();
        if (this.flightDataEventManager.isListenerRegistered(refId)) {
            this.flightDataEventManager.removeFlightDataEventListener(refId, events);                
            int iter = events.size();

            for (int evt = 0; evt < iter; ++evt) {
                Object remCount = events.get(evt);
                if (this.flightDataRefCounts.containsKey(remCount)) {
                    int remCount1 = ((Integer) this.flightDataRefCounts.get(remCount)).intValue();
                    Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
                    this.flightDataRefCounts.put((Integer) remCount, remCount1 - 1);
                    Log.d(TAG, "Ref Count for: " + remCount + " is: " + this.flightDataRefCounts.get(remCount));
                    if (((Integer) this.flightDataRefCounts.get(remCount)).intValue() == 0) {
                        // last listener gone: unsubscribe at the server
                        toUnsubscribe.add((Integer) remCount);
                        this.subscriptionRecords.remove(new EventKey(((Integer) remCount).intValue(), EventType.FLIGHT_DATA));
                        this.flightDataRefCounts.remove(remCount);
                    }
                }
            }

            if (toUnsubscribe.size() > 0) {
                Log.v(TAG, "Unsubscribing FlightData to server");
                this.unsubscribeQueue.addAll(EventNameMapper.flightDataNamesOf(toUnsubscribe));
                this.flushUnsubscribeQueue();
            }
        } else {
            Log.v(TAG, "Flightdata Listener is not registered. ");
        }
    }

    /**
     * Unsubscribes every flight data id the listener holds; sendFlightDataEvent calls it when a
     * remote call to that listener fails. Example: a listener on ALTITUDE alone with a count of 1
     * brings ALTITUDE to 0, and its server name is queued for unsubscription.
     */
    public final void unsubscribeFlightDataListener(final int refId)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        ArrayList toUnsubscribe = new ArrayList();
        FlightDataEventManager manager = this.flightDataEventManager;
        if (!manager.isListenerRegistered(refId)) {
            Log.v(TAG, "Flightdata Listener is not registered. ");
            return;
        }
        ArrayList<Integer> subscribedEvents = manager.getSubscribedEventForListener(refId);
        manager.removeFlightDataEventListener(refId, subscribedEvents);
        int count = subscribedEvents.size();

        for (int i = 0; i < count; ++i) {
            int eventId = subscribedEvents.get(i).intValue();
            if (this.flightDataRefCounts.containsKey(eventId)) {
                int refCount = ((Integer) this.flightDataRefCounts.get(eventId)).intValue();
                Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
                this.flightDataRefCounts.put(eventId, refCount - 1);
                Log.d(TAG, "Ref Count for: " + eventId + "is: " + this.flightDataRefCounts.get(Integer.valueOf(eventId)));
                if (((Integer) this.flightDataRefCounts.get(Integer.valueOf(eventId))).intValue() == 0) {
                    toUnsubscribe.add(eventId);
                    this.subscriptionRecords.remove(new EventKey(eventId, EventType.FLIGHT_DATA));
                    this.flightDataRefCounts.remove(Integer.valueOf(eventId));
                }
            }
        }

        if (toUnsubscribe.size() > 0) {
            Log.v(TAG, "Unsubscribing FlightData to server when process dies");
            this.unsubscribeQueue.addAll(EventNameMapper.flightDataNamesOf(toUnsubscribe));
            this.flushUnsubscribeQueue();
        }
    }

    /**
     * Counts seat event ids per id. Ids seen for the first time get a record and are sent in one
     * subscribe command, and flush errors are only logged.
     */
    public final void subscribeIxreZo(final int refId, final ArrayList<Integer> events,
            final ISeatEventCallback callback) {
        ArrayList toSubscribe = new ArrayList();
        this.ixreZoEventManager.addIxreZoEventListener(refId, events, callback);
        int count = events.size();

        for (int i = 0; i < count; ++i) {
            Object eventId = events.get(i);
            if (this.ixreZoRefCounts.containsKey(eventId)) {
                Log.v(TAG, "Event already subscribed");
                int refCount = ((Integer) this.ixreZoRefCounts.get(eventId)).intValue();
                this.ixreZoRefCounts.put((Integer) eventId, refCount + 1);
            } else {
                Log.v(TAG, "Event not subscribed");
                this.ixreZoRefCounts.put((Integer) eventId, 1);
                toSubscribe.add(eventId);
                this.subscriptionRecords.add(new EventKey(((Integer) eventId).intValue(), EventType.SEAT_PAIRING));
            }
        }

        if (toSubscribe.size() > 0) {
            Log.v(TAG, "Subscribing flight data events to server:" + toSubscribe);
            try {
                this.subscribeQueue.addAll(EventNameMapper.seatNamesOf(toSubscribe));
                this.flushSubscribeQueue();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Lowers the count of each given seat id. Records and counts of ids that reached zero are
     * removed in a second loop, after all ids have been counted down, and then one unsubscribe
     * command is queued.
     */
    public final void unsubscribeIxreZoEvents(final int refId, final ArrayList<Integer> events)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        ArrayList toUnsubscribe = new ArrayList();
        IxreZoEventManager manager = this.ixreZoEventManager;
        if (!manager.isListenerRegistered(refId)) {
            Log.v(TAG, "IxreZo Listener is not registered. ");
            return;
        }
        manager.removeIxreZoEventListener(refId, events);
        int count = events.size();

        for (int i = 0; i < count; ++i) {
            int eventId = events.get(i).intValue();
            if (this.ixreZoRefCounts.containsKey(eventId)) {
                int refCount = ((Integer) this.ixreZoRefCounts.get(eventId)).intValue();
                Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
                this.ixreZoRefCounts.put(eventId, refCount - 1);
                Log.d(TAG, "Ref Count for: " + eventId + " is: " + this.ixreZoRefCounts.get(Integer.valueOf(eventId)));
                if (((Integer) this.ixreZoRefCounts.get(Integer.valueOf(eventId))).intValue() == 0) {
                    toUnsubscribe.add(eventId);
                }
            }
        }

        if (toUnsubscribe.size() > 0) {
            int unsubscribeCount = toUnsubscribe.size();
            for (int i = 0; i < unsubscribeCount; ++i) {
                int eventId = ((Integer) toUnsubscribe.get(i)).intValue();
                this.subscriptionRecords.remove(new EventKey(eventId, EventType.SEAT_PAIRING));
                this.ixreZoRefCounts.remove(Integer.valueOf(eventId));
            }
            Log.v(TAG, "Unsubscribing IxreZo to server");
            this.unsubscribeQueue.addAll(EventNameMapper.seatNamesOf(toUnsubscribe));
            this.flushUnsubscribeQueue();
        }
    }

    /**
     * Drops every seat id the listener holds. A null list of subscribed events leaves everything
     * unchanged, including the manager entry.
     */
    public final void unsubscribeIxreZoListener(final int refId)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        ArrayList toUnsubscribe = new ArrayList();
        IxreZoEventManager manager = this.ixreZoEventManager;
        if (!manager.isListenerRegistered(refId)) {
            Log.v(TAG, "Flightdata Listener is not registered. ");
            return;
        }
        ArrayList<Integer> subscribedEvents = (ArrayList) manager.getSubscribedEventForListener(refId);
        if (subscribedEvents != null) {
            manager.removeIxreZoEventListener(refId, subscribedEvents);
            int count = subscribedEvents.size();

            for (int i = 0; i < count; ++i) {
                int eventId = subscribedEvents.get(i).intValue();
                if (this.ixreZoRefCounts.containsKey(eventId)) {
                    int refCount = ((Integer) this.ixreZoRefCounts.get(eventId)).intValue();
                    Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
                    this.ixreZoRefCounts.put(eventId, refCount - 1);
                    Log.d(TAG, "Ref Count for: " + eventId + "is: " + this.ixreZoRefCounts.get(Integer.valueOf(eventId)));
                    if (((Integer) this.ixreZoRefCounts.get(Integer.valueOf(eventId))).intValue() == 0) {
                        toUnsubscribe.add(eventId);
                    }
                }
            }

            if (toUnsubscribe.size() > 0) {
                int unsubscribeCount = toUnsubscribe.size();
                for (int i = 0; i < unsubscribeCount; ++i) {
                    int eventId = ((Integer) toUnsubscribe.get(i)).intValue();
                    this.subscriptionRecords.remove(new EventKey(eventId, EventType.SEAT_PAIRING));
                    this.ixreZoRefCounts.remove(Integer.valueOf(eventId));
                }
                Log.v(TAG, "Unsubscribing FlightData to server when process dies");
                this.unsubscribeQueue.addAll(EventNameMapper.seatNamesOf(toUnsubscribe));
                this.flushUnsubscribeQueue();
            }
        }
    }
    
    /**
     * All map listeners share one server event, counted under its name in flightMapRefCounts with
     * a record that uses id 0. Only the first listener queues a subscribe command.
     */
    public final void subscribeFlightMapImage(final int refId, final IFlightMapImageEventCallback callback) {	
      	this.flightMapImageEventManager.addFlightMapImageEventListener(refId, callback);
      	if (this.flightMapRefCounts.containsKey("core.maps.map_update")) {
      		Log.v(TAG, "Event already subscribed");
      		int evtRefCount = ((Integer) this.flightMapRefCounts.get("core.maps.map_update")).intValue();
      		this.flightMapRefCounts.put("core.maps.map_update", evtRefCount + 1);
      	}else{
      		Log.v(TAG, "Event not subscribed");
      		this.flightMapRefCounts.put("core.maps.map_update", 1);
      		this.subscriptionRecords.add(new EventKey(0, EventType.BROADCAST_MAPS));
      		Log.v(TAG, "Subscribing flight map image events to server:" + "core.maps.map_update");
      		try {
      			Log.v(TAG, "Adding Broadcast Map event: core.maps.map_update");
      			this.subscribeQueue.add("core.maps.map_update");
      			this.flushSubscribeQueue();
      		} catch (Exception e) {
      			Log.exception(e);
      		}
      	}
    }
      
    /**
     * At zero the map is cleared, which removes its only key, together with the id-0 record, and
     * an unsubscribe is queued. An unknown refId changes nothing.
     */
    public final void unsubscribeFlightMapImage(final int refId) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        if (!this.flightMapImageEventManager.isListenerRegistered(refId)) {
            Log.v(TAG, "FlightMapImage Listener is not registered. ");
        } else {
            this.flightMapImageEventManager.removeFlightMapImageEventListener(refId);
            if(flightMapRefCounts.containsKey("core.maps.map_update")){
              int remCount = ((Integer)this.flightMapRefCounts.get("core.maps.map_update")).intValue();
              Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
              this.flightMapRefCounts.put("core.maps.map_update", remCount - 1);
              Log.d(TAG, "Ref Count for: " + "core.maps.map_update" + " is: " + this.flightMapRefCounts.get("core.maps.map_update"));
              if (((Integer)this.flightMapRefCounts.get("core.maps.map_update")).intValue() == 0) {
            	  EventKey eventKey = new EventKey(0, EventType.BROADCAST_MAPS);
            	  this.subscriptionRecords.remove(eventKey);
            	  this.flightMapRefCounts.clear();
            	  Log.v(TAG, "Unsubscribing FlightMapImage to server");
            	  Log.v(TAG, "Adding Broadcast Map event: " + "core.maps.map_update");
            	  this.unsubscribeQueue.add("core.maps.map_update");
            	  this.flushUnsubscribeQueue();
                }
            }
        }
    }

    /**
     * Counts subscriptions to the single service change event. Only the first one adds the id-0
     * record and queues a subscribe command.
     */
    public final void subscribeSystemService() {
    	if (this.serviceControlRefCounts.containsKey("core.service_control.service_change")) {
    		Log.v(TAG, "Event already subscribed");
    		int evtRefCount = ((Integer) this.serviceControlRefCounts.get("core.service_control.service_change")).intValue();
    		this.serviceControlRefCounts.put("core.service_control.service_change", evtRefCount + 1);
    	} else {
    		Log.v(TAG, "Event not subscribed");
    		this.serviceControlRefCounts.put("core.service_control.service_change", 1);
    		this.subscriptionRecords.add(new EventKey(0, EventType.SYSTEM_SERVICE));
    		Log.v(TAG, "Subscribing system service events to server:" + "core.service_control.service_change");
    	
    		try {
    			Log.v(TAG, "Adding System Service event: core.service_control.service_change");
    			this.subscribeQueue.add("core.service_control.service_change");
    			this.flushSubscribeQueue();
    		} catch (Exception e) {
    			Log.exception(e);
    		}
    	}
    }
    
    /**
     * Integer.MIN_VALUE means no specific callback, so only the count drops. Any other refId that
     * has a callback has it set to null first. The count drops on every call while the event is
     * counted, whether or not refId had a callback, and at zero the server unsubscription is
     * queued.
     */
    public final void unsubscribeSystemService(final int refId) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        if (refId != Integer.MIN_VALUE && this.systemServiceCallbacks != null && this.systemServiceCallbacks.callbacks.get(refId) != null) {
        	Log.v(TAG, "System Service Listener is registered. ");
            this.systemServiceCallbacks.setCallback(refId, (ISystemServiceEventCallback)null);
        }

        if(serviceControlRefCounts.containsKey("core.service_control.service_change")){
	         int remCount = ((Integer)this.serviceControlRefCounts.get("core.service_control.service_change")).intValue();
	         Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
	         this.serviceControlRefCounts.put("core.service_control.service_change", remCount - 1);
	         Log.d(TAG, "Ref Count for: " + "core.service_control.service_change" + " is: " + this.serviceControlRefCounts.get("core.service_control.service_change"));
	         if (((Integer)this.serviceControlRefCounts.get("core.service_control.service_change")).intValue() == 0) {
	                EventKey eventKey = new EventKey(0, EventType.SYSTEM_SERVICE);
	                this.subscriptionRecords.remove(eventKey);
	                this.serviceControlRefCounts.clear();
	                Log.v(TAG, "Unsubscribing System Service to server");
	                this.unsubscribeQueue.add("core.service_control.service_change");
	                this.flushUnsubscribeQueue();
	         }
        }
    }
    
    /**
     * Same rule as unsubscribeSystemService for the service discovery event: Integer.MIN_VALUE
     * skips clearing a callback, and reaching zero removes the record and queues the unsubscribe.
     */
    public final void unsubscribeServiceDiscovery(final int refId) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        if(refId != Integer.MIN_VALUE && this.serviceDiscoveryCallbacks != null && this.serviceDiscoveryCallbacks.callbacks.get(refId) != null) {
            Log.v(TAG, "Service Discovery listener is registered.");
            this.serviceDiscoveryCallbacks.setCallback(refId, (IServiceDiscoveryEventCallback)null);
        }

        if(serviceDiscoveryRefCounts.containsKey("cmi.service_discovery.service_state_change")){
	         int remCount = ((Integer) this.serviceDiscoveryRefCounts.get("cmi.service_discovery.service_state_change"))
	                 .intValue();
	         Log.v(TAG, "Event unsubscribed. Decrease the refCount");
	         this.serviceDiscoveryRefCounts.put("cmi.service_discovery.service_state_change",
	                 remCount - 1);
	         Log.d(TAG, "refCount for: " + "cmi.service_discovery.service_state_change" + " is: "
	                 + this.serviceDiscoveryRefCounts.get("cmi.service_discovery.service_state_change"));
	         if (((Integer) this.serviceDiscoveryRefCounts.get("cmi.service_discovery.service_state_change"))
	                 .intValue() == 0) {
	             EventKey toUnsubscribe = new EventKey(0, EventType.SERVICE_DISCOVERY);
	             
	             this.subscriptionRecords.remove(toUnsubscribe);
	             this.serviceDiscoveryRefCounts.clear();
	             Log.v(TAG, "Unsubscribing Service discovery to server");
	
	             Log.v(TAG, "Removing Service Discovery event: " + "cmi.service_discovery.service_state_change");
	             this.unsubscribeQueue.add("cmi.service_discovery.service_state_change");
	             this.flushUnsubscribeQueue();
	         }
        }
    }
    
    
    /**
     * Same rule for the inventory adjustment event. A refId other than Integer.MIN_VALUE that has
     * a callback has it set to null before the shared count drops.
     */
    public final void unsubscribeInventoryAdjstListener(final int refId) 
            throws UnsupportedEncodingException, NoSuchAlgorithmException, JSONException {
        if (refId != Integer.MIN_VALUE && this.inventoryAdjstCallbacks != null
                && this.inventoryAdjstCallbacks.callbacks
                        .get(refId) != null) {
            Log.v(TAG, "Inventory adjustment Listener is registered. ");
            this.inventoryAdjstCallbacks.setCallback(refId, (IInventoryAdjstEventCallback) null);
        }

        if(inventoryRefCounts.containsKey("cmi.shopping.inventory.item_adjustment")){
	        int remCount = ((Integer) this.inventoryRefCounts.get("cmi.shopping.inventory.item_adjustment"))
	                .intValue();
	        Log.v(TAG, "Event  Unsubscribed. Decrease the refCount");
	        this.inventoryRefCounts.put("cmi.shopping.inventory.item_adjustment",
	                remCount - 1);
	        Log.d(TAG, "Ref Count for: " + "cmi.shopping.inventory.item_adjustment" + " is: "
	                + this.inventoryRefCounts.get("cmi.shopping.inventory.item_adjustment"));
	        if (((Integer) this.inventoryRefCounts.get("cmi.shopping.inventory.item_adjustment"))
	                .intValue() == 0) {
	            EventKey subRecord = new EventKey(0, EventType.INVT_ADJST);
	            this.subscriptionRecords.remove(subRecord);
	            this.inventoryRefCounts.clear();
	            Log.v(TAG, "Unsubscribing Inventory adjustment to server");
	            this.unsubscribeQueue.add("cmi.shopping.inventory.item_adjustment");
	            this.flushUnsubscribeQueue();
	        }
        }
    }
    
    
    /**
     * Counts subscriptions to the inventory adjustment event. Only the first adds the id-0 record
     * and queues a subscribe command.
     */
    public final void subscribeInventoryAdjst() {
        if (this.inventoryRefCounts.containsKey("cmi.shopping.inventory.item_adjustment")) {
            Log.v(TAG, "Event already subscribed");
            int evtRefCount = ((Integer) this.inventoryRefCounts
                    .get("cmi.shopping.inventory.item_adjustment")).intValue();
            this.inventoryRefCounts.put("cmi.shopping.inventory.item_adjustment",
                    evtRefCount + 1);
        } else {
            Log.v(TAG, "Event not subscribed");
            this.inventoryRefCounts.put("cmi.shopping.inventory.item_adjustment", 1);
            this.subscriptionRecords.add(new EventKey(0, EventType.INVT_ADJST));
            Log.v(TAG, "Subscribing inventory adjustment event to server:"
                    + "cmi.shopping.inventory.item_adjustment");

            try {
                Log.v(TAG, "Adding Inventory adjustment event: "
                        + "cmi.shopping.inventory.item_adjustment");
                this.subscribeQueue.add("cmi.shopping.inventory.item_adjustment");
                this.flushSubscribeQueue();
            } catch (Exception ex) {
                Log.exception(ex);
            }
        }
    }
    
    
    /**
     * Counts subscriptions to the service discovery event. Only the first adds the id-0 record and
     * queues a subscribe command, and flush errors are only logged.
     */
    public final void subscribeServiceDiscovery() {
        if (this.serviceDiscoveryRefCounts.containsKey("cmi.service_discovery.service_state_change")) {
            Log.v(TAG, "ServiceDiscovery event is already subscribed");
            int evtRefCount = ((Integer) this.serviceDiscoveryRefCounts.get("cmi.service_discovery.service_state_change")).intValue();
            this.serviceDiscoveryRefCounts.put("cmi.service_discovery.service_state_change", evtRefCount + 1);
        } else {
            Log.v(TAG, "ServiceDiscovery event is not subscribed");
            this.serviceDiscoveryRefCounts.put("cmi.service_discovery.service_state_change", 1);
            this.subscriptionRecords.add(new EventKey(0, EventType.SERVICE_DISCOVERY));
            Log.v(TAG, "Subscribing service discovery events from server: " + "cmi.service_discovery.service_state_change");

            try {
                Log.v(TAG, "Adding Service Discovery event: " + "cmi.service_discovery.service_state_change");
                this.subscribeQueue.add("cmi.service_discovery.service_state_change");
                this.flushSubscribeQueue();
            } catch (Exception ex) {
                Log.exception(ex);
            }
        }
    }

    /**
     * Subscribes to the connecting gate events when the first listener is registered.
     */
    public final void addConnectingGateIfFirst() {
      	try {
      		if (IfeService.getConnectingGateEventCallbackList() != null) {
          		AbstractMap callbacks = IfeService.getConnectingGateEventCallbackList().callbacks;
          		int listeners = 0;
          		if (callbacks != null) {
          			listeners = callbacks.size();
          		}
          		// A size of exactly 1 means the first callback is already in the list, so this
          		// must run after registration. With two or more callbacks the server subscription
          		// already exists and nothing is sent.
          		if (listeners == 1) {
          			EventKey conGateEventKey = new EventKey(0, EventType.CG_UPDATE);
          			this.subscriptionRecords.add(conGateEventKey);                                                          
                     
                     Log.v(TAG, "Adding connecting gate event: core.connecting_gate.data_update");
                     this.subscribeQueue.add("core.connecting_gate.data_update");
                     this.subscribeQueue.add("core.connecting_gate.data_clear");
                     this.flushSubscribeQueue();
                 }
             }
         } catch (Exception ex) {
             Log.exception(ex);
         }
    }
    
    public final void removeConnectingGateIfEmpty() {
      	try {
      		if(IfeService.getConnectingGateEventCallbackList() != null) {
      			AbstractMap callbacks = IfeService.getConnectingGateEventCallbackList().callbacks; 
      			int listeners = 0;
      			if (callbacks != null) {
      				listeners = callbacks.size();
      			}
      			// Zero callbacks means the last one is gone. This runs after a removal, and
      			// sendConnectingGateEvent also calls it when a listener call fails.
      			if (listeners == 0) {                    
      				EventKey conGateEventKey = new EventKey(0, EventType.CG_UPDATE);
      				this.subscriptionRecords.remove(conGateEventKey);
      				Log.v(TAG, "Removing connecting gate event: core.connecting_gate.data_update");
      				this.unsubscribeQueue.add("core.connecting_gate.data_update");
      				this.unsubscribeQueue.add("core.connecting_gate.data_clear");
      				this.flushUnsubscribeQueue();
      			}
      		}
      	} catch (Exception ex) {
      		Log.exception(ex);
      	}
    }
    
    /**
     * Passes the whole message, re-serialized from the parsed JSONObject, to every connecting gate
     * callback. The field is refreshed from IfeService, and a listener error triggers
     * removeConnectingGateIfEmpty.
     */
    public final void sendConnectingGateEvent(final String jsonData) {
        String eventId;
        String eventData;
        try {
            JSONObject json = new JSONObject(jsonData);
            this.connectingGateCallbacks = IfeService.getConnectingGateEventCallbackList();
            final int callbacksNum = this.connectingGateCallbacks.beginBroadcast();
            for (int i = 0; i < callbacksNum; i++) {
                try {
                    eventId = json.optString("event_name", "");
                    eventData = json.optString("data", "");
                    Log.i(TAG, "Sending connecting gate info changed update to listener: " + this.connectingGateCallbacks.getBroadcastItem(i) + " for event_name: " + eventId + ", data: " + eventData);
                    final IConnectingGateInfoChangedCallback aConnectingGateInfoChanged = this.connectingGateCallbacks.getBroadcastItem(i);
                    aConnectingGateInfoChanged.onConnectingGateInfoChangedEvent(json.toString());
                } catch (final RemoteException | IllegalStateException e) {
                    Log.e(TAG, "Error occured while sending connecting gate changed update to listener. " + e.getMessage());
                    
                    try { 
                        removeConnectingGateIfEmpty();              
                    }catch (Exception e1) {
                        Log.e(TAG, "Error occured while unsubscribing and removing connecting gate changed listener. " + e1.getMessage());
                        e1.printStackTrace(); 
                    }
                    Log.exception(e);
                }
            }
        }catch (final JSONException | NullPointerException | IllegalStateException e3) {
            Log.e(TAG, "Error occured while sending connecting gate changed update to listener...1 " + e3.getMessage());
        }finally {
            try {
                this.connectingGateCallbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

    }

   /**
    * Subscribes to the station listing event when the first listener is registered.
    */
   public final void addStationListingIfFirst() {
        try {
            if (IfeService.getStationListingCallbackList() != null) {
                AbstractMap callbacks = IfeService.getStationListingCallbackList().callbacks;
                int listeners = 0;
                if (callbacks != null) {
                    listeners = callbacks.size();
                }
                // As with the connecting gate, a size of exactly 1 means the first station listing
                // callback was just added. The record and the subscribe command are produced only
                // then.
                if (listeners == 1) {
                    EventKey conGateEventKey = new EventKey(0, EventType.STN_LISTING_CHANGED);
                    this.subscriptionRecords.add(conGateEventKey);                                                          
                     
                     Log.v(TAG, "Adding station listing event: core.extv_metadata.stations_changed");
                     this.subscribeQueue.add("core.extv_metadata.stations_changed");
                     this.flushSubscribeQueue();
                 }
             }
         } catch (Exception ex) {
             Log.exception(ex);
         }
    }
   
   public final void removeStationListingIfEmpty() {
        try {
            if(IfeService.getStationListingCallbackList() != null) {
                AbstractMap callbacks = IfeService.getStationListingCallbackList().callbacks; 
                int listeners = 0;
                if (callbacks != null) {
                    listeners = callbacks.size();
                }
                // The station listing event is unsubscribed at the server once no callbacks remain
                // in the list.
                if (listeners == 0) {                    
                    EventKey conGateEventKey = new EventKey(0, EventType.STN_LISTING_CHANGED);
                    this.subscriptionRecords.remove(conGateEventKey);
                    Log.v(TAG, "Removing station listing event: core.extv_metadata.stations_changed");
                    this.unsubscribeQueue.add("core.extv_metadata.stations_changed");
                    this.flushUnsubscribeQueue();
                }
            }
        } catch (Exception ex) {
            Log.exception(ex);
        }
   }
    
    /**
     * Subscribes to the component activation event when the first listener is registered.
     */
    public final void addComponentActivationIfFirst() {
        try {
            if (IfeService.getComponentActivationCallbackList() != null) {
                AbstractMap callbacks = IfeService.getComponentActivationCallbackList().callbacksById;
                int listeners = 0;
                if (callbacks != null) {
                    listeners = callbacks.size();
                }
                // Component activation counts its listeners through callbacksById rather than
                // callbacks. A size of exactly 1 triggers the record and the subscribe command.
                if (listeners == 1) {
                    EventKey compActiveEventKey = new EventKey(0, EventType.CMNT_ACTIVATION);
                    this.subscriptionRecords.add(compActiveEventKey);                                                          
                     
                     Log.v(TAG, "Adding component activation event: core.lms.package_load_status");
                     this.subscribeQueue.add("core.lms.package_load_status");
                     this.flushSubscribeQueue();
                 }
             }
         } catch (Exception ex) {
             Log.exception(ex);
         }
    }
    
    public final void removeComponentActivationIfEmpty() {
        try {
            if(IfeService.getComponentActivationCallbackList() != null) {
                AbstractMap callbacks = IfeService.getComponentActivationCallbackList().callbacksById; 
                int listeners = 0;
                if (callbacks != null) {
                    listeners = callbacks.size();
                }
                // When callbacksById is empty, the record is removed and the package load status
                // event is unsubscribed at the server.
                if (listeners == 0) {                    
                    EventKey compActiveEventKey = new EventKey(0, EventType.CMNT_ACTIVATION);
                    this.subscriptionRecords.remove(compActiveEventKey);
                    Log.v(TAG, "Removing component activation event: core.lms.package_load_status");
                    this.unsubscribeQueue.add("core.lms.package_load_status");
                    this.flushUnsubscribeQueue();
                }
            }
        } catch (Exception ex) {
            Log.exception(ex);
        }
    }
}
