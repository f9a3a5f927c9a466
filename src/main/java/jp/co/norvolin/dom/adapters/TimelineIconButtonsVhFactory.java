/*
 * Builds and binds a row of up to ten icon buttons for a timeline entry, such as calendar add, QR
 * code, Wi-Fi, data search, cancel check, refunds, contact and seat select. The constructor wraps
 * the caller's Listener into nine click listeners that drop null values. They are created once per
 * factory and passed to every Vh, which gives each one to IconButtonViewController.setup for its
 * ViewStub slot. bindViewHolder reads one boolean per button from the view object. It shows a
 * button with the row's TimelineVoset as its value, or hides it with a null view object. The
 * reservation-details slot is set up with the search-data listener, so ten buttons share nine
 * Listener methods.
 */
package jp.co.norvolin.dom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.viewcontrollers.IconButtonViewController;
import jp.co.norvolin.dom.viewobjects.IconButtonViewObject;
import jp.co.norvolin.dom.viewobjects.TimelineIconButtonsViewObject;
import jp.co.norvolin.dom.vosets.TimelineVoset;

public class TimelineIconButtonsVhFactory
        implements RecyclerXVhFactory<TimelineIconButtonsVhFactory.Vh, TimelineIconButtonsViewObject> {
    /**
     * One wrapper per Listener method. Each drops a null voset and otherwise forwards it
     * unchanged, so Listener implementations never receive null.
     */
    private final IconButtonViewController.Listener<TimelineVoset> onCalenderAddClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onQrCodeClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onWiFiClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onSearchDataClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onSearchDataRedClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onCancelCheckClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onRefundsClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onContactClickListener;
    private final IconButtonViewController.Listener<TimelineVoset> onSeatSelectClickListener;

    /**
     * All nine wrappers capture the same listener. Because they are built here rather than per
     * holder, every recycled holder carries the identical listener instances.
     */
    private TimelineIconButtonsVhFactory(Listener listener) {
        onCalenderAddClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onCalenderAddClickListener(viewObject);
            }
        };
        onQrCodeClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onQrCodeClickListener(viewObject);
            }
        };
        onWiFiClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onWiFiClickListener(viewObject);
            }
        };
        onSearchDataClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onSearchDataClickListener(viewObject);
            }
        };
        onSearchDataRedClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onSearchDataRedClickListener(viewObject);
            }
        };
        onCancelCheckClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onCancelCheckClickListener(viewObject);
            }
        };
        onRefundsClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onRefundsClickListener(viewObject);
            }
        };
        onContactClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onContactClickListener(viewObject);
            }
        };
        onSeatSelectClickListener = new IconButtonViewController.Listener<TimelineVoset>() {
            @Override
            public void onClick(TimelineVoset viewObject) {
                if (viewObject == null) {
                    return;
                }
                listener.onSeatSelectClickListener(viewObject);
            }
        };
    }

    /**
     * The constructor is private, so create is how callers get a factory.
     */
    public static TimelineIconButtonsVhFactory create(Listener listener) {
        return new TimelineIconButtonsVhFactory(listener);
    }

    @Override
    public Vh createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // template_iconbuttons must contain iconbutton1 to iconbutton10 as ViewStub elements,
        // since Vh casts each lookup.
        final View view = inflater.inflate(R.layout.template_iconbuttons, parent, false);
        // The arguments must follow the Vh constructor's parameter order exactly. All nine share
        // one type, so swapping two would send clicks to the wrong Listener method with no compile
        // error.
        return new Vh(view,
                onCalenderAddClickListener,
                onQrCodeClickListener,
                onWiFiClickListener,
                onSearchDataClickListener,
                onSearchDataRedClickListener,
                onCancelCheckClickListener,
                onRefundsClickListener,
                onContactClickListener,
                onSeatSelectClickListener
        );
    }

    /**
     * Every one of the ten buttons is set from its own flag but with the same viewObject.value, so
     * any visible button reports the same timeline entry when clicked.
     */
    @Override
    public void bindViewHolder(Vh vh, TimelineIconButtonsViewObject viewObject) {
        // A null view object returns early and leaves the holder showing whatever it was last
        // bound to.
        if (viewObject == null) {
            return;
        }

        set(vh.vcCalenderAdd, viewObject.calenderAdd, viewObject.value);
        set(vh.vcQrCode, viewObject.qrCode, viewObject.value);
        set(vh.vcWiFi, viewObject.wifi, viewObject.value);
        set(vh.vcSearchData, viewObject.searchData, viewObject.value);
        set(vh.vcReservationDetails, viewObject.reservationDetails, viewObject.value);
        set(vh.vcSearchDataRed, viewObject.searchDataRed, viewObject.value);
        set(vh.vcCancelCheck, viewObject.cancelCheck, viewObject.value);
        set(vh.vcRefunds, viewObject.refunds, viewObject.value);
        set(vh.vcContact, viewObject.contact, viewObject.value);
        set(vh.vcSeatSelect, viewObject.seatSelect, viewObject.value);
    }

    /**
     * Visibility is set first, then the view object. A hidden button gets a null view object and a
     * visible one gets a new IconButtonViewObject wrapping the voset. For example, qrCode false
     * hides the QR button and clears its value, while true wraps viewObject.value.
     */
    private static void set(IconButtonViewController<TimelineVoset> viewController, boolean visible, TimelineVoset voset) {
        viewController.setVisible(visible);
        viewController.setViewObject(visible ? IconButtonViewObject.create(voset) : null);
    }


    /**
     * Ten controllers, one per ViewStub slot, declared in the same order as iconbutton1 to
     * iconbutton10.
     */
    public static class Vh extends RecyclerView.ViewHolder {
        IconButtonViewController<TimelineVoset> vcCalenderAdd;
        IconButtonViewController<TimelineVoset> vcQrCode;
        IconButtonViewController<TimelineVoset> vcWiFi;
        IconButtonViewController<TimelineVoset> vcSearchData;
        IconButtonViewController<TimelineVoset> vcReservationDetails;
        IconButtonViewController<TimelineVoset> vcSearchDataRed;
        IconButtonViewController<TimelineVoset> vcCancelCheck;
        IconButtonViewController<TimelineVoset> vcRefunds;
        IconButtonViewController<TimelineVoset> vcContact;
        IconButtonViewController<TimelineVoset> vcSeatSelect;

        public Vh(View view,
                  IconButtonViewController.Listener<TimelineVoset> calenderAddListener,
                  IconButtonViewController.Listener<TimelineVoset> qrCodeListener,
                  IconButtonViewController.Listener<TimelineVoset> wiFiListener,
                  IconButtonViewController.Listener<TimelineVoset> searchDataListener,
                  IconButtonViewController.Listener<TimelineVoset> searchDataRedListener,
                  IconButtonViewController.Listener<TimelineVoset> cancelCheckListener,
                  IconButtonViewController.Listener<TimelineVoset> refundsListener,
                  IconButtonViewController.Listener<TimelineVoset> contactListener,
                  IconButtonViewController.Listener<TimelineVoset> seatSelectListener
        ) {
            super(view);
            // Each slot pairs a ViewStub lookup with its Type constant and wrapper. The cast means
            // a non-ViewStub element at that id throws when the holder is created.
            vcCalenderAdd = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton1)
                    , IconButtonViewController.Type.TIMELINE_CALENDER_ADD
                    , calenderAddListener);
            vcQrCode = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton2)
                    , IconButtonViewController.Type.TIMELINE_QR_CODE
                    , qrCodeListener);
            vcWiFi = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton3)
                    , IconButtonViewController.Type.TIMELINE_WIFI
                    , wiFiListener);
            vcSearchData = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton4)
                    , IconButtonViewController.Type.TIMELINE_SEARCH_DATA
                    , searchDataListener);
            // Registered with searchDataListener, so a click on this button calls
            // onSearchDataClickListener with the voset.
            vcReservationDetails = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton5)
                    , IconButtonViewController.Type.TIMELINE_RESERVATION_DETAILS
                    , searchDataListener);
            vcSearchDataRed = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton6)
                    , IconButtonViewController.Type.TIMELINE_SEARCH_DATA_RED
                    , searchDataRedListener);
            vcCancelCheck = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton7)
                    , IconButtonViewController.Type.TIMELINE_CANCEL_CHECK
                    , cancelCheckListener);
            vcRefunds = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton8)
                    , IconButtonViewController.Type.TIMELINE_REFUNDS
                    , refundsListener);
            vcContact = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton9)
                    , IconButtonViewController.Type.TIMELINE_CONTACT
                    , contactListener);
            vcSeatSelect = IconButtonViewController.setup((ViewStub) view.findViewById(R.id.iconbutton10)
                    , IconButtonViewController.Type.TIMELINE_SEAT_SELECT
                    , seatSelectListener);

        }
    }

    /**
     * Each method is called only with a non-null voset. The reservation-details button has no
     * callback of its own and reaches onSearchDataClickListener.
     */
    public interface Listener {
        void onCalenderAddClickListener(TimelineVoset viewObject);

        void onQrCodeClickListener(TimelineVoset viewObject);

        void onWiFiClickListener(TimelineVoset viewObject);

        void onSearchDataClickListener(TimelineVoset viewObject);

        void onSearchDataRedClickListener(TimelineVoset viewObject);

        void onCancelCheckClickListener(TimelineVoset viewObject);

        void onRefundsClickListener(TimelineVoset viewObject);

        void onContactClickListener(TimelineVoset viewObject);

        void onSeatSelectClickListener(TimelineVoset viewObject);
    }
}
