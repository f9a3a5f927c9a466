/*
 * Translates between event enum constants and the string names carried in service messages, using
 * four static EnumMaps as shared tables. The find methods go from a name to a constant by scanning
 * a map's entries. The namesOf methods turn lists of enum ordinals into lists of names, and
 * eventTypeOf sorts an incoming name into an EventType category. Every lookup sees only the
 * entries present in the maps at the moment it runs.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.crew.services.creworder.v1.CrewEvents;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.ifeservice.internal.ShoppingEventType;
import aero.panasonic.inflight.services.ixrezo.SeatEvents;
import aero.panasonic.inflight.services.surveys.SurveyEvents;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class EventNameMapper {
    /**
     * Shared, mutable tables keyed by enum constant, with the message name as the value. They
     * start empty and are read by every method here.
     */
    public static final EnumMap systemEventNames = new EnumMap(SystemV1Events.class);
    public static final EnumMap flightDataNames = new EnumMap(FlightDataV1Info.class);
    public static final EnumMap seatEventNames = new EnumMap(SeatEvents.class);
    public static final EnumMap surveyEventNames = new EnumMap(SurveyEvents.class);

    /**
     * Scans the entries in enum order and returns the first constant whose name equals key
     * exactly, or null when none matches.
     */
    public static SystemV1Events findSystemEvent(String key) {

        for (final SystemV1Events systemEvent : (Set<SystemV1Events>) systemEventNames.keySet()) {
            if (systemEventNames.get(systemEvent).equals(key))
                return systemEvent;
        }

        return null;
    }


    /**
     * Takes list of integer ids and finds the corresponding survey message names
     * @param idList survey event ids
     * @return List of message names
     */
    public static ArrayList surveyNamesOf(List<Integer> idList) {
        ArrayList<String> res = new ArrayList<>();
        // Ids at or beyond the enum size are dropped, so the result can be shorter than the input.
        // For example, [0, 999] with fewer than 1000 constants gives one name.
        for (int id : idList) {
            if (id < SurveyEvents.values().length) {
                SurveyEvents e = SurveyEvents.values()[id];
                // A known id with no map entry yields an empty string, so each in-range id still
                // gets one output slot.
                res.add(surveyEventNames.containsKey(e) ? (String) surveyEventNames.get(e) : "");
            }
        }
        return res;
    }

    public static ArrayList systemNamesOf(final ArrayList<Integer> eventNames) {
        final ArrayList<String> res = new ArrayList<>();
        for (final int id : eventNames) {
            if (id < SystemV1Events.values().length) {
                final SystemV1Events e = SystemV1Events.values()[id];
                res.add(systemEventNames.containsKey(e) ? (String) systemEventNames.get(e) : "");
            }
        }

        return res;
    }


    /**
     * The UTC-time alias is tested inside the loop, so it applies only when the map has at least
     * one entry and its first entry does not match. With an empty map, every key returns null.
     */
    public static FlightDataV1Info findFlightDataInfo(String key) {
        for (final FlightDataV1Info flightDataV1Info : (Set<FlightDataV1Info>) flightDataNames.keySet()) {
            if (flightDataNames.get(flightDataV1Info).equals(key))
                return flightDataV1Info;
            else if (key.equalsIgnoreCase("core.flightdata.current_utc_time")) {
                return FlightDataV1Info.CURRENT_UTC_DATE;
            }
        }

        return null;
    }

    /**
     * Checks run top to bottom and the first match decides, so a name present in two tables gets
     * the earlier category. Map values are compared exactly, while the fixed names ignore case. An
     * unrecognized name returns null.
     */
    public static EventType eventTypeOf(String serviceName) {
        if (systemEventNames.containsValue(serviceName)) {
            return EventType.SYSTEM;
        } else if (flightDataNames.containsValue(serviceName) ||
                ("core.flightdata.current_utc_time".equalsIgnoreCase(serviceName))) {
            return EventType.FLIGHT_DATA;
        } else if (seatEventNames.containsValue(serviceName)) {
            return EventType.SEAT_PAIRING;
        } else if (serviceName.equalsIgnoreCase("core.maps.map_update")) {
            return EventType.BROADCAST_MAPS;
        } else if (serviceName.equalsIgnoreCase("core.service_control.service_change")) {
            return EventType.SYSTEM_SERVICE;
        } else if (serviceName.equalsIgnoreCase("core.logging.set")) {
            return EventType.PAC_INTERNAL;
        } else if (serviceName.equalsIgnoreCase("cmi.shopping.inventory.item_adjustment")) {
            return EventType.INVT_ADJST;
        } else if (serviceName.equalsIgnoreCase("cmi.service_discovery.service_state_change")) {
            return EventType.SERVICE_DISCOVERY;
        } else if (serviceName.equalsIgnoreCase("core.lms.package_load_status")) {
            return EventType.CMNT_ACTIVATION;
        } else if (serviceName.equalsIgnoreCase("core.flightdata.td_id_ltn_last_update_time")) {
            return EventType.LTN_UPDATE;
        } else if (serviceName.equalsIgnoreCase("core.extv_metadata.stations_changed")) {
            return EventType.STN_LISTING_CHANGED;
        } else if(serviceName.equalsIgnoreCase("core.connecting_gate.data_update")||serviceName.equalsIgnoreCase("core.connecting_gate.data_clear")) {
            return EventType.CG_UPDATE;
        } else if(ShoppingEventType.getServerEventSet().contains(serviceName)) {
            return EventType.SHOPPING_AVAILABILITY;
        } else if(ExConnectEvent.getServerEventSet().contains(serviceName)) {
            return EventType.EX_CONNECT;
        }else if (surveyEventNames.containsValue(serviceName)){
            return EventType.SURVEYS;
        }else if(CrewEvents.getServerEventSet().contains(serviceName)) {
            return EventType.CREW_ORDER;
        }
        else{
            return null;
        }
    }

    /**
     * Unlike the other find methods, an unmatched key falls back to S_SEAT_EVENTS_NOTIFY instead
     * of null.
     */
    public static SeatEvents findSeatEvent(String key) {
        for (final SeatEvents seatEvent : (Set<SeatEvents>) seatEventNames.keySet()) {
            if (seatEventNames.get(seatEvent).equals(key))
                return seatEvent;
        }
        return SeatEvents.S_SEAT_EVENTS_NOTIFY;
    }

    public static ArrayList flightDataNamesOf(final ArrayList<Integer> eventNames) {
        final ArrayList<String> res = new ArrayList<>();
        for (final int id : eventNames) {
            if (id < FlightDataV1Info.values().length) {
                final FlightDataV1Info e = FlightDataV1Info.values()[id];
                res.add(flightDataNames.containsKey(e) ? (String) flightDataNames.get(e) : "");
                // CURRENT_UTC_DATE contributes two entries: its mapped name (or "") followed by
                // the UTC-time alias. So an input of one id can give two names.
                if (FlightDataV1Info.values()[id] == FlightDataV1Info.CURRENT_UTC_DATE) {
                    res.add("core.flightdata.current_utc_time");
                }
            }
        }

        return res;
    }

    public static ArrayList seatNamesOf(final ArrayList<Integer> eventNames) {
        final ArrayList<String> res = new ArrayList<>();
        for (final int id : eventNames) {
            if (id < SeatEvents.values().length) {
                final SeatEvents e = SeatEvents.values()[id];
                // An unmapped seat event is reported under the generic remote-comm message name
                // rather than an empty string.
                res.add(seatEventNames.containsKey(e) ? (String) seatEventNames.get(e) :
                        "core.remote_comm.message");
            }
        }

        return res;
    }
}
