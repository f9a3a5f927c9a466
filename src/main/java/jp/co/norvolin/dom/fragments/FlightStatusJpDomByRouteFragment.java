/*
 * Builds the search form for domestic flight status by route: a departure and arrival airport pair
 * with a flip button, three date tabs, a search button and a service-info link. Taps and tab
 * changes are forwarded to FlightStatusJpDomByRouteViewModel. Its LiveData drives the airport
 * display, the selected tab and whether search is enabled. Airports are chosen in a full-screen
 * modal child fragment, and the DEP or ARR type it reports decides which end of the route is
 * updated. Search outcomes come back as one-shot web or message actions, each acknowledged with a
 * Done call.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsDaysViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.FlightStatusJpDomByRouteViewModel;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

/**
 * 運航状態
 * 国内線 路線指定
 */

public class FlightStatusJpDomByRouteFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusJpDomByRouteViewModel>, ModalFullscreenSelectionDomAirportFragment.Listener {

    public static FlightStatusJpDomByRouteFragment newInstance() {
        return new FlightStatusJpDomByRouteFragment();
    }

    /**
     * Fetched in onCreate, before any view callback uses it.
     */
    private FlightStatusJpDomByRouteViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flightstatus_jp_dom_byroute, container, false);
    }

    /**
     * Assigned in onViewCreated before the observers that call them are registered.
     */
    private ItemTabsDaysViewController tabsDays;
    private PrimaryButtonViewController mSearch;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A local final so the airportsLiveData observer below can capture it; it is not kept as a
        // field.
        final AirportsFlipViewController airportsFlipViewController = AirportsFlipViewController.setup(view.findViewById(R.id.airports), AirportsFlipViewController.Type.DEFAULT, new AirportsFlipViewController.Listener<AirportDom>() {
            @Override
            public void onAirportDepClick(AirportDom value) {
                // When beginUiBlockingAction returns true, the tap is ignored and no modal opens.
                if (beginUiBlockingAction())
                    return;
                // Opens the departure picker on the tab whose identifier is held in the view
                // model's liveData value. The value is read without a null check, so it must
                // already be set. Both pickers use the same fragment tag.
                ModalFullscreenSelectionDomAirportFragment.newInstance(
                        mViewModel.liveData.getValue().airportSelectedTab.identifier
                        , ModalFullscreenSelectionDomAirportFragment.Type.DEP
                        , false
                        , false
                ).show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onAirportArrClick(AirportDom value) {
                if (beginUiBlockingAction())
                    return;
                // Same as the departure picker but with type ARR, which routes the result to
                // onAirportToSelect.
                ModalFullscreenSelectionDomAirportFragment.newInstance(
                        mViewModel.liveData.getValue().airportSelectedTab.identifier
                        , ModalFullscreenSelectionDomAirportFragment.Type.ARR
                        , false
                        , false
                ).show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onFlipButtonClick(@Nullable AirportDom from, @Nullable AirportDom to) {
                // Passes the codes currently shown, using null for an empty side. The view model
                // decides the new pair and publishes it on airportsLiveData.
                mViewModel.onAirportsFlip(from == null ? null : from.code, to == null ? null : to.code);
            }
        });

        tabsDays = ItemTabsDaysViewController.setup(view.findViewById(R.id.tabs_days), new ItemTabsDaysViewController.Listener() {
            @Override
            public void onTabChange(int index) {
                // The tab index is passed through unchanged. Tabs are labelled previous day, today
                // and next day, in the order set by tabsDaysTextSet.
                mViewModel.onBoardingDateOffsetSelect(index);
            }
        });

        mSearch = PrimaryButtonViewController.setup(view.findViewById(R.id.button_search), R.string.button_search, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsManager.getInstance(getActivity()).routeSearchAction("route_search", null, null, "\u904b\u822a\u72b6\u6cc1_\u56fd\u5185\u7dda");
                // The result arrives later through openWebViewActionLiveData or
                // showMessageActionLiveData, not here.
                mViewModel.onSearchButtonClick(isEn());
            }
        });

        ListButtonViewController.setup(view.findViewById(R.id.button_link), R.string.flightstatus_jp_dom_link, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase Analytics
                FirebaseAnalyticsManager.getInstance(getActivity()).forecastAction("forecast", null, null, "\u904b\u822a\u72b6\u6cc1_\u56fd\u5185\u7dda");
                // Defined outside this class; it opens the domestic service-info page.
                openUrl_Service_Info_Link_Dom();
            }
        });

        // Labels the tabs once they exist; onResume refreshes them.
        tabsDaysTextSet();

        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<AirportDom>>() {
            @Override
            public void onChanged(@Nullable AirportsFlipViewObject<AirportDom> value) {
                // Both the airport display and the flip input come from this single value.
                airportsFlipViewController.set(value);
            }
        });

        mViewModel.boardingDateOffsetLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                tabsDays.setSelected(value);
            }
        });

        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                // Unlike the flight-number screen, the rule for enabling search lives in the view
                // model; this only applies it.
                mSearch.setEnabled(value);
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, FlightStatusJpDomByRouteViewModel.ViewModelData>>() {
            @Override
            public void onChanged(@Nullable UiAction<WebParam, FlightStatusJpDomByRouteViewModel.ViewModelData> uiAction) {
                // A null value carries no action and is ignored.
                if (uiAction == null) return;
                // When offline at delivery time, a message replaces navigation to the web screen.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(uiAction.value));
                }
                // Runs on both branches so the action is consumed and is not delivered again to a
                // later observer.
                mViewModel.onSearchButtonActionDone();
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(@Nullable MessageParam messageParam) {
                if (messageParam == null) return;
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                // Acknowledged after showing, so the same message is not shown again when
                // observation restarts.
                mViewModel.onShowMessageActionDone();
            }
        });
    }

    /**
     * Skips until onViewCreated has created the tabs. The labels are JST today plus or minus
     * 86400000 ms (one day): for example, a JST date of 1 April gives 31 March, 1 April and 2
     * April.
     */
    private void tabsDaysTextSet() {
        if (tabsDays == null) return;
        long nowJst = LocalTime.getJstToday().utcTimeMillis;
        tabsDays.setText(
                TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(nowJst - 86400000L))
                , TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(nowJst))
                , TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(nowJst + 86400000L))
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the labels on each resume so they follow a date change.
        tabsDaysTextSet();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Only logs, then defers to the superclass.
        Logger.d();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs, then defers to the superclass.
        Logger.d();
        super.onHiddenChanged(hidden);
    }

    @Override
    public Class<FlightStatusJpDomByRouteViewModel> getOwnedViewModelClass() {
        return FlightStatusJpDomByRouteViewModel.class;
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(@NonNull ModalFullscreenSelectionDomAirportFragment.Type type, @NonNull SelectionAirportTabEnum selectionAirportTab, @Nullable String airportCode) {
        switch (type) {
            case DEP:
                mViewModel.onAirportFromSelect(selectionAirportTab, airportCode);
                break;
            case ARR:
                mViewModel.onAirportToSelect(selectionAirportTab, airportCode);
                break;
            // Any type other than DEP or ARR throws, so a new modal type needs its own case here.
            default:
                throw new ImplementationException();
        }
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(@NonNull SelectionAirportTabEnum selectionAirportTab) {

    }
}
