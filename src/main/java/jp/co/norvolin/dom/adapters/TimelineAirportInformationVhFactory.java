/*
 * Builds and binds the RecyclerView row that shows airport information for one flight on a
 * timeline, with up to ten link buttons under the airport's official name. The factory is created
 * with a Type (PRE, DEP or ARR) and a Listener, and its click adapters are made once and shared by
 * every view holder it inflates. On each bind, VisibleType combines that Type with the flight's
 * domestic or international flag to pick a fixed table of allowed buttons; each button then also
 * needs its data on the FlightInfoVo. Separators are shown only between visible rows. shouldShow
 * runs the same visibility tests so the caller can leave the row out when bind would show no
 * button.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.viewcontrollers.TextButtonViewController;
import jp.co.norvolin.dom.viewobjects.TimelineAirportInformationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vosets.TimelineVoset;

@SuppressWarnings("WeakerAccess")
public class TimelineAirportInformationVhFactory implements RecyclerXVhFactory<TimelineAirportInformationVhFactory.Vh, TimelineAirportInformationViewObject> {

    /**
     * Fixed for the factory's life; it picks the departure or arrival side through VisibleType.get
     * and is passed back with every click so one Listener can serve several factories.
     */
    private final Type type;
    /**
     * These ten adapters are built once in the constructor and handed to every Vh, so all rows
     * from this factory report to the same Listener.
     */
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoSecurityCheckpointClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoTransportationToClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoTransportationFromClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoFloorMapClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoFloorMapRouteClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoLoungeClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoCheckInTimeClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onAirportInfoTouristInfoClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onUberInfoClickListener;
    private final TextButtonViewController.Listener<TimelineVoset> onHNDCongestionInfoClickListener;

    /**
     * Wraps each Listener method in a button listener that adds this factory's type. The listener
     * argument is not checked here, so a null Listener only fails when a button is clicked.
     */
    private TimelineAirportInformationVhFactory(final Type type, final TimelineAirportInformationVhFactory.Listener listener) {
        this.type = type;
        onAirportInfoSecurityCheckpointClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                // A click whose controller holds no value is dropped, so Listener methods always
                // receive a non-null voset.
                if (value == null) return;
                listener.onAirportInfoSecurityCheckpointClickListener(type, value);
            }
        };
        onAirportInfoTransportationToClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onAirportInfoTransportationToClickListener(type, value);
            }
        };
        onAirportInfoTransportationFromClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onAirportInfoTransportationFromClickListener(type, value);
            }
        };
        onAirportInfoFloorMapClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onAirportInfoFloorMapClickListener(type, value);
            }
        };
        onAirportInfoFloorMapRouteClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onAirportInfoFloorMapRouteClickListener(type, value);
            }
        };
        onAirportInfoLoungeClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onAirportInfoLoungeClickListener(type, value);
            }
        };
        onAirportInfoCheckInTimeClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onAirportInfoCheckInTimeClickListener(type, value);
            }
        };
        onAirportInfoTouristInfoClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onAirportInfoTouristInfoClickListener(type, value);
            }
        };
        onUberInfoClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onUberInfoClickListener(type, value);
            }
        };
        onHNDCongestionInfoClickListener = new TextButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(final TimelineVoset value) {
                if (value == null) return;
                listener.onHNDCongestionInfoClickListener(type, value);
            }
        };
    }

    /**
     * Static entry point; the constructor is private, so every instance comes through here.
     */
    public static TimelineAirportInformationVhFactory create(final Type type, final Listener listener) {
        return new TimelineAirportInformationVhFactory(type, listener);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the view itself; passing
     * parent still gives the inflated root layout params from its container.
     */
    @Override
    public Vh createViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.template_timeline_list_item_airport_information, parent, false);
        return new Vh(itemView, onAirportInfoSecurityCheckpointClickListener, onAirportInfoTransportationToClickListener, onAirportInfoTransportationFromClickListener, onAirportInfoFloorMapClickListener, onAirportInfoFloorMapRouteClickListener, onAirportInfoLoungeClickListener, onAirportInfoCheckInTimeClickListener, onAirportInfoTouristInfoClickListener, onUberInfoClickListener, onHNDCongestionInfoClickListener);
    }

    /**
     * A null item returns early and leaves the holder showing whatever it was last bound with.
     * item.flightInfoVo must be non-null, since VisibleType.get and every visibility test
     * dereference it.
     */
    @Override
    public void bindViewHolder(final Vh vh, TimelineAirportInformationViewObject item) {
        if (item == null) return;
        final FlightInfoVo flightInfoVo = item.flightInfoVo;
        // Throws ImplementationException when the flight reports neither domestic nor
        // international.
        final VisibleType vt = VisibleType.get(type, flightInfoVo);

        // A border is shown only when its row and at least one row above it are visible.
        final String airportOfficialName = flightInfoVo.getAirportOfficialName(vt.isDep);
        // Each vXxx2 flag accumulates "some row at or above this one is visible", and each
        // vBorderN ANDs that with the row's own flag. Example for ARR_DOM with only a
        // transportation-from URL and a floor map URL: the first two rows are false, vBorder3 is
        // false because nothing above is visible, vTransportationFrom2 becomes true, and vBorder4
        // is true. The non-short-circuit | acts like || here, since both sides are plain locals. A
        // null voset is the signal that hides a button.
        final boolean vSecurityCheckpoint = isVisibleSecurityCheckpoint(vt, flightInfoVo);
        final TimelineVoset vosetSecurityCheckpoint = (!vSecurityCheckpoint) ? null : item.value;
        final boolean vTransportationTo1 = isVisibleTransportationTo(vt, flightInfoVo);
        final boolean vBorder2 = vSecurityCheckpoint && vTransportationTo1;
        final TimelineVoset vosetTransportationTo = (!vTransportationTo1) ? null : item.value;
        final boolean vTransportationTo2 = vSecurityCheckpoint | vTransportationTo1;
        final boolean vTransportationFrom = isVisibleTransportationFrom(vt, flightInfoVo);
        final boolean vBorder3 = vTransportationTo2 && vTransportationFrom;
        final TimelineVoset vosetTransportationFrom = (!vTransportationFrom) ? null : item.value;
        final boolean vTransportationFrom2 = vTransportationTo2 | vTransportationFrom;
        final boolean vFloorMap = isVisibleFloorMap(vt, flightInfoVo);
        final boolean vBorder4 = vTransportationFrom2 && vFloorMap;
        final TimelineVoset vosetFloorMap = (!vFloorMap) ? null : item.value;
        final boolean vFloorMap2 = vTransportationFrom2 | vFloorMap;
        final boolean vFloorMapRoute = isVisibleFloorMapRoute(vt, flightInfoVo);
        final boolean vBorder5 = vFloorMap2 && vFloorMapRoute;
        final TimelineVoset vosetFloorMapRoute = (!vFloorMapRoute) ? null : item.value;
        final boolean vFloorMapRoute2 = vFloorMap2 | vFloorMapRoute;
        final boolean vLounge = isVisibleLounge(vt, flightInfoVo);
        final boolean vBorder6 = vFloorMapRoute2 && vLounge;
        final TimelineVoset vosetLounge = (!vLounge) ? null : item.value;
        final boolean vLounge2 = vFloorMapRoute2 | vLounge;
        final boolean vCheckInTime = isVisibleCheckInTime(vt, flightInfoVo);
        final boolean vBorder7 = vLounge2 && vCheckInTime;
        final TimelineVoset vosetCheckInTime = (!vCheckInTime) ? null : item.value;
        final boolean vCheckInTime2 = vLounge2 | vCheckInTime;
        final boolean vTouristInfo = isVisibleTourism(vt, flightInfoVo);
        final boolean vBorder8 = vCheckInTime2 && vTouristInfo;
        final TimelineVoset vosetTouristInfo = (!vTouristInfo) ? null : item.value;
        final boolean vTouristInfo2 = vCheckInTime2 | vTouristInfo;
        final boolean vUberInfo = isVisibleUber(vt, flightInfoVo);
        final boolean vBorder9 = vTouristInfo2 && vUberInfo;
        final TimelineVoset vosetUberInfo = (!vUberInfo) ? null : item.value;
        final boolean vUberInfo2 = vTouristInfo2 | vUberInfo;
        final boolean vHNDCongestionInfo = isVisibleHNDCongestionInfo(vt, flightInfoVo);
        final boolean vBorder10 = vUberInfo2 && vHNDCongestionInfo;
        final TimelineVoset vosetHNDCongestionInfo = (!vHNDCongestionInfo) ? null : item.value;

        // The name comes from the departure or arrival airport according to vt.isDep. The security
        // checkpoint row is always first, so it is given no border at all.
        vh.mTitle.setText(airportOfficialName);
        set(null, false, vh.vcSecurityCheckpoint, vosetSecurityCheckpoint);
        set(vh.border2, vBorder2, vh.vcTransportationTo, vosetTransportationTo);
        set(vh.border3, vBorder3, vh.vcTransportationFrom, vosetTransportationFrom);
        set(vh.border4, vBorder4, vh.vcFloorMap, vosetFloorMap);
        set(vh.border5, vBorder5, vh.vcFloorMapRoute, vosetFloorMapRoute);
        set(vh.border6, vBorder6, vh.vcLounge, vosetLounge);
        set(vh.border7, vBorder7, vh.vcCheckInTime, vosetCheckInTime);
        set(vh.border8, vBorder8, vh.vcTouristInfo, vosetTouristInfo);
        set(vh.border9, vBorder9, vh.vcUberInfo, vosetUberInfo);
        set(vh.border10, vBorder10, vh.vcHNDCongestionInfo, vosetHNDCongestionInfo);
    }

    /**
     * border is null only for the first row. The controller is shown exactly when voset is
     * non-null; when hidden, setValue is skipped, so the controller keeps its previous value,
     * which its click listener may still see.
     */
    private static void set(final View border, final boolean visibleBorder, final TextButtonViewController<TimelineVoset> vc, final TimelineVoset voset) {
        if (border != null)
            border.setVisibility(visibleBorder ? View.VISIBLE : View.GONE);
        vc.setVisible(voset != null);
        if (voset != null) vc.setValue(voset);
    }

    /**
     * Returns true exactly when bindViewHolder would make at least one button visible, because it
     * ORs the same ten predicates with the same VisibleType. || stops at the first visible button.
     * A null item gives false, while a null flightInfoVo throws like bind does.
     */
    public boolean shouldShow(final TimelineAirportInformationViewObject item) {
        if (item == null) return false;
        final VisibleType vt = VisibleType.get(type, item.flightInfoVo);
        return false
                || isVisibleSecurityCheckpoint(vt, item.flightInfoVo)
                || isVisibleTransportationTo(vt, item.flightInfoVo)
                || isVisibleTransportationFrom(vt, item.flightInfoVo)
                || isVisibleFloorMap(vt, item.flightInfoVo)
                || isVisibleFloorMapRoute(vt, item.flightInfoVo)
                || isVisibleLounge(vt, item.flightInfoVo)
                || isVisibleCheckInTime(vt, item.flightInfoVo)
                || isVisibleTourism(vt, item.flightInfoVo)
                || isVisibleUber(vt, item.flightInfoVo)
                || isVisibleHNDCongestionInfo(vt, item.flightInfoVo)
        ;
    }

    /**
     * In the table only DEP_DOM sets showSecurityCheckpoint, so the DEP_DOM test repeats the flag
     * and the button appears only for domestic departures that have a waiting-time URL. The
     * leading true has no effect.
     */
    private static boolean isVisibleSecurityCheckpoint(final VisibleType vt, final FlightInfoVo vo) {
        return vt.showSecurityCheckpoint && (true
                && (vt == VisibleType.DEP_DOM && vo.getWaitingTimeUrl() != null)
        );
    }

    /**
     * Shown when the table allows it for this direction and the flight has a transportation-to
     * URL. Per the table, that means DEP_DOM and DEP_INT.
     */
    private static boolean isVisibleTransportationTo(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showTransportationTo && vo.getTransportationToUrl() != null)
                ;
    }

    /**
     * Only ARR_DOM allows this row in the table, and it still needs a transportation-from URL.
     */
    private static boolean isVisibleTransportationFrom(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showTransportationFrom && vo.getTransportationFromUrl() != null)
                ;
    }

    /**
     * The plain floor map gives way to the route button: when both a venue id and a floor map URL
     * exist, only the route is shown. Example: DEP_DOM with both values gives route true and floor
     * map false, so the two rows are never visible together.
     */
    private static boolean isVisibleFloorMap(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showFloorMap && !isVisibleFloorMapRoute(vt, vo) && vo.getFloorMapUrl(vt.isDep) != null)
                ;
    }

    /**
     * The venue id is read for the departure or arrival side chosen by vt.isDep. This decides the
     * route button and, through isVisibleFloorMap, also hides the plain map.
     */
    private static boolean isVisibleFloorMapRoute(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showFloorMapRoute && vo.getDorvoMexVenueId(vt.isDep) != null)
                ;
    }

    /**
     * Allowed for every row except ARR_DOM; the lounge URL is read for the side given by vt.isDep.
     */
    private static boolean isVisibleLounge(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showLounge && vo.getLoungeUrl(vt.isDep) != null)
                ;
    }

    /**
     * Only DEP_INT enables this row; it needs a non-null result from
     * getCheckinTimeUrlOrAirportPageUrl.
     */
    private static boolean isVisibleCheckInTime(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showCheckInTime && vo.getCheckinTimeUrlOrAirportPageUrl() != null)
                ;
    }

    /**
     * Only ARR_DOM enables tourism information, and it still needs a tourism URL.
     */
    private static boolean isVisibleTourism(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showTourism && vo.getTourismUrl() != null)
                ;
    }

    /**
     * Unlike the other rows, this uses a boolean from the flight rather than a URL null check,
     * evaluated for the side given by vt.isDep. The table enables it for DEP_INT and ARR_INT.
     */
    private static boolean isVisibleUber(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showUber && vo.shouldShowUberEveryTab(vt.isDep))
                ;
    }

    /**
     * Only DEP_DOM enables congestion information, and it needs a congestion URL on the flight.
     */
    private static boolean isVisibleHNDCongestionInfo(final VisibleType vt, final FlightInfoVo vo) {
        return false
                || (vt.showCongestion && vo.getHNDCongestionInfoUrl() != null)
                ;
    }

    /**
     * Looks up the title, ten button controllers and nine separators once per inflated view, so
     * binding only sets text and visibility. Rows list1 to list10 follow the order used in
     * bindViewHolder. borderN sits above row N, and there is no border1.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final TextButtonViewController<TimelineVoset> vcSecurityCheckpoint;
        final TextButtonViewController<TimelineVoset> vcTransportationTo;
        final TextButtonViewController<TimelineVoset> vcTransportationFrom;
        final TextButtonViewController<TimelineVoset> vcFloorMap;
        final TextButtonViewController<TimelineVoset> vcFloorMapRoute;
        final TextButtonViewController<TimelineVoset> vcLounge;
        final TextButtonViewController<TimelineVoset> vcCheckInTime;
        final TextButtonViewController<TimelineVoset> vcTouristInfo;
        final TextButtonViewController<TimelineVoset> vcUberInfo;
        final TextButtonViewController<TimelineVoset> vcHNDCongestionInfo;
        final View border2;
        final View border3;
        final View border4;
        final View border5;
        final View border6;
        final View border7;
        final View border8;
        final View border9;
        final View border10;

        public Vh(final View itemView,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoSecurityCheckpointClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoTransportationToClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoTransportationFromClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoFloorMapClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoFloorMapRouteClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoLoungeClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoCheckInTimeClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onAirportInfoTouristInfoClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onUberInfoClickListener,
                  final TextButtonViewController.Listener<TimelineVoset> onHNDCongestionInfoClickListener
        ) {
            // The layout is assumed to contain every id looked up below. A missing separator would
            // be null here and then skipped by set, but a missing list container would reach
            // TextButtonViewController.setup as null.
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            // Each controller gets its layout, a display type and the shared click adapter for
            // that row. Transportation to and from share TIMELINE_TRAIN and differ only by
            // container and listener.
            vcSecurityCheckpoint = TextButtonViewController.setup(itemView.findViewById(R.id.list1), TextButtonViewController.Type.TIMELINE_WAITING, onAirportInfoSecurityCheckpointClickListener);
            vcTransportationTo = TextButtonViewController.setup(itemView.findViewById(R.id.list2), TextButtonViewController.Type.TIMELINE_TRAIN, onAirportInfoTransportationToClickListener);
            vcTransportationFrom = TextButtonViewController.setup(itemView.findViewById(R.id.list3), TextButtonViewController.Type.TIMELINE_TRAIN, onAirportInfoTransportationFromClickListener);
            vcFloorMap = TextButtonViewController.setup(itemView.findViewById(R.id.list4), TextButtonViewController.Type.TIMELINE_MAP, onAirportInfoFloorMapClickListener);
            vcFloorMapRoute = TextButtonViewController.setup(itemView.findViewById(R.id.list5), TextButtonViewController.Type.TIMELINE_MAP_ROUTE, onAirportInfoFloorMapRouteClickListener);
            vcLounge = TextButtonViewController.setup(itemView.findViewById(R.id.list6), TextButtonViewController.Type.TIMELINE_LOUNGE, onAirportInfoLoungeClickListener);
            vcCheckInTime = TextButtonViewController.setup(itemView.findViewById(R.id.list7), TextButtonViewController.Type.TIMELINE_CHECKIN_TIME, onAirportInfoCheckInTimeClickListener);
            vcTouristInfo = TextButtonViewController.setup(itemView.findViewById(R.id.list8), TextButtonViewController.Type.TIMELINE_TOURISM, onAirportInfoTouristInfoClickListener);
            vcUberInfo = TextButtonViewController.setup(itemView.findViewById(R.id.list9), TextButtonViewController.Type.TIMELINE_UBER, onUberInfoClickListener);
            vcHNDCongestionInfo = TextButtonViewController.setup(itemView.findViewById(R.id.list10), TextButtonViewController.Type.TIMELINE_CONGESTION, onHNDCongestionInfoClickListener);
            border2 = itemView.findViewById(R.id.border2);
            border3 = itemView.findViewById(R.id.border3);
            border4 = itemView.findViewById(R.id.border4);
            border5 = itemView.findViewById(R.id.border5);
            border6 = itemView.findViewById(R.id.border6);
            border7 = itemView.findViewById(R.id.border7);
            border8 = itemView.findViewById(R.id.border8);
            border9 = itemView.findViewById(R.id.border9);
            border10 = itemView.findViewById(R.id.border10);
        }
    }

    /**
     * Callbacks for the ten buttons. Each call receives the factory's Type and the row's non-null
     * TimelineVoset, which is the same item.value for every button in a row.
     */
    public interface Listener {
        void onAirportInfoSecurityCheckpointClickListener(final Type type, final TimelineVoset timelineVoset);

        void onAirportInfoTransportationToClickListener(final Type type, final TimelineVoset timelineVoset);

        void onAirportInfoTransportationFromClickListener(final Type type, final TimelineVoset timelineVoset);

        void onAirportInfoFloorMapClickListener(final Type type, final TimelineVoset timelineVoset);

        void onAirportInfoFloorMapRouteClickListener(final Type type, final TimelineVoset timelineVoset);

        void onAirportInfoLoungeClickListener(final Type type, final TimelineVoset timelineVoset);

        void onAirportInfoCheckInTimeClickListener(final Type type, final TimelineVoset timelineVoset);

        void onAirportInfoTouristInfoClickListener(final Type type, final TimelineVoset timelineVoset);

        void onUberInfoClickListener(final Type type, final TimelineVoset timelineVoset);

        void onHNDCongestionInfoClickListener(final Type type, final TimelineVoset timelineVoset);
    }

    /**
     * Which side of the flight the row describes. PRE and DEP both resolve to departure rows in
     * VisibleType.get.
     */
    public enum Type {
        PRE,
        DEP,
        ARR,
        ;

        public boolean isDep() {
            // True for PRE and DEP, false for ARR. The leading false has no effect.
            return (false || this == PRE || this == DEP);
        }

    }

    /**
     * Table of which buttons each direction and flight category may show. The constructor
     * arguments, in order, are isDep, then the ten show flags from security checkpoint to
     * congestion. For example, the DEP_DOM row enables security checkpoint, transportation to,
     * floor map, floor map route, lounge and congestion. Each enabled button still needs its data
     * before it appears.
     */
    private enum VisibleType {
        // @formatter:off
        DEP_DOM(true , true , true , false, true , true , true , false, false, false, true ),
        /**
         * Arrival domestic: transportation from, floor map, floor map route and tourism are
         * allowed, and isDep is false, so the arrival-side getters are used.
         */
        ARR_DOM(false, false, false, true , true , true , false, false, true , false, false),
        /**
         * Departure international: transportation to, both floor map rows, lounge, check-in time
         * and the Uber row are allowed.
         */
        DEP_INT(true , false, true , false, true , true , true , true , false, true , false),
        /**
         * Arrival international: only the two floor map rows, lounge and the Uber row are allowed.
         */
        ARR_INT(false, false, false, false, true , true , true , false, false, true , false),
        // @formatter:on
        ;

        /**
         * Chooses departure-side or arrival-side values in the getters that take a boolean, and
         * selects the airport name shown as the title.
         */
        public final boolean isDep;
        public final boolean showSecurityCheckpoint;
        public final boolean showTransportationTo;
        public final boolean showTransportationFrom;
        public final boolean showFloorMap;
        public final boolean showFloorMapRoute;
        public final boolean showLounge;
        public final boolean showCheckInTime;
        public final boolean showTourism;
        public final boolean showUber;
        public final boolean showCongestion;

        VisibleType(boolean isDep, boolean showSecurityCheckpoint, boolean showTransportationTo, boolean showTransportationFrom, boolean showFloorMap, boolean showFloorMapRoute, boolean showLounge, boolean showCheckInTime, boolean showTourism, boolean showUber, boolean showCongestion) {
            this.isDep = isDep;
            this.showSecurityCheckpoint = showSecurityCheckpoint;
            this.showTransportationTo = showTransportationTo;
            this.showTransportationFrom = showTransportationFrom;
            this.showFloorMap = showFloorMap;
            this.showFloorMapRoute = showFloorMapRoute;
            this.showLounge = showLounge;
            this.showCheckInTime = showCheckInTime;
            this.showTourism = showTourism;
            this.showUber = showUber;
            this.showCongestion = showCongestion;
        }

        /**
         * PRE and DEP share the departure rows. Domestic is tested before international, so a
         * flight that reports both gets the domestic row. A flight that reports neither throws
         * ImplementationException.
         */
        private static VisibleType get(final Type type, final FlightInfoVo vo) {
            switch (type) {
                case DEP:
                case PRE:
                    if (vo.isDom()) return DEP_DOM;
                    else if (vo.isInt()) return DEP_INT;
                    else throw new ImplementationException();
                case ARR:
                    if (vo.isDom()) return ARR_DOM;
                    else if (vo.isInt()) return ARR_INT;
                    else throw new ImplementationException();
            }
            // Required because the switch has no default. With the three current constants it runs
            // only if a Type constant is added without a case.
            throw new ImplementationException();
        }
    }

}
