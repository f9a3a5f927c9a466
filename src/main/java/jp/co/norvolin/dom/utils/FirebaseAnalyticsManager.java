/*
 * Funnels app analytics through one lazily created manager that wraps a FirebaseAnalytics handle.
 * Most public methods copy up to four string arguments (evCategory, evAction, evLabel, screenName)
 * into a new Bundle through putString, which drops nulls, and log it under a fixed event name
 * taken from the nested Event class or from a literal. Screen-name methods log their own event and
 * then a standard screen_view through screenViewAction. WebView bridge methods instead turn a JSON
 * string into a typed Bundle with bundleFromJson. getInstance supplies the instance, and the only
 * shared state is the singleton and its handle.
 */
package jp.co.norvolin.dom.utils;

import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is kept between calls: each logging method builds and sends its own Bundle, so once
 * getInstance has returned the methods can be called in any order. Event constants are what
 * Firebase receives as event names, while Value constants are what callers pass as screen names or
 * categories. The two sets are separate lists that often differ in spelling, for example event
 * my_booking against category "my booking", so check both when adding a pair.
 */
public class FirebaseAnalyticsManager {
    /**
     * Singleton slot, read and written only inside the synchronized getInstance. It is null until
     * the first call and is never cleared afterwards, so the manager lasts for the rest of the
     * process.
     */
    private static FirebaseAnalyticsManager util;
    //Integer型（メトリクス）として保存したい集客計測のパラメータ
    private final List<String> ANALYTICS_INT_METRICS = Arrays.asList(
            "cm_eJAL_amount"
            , "cm_gest_purchase"
            , "cm_mile"
            , "AdditionalChangePrice"
            , "totalRefundPrice"
            , "Penaltyfee"
            , "cm_cvip"
            , "cm_pgc"
            , "cm_passengers_adult"
            , "cm_passengers_child"
            , "cm_passengers_infant_in_lap"
            , "cm_seg"
            , "cm_paxAll"
    );
    //Double型（メトリクス）として保存したい集客計測のパラメータ
    private final List<String> ANALYTICS_DOUBLE_METRICS = Arrays.asList(
            "value"
            , "cm_tax_amount"
            , "cm_fare_amount"
            , "cm_surcharg_amount"
            , "cm_revenue_code_share"
            , "cm_totalPrice"
    );
    /**
     * Assigned only in the constructor and used by every logging method. Because the constructor
     * receives the application context, the handle is not tied to the lifetime of any one screen.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Synchronized so that two threads calling it for the first time cannot both see null and each
     * build a manager. Only the first caller's context is used: later calls return the stored
     * instance and ignore the context they pass.
     */
    public static synchronized FirebaseAnalyticsManager getInstance(Context context) {
        // The application context is taken instead of the passed one so that the long-lived
        // singleton does not keep an Activity reachable. A null context on the first call throws a
        // NullPointerException here.
        if (util == null) util = new FirebaseAnalyticsManager(context.getApplicationContext());
        return util;
    }

    /**
     * Private, so that construction goes only through getInstance, which limits the process to a
     * single manager and a single cached handle.
     */
    private FirebaseAnalyticsManager(Context context) {
        // FirebaseAnalytics.getInstance returns the SDK's shared object, so this only caches that
        // object in a field for the logging methods.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Writes the uuid under the user property key "uuid" from UserProperty. As a user property it
     * applies to the device's later events as a whole, not to one event. It is separate from
     * setUserId, which may be given the same string.
     */
    public void setUserPropertyUuid(String uuid) {
        mFirebaseAnalytics.setUserProperty(UserProperty.FIREBASE_ANALYTICS_USER_PROPERTY_UUID, uuid);
    }

    /**
     * Firebase user properties are strings, so the flag is turned into "true" or "false" before it
     * is sent. The name is not checked against UserProperty, so this method can set any property
     * name it is given.
     */
    public void setUserPropertyNotification(String name, boolean isChecked) {
        String value = isChecked ? "true" : "false";
        // Logs the converted string rather than the boolean, so the debug output shows exactly the
        // value that is sent.
        Logger.d("setting userPropertyNotification. name=" + name + ", isChecked=" + value);
        mFirebaseAnalytics.setUserProperty(name, value);
    }

    /**
     * Sets the SDK-level user ID, which Firebase keeps apart from user properties.
     * setUserPropertyUuid writes a user property instead, and callers may set both.
     */
    public void setUserId(String uuid) {
        mFirebaseAnalytics.setUserId(uuid);
    }

    // **************************************************************
    // ScreenView
    // **************************************************************

    public void screenNameSvJalAppHomeGuestAction(String screenName) {
        // All the screen-name methods follow this pattern: put screenName under the screenName
        // key, log the screen-specific event, then call screenViewAction. The custom event goes
        // out first, so each visit produces two events in that order. If screenName is null,
        // putString drops it and both Bundles are empty, but both events are still sent.
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Guest home event constant. Value holds a matching label,
        // ..._SCREENNAME_SV_JAL_APP_HOME_GUEST, but this method accepts and forwards any string.
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_HOME_GUEST,
                params);
        // Passes the same string to screenViewAction, so the screen is also recorded under the
        // standard screen_view event with page_path filled in.
        screenViewAction(screenName);
    }

    /**
     * Signed-in home screen. It matches the guest version except for the event constant, which
     * lets reports separate guest and member home visits by event name alone.
     */
    public void screenNameSvJalAppHomeAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_HOME,
                params);
        screenViewAction(screenName);
    }

    /**
     * Guest booking-check screen, domestic. The four booking-check methods here and below differ
     * only in the Event constant they log. The guest/member and domestic/international split
     * depends entirely on which method the caller picks.
     */
    public void screenNameSvJalAppMyBookingGuestDomAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(
                Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_GUEST_DOM, params);
        screenViewAction(screenName);
    }

    /**
     * Guest booking-check screen, international. Value has the matching label
     * ..._MY_BOOKING_GUEST_INT for the screenName argument.
     */
    public void screenNameSvJalAppMyBookingGuestIntAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(
                Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_GUEST_INT, params);
        screenViewAction(screenName);
    }

    /**
     * Member booking-check screen, domestic. It logs the MY_BOOKING_DOM event and then screen_view
     * with the same name.
     */
    public void screenNameSvJalAppMyBookingDomAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(
                Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_DOM, params);
        screenViewAction(screenName);
    }

    /**
     * Member booking-check screen, international. It sends the same two events in the same order
     * as its domestic counterpart.
     */
    public void screenNameSvJalAppMyBookingIntAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_INT, params);
        screenViewAction(screenName);
    }

    /**
     * First of the four domestic timeline phase screens (prep, dep, flight, arr). Each phase has
     * its own method and event constant, and nothing in this class works out the phase, so the
     * caller must pick the method that matches the stage on screen.
     */
    public void screenNameSvJalAppTimelineDomPrepAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_PREP, params);
        screenViewAction(screenName);
    }

    /**
     * Domestic timeline, departure phase. The matching Value label is ..._TIMELINE_DOM_DEP.
     */
    public void screenNameSvJalAppTimelineDomDepAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_DEP, params);
        screenViewAction(screenName);
    }

    /**
     * Domestic timeline, in-flight phase. Like the other phases it is followed by screen_view, so
     * a user who moves through all four domestic phases produces eight events.
     */
    public void screenNameSvJalAppTimelineDomFlightAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_FLIGHT, params);
        screenViewAction(screenName);
    }

    /**
     * Domestic timeline, arrival phase, the last of the domestic set.
     */
    public void screenNameSvJalAppTimelineDomArrAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_ARR, params);
        screenViewAction(screenName);
    }

    /**
     * The international timeline phases mirror the domestic four with INT constants. All eight
     * timeline methods share one body, so a change to that body applies to each of them.
     */
    public void screenNameSvJalAppTimelineIntPrepAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_PREP, params);
        screenViewAction(screenName);
    }

    /**
     * International timeline, departure phase. The matching Value label is ..._TIMELINE_INT_DEP.
     */
    public void screenNameSvJalAppTimelineIntDepAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_DEP, params);
        screenViewAction(screenName);
    }

    /**
     * International timeline, in-flight phase.
     */
    public void screenNameSvJalAppTimelineIntFlightAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_FLIGHT, params);
        screenViewAction(screenName);
    }

    /**
     * International timeline, arrival phase.
     */
    public void screenNameSvJalAppTimelineIntArrAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_ARR, params);
        screenViewAction(screenName);
    }

    /**
     * Availability and booking screen, domestic. The matching Value label is ..._BOOKING_DOM.
     */
    public void screenNameSvJalAppBookingDomAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_BOOKING_DOM, params);
        screenViewAction(screenName);
    }

    /**
     * Availability and booking screen, international. It logs the BOOKING_INT event before
     * screen_view.
     */
    public void screenNameSvJalAppBookingIntAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_BOOKING_INT, params);
        screenViewAction(screenName);
    }

    /**
     * Top-level "more" menu screen. The wifi and map sub-screens below log their own events
     * instead of this one.
     */
    public void screenNameSvJalAppMoreAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MORE, params);
        screenViewAction(screenName);
    }

    /**
     * Wifi sub-screen of the more menu, logged under its own MORE_WIFI event.
     */
    public void screenNameSvJalAppMoreWifiAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MORE_WIFI, params);
        screenViewAction(screenName);
    }

    /**
     * Map sub-screen of the more menu. The matching Value label is ..._MORE_MAP.
     */
    public void screenNameSvJalAppMoreMapAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MORE_MAP, params);
        screenViewAction(screenName);
    }

    /**
     * Flight status screen, domestic. The matching Value label is ..._FLIGHT_STATUS_DOM.
     */
    public void screenNameSvJalAppFlightStatusDomAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_FLIGHT_STATUS_DOM, params);
        screenViewAction(screenName);
    }

    /**
     * Flight status screen, international.
     */
    public void screenNameSvJalAppFlightStatusIntAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_FLIGHT_STATUS_INT, params);
        screenViewAction(screenName);
    }

    /**
     * Operation-notice list screen. The event constant is spelled ..._OPERATING_NOTICE while the
     * Value label is ..._OPERATION_NOTICE, so search for both spellings when tracing it.
     */
    public void screenNameSvNotificationAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_OPERATING_NOTICE, params);
        screenViewAction(screenName);
    }

    /**
     * Important-notice list screen. Its event is separate from the tap and refresh actions for the
     * same list further down.
     */
    public void screenNameSvImportantNoticeAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_IMPORTANT_NOTICE, params);
        screenViewAction(screenName);
    }
    /**
     * Promotion-notice list screen, the third of the notice tabs.
     */
    public void screenNameSvPromotionAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_PROMOTION_NOTICE, params);
        screenViewAction(screenName);
    }
    // **************************************************************
    // Action
    // **************************************************************

    public void noticeAction(String evCategory, String evAction, String evLabel, String screenName) {
        // The four-string action methods from here on share this body: each non-null argument
        // becomes one string parameter under evCategory, evAction, evLabel or screenName, and the
        // Bundle is logged under a fixed event name. Null arguments are left out entirely, so an
        // action given only a category sends a one-entry Bundle. Here the event is "notice", the
        // same text as Value category NOTICE.
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_NOTICE, params);
    }

    /**
     * Logs event "booking", spelled the same as Value category BOOKING, so the event name and the
     * evCategory parameter match when callers pass that constant.
     */
    public void bookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_BOOKING, params);
    }

    /**
     * The event is "my_booking" with an underscore, while Value category MY_BOOKING is "my
     * booking" with a space. Firebase event names allow only letters, digits and underscores, but
     * a parameter value is free text, so only evCategory can carry the spaced form.
     */
    public void myBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MY_BOOKING, params);
    }

    /**
     * The event is "flight_status", while Value category FLIGHT_STATUS is the spaced "flight
     * status".
     */
    public void flightStatusAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_FLIGHT_STATUS, params);
    }

    /**
     * The event is "web_checkin", while the matching Value category is "web checkin".
     */
    public void webCheckinAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_WEB_CHECKIN, params);
    }

    /**
     * The event name "login" is the same string as Firebase's standard login event name, so these
     * custom parameters are attached to events with that name.
     */
    public void loginAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_LOGIN, params);
    }

    /**
     * Logs event "calendar", which matches Value category CALENDAR letter for letter.
     */
    public void calendarAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_CALENDAR, params);
    }

    /**
     * Logs event "delete". This is a separate event from jaloaloDeleteAction further down.
     */
    public void deleteAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_DELETE, params);
    }

    /**
     * Timeline tap actions. The timeline screen views are logged separately, by the eight
     * screen-name methods above.
     */
    public void timeLineAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_TIMELINE, params);
    }

    /**
     * Logs event "wallet", which has the same text as its Value category.
     */
    public void walletAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_WALLET, params);
    }

    /**
     * This is the only action method that picks its event from its arguments. An evCategory equal
     * to Value category "wifi" logs event "wifi". Anything else, including "wifi_int", other text
     * or null, logs "wifi_int". The Bundle is built the same way in both branches.
     */
    public void wifiAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // equals is called on the constant, so a null evCategory does not throw and takes the else
        // branch.
        if (Value.FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WIFI.equals(evCategory)) {
            // 国内
            mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_WIFI, params);
        } else {
            // 国際
            mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_WIFI_INT, params);
        }
    }

    /**
     * Logs event "irrg_change", which has the same text as Value category IRRG_CHANGE.
     */
    public void irrgChangeAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_IRRG_CHANGE, params);
    }

    /**
     * Logs event "waitlist_change".
     */
    public void waitListChangeAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_WAITLIST_CHANGE, params);
    }

    /**
     * Logs event "detail_change". It is separate from detailAction, which logs "detail".
     */
    public void detailChangeAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_DETAIL_CHANGE, params);
    }

    /**
     * Logs event "waitlist_detail".
     */
    public void waitListDetailAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_WAITLIST_DETAIL, params);
    }

    /**
     * Logs event "refund", the same string as Firebase's standard refund event name.
     */
    public void refundAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_REFUND, params);
    }

    /**
     * Logs event "purchase", the same string as Firebase's standard purchase event name, but with
     * only the four custom string parameters. For typed value and items parameters, see
     * logPurchaseFromWebViewAction.
     */
    public void purchaseAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_PURCHASE, params);
    }

    /**
     * Logs event "waitlist_confirm".
     */
    public void waitListConfirmAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_WAITLIST_CONFIRM, params);
    }

    /**
     * The event is "get_my_booking", while Value category GET_MY_BOOKING is "get_my booking" with
     * one space.
     */
    public void getMyBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_GET_MY_BOOKING, params);
    }

    /**
     * Logs event "dp". The dp booking and dp my-booking events further down are distinct from it.
     */
    public void dpAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_DP, params);
    }

    /**
     * Logs event "search", the same string as Firebase's standard search event name.
     */
    public void searchAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SEARCH, params);
    }

    /**
     * Logs event "detail".
     */
    public void detailAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_DETAIL, params);
    }

    /**
     * Logs event "sub_detail".
     */
    public void subDetailAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SUB_DETAIL, params);
    }

    /**
     * Logs event "tour". Tour booking, my-booking, FAQ and portal each have their own method
     * below.
     */
    public void tourAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_TOUR, params);
    }

    /**
     * The event is "more_my_booking", while the Value category is "more_my booking".
     */
    public void moreMyBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MORE_MY_BOOKING, params);
    }

    /**
     * Logs event "award". It is separate from the award_tap, dom_award and int_award events sent
     * through evAction below.
     */
    public void awardAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_AWARD, params);
    }

    /**
     * Logs event "contact".
     */
    public void contactAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_CONTACT, params);
    }

    /**
     * Logs event "qr".
     */
    public void qrAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_QR, params);
    }

    /**
     * The event name is "return_ow", which keeps to the characters Firebase allows in event names.
     * The Value category RETURN_OR_OW is "return/ow", and as a parameter value it may contain the
     * slash.
     */
    public void returnOrOwAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_RETURN_OR_OW, params);
    }

    /**
     * Logs event "sakitoku". Its search and booking variants follow.
     */
    public void sakitokuAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SAKITOKU, params);
    }

    /**
     * Logs event "sakitoku_search".
     */
    public void sakitokuSearchAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SAKITOKU_SEARCH, params);
    }

    /**
     * Logs event "sakitoku_booking".
     */
    public void sakitokuBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SAKITOKU_BOOKING, params);
    }

    /**
     * Logs event "award_booking". It is separate from award_booking_search, which has its own
     * method.
     */
    public void awardBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_AWARD_BOOKING, params);
    }

    /**
     * Logs event "tour_booking".
     */
    public void tourBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_TOUR_BOOKING, params);
    }

    /**
     * The event is "tour_my_booking", while the Value category is "tour_my booking".
     */
    public void tourMyBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_TOUR_MY_BOOKING, params);
    }

    /**
     * Logs event "booking_en", which is separate from plain "booking".
     */
    public void bookingEnAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_BOOKING_EN, params);
    }

    /**
     * Logs event "more". The accordion and app variants of "more" have their own methods and
     * events.
     */
    public void moreAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MORE, params);
    }

    /**
     * Logs event "openjaw".
     */
    public void openJawAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_OPENJAW, params);
    }

    /**
     * Logs event "multicity_search".
     */
    public void multicitySearchAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MULTICITY_SEARCH, params);
    }

    /**
     * Logs event "free".
     */
    public void freeAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_FREE, params);
    }

    /**
     * The event is "award_my_booking", while the Value category is "award_my booking".
     */
    public void awardMyBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_AWARD_MY_BOOKING, params);
    }

    /**
     * Logs event "dp_booking".
     */
    public void dpBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_DP_BOOKING, params);
    }

    /**
     * The event is "dp_my_booking", while the Value category is "dp_my booking".
     */
    public void dpMyBookingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_DP_MY_BOOKING, params);
    }

    /**
     * Logs event "tour_faq". It is separate from the general faqAction.
     */
    public void tourFaqAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_TOUR_FAQ, params);
    }

    /**
     * Although the method name includes Link, the event is "tour_portal", the same text as its
     * Value category.
     */
    public void tourPortalLinkAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_TOUR_PORTAL, params);
    }

    /**
     * Logs event "campaign".
     */
    public void campaignAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_CAMPAIGN, params);
    }

    /**
     * Logs the JALMAAS event constant, whose text matches Value category JALMAAS.
     */
    public void jalMaasAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_JALMAAS, params);
    }

    /**
     * Logs event "more_app".
     */
    public void moreAppAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MORE_APP, params);
    }

    /**
     * Logs event "faq".
     */
    public void faqAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_FAQ, params);
    }

    /**
     * Logs event "support".
     */
    public void supportAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SUPPORT, params);
    }

    /**
     * Logs event "notification_setting". The individual toggle changes are sent as the separate
     * sendable_notification_* events by the boolean methods below.
     */
    public void notificationSettingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_NOTIFICATION_SETTING, params);
    }

    /**
     * Logs event "touchandgo".
     */
    public void touchAndGoAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_TOUCHANDGO, params);
    }

    /**
     * Logs event "citylanguage". Its end counterpart follows.
     */
    public void cityLanguageAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_CITYLANGUAGE, params);
    }

    /**
     * Logs event "citylanguage_end".
     */
    public void cityLanguageEndAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_CITYLANGUAGE_END, params);
    }

    /**
     * Logs event "logout". It is separate from the login event name.
     */
    public void logoutAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_LOGOUT, params);
    }

    /**
     * Logs event "route". It is separate from "route_search" below.
     */
    public void routeAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ROUTE, params);
    }

    /**
     * Logs event "number". It is separate from "number_search" below.
     */
    public void numberAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_NUMBER, params);
    }

    /**
     * Logs event "route_search".
     */
    public void routeSearchAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ROUTE_SEARCH, params);
    }

    /**
     * Logs event "number_search".
     */
    public void numberSearchAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_NUMBER_SEARCH, params);
    }

    /**
     * Logs event "forecast".
     */
    public void forecastAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_FORECAST, params);
    }

    /**
     * Logs event "checkin_now". It is separate from "web_checkin".
     */
    public void checkinNowAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_CHECKIN_NOW, params);
    }

    /**
     * Logs the JALOALO event constant. The delete variant is jaloaloDeleteAction.
     */
    public void jaloaloAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_JALOALO, params);
    }

    /**
     * Logs event "inter_more".
     */
    public void interMoreAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_INTER_MORE, params);
    }

    /**
     * Logs event "eticket_hikae".
     */
    public void eticketHikaeAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ETICKET_HIKAE, params);
    }

    /**
     * Logs the JALOALO_DELETE event constant, which is separate from the plain delete event.
     */
    public void jaloaloDeleteAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_JALOALO_DELETE, params);
    }

    /**
     * Logs the fixed event "map". mapXxxAction below builds per-target names instead.
     */
    public void mapAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MAP, params);
    }

    /**
     * Here both the category and the event name are format patterns filled with eventName. With
     * Value category MAP_XXX ("map_%s") and eventName "gate", the Bundle gets evCategory
     * "map_gate" and the event is logged as "map_gate" through Event MAP_XXX. If evCategory has no
     * %s, eventName is left out of the category, and a null evCategory makes String.format throw
     * before anything is logged.
     */
    public void mapXxxAction(String evCategory, String evAction, String evLabel, String screenName, String eventName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, String.format(evCategory, eventName));
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // The formatted name is an event name, so eventName must keep to the letters, digits and
        // underscores Firebase allows there.
        mFirebaseAnalytics.logEvent(String.format(Event.FIREBASE_ANALYTICS_EVENT_MAP_XXX, eventName), params);
    }

    /**
     * Logs the JAL_FLIGHT_FUN event constant, whose text matches its Value category.
     */
    public void jalFlightFunAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_JAL_FLIGHT_FUN, params);
    }

    /**
     * Logs the DOM_JAL_SHOP event constant. Its text puts the dom suffix last, although the
     * constant name has DOM first.
     */
    public void domJalShopAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_DOM_JAL_SHOP, params);
    }

    /**
     * International shop counterpart. Its text ends in _int.
     */
    public void intJalShopAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_INT_JAL_SHOP, params);
    }

    /**
     * The Event constant JAL_WEB and the Value category JAL_WEB hold different text, so for this
     * action the event name and the category parameter differ.
     */
    public void jalWebAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_JAL_WEB, params);
    }

    /**
     * Logs the JALONLINE event constant.
     */
    public void jalonlineAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_JALONLINE, params);
    }

    /**
     * Logs event "upgrade_purchase".
     */
    public void upgradePurchaseAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_UPGRADE_PURCHASE, params);
    }

    /**
     * Logs event "upgrade_detail".
     */
    public void upgradeDetailAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_UPGRADE_DETAIL, params);
    }

    /**
     * The event "Member_Menu1" keeps its capitals. Firebase event names are case-sensitive, so it
     * would not match a lowercase spelling.
     */
    public void memberMenu1Action(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MEMBER_MENU1, params);
    }

    /**
     * Second member menu event, "Member_Menu2", capitalised in the same way.
     */
    public void memberMenu2Action(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_MEMBER_MENU2, params);
    }

    /**
     * Logs event "seat".
     */
    public void seatAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SEAT, params);
    }

    /**
     * Logs event "irregular_detail_dom".
     */
    public void domIrregularDetailAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_IRREGULAR_DETAIL_DOM, params);
    }

    /**
     * Logs event "irregular_detail_int".
     */
    public void intIrregularDetailAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_IRREGULAR_DETAIL_INT, params);
    }

    /**
     * Logs event "award_booking_search".
     */
    public void awardBookingSearchAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_AWARD_BOOKING_SEARCH, params);
    }

    /**
     * The method name says read tap, but the event sent is "operating_notice_tap_cell".
     */
    public void noticeReadTapAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_NOTICE_TAP_CELL, params);
    }

    /**
     * Logs "operating_notice_refresh" for a pull-to-refresh on the operation-notice list.
     */
    public void noticePullRefreshAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_NOTICE_REFRESH, params);
    }

    /**
     * Logs "important_notice_tap_cell", the same text as the matching Value category.
     */
    public void importantNoticeTapAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_IMPORTANT_NOTICE_TAP_CELL, params);
    }

    /**
     * Logs "important_notice_refresh".
     */
    public void importantNoticePullRefreshAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_IMPORTANT_NOTICE_REFRESH, params);
    }

    /**
     * The event text is "operating_promotion_tap_cell", while Value category
     * PROMOTION_NOTICE_TAP_CELL is "promotion_notice_tap_cell", so the event name and the category
     * parameter differ.
     */
    public void promotionTapAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_PROMOTION_TAP_CELL, params);
    }

    /**
     * The event is "operating_promotion_refresh", while the Value category is
     * "promotion_notice_refresh".
     */
    public void promotionPullRefreshAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_PROMOTION_REFRESH, params);
    }

    /**
     * Takes the toggle state as a boolean instead of an evAction string. Passing isEnable false
     * sends evAction "false" in the "sendable_notification_irregular" event. This event is
     * separate from the notification user property set through setUserPropertyNotification.
     */
    public void notificationIrregularAction(String evCategory, boolean isEnable, String evLabel, String screenName) {
        // evAction is derived from a primitive, so it is present in the Bundle even when every
        // other argument is null.
        String evAction = isEnable ? "true" : "false";
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_NOTIFICATION_IRREGULAR, params);
    }

    /**
     * Promotion toggle event. Its evAction is "true" or "false", as in the irregular variant.
     */
    public void notificationPromotionAction(String evCategory, boolean isEnable, String evLabel, String screenName) {
        String evAction = isEnable ? "true" : "false";
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_NOTIFICATION_PROMOTION, params);
    }

    /**
     * Boarding-guide toggle event, built the same way as the other two toggles.
     */
    public void notificationBoardingGuideAction(String evCategory, boolean isEnable, String evLabel, String screenName) {
        String evAction = isEnable ? "true" : "false";
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_NOTIFICATION_BOARDING_GUIDE, params);
    }

    /**
     * Logs "dialog_leave_page", one of the few Event constants declared public.
     */
    public void webViewLeaveAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_DIALOG_LEAVE_PAGE, params);
    }

    /**
     * Logs event "system_maintenance".
     */
    public void systemMaintenanceAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SYSTEM_MAINTENANCE, params);
    }

    /**
     * Logs "dialog_keep_page", the counterpart of the leave-page action above.
     */
    public void webViewKeepAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_VALUE_EVENT_DIALOG_KEEP_PAGE, params);
    }

    /**
     * Logs event "setting". It is separate from notification_setting.
     */
    public void settingAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_SETTING, params);
    }

    /**
     * Logs event "accordion_dom".
     */
    public void domAccordionAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ACCORDION_DOM, params);
    }

    /**
     * Logs event "accordion_int".
     */
    public void intAccordionAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ACCORDION_INT, params);
    }

    /**
     * The method is named trouble, but the event sent is "accordion_help".
     */
    public void troubleAccordionAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ACCORDION_HELP, params);
    }

    /**
     * The method is named helpful, but the event sent is "accordion_useful_info".
     */
    public void helpfulAccordionAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ACCORDION_USEFUL_INFO, params);
    }

    /**
     * The method is named more, but the event sent is "accordion_other".
     */
    public void moreAccordionAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_ACCORDION_OTHER, params);
    }

    /**
     * Logs the JMB_APP event constant. jmbAppFromMemberShipAction below sends the same event name
     * through evAction, so the two cannot be told apart by event name.
     */
    public void jmbAppAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_JMB_APP, params);
    }

    /**
     * The method is named touchBright, but the event sent is "bright_tap".
     */
    public void touchBrightAction(String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        mFirebaseAnalytics.logEvent(Event.FIREBASE_ANALYTICS_EVENT_BRIGHT_TAP, params);
    }

    /**
     * Public, and also called by every screen-name method. It stores the screen name under
     * Firebase's standard SCREEN_NAME parameter and again under the custom page_path key, so the
     * value can be reported either way.
     */
    public void screenViewAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        putString(params, FIREBASE_ANALYTICS_PARAM_PAGEPATH, screenName);
        // Logs the Bundle before sending, so the exact screen_view parameters can be checked in
        // debug output.
        Logger.d("send " + FirebaseAnalytics.Event.SCREEN_VIEW + " event. params:" + params.toString());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Sends screen_view with parameters taken entirely from the JSON text, so the page chooses the
     * keys. Unlike screenViewAction, nothing adds page_path. Null or zero-length text sends
     * screen_view with no parameters.
     */
    public void logScreenFromWebViewAction(String params) {
        // bundleFromJson does not return null, so logEvent receives a Bundle even when parsing
        // fails.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleFromJson(params));
    }

    /**
     * The event name is whatever the caller passes, so this method can send events other than
     * purchase. Through bundleFromJson, metric keys such as value become numbers and an items
     * array becomes a list of Bundles.
     */
    public void logPurchaseFromWebViewAction(String name, String params) {
        mFirebaseAnalytics.logEvent(name, bundleFromJson(params));
    }

    /**
     * Converts WebView JSON into a Bundle whose value types depend on the key. Keys in
     * ANALYTICS_DOUBLE_METRICS become doubles, keys in ANALYTICS_INT_METRICS become ints, items
     * becomes a list of Bundles, and any other key becomes a string cut to 100 characters. A bad
     * metric drops only that key, while any other JSONException stops processing and returns what
     * was collected so far.
     */
    private Bundle bundleFromJson(String json) {
        // Created before the empty check, so every return path hands back this Bundle rather than
        // null.
        Bundle t = new Bundle();
        // StringUtils.isEmpty covers both null and zero-length input, so neither reaches the
        // parser. The result is an empty Bundle that is not logged.
        if (StringUtils.isEmpty(json)) return t;
        try {
            // Unwraps objects that were sent as quoted strings. For example, {"a":"{\"b\":1}"}
            // becomes {"a":"{"b":1}"} once backslashes are removed, then {"a":{"b":1}"} after "{
            // becomes {, then {"a":{"b":1}} after }" becomes }. Every backslash in the text is
            // removed, not only those before quotes, and quoted arrays are not unwrapped.
            json = json.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
            // Throws JSONException if the rewritten text is not a JSON object. Control then jumps
            // to the outer catch, which leaves the Bundle empty.
            JSONObject jsonObject = new JSONObject(json);
            // Each key is visited once. A JSONException raised inside the loop ends it, so keys
            // not yet reached are missing from the result.
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                // getString returns the text "null" both for a JSON null and for the string
                // "null", so either way the key is omitted. Numbers and nested objects come back
                // as text, so this check does not throw for them.
                if (Objects.equals(jsonObject.getString(key), "null")) continue;
                // Double型（メトリクス）として保存したい集客計測のパラメータ
                if (ANALYTICS_DOUBLE_METRICS.contains(key)) {
                    // クラッシュ対策Exception catch
                    try {
                        // getDouble also accepts numeric strings, so "12.5" and 12.5 both give
                        // 12.5. A non-numeric string throws and the catch below drops the key.
                        t.putDouble(key, jsonObject.getDouble(key));
                    } catch (Exception e) {
                        // Caught per key, so one malformed metric does not end the loop for the
                        // remaining keys.
                        Logger.w(e);
                        // これが動かなかった場合は次へ進むだけ
                    }
                    // Integer型（メトリクス）として保存したい集客計測のパラメータ
                } else if (ANALYTICS_INT_METRICS.contains(key)) {
                    // クラッシュ対策Exception catch
                    try {
                        // getInt truncates doubles, so a cm_mile of 2.9 is stored as 2, and it
                        // parses numeric strings the same way.
                        t.putInt(key, jsonObject.getInt(key));
                    } catch (Exception e) {
                        Logger.w(e);
                        // これが動かなかった場合は次へ進むだけ
                    }
                    // それ以外
                } else {
                    // items is the only structured value: it must be a JSON array of objects, and
                    // each object becomes its own Bundle.
                    if (Objects.equals(key, "items")) {
                        // If items is not an array, getJSONArray throws JSONException. Nothing
                        // catches it here, so it ends processing of all remaining keys.
                        final JSONArray jsonArray = jsonObject.getJSONArray(key);
                        // An ArrayList of Bundles is accepted by putParcelableArrayList because
                        // Bundle is Parcelable.
                        final ArrayList<Bundle> itemArrays = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            // An element that is not an object also throws and ends the whole
                            // conversion, just as a non-array items value does.
                            JSONObject item = jsonArray.getJSONObject(index);
                            Bundle itemBundle = new Bundle();
                            for (Iterator<String> item_it = item.keys(); item_it.hasNext(); ) {
                                String item_key = item_it.next();
                                // Within each item, quantity is the only int field, and getInt
                                // truncates, so a quantity of 2.5 is stored as 2.
                                if (Objects.equals(item_key, "quantity")) {
                                    itemBundle.putInt(item_key, item.getInt(item_key));
                                } else if (Objects.equals(item_key, "price")) {
                                    // price is the only double field in an item. Numeric strings
                                    // are parsed, and any other text throws and ends the
                                    // conversion.
                                    itemBundle.putDouble(item_key, item.getDouble(item_key));
                                } else {
                                    // Item strings are not cut to 100 characters, and a JSON null
                                    // here is stored as the text "null" rather than skipped as it
                                    // is at the top level.
                                    itemBundle.putString(item_key, item.getString(item_key));
                                }
                            }
                            // Items are added in array order, so the list matches the order in the
                            // JSON.
                            itemArrays.add(itemBundle);
                        }
                        // Stored under the key items. This is the only top-level value put as a
                        // list rather than as a scalar.
                        t.putParcelableArrayList(key, itemArrays);
                    } else {
                        // 100文字制限
                        if (jsonObject.getString(key).length() <= 100)
                            t.putString(key, jsonObject.getString(key));
                        else
                            t.putString(key, jsonObject.getString(key).substring(0, 100));
                    }
                }
            }
        } catch (JSONException e) {
            // Reached for unparseable input or a structural error in items. Whatever was already
            // put into t is still returned.
            Logger.w(e);
        }
        // Runs after both success and a caught JSONException, but not after the early return for
        // empty input.
        Logger.d("send logEvent. bundle:" + t.toString());
        return t;
    }

    // null の値は設定しない

    // 会員情報・搭乗券・機内エンターテインメントの操作（イベント名は evCategory と同じ）
    public void anywayMileReservationAction(String evCategory, String evAction, String evLabel, String screenName) {
        // From here on, the four-string actions delegate to the private evAction and pass the
        // event name as a literal instead of an Event constant. The Bundle they send is built
        // exactly as in the methods above.
        evAction("anyway_mile_reservation", evCategory, evAction, evLabel, screenName);
    }

    public void awardTapAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "award_tap", which is separate from the older "award" event logged by awardAction.
        evAction("award_tap", evCategory, evAction, evLabel, screenName);
    }

    public void companionMobileTicketDisplayAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "companion_mobile_ticket_display". Its error variant follows.
        evAction("companion_mobile_ticket_display", evCategory, evAction, evLabel, screenName);
    }

    public void companionMobileTicketDisplayErrorAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "companion_mobile_ticket_display_error". It uses the same parameter layout as the
        // display event, so the two differ only by name.
        evAction("companion_mobile_ticket_display_error", evCategory, evAction, evLabel, screenName);
    }

    public void domAwardAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "dom_award". It is separate from "award" and from the calendar variant below.
        evAction("dom_award", evCategory, evAction, evLabel, screenName);
    }

    public void domAwardCalendarAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "dom_award_calendar".
        evAction("dom_award_calendar", evCategory, evAction, evLabel, screenName);
    }

    public void eJalPointAction(String evCategory, String evAction, String evLabel, String screenName) {
        // The literal is lowercase although the method name has a capital J, so search for the
        // lowercase form when tracing the event.
        evAction("ejal_point", evCategory, evAction, evLabel, screenName);
    }

    public void flyonPointAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "flyon_point".
        evAction("flyon_point", evCategory, evAction, evLabel, screenName);
    }

    public void flyonProgramImarkTapAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "flyon_program_imark_tap", a separate event from flyon_program_tap below.
        evAction("flyon_program_imark_tap", evCategory, evAction, evLabel, screenName);
    }

    public void flyonProgramTapAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "flyon_program_tap".
        evAction("flyon_program_tap", evCategory, evAction, evLabel, screenName);
    }

    public void inflightPairingAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "inflight_pairing". It is separate from the pairing screen event sent by
        // screenNameSvEntmtPairingAction.
        evAction("inflight_pairing", evCategory, evAction, evLabel, screenName);
    }

    public void intAwardAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "int_award", the international counterpart of dom_award.
        evAction("int_award", evCategory, evAction, evLabel, screenName);
    }

    public void intAwardCalendarAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "int_award_calendar".
        evAction("int_award_calendar", evCategory, evAction, evLabel, screenName);
    }

    public void jmbAppFromMemberShipAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "jmb_app", the same text as Event JMB_APP that jmbAppAction logs, so both methods
        // feed one event name.
        evAction("jmb_app", evCategory, evAction, evLabel, screenName);
    }

    public void keepMileAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "keep_mile". Its i-mark tap variant follows.
        evAction("keep_mile", evCategory, evAction, evLabel, screenName);
    }

    public void keepMileImarkTapAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "keep_mile_imark_tap".
        evAction("keep_mile_imark_tap", evCategory, evAction, evLabel, screenName);
    }

    public void loungeAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "lounge".
        evAction("lounge", evCategory, evAction, evLabel, screenName);
    }

    public void memberNumberCopyAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "member_number_copy".
        evAction("member_number_copy", evCategory, evAction, evLabel, screenName);
    }

    public void statusCheckAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "status_check".
        evAction("status_check", evCategory, evAction, evLabel, screenName);
    }

    public void screenNameSvEntmtGroundAudioAction(String screenName) {
        // The entertainment screen methods follow the same two-event pattern as the screen-name
        // methods above, but use literal event names instead of Event constants.
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // The Ground set of five (Audio, Detail, Favorite, Movie, TV) mirrors the Onboard set
        // below. A change to one set usually means matching edits to the five literals of the
        // other.
        mFirebaseAnalytics.logEvent("sv_Entmt_Ground_Audio", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtGroundDetailAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Ground detail screen event. It is followed by screen_view with the same name.
        mFirebaseAnalytics.logEvent("sv_Entmt_Ground_Detail", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtGroundFavoriteAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Ground favourites screen event.
        mFirebaseAnalytics.logEvent("sv_Entmt_Ground_Favorite", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtGroundMovieAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Ground movie screen event.
        mFirebaseAnalytics.logEvent("sv_Entmt_Ground_Movie", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtGroundTvAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // The literal ends in uppercase TV although the method name ends in Tv. Because event
        // names are case-sensitive, reports must use the uppercase form.
        mFirebaseAnalytics.logEvent("sv_Entmt_Ground_TV", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtOnboardAudioAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // First of the Onboard set, which pairs one-for-one with the Ground screens above.
        mFirebaseAnalytics.logEvent("sv_Entmt_Onboard_Audio", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtOnboardDetailAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Onboard detail screen event.
        mFirebaseAnalytics.logEvent("sv_Entmt_Onboard_Detail", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtOnboardFavoriteAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Onboard favourites screen event.
        mFirebaseAnalytics.logEvent("sv_Entmt_Onboard_Favorite", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtOnboardMovieAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Onboard movie screen event.
        mFirebaseAnalytics.logEvent("sv_Entmt_Onboard_Movie", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtOnboardTvAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Onboard TV screen event, also spelled with uppercase TV.
        mFirebaseAnalytics.logEvent("sv_Entmt_Onboard_TV", params);
        screenViewAction(screenName);
    }

    public void screenNameSvEntmtPairingAction(String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // Pairing screen view. It is separate from the inflight_pairing action event sent by
        // inflightPairingAction.
        mFirebaseAnalytics.logEvent("sv_Entmt_Pairing", params);
        screenViewAction(screenName);
    }

    /** ログイン方法の設定画面の表示（ev_label に現在のパターン）。 */
    public void loginSettingAction(JALoginPattern loginPattern) {
        // The event name and evCategory are both "login_setting". evAction and screenName are
        // passed as null, so putString leaves them out. The label is the enum constant's declared
        // identifier from name(), stored under the key evLabel. When loginPattern is null, the
        // event carries only evCategory.
        evAction("login_setting", "login_setting", null, loginPattern == null ? null : loginPattern.name(), null);
    }

    // 便一覧（イベント名は evCategory と同じ）
    public void flightListIntAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "flight_list_int" through evAction with the caller's four strings.
        evAction("flight_list_int", evCategory, evAction, evLabel, screenName);
    }

    public void flightListDomAction(String evCategory, String evAction, String evLabel, String screenName) {
        // Sends "flight_list_dom", the domestic counterpart.
        evAction("flight_list_dom", evCategory, evAction, evLabel, screenName);
    }

    /** ログイン方法の設定変更（ev_label に設定したパターン）。 */
    public void loginSettingUpdateAction(JALoginPattern loginPattern) {
        // Built like loginSettingAction, but under "login_setting_update" for both the event name
        // and the category. A null pattern again leaves only evCategory in the Bundle.
        evAction("login_setting_update", "login_setting_update", null, loginPattern == null ? null : loginPattern.name(), null);
    }

    /**
     * Shared body for the literal-named actions. The event name is kept separate from evCategory,
     * so callers can send a category that differs from the event name.
     */
    private void evAction(String event, String evCategory, String evAction, String evLabel, String screenName) {
        Bundle params = new Bundle();
        putString(params, FIREBASE_ANALYTICS_PARAM_EVCATEGORY, evCategory);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVACTION, evAction);
        putString(params, FIREBASE_ANALYTICS_PARAM_EVLABEL, evLabel);
        putString(params, FIREBASE_ANALYTICS_PARAM_SCREENNAME, screenName);
        // No check is made on the event name, so any string passed by the wrappers reaches
        // logEvent unchanged.
        mFirebaseAnalytics.logEvent(event, params);
    }

    /**
     * Central null filter. A null value is dropped rather than stored, so any optional argument
     * can be passed as null. Zero-length strings are not filtered and are sent as they are.
     */
    private static void putString(Bundle bundle, String key, String value) {
        if (value == null) return;
        bundle.putString(key, value);
    }

    /**
     * Parameter keys shared by every action Bundle. Renaming one changes the reported parameter
     * name for every event that uses it.
     */
    private static final String FIREBASE_ANALYTICS_PARAM_EVCATEGORY = "evCategory";
    private static final String FIREBASE_ANALYTICS_PARAM_EVACTION = "evAction";
    private static final String FIREBASE_ANALYTICS_PARAM_EVLABEL = "evLabel";
    /**
     * A custom key, distinct from FirebaseAnalytics.Param.SCREEN_NAME. Screen-name methods put the
     * name under this key on their own event, while screenViewAction uses the standard key.
     */
    private static final String FIREBASE_ANALYTICS_PARAM_SCREENNAME = "screenName";
    /**
     * Read only by screenViewAction, which stores the screen name here as well.
     */
    private static final String FIREBASE_ANALYTICS_PARAM_PAGEPATH = "page_path";

    /**
     * Public and static, so callers can read property names without an instance.
     */
    public static class UserProperty {
        /**
         * Key written by setUserPropertyUuid.
         */
        public static final String FIREBASE_ANALYTICS_USER_PROPERTY_UUID = "uuid";
        /**
         * The three notification property names are not read inside this class.
         * setUserPropertyNotification accepts them, or any other string, as its name.
         */
        public static final String FIREBASE_ANALYTICS_USER_PROPERTY_NOTIFICATION_IRREGULAR = "notification_irregular";
        public static final String FIREBASE_ANALYTICS_USER_PROPERTY_NOTIFICATION_PROMOTION = "notification_promotion";
        public static final String FIREBASE_ANALYTICS_USER_PROPERTY_NOTIFICATION_BOARDING = "notification_boarding";
    }

    /**
     * Private, so code outside FirebaseAnalyticsManager can reach these event names only through
     * the named methods. The constants are compile-time strings, which inner classes may declare
     * as static.
     */
    private class Event {
        /**
         * Screen event names. Each is logged by exactly one screen-name method above, ahead of the
         * screen_view sent by screenViewAction.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_HOME_GUEST = "sv_JAL_App_Home_guest";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_HOME = "sv_JAL_App_Home";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_GUEST_DOM = "sv_JAL_App_my_booking_guest_dom";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_GUEST_INT = "sv_JAL_App_my_booking_guest_int";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_DOM = "sv_JAL_App_my_booking_dom";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MY_BOOKING_INT = "sv_JAL_App_my_booking_int";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_PREP = "sv_JAL_App_timeline_dom_prep";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_DEP = "sv_JAL_App_timeline_dom_dep";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_FLIGHT = "sv_JAL_App_timeline_dom_flight";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_ARR = "sv_JAL_App_timeline_dom_arr";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_PREP = "sv_JAL_App_timeline_int_prep";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_DEP = "sv_JAL_App_timeline_int_dep";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_FLIGHT = "sv_JAL_App_timeline_int_flight";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_TIMELINE_INT_ARR = "sv_JAL_App_timeline_int_arr";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_BOOKING_DOM = "sv_JAL_App_booking_dom";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_BOOKING_INT = "sv_JAL_App_booking_int";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MORE = "sv_JAL_App_more";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MORE_WIFI = "sv_JAL_App_more_wifi";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_MORE_MAP = "sv_JAL_App_more_map";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_FLIGHT_STATUS_DOM = "sv_JAL_App_flight_status_dom";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_FLIGHT_STATUS_INT = "sv_JAL_App_flight_status_int";

        /**
         * List-screen events for the three notice tabs, logged by the notification,
         * important-notice and promotion screen-name methods.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_OPERATING_NOTICE = "sv_JAL_App_Operating_Notice";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_IMPORTANT_NOTICE = "sv_JAL_App_Important_Notice";
        private static final String FIREBASE_ANALYTICS_EVENT_SCREENNAME_SV_JAL_APP_PROMOTION_NOTICE = "sv_JAL_App_Promotion_Notice";

        /**
         * Action event names start here. Most are logged by the action method whose name matches;
         * the methods above note the exceptions.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_NOTICE = "notice";
        private static final String FIREBASE_ANALYTICS_EVENT_BOOKING = "booking";
        private static final String FIREBASE_ANALYTICS_EVENT_MY_BOOKING = "my_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_FLIGHT_STATUS = "flight_status";
        private static final String FIREBASE_ANALYTICS_EVENT_WEB_CHECKIN = "web_checkin";
        private static final String FIREBASE_ANALYTICS_EVENT_LOGIN = "login";
        private static final String FIREBASE_ANALYTICS_EVENT_CALENDAR = "calendar";
        private static final String FIREBASE_ANALYTICS_EVENT_DELETE = "delete";
        private static final String FIREBASE_ANALYTICS_EVENT_TIMELINE = "timeline";
        private static final String FIREBASE_ANALYTICS_EVENT_WALLET = "wallet";
        /**
         * Logged by wifiAction when the category is Value wifi. Its other target is WIFI_INT
         * further down.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_WIFI = "wifi";
        private static final String FIREBASE_ANALYTICS_EVENT_IRRG_CHANGE = "irrg_change";
        private static final String FIREBASE_ANALYTICS_EVENT_WAITLIST_CHANGE = "waitlist_change";
        private static final String FIREBASE_ANALYTICS_EVENT_DETAIL_CHANGE = "detail_change";
        private static final String FIREBASE_ANALYTICS_EVENT_WAITLIST_DETAIL = "waitlist_detail";
        private static final String FIREBASE_ANALYTICS_EVENT_REFUND = "refund";
        private static final String FIREBASE_ANALYTICS_EVENT_PURCHASE = "purchase";
        private static final String FIREBASE_ANALYTICS_EVENT_WAITLIST_CONFIRM = "waitlist_confirm";
        private static final String FIREBASE_ANALYTICS_EVENT_GET_MY_BOOKING = "get_my_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_DP = "dp";
        private static final String FIREBASE_ANALYTICS_EVENT_SEARCH = "search";
        private static final String FIREBASE_ANALYTICS_EVENT_DETAIL = "detail";
        private static final String FIREBASE_ANALYTICS_EVENT_SUB_DETAIL = "sub_detail";
        private static final String FIREBASE_ANALYTICS_EVENT_TOUR = "tour";
        private static final String FIREBASE_ANALYTICS_EVENT_MORE_MY_BOOKING = "more_my_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_AWARD = "award";
        private static final String FIREBASE_ANALYTICS_EVENT_CONTACT = "contact";
        private static final String FIREBASE_ANALYTICS_EVENT_QR = "qr";
        /**
         * Underscore form of the Value category return/ow.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_RETURN_OR_OW = "return_ow";
        private static final String FIREBASE_ANALYTICS_EVENT_SAKITOKU = "sakitoku";
        private static final String FIREBASE_ANALYTICS_EVENT_SAKITOKU_SEARCH = "sakitoku_search";
        private static final String FIREBASE_ANALYTICS_EVENT_SAKITOKU_BOOKING = "sakitoku_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_AWARD_BOOKING = "award_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_TOUR_BOOKING = "tour_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_TOUR_MY_BOOKING = "tour_my_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_BOOKING_EN = "booking_en";
        private static final String FIREBASE_ANALYTICS_EVENT_MORE = "more";
        private static final String FIREBASE_ANALYTICS_EVENT_OPENJAW = "openjaw";
        private static final String FIREBASE_ANALYTICS_EVENT_MULTICITY_SEARCH = "multicity_search";
        private static final String FIREBASE_ANALYTICS_EVENT_FREE = "free";
        private static final String FIREBASE_ANALYTICS_EVENT_AWARD_MY_BOOKING = "award_my_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_DP_BOOKING = "dp_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_DP_MY_BOOKING = "dp_my_booking";
        private static final String FIREBASE_ANALYTICS_EVENT_TOUR_FAQ = "tour_faq";
        private static final String FIREBASE_ANALYTICS_EVENT_TOUR_PORTAL = "tour_portal";
        private static final String FIREBASE_ANALYTICS_EVENT_CAMPAIGN = "campaign";
        private static final String FIREBASE_ANALYTICS_EVENT_JALMAAS = "jalmaas";
        private static final String FIREBASE_ANALYTICS_EVENT_MORE_APP = "more_app";
        private static final String FIREBASE_ANALYTICS_EVENT_FAQ = "faq";
        private static final String FIREBASE_ANALYTICS_EVENT_SUPPORT = "support";
        private static final String FIREBASE_ANALYTICS_EVENT_NOTIFICATION_SETTING = "notification_setting";
        private static final String FIREBASE_ANALYTICS_EVENT_TOUCHANDGO = "touchandgo";
        private static final String FIREBASE_ANALYTICS_EVENT_CITYLANGUAGE = "citylanguage";
        private static final String FIREBASE_ANALYTICS_EVENT_CITYLANGUAGE_END = "citylanguage_end";
        private static final String FIREBASE_ANALYTICS_EVENT_LOGOUT = "logout";
        private static final String FIREBASE_ANALYTICS_EVENT_ROUTE = "route";
        private static final String FIREBASE_ANALYTICS_EVENT_NUMBER = "number";
        private static final String FIREBASE_ANALYTICS_EVENT_ROUTE_SEARCH = "route_search";
        private static final String FIREBASE_ANALYTICS_EVENT_NUMBER_SEARCH = "number_search";
        private static final String FIREBASE_ANALYTICS_EVENT_FORECAST = "forecast";
        private static final String FIREBASE_ANALYTICS_EVENT_CHECKIN_NOW = "checkin_now";
        private static final String FIREBASE_ANALYTICS_EVENT_JALOALO = "jaloalo";
        private static final String FIREBASE_ANALYTICS_EVENT_INTER_MORE = "inter_more";
        private static final String FIREBASE_ANALYTICS_EVENT_ETICKET_HIKAE = "eticket_hikae";
        private static final String FIREBASE_ANALYTICS_EVENT_JALOALO_DELETE = "jaloalo_delete";
        private static final String FIREBASE_ANALYTICS_EVENT_MAP = "map";
        /**
         * Format pattern that mapXxxAction fills with its eventName argument, so the final event
         * name is decided at run time.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_MAP_XXX = "map_%s";
        private static final String FIREBASE_ANALYTICS_EVENT_JAL_FLIGHT_FUN = "jal_flight_fun";
        private static final String FIREBASE_ANALYTICS_EVENT_JAL_WEB = "jal_web";
        private static final String FIREBASE_ANALYTICS_EVENT_JALONLINE = "jalonline";
        private static final String FIREBASE_ANALYTICS_EVENT_UPGRADE_PURCHASE = "upgrade_purchase";
        private static final String FIREBASE_ANALYTICS_EVENT_UPGRADE_DETAIL = "upgrade_detail";
        /**
         * Capitalised, unlike most neighbours, and sent exactly as written.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_MEMBER_MENU1 = "Member_Menu1";
        private static final String FIREBASE_ANALYTICS_EVENT_MEMBER_MENU2 = "Member_Menu2";
        private static final String FIREBASE_ANALYTICS_EVENT_SEAT = "seat";
        private static final String FIREBASE_ANALYTICS_EVENT_DOM_JAL_SHOP = "jal_shop_dom";
        private static final String FIREBASE_ANALYTICS_EVENT_INT_JAL_SHOP = "jal_shop_int";
        /**
         * Target of wifiAction's else branch, reached for any category other than Value wifi.
         */
        private static final String FIREBASE_ANALYTICS_EVENT_WIFI_INT = "wifi_int";
        private static final String FIREBASE_ANALYTICS_EVENT_IRREGULAR_DETAIL_DOM = "irregular_detail_dom";
        private static final String FIREBASE_ANALYTICS_EVENT_IRREGULAR_DETAIL_INT = "irregular_detail_int";
        private static final String FIREBASE_ANALYTICS_EVENT_AWARD_BOOKING_SEARCH = "award_booking_search";
        /**
         * Declared public, unlike most of their neighbours, but the enclosing class is private, so
         * they are still reachable only inside FirebaseAnalyticsManager.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_DIALOG_LEAVE_PAGE = "dialog_leave_page";
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_DIALOG_KEEP_PAGE = "dialog_keep_page";
        private static final String FIREBASE_ANALYTICS_EVENT_SETTING = "setting";
        private static final String FIREBASE_ANALYTICS_EVENT_ACCORDION_DOM = "accordion_dom";
        private static final String FIREBASE_ANALYTICS_EVENT_ACCORDION_INT = "accordion_int";
        private static final String FIREBASE_ANALYTICS_EVENT_ACCORDION_HELP = "accordion_help";
        private static final String FIREBASE_ANALYTICS_EVENT_ACCORDION_USEFUL_INFO = "accordion_useful_info";
        private static final String FIREBASE_ANALYTICS_EVENT_ACCORDION_OTHER = "accordion_other";
        private static final String FIREBASE_ANALYTICS_EVENT_SYSTEM_MAINTENANCE = "system_maintenance";
        private static final String FIREBASE_ANALYTICS_EVENT_JMB_APP = "jmb_app";
        private static final String FIREBASE_ANALYTICS_EVENT_BRIGHT_TAP = "bright_tap";
        // 通知関連イベント
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_IMPORTANT_NOTICE_TAP_CELL = "important_notice_tap_cell";
        /**
         * Refresh event for the important-notice list, logged by importantNoticePullRefreshAction.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_IMPORTANT_NOTICE_REFRESH = "important_notice_refresh";
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_NOTICE_TAP_CELL = "operating_notice_tap_cell";
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_NOTICE_REFRESH = "operating_notice_refresh";
        /**
         * Starts with operating_ although it is used for promotion taps. The Value category for
         * the same action starts with promotion_notice_ instead.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_PROMOTION_TAP_CELL = "operating_promotion_tap_cell";
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_PROMOTION_REFRESH = "operating_promotion_refresh";
        /**
         * The three toggle events are logged by the notification*Action methods, whose evAction
         * carries the toggle state as "true" or "false".
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_NOTIFICATION_IRREGULAR = "sendable_notification_irregular";
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_NOTIFICATION_PROMOTION = "sendable_notification_promotion";
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_NOTIFICATION_BOARDING_GUIDE = "sendable_notification_boarding_guide";
    }

    /**
     * Public, with static constants that callers read as FirebaseAnalyticsManager.Value.X without
     * an instance. Within this class only the wifi category is read, by wifiAction.
     */
    public class Value {
        /**
         * Screen labels that callers can pass as screenName. They are sent unchanged, so the
         * Japanese text is what appears in reports.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_HOME_GUEST = "ホーム_ログイン前";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_HOME = "ホーム_ログイン後";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_MY_BOOKING_GUEST_DOM = "予約確認_ログイン前_国内線";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_MY_BOOKING_GUEST_INT = "予約確認_ログイン前_国際線";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_MY_BOOKING_DOM = "予約確認_ログイン後_国内線";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_MY_BOOKING_INT = "予約確認_ログイン後_国際線";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_PREP = "タイムライン_国内線_準備";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_DEP = "タイムライン_国内線_出発";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_FLIGHT = "タイムライン_国内線_機内";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_DOM_ARR = "タイムライン_国内線_到着";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_INT_PREP = "タイムライン_国際線_準備";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_INT_DEP = "タイムライン_国際線_出発";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_INT_FLIGHT = "タイムライン_国際線_機内";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_TIMELINE_INT_ARR = "タイムライン_国際線_到着";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_BOOKING_DOM = "空席照会・予約_国内線";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_BOOKING_INT = "空席照会・予約_国際線";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_MORE = "もっと見る";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_MORE_WIFI = "その他_wifiサービス";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_MORE_MAP = "その他_空港経路案内";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_FLIGHT_STATUS_DOM = "運航状況_国内線";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_FLIGHT_STATUS_INT = "運航状況_国際線";

        /**
         * Notice-list labels. The first constant name uses OPERATION while the matching Event
         * constant uses OPERATING.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_OPERATION_NOTICE = "通知一覧_運航に関する通知";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_IMPORTANT_NOTICE = "通知一覧_重要なお知らせ";
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_PROMOTION_NOTICE = "通知一覧_プロモーション";
        /**
         * A label with no matching screen-name method in this class.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_SCREENNAME_SV_JAL_APP_WEBVIEW = "WebView";

        /**
         * Category values for the evCategory parameter. They are parameter values rather than
         * event names, so spaces and slashes are allowed.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_NOTICE = "notice";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_BOOKING = "booking";
        /**
         * Spaced form of the my_booking event name.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MY_BOOKING = "my booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_FLIGHT_STATUS = "flight status";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WEB_CHECKIN = "web checkin";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_LOGIN = "login";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_CALENDAR = "calendar";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DELETE = "delete";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_TIMELINE = "timeline";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WALLET = "wallet";
        /**
         * The single Value constant read inside this class: wifiAction compares evCategory against
         * it to choose between the wifi and wifi_int events.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WIFI = "wifi";
        /**
         * Passing this category to wifiAction also logs wifi_int, as would any other value that is
         * not wifi.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WIFI_INT = "wifi_int";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_IRRG_CHANGE = "irrg_change";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WAITLIST_CHANGE = "waitlist_change";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DETAIL_CHANGE = "detail_change";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WAITLIST_DETAIL = "waitlist_detail";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_REFUND = "refund";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_PURCHASE = "purchase";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_WAITLIST_CONFIRM = "waitlist_confirm";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_GET_MY_BOOKING = "get_my booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DP = "dp";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SEARCH = "search";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DETAIL = "detail";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SUB_DETAIL = "sub_detail";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_TOUR = "tour";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MORE_MY_BOOKING = "more_my booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_AWARD = "award";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_CONTACT = "contact";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_QR = "qr";
        /**
         * Keeps the slash that the event name return_ow replaces with an underscore.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_RETURN_OR_OW = "return/ow";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SAKITOKU = "sakitoku";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SAKITOKU_SEARCH = "sakitoku_search";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SAKITOKU_BOOKING = "sakitoku_booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_AWARD_BOOKING = "award_booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_TOUR_BOOKING = "tour_booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_TOUR_MY_BOOKING = "tour_my booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_BOOKING_EN = "booking_en";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MORE = "more";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_OPENJAW = "openjaw";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MULTICITY_SEARCH = "multicity_search";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_FREE = "free";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_AWARD_MY_BOOKING = "award_my booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DP_BOOKING = "dp_booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DP_MY_BOOKING = "dp_my booking";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_TOUR_FAQ = "tour_faq";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_TOUR_PORTAL = "tour_portal";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_CAMPAIGN = "campaign";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_JALMAAS = "jalmaas";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MORE_APP = "more_app";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_FAQ = "faq";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SUPPORT = "support";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_NOTIFICATION_SETTING = "notification_setting";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_TOUCHANDGO = "touchandgo";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_CITYLANGUAGE = "citylanguage";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_CITYLANGUAGE_END = "citylanguage_end";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_LOGOUT = "logout";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ROUTE = "route";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_NUMBER = "number";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ROUTE_SEARCH = "route_search";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_NUMBER_SEARCH = "number_search";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_FORECAST = "forecast";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_CHECKIN_NOW = "checkin_now";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_JALOALO = "jaloalo";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_INTER_MORE = "inter_more";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ETICKET_HIKAE = "eticket_hikae";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_JALOALO_DELETE = "jaloalo_delete";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MAP = "map";
        /**
         * Format pattern meant as the evCategory for mapXxxAction, which fills %s with eventName.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MAP_XXX = "map_%s";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_JAL_FLIGHT_FUN = "jal_flight_fun";
        /**
         * Its text differs from Event JAL_WEB, so jalWebAction sends an event name that differs
         * from this category.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_JAL_WEB = "jal_top";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_JALONLINE = "jalonline";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_UPGRADE_PURCHASE = "upgrade_purchase";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_UPGRADE_DETAIL = "upgrade_detail";
        /**
         * Capitalised like the matching Event constants.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MEMBER_MENU1 = "Member_Menu1";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_MEMBER_MENU2 = "Member_Menu2";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SEAT = "seat";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DOM_JAL_SHOP = "jal_shop_dom";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_INT_JAL_SHOP = "jal_shop_int";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_IRREGULAR_DETAIL_DOM = "irregular_detail_dom";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_IRREGULAR_DETAIL_INT = "irregular_detail_int";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_AWARD_BOOKING_SEARCH = "award_booking_search";
        /**
         * Dialog category values that match the public dialog event names in Event.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DIALOG_LEAVE_PAGE = "dialog_leave_page";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_DIALOG_KEEP_PAGE = "dialog_keep_page";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SETTING = "setting";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ACCORDION_DOM = "accordion_dom";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ACCORDION_INT = "accordion_int";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ACCORDION_HELP = "accordion_help";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ACCORDION_USEFUL_INFO = "accordion_useful_info";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_ACCORDION_OTHER = "accordion_other";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_SYSTEM_MAINTENANCE = "system_maintenance";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_JMB_APP = "jmb_app";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_BRIGHT_TAP = "bright_tap";

        // 通知関連イベント
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_IMPORTANT_NOTICE_TAP_CELL = "important_notice_tap_cell";
        /**
         * Same text as the important-notice refresh event name.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_IMPORTANT_NOTICE_REFRESH = "important_notice_refresh";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_OPERATING_NOTICE_TAP_CELL = "operating_notice_tap_cell";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_OPERATING_NOTICE_REFRESH = "operating_notice_refresh";
        /**
         * The promotion category values use promotion_notice_, while the event names logged for
         * the same actions use operating_promotion_.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_PROMOTION_NOTICE_TAP_CELL = "promotion_notice_tap_cell";
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_PROMOTION_NOTICE_REFRESH = "promotion_notice_refresh";
        /**
         * Toggle categories with the same text as the sendable_notification_* event names.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_NOTIFICATION_IRREGULAR = "sendable_notification_irregular";
        /**
         * Named with EVENT rather than EV_CATEGORY like its neighbours, so callers must use this
         * exact identifier.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EVENT_NOTIFICATION_PROMOTION = "sendable_notification_promotion";
        /**
         * Boarding-guide toggle category, with the same text as its event name.
         */
        public static final String FIREBASE_ANALYTICS_VALUE_EV_CATEGORY_NOTIFICATION_BOARDING_GUIDE = "sendable_notification_boarding_guide";
    }
}
