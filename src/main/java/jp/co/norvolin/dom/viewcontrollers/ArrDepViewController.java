/*
 * Wraps the arrival/departure tab pair and the day tabs of a flight status search form, and turns
 * tab taps into search input objects for the listener. The Type given at setup decides two things:
 * whether a tap produces an InputFlightStatusJpIntByRoute or an
 * InputFlightStatusJpIntByFlightNumber, and which Listener.onTabChange overload fires. Each tap
 * first passes through setValue, which stores the value and re-selects the matching tab, and only
 * then is the stored value handed to the listener. Day tab selections are forwarded unchanged to
 * onDaysTabChange.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.utils.Val;

public class ArrDepViewController {
    private final ItemTabsViewController mTabs;

    private final View mView;

    /**
     * Implemented by the screen; a tap calls only the onTabChange overload that matches the Type
     * passed to setup.
     */
    public interface Listener {
        void onTabChange(@NonNull InputFlightStatusJpIntByFlightNumber value);

        void onTabChange(@NonNull InputFlightStatusJpIntByRoute valueRoute);

        void onDaysTabChange(int value);
    }

    /**
     * Inflates include_tab_arr_dep when given a ViewStub; no inflated id is set, so the inflated
     * root keeps the id from that layout rather than the stub's.
     */
    public static ArrDepViewController setup(@NonNull View view,@NonNull Type type, @NonNull Listener listener) {
        if (view instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) view;
            viewStub.setLayoutResource(R.layout.include_tab_arr_dep);
            view = viewStub.inflate();
        }
        return new ArrDepViewController(view,type, listener);
    }

    public void setSelected(int selectedTab) {
        this.tabsDays.setSelectedTabInternal(selectedTab);
    }

    /**
     * Forwards the five day tab labels, and does nothing when the day tabs controller is absent.
     */
    public void setText(@NonNull String today, String days1, String days2, String days3, String days14) {
        ItemTabsDaysIntViewController tabsDays = this.tabsDays;
        if (tabsDays == null) {
            return;
        }
        tabsDays.setText(today, days1, days2, days3, days14);
    }

    public enum Type {
        ROUTE,
        NUMBER
    }

    /**
     * Last value stored by setValue; tab taps fill only the field that matches the setup Type.
     */
    private InputFlightStatusJpIntByFlightNumber mValue;
    private InputFlightStatusJpIntByRoute mValueRoute;
    private ItemTabsDaysIntViewController tabsDays;

    private ArrDepViewController(@NonNull View view,@NonNull Type type,@NonNull Listener listener) {
        mView = view;

        mTabs = ItemTabsViewController.setup(
                view.findViewById(R.id.tabs),
                ItemTabsViewController.Type.FLIGHTSTATUS_ARR_DEP,
                new ItemTabsViewController.Listener() {
                    @Override
                    public void onTabChange(@NonNull ItemTabsViewController.Tab tab) {
                        Val<Boolean> b;
                        // The departure tab maps to useDep TRUE, and any other tab, including
                        // arrival, maps to FALSE. Example: tapping FLIGHT_STATUS_INT_DEP on a
                        // ROUTE controller builds a route input with null fields and useDep TRUE.
                        if (tab == ItemTabsViewController.Tab.FLIGHT_STATUS_INT_DEP) {
                            b = Val.TRUE;
                        } else {
                            b = Val.FALSE;
                        }
                        // setValue runs before the callback, so the listener receives the freshly
                        // stored object, not the previous one.
                        if (type == Type.ROUTE) {
                            setValue(InputFlightStatusJpIntByRoute.createForSave(null,null,null,b));
                            listener.onTabChange(mValueRoute);
                        } else {
                            setValue(InputFlightStatusJpIntByFlightNumber.createForSave(null,null, null, b));
                            listener.onTabChange(mValue);
                        }
                    }
                });


        // Day tab taps bypass the stored values and reach the listener as a bare index.
        tabsDays = ItemTabsDaysIntViewController.setup(
                view.findViewById(R.id.tabs_days),
                new ItemTabsDaysIntViewController.Listener() {
                    @Override
                    public void onDaysTabChange(int selectedTab) {
                        listener.onDaysTabChange(selectedTab);
                    }
                });

    }

    public void setValue(@NonNull InputFlightStatusJpIntByFlightNumber value) {
        mValue = value;
        // useDep must hold a non-null Boolean because it is unboxed here; true selects the
        // departure tab and false the arrival tab.
        boolean isDep = value.useDep.get().booleanValue();
        mTabs.setTab((isDep ? ItemTabsViewController.Tab.FLIGHT_STATUS_INT_DEP : ItemTabsViewController.Tab.FLIGHT_STATUS_INT_ARR) , true);
    }

    public void setValue(@NonNull InputFlightStatusJpIntByRoute value) {
        mValueRoute = value;
        boolean isDep = value.useDep.get().booleanValue();
        mTabs.setTab((isDep ? ItemTabsViewController.Tab.FLIGHT_STATUS_INT_DEP : ItemTabsViewController.Tab.FLIGHT_STATUS_INT_ARR) , true);
    }

    private void refreshViews() {
    }
}
