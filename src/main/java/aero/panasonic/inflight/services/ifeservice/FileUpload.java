/*
 * Forwards subscribe and unsubscribe requests for many event families, choosing the family by
 * msg.what. The codes come mostly in pairs, where the odd code subscribes and the next even code
 * unsubscribes. Each case takes its inputs from msg.arg1 (a client or request ID), msg.obj (a
 * callback) and the Bundle from msg.getData(), then calls the matching method of the
 * triggerEventsUITest given to the constructor. Most calls sit in a try block that only logs the
 * exception, so one failing request does not stop later messages from being handled. The 12xxx,
 * 14xxx and 16xxx to 19xxx cases call through with no try block.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;

class FileUpload extends Handler {

    private static final String TAG = FileUpload.class.getName();
    /**
     * Every case delegates to this object. The handler keeps no subscription state of its own.
     */
    private triggerEventsUITest ifeEvents;

    FileUpload(triggerEventsUITest events) {
        ifeEvents = events;
    }


    @Override
    public void handleMessage(Message msg) {

        // These are declared once outside the switch so several cases can share them. Each case
        // that reads one assigns it first.
        ArrayList<Integer> subscribeEvents = null;
        Bundle bundle = null;
        ArrayList<Integer> unsubscribedEvents = null;
        switch (msg.what) {

            /**
             *  System event callback subscription and unsubscription request
             */
            case 5001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_SYSTEM_EVENTS");
                // msg.obj is cast without a type check, so a sender of 5001 must put an
                // ISystemEventCallback there or a ClassCastException is thrown.
                ISystemEventCallback mCallback = (ISystemEventCallback) msg.obj;
                Log.v(TAG, "Callback received is: " + mCallback);
                bundle = msg.getData();
                subscribeEvents = bundle.getIntegerArrayList("subscribedEvents");
                // If the "subscribedEvents" key is missing, the request is dropped before any
                // subscription call, so the callback is never passed on.
                if (subscribeEvents == null) {
                    break;
                }
                for (Integer event : subscribeEvents) {
                    Log.v(TAG, "Subscribed events: " + event);
                }
                // On failure the exception is only logged, and no reply is sent to the callback.
                try {
                    ifeEvents.isUiRunningTest(msg.arg1, subscribeEvents, mCallback);
                } catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 5002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SYSTEM_EVENTS");
                bundle = msg.getData();
                ISystemEventCallback mCallback = (ISystemEventCallback) msg.obj;
                unsubscribedEvents = bundle.getIntegerArrayList("unsubscribedEvents");
                // The separate try blocks mean onUnsubscribeDone is still sent after the
                // unsubscribe call returns or throws.
                try {
                    ifeEvents.isUiRunningTest(msg.arg1, unsubscribedEvents);
                } catch (Exception e){
                    Log.exception(e);
                }
                try {
                    mCallback.onUnsubscribeDone();
                } catch (RemoteException e) {
                    Log.exception(e);
                }
                break;
            }

            /**
             * Seat pairing callback subscription and unsubscription request
             */

            case 5003: {
                ISeatEventCallback mCallback = (ISeatEventCallback) msg.obj;
                Log.v(TAG, "Received MSG_SUBSCRIBE_SEAT_PAIRING_SYSTEM_EVENTS");
                Log.v(TAG, "Callback received is: " + mCallback);
                bundle = msg.getData();
                subscribeEvents = bundle.getIntegerArrayList("subscribedEvents");
                // This is the same guard as 5001: with no "subscribedEvents" list, nothing is
                // passed to isSeatBack.
                if (subscribeEvents == null) {
                    break;
                }
                for (Integer event : subscribeEvents) {
                    Log.v(TAG, "Subscribed events: " + event);
                }
                try {
                    ifeEvents.isSeatBack(msg.arg1, subscribeEvents, mCallback);
                } catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 5004: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SYSTEM_EVENTS");
                bundle = msg.getData();
                unsubscribedEvents = bundle.getIntegerArrayList("unsubscribedEvents");
                try {
                    // The choice depends on the Bundle. With "unsubscribedEvents" set to [3, 4],
                    // only those IDs go to the two-argument isSeatBack. With the key missing,
                    // msg.arg1 alone goes to setVersion.
                    if (unsubscribedEvents != null) {
                        ifeEvents.isSeatBack(msg.arg1, unsubscribedEvents);
                    } else {
                         ifeEvents.setVersion(msg.arg1);
                    }
                } catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            /**
             * Flight data events subscription and unsubscription
             */

            case 6001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_FLIGHTDATA_EVENTS");
                IFlightDataEventCallback flightDataCallback = (IFlightDataEventCallback) msg.obj;
                Log.v(TAG, "Callback received for FlightData is: " + flightDataCallback);
                bundle = msg.getData();
                // The list is read under the same "subscribedEvents" key that the system and seat
                // requests use.
                ArrayList<Integer> subscribedEvents = bundle.getIntegerArrayList("subscribedEvents");
                if (subscribedEvents == null) {
                    break;
                }
                for (Integer event : subscribedEvents) {
                    Log.v(TAG, "Subscribed FlightData events: " + event);
                }
                try {
                    ifeEvents.TestHelper(msg.arg1, subscribedEvents, flightDataCallback);
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 6002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS");
                // Here msg.arg1 is named as a request type, though it fills the same slot that the
                // other cases use as the client ID.
                int requestType = msg.arg1;
                bundle = msg.getData();
                ArrayList<Integer> unsubscribedFlightDataEvents = bundle.getIntegerArrayList("unsubscribedEvents");
                try {
                    // This follows the same rule as 5004: a list goes to TestHelper(requestType,
                    // list), and a missing list goes to setOperationType(requestType).
                    if (unsubscribedFlightDataEvents != null) {
                        ifeEvents.TestHelper(requestType, unsubscribedFlightDataEvents);
                    } else {
                        ifeEvents.setOperationType(requestType);
                    }
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            /**
             * Flight map image events subscription and unsubscription
             */
            case 7001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS");
                IFlightMapImageEventCallback flightMapImageCallback = (IFlightMapImageEventCallback) msg.obj;
                Log.v(TAG, "Callback received for FlightMapImage is: " + flightMapImageCallback);
                bundle = msg.getData();
                try {
                    // Only the ID and the callback are passed. No event list is read for this
                    // subscription.
                    ifeEvents.buildDataBundle(msg.arg1, flightMapImageCallback);
                } catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 7002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS");
                bundle = msg.getData();
                try {
                    ifeEvents.getOperationType(msg.arg1);
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            /**
             *  System Service event callback subscription and unsubscription request
             */

            case 8001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_SYSTEM_SERVICE_EVENTS");
                ISystemServiceEventCallback mCallback = (ISystemServiceEventCallback) msg.obj;
                Log.v(TAG, "Callback received for System service is: " + mCallback);
                try {
                    // onError() takes no arguments, so the subscribe request's ID and callback
                    // appear only in the log above.
                    ifeEvents.onError();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 8002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS");
                try {
                    // Unsubscribing passes only msg.arg1.
                    ifeEvents.getSessionId(msg.arg1);
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            /**
             *  Inventory adjustment event callback subscription and unsubscription request
             */

            case 9001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_INVT_ADJUSTMENT_EVENT");
                IInventoryAdjstEventCallback mCallback = (IInventoryAdjstEventCallback) msg.obj;
                Log.v(TAG, "Callback received for Inventory Adjustment is: " + mCallback);
                try {
                    // AirportInfoConstant() takes no arguments. The callback cast above is used
                    // only for logging.
                    ifeEvents.AirportInfoConstant();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 9002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT");
                try {
                    // Unsubscribing passes only msg.arg1.
                    ifeEvents.getStartOffset(msg.arg1);
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            /**
             *  Component activation event callback subscription and unsubscription request
             */

            case 10001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_COMPONENT_ACTIVATION_EVENT");
                try {
                    // Neither code of this pair reads any field of the message.
                    ifeEvents.AnalyticsTimeInterval();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 10002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT");
                try {
                    ifeEvents.AnalyticsType();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            /**
             *  Service Discovery event callback subscribe and unsubscribe
             */
            case 11001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_SERVICE_DISCOVERY_EVENTS");
                try {
                    // Failures in this pair are logged with Log.e and the exception's text, not
                    // with Log.exception.
                    ifeEvents.setContentType();
                } catch (Exception e) {
                    Log.e(TAG, "mSystemEventThread.subscribeServiceDiscoveryEvent() error: " + e);
                }
                break;
            }

            case 11002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS");
                try {
                    // Only msg.arg1 is passed when unsubscribing.
                    ifeEvents.getPacketSize(msg.arg1);
                } catch (Exception e) {
                    Log.e(TAG, "mSystemEventThread.subscribeServiceDiscoveryEvent() error: " + e);
                }
                break;
            }

            case 12001: {
                // This case has no try block, so an exception from PaxusNative() or from
                // addTimeStamp() below leaves handleMessage.
                ifeEvents.PaxusNative();
                break;
            }

            case 12002: {
                ifeEvents.addTimeStamp();
                break;
            }

            /**
             *  Station listing change event callback subscribe and unsubscribe
             */
            case 13001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_STATION_LISTING_CHANGED_EVENT");
                try {
                    // This call and its unsubscribe partner checkUrl() take no arguments.
                    ifeEvents.calculateTimeInterval();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 13002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT");
                try {
                    ifeEvents.checkUrl();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            /**
             *  CG information change event callback subscribe and unsubscribe
             */
            case 15001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_CG_INFO_CHANGED_EVENT");
                try {
                    // languageTransition() and screenChange() take no message fields.
                    ifeEvents.languageTransition();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 15002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_CG_INFO_CHANGED_EVENT");
                try {
                    ifeEvents.screenChange();
                }catch (Exception e){
                    Log.exception(e);
                }
                break;
            }

            case 16001: {
                // The 16xxx, 14xxx and 17xxx pairs below read nothing from the message, log
                // nothing and catch nothing.
                ifeEvents.setGroundMode();
                break;
            }

            case 16002: {
                ifeEvents.bytesToHex();
                break;
            }

            case 14001: {
                ifeEvents.setSessionCredential();
                break;
            }

            case 14002: {
                ifeEvents.init();
                break;
            }

            case 17001: {
                ifeEvents.setSecretKey();
                break;
            }

            case 17002: {
                ifeEvents.setAirlineId();
                break;
            }

            /**
             * Survey Event Callback
             */
            case 18001: {
                Log.v(TAG, "Received MSG_SURVEY_EVENT_SUBSCRIBE");
                // Survey subscribe and unsubscribe log the request and then call through without a
                // try block.
                ifeEvents.setCrewToken();
                break;
            }

            case 18002: {
                Log.v(TAG, "Received MSG_SURVEY_EVENT_UNSUBSCRIBE");
                ifeEvents.setAirlineKey();
                break;
            }

            /**
             * EPG callback
             */
            case 19001: {
                Log.v(TAG, "Received MSG_SUBSCRIBE_EPG_INFO_CHANGED_EVENT");
                // The EPG pair follows the same pattern: it logs the request and then calls
                // through with no arguments and no try block.
                ifeEvents.onIfeServiceEvent();
                break;
            }

            case 19002: {
                Log.v(TAG, "Received MSG_UNSUBSCRIBE_EPG_INFO_CHANGED_EVENT");
                ifeEvents.onServiceConnected();
                break;
            }


            default: {
                // Any code not listed above is logged and ignored, with nothing sent back to the
                // sender.
                Log.d(TAG, "Received Unknown msg");
                break;
            }
        }
    }

}
