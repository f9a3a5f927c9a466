/*
 * Screen for searching international flight status by route: the user picks departure and arrival
 * airports in a modal picker, chooses departure or arrival mode and a day, then runs a search.
 * Each user input goes to the view model as a plain call. The view model sends state back through
 * LiveData, which this fragment observes against the view lifecycle and pushes into the matching
 * view controller. Search outcomes arrive as one-off actions, either a web page to open or a
 * message to show. The fragment handles each one and then reports it back through the matching
 * Done call. The view model must exist before onViewCreated, and each controller must be built
 * before the observer that drives it is registered.
 */
package jp.co.norvolin.dom.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.ArrDepViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.FlightStatusJpIntByRouteViewModel;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

public class FlightStatusJpIntByRouteFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusJpIntByRouteViewModel>,
        ModalFullscreenSelectionIntAirportFragment.Listener
{
// --------------------------------------------------------------------------------------------
    private FlightStatusJpIntByRouteViewModel mViewModel;

// --------------------------------------------------------------------------------------------
    public static FlightStatusJpIntByRouteFragment newInstance()
    {
        return new FlightStatusJpIntByRouteFragment();
    }

// --------------------------------------------------------------------------------------------
// Life Cycle
// --------------------------------------------------------------------------------------------
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set here, before onViewCreated, because every listener and observer wired there calls
        // into mViewModel; the cast matches the class given by getOwnedViewModelClass.
        mViewModel = (FlightStatusJpIntByRouteViewModel) getViewModel();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_flightstatus_jp_int_byroute, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Departure and arrival taps open the airport picker, and the flip button hands both
        // current city codes to the view model.
        mAirportsFlipViewController = AirportsFlipViewController.setup(view.findViewById(R.id.airports), AirportsFlipViewController.Type.DEFAULT
                , new AirportsFlipViewController.Listener<CityInt>() {
                    @Override public void onAirportDepClick(CityInt airportSelected)
                    {
                        // 事前条件 : なし

                        if (beginUiBlockingAction()) {
                            return;
                        }

                        // The current snapshot supplies the selected airport tab and the opposite
                        // endpoint for the picker.
                        final FlightStatusJpIntByRouteViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

                        // Opens the picker as DEP, preselecting the tapped departure and passing
                        // the current arrival, each as a city code or null when empty. The result
                        // comes back through onModalFullscreenSelectionAirportFragmentDone, since
                        // this fragment implements the picker's Listener.
                        ModalFullscreenSelectionIntAirportFragment.newInstance(viewModelData.airportSelectedTab.identifier, ModalFullscreenSelectionIntAirportFragment.Type.DEP, false, true
                                , airportSelected == null ? null : airportSelected.cityCode
                                , viewModelData.airportTo == null ? null : viewModelData.airportTo.cityCode
                        ).show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
                    }

                    @Override public void onAirportArrClick(CityInt airportSelected)
                    {
                        // 事前条件 : なし

                        if (beginUiBlockingAction()) {
                            return;
                        }

                        final FlightStatusJpIntByRouteViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

                        // Mirror of the departure case: the departure comes from view model data
                        // and the tapped airport is the arrival, opened as ARR.
                        ModalFullscreenSelectionIntAirportFragment.newInstance(viewModelData.airportSelectedTab.identifier, ModalFullscreenSelectionIntAirportFragment.Type.ARR, false, true
                                , viewModelData.airportFrom == null ? null : viewModelData.airportFrom.cityCode
                                , airportSelected == null ? null : airportSelected.cityCode
                        ).show(getChildFragmentManager(), ModalFullscreenSelectionIntAirportByNameFragment.class.getName());
                    }

                    @Override public void onFlipButtonClick(CityInt airportFrom, CityInt airportTo)
                    {
                        // Only city codes are sent, with null for an empty slot. The swapped pair
                        // reaches the screen through airportsLiveData.
                        mViewModel.onAirportsFlip(
                                airportFrom == null ? null : airportFrom.cityCode
                                , airportTo == null ? null : airportTo.cityCode);
                    }
                });
        // ROUTE-type tabs: the mode tab forwards the useDep flag, and the day tab forwards its
        // offset value.
        mArrDepViewController = ArrDepViewController
                .setup(view.findViewById(R.id.tab_dep_arr), ArrDepViewController.Type.ROUTE, new ArrDepViewController.Listener() {
                    @Override public void onTabChange(InputFlightStatusJpIntByRoute input) {
                        final Val<Boolean> useDep = input.useDep;
                        mViewModel.onUseDepSetSelect(useDep);
                    }

                    @Override public void onDaysTabChange(final int edayValue) {
                        mViewModel.onBoardingDateOffsetSelect(edayValue);
                    }

                    // The flight-number variant of the callback is part of the listener but has no
                    // work on the route screen.
                    @Override
                    public void onTabChange(InputFlightStatusJpIntByFlightNumber input) {
                        // なし now
                    }
                });
        // The enabled state of this button is driven by searchButtonEnabledLiveData further down.
        mSearch = PrimaryButtonViewController
                .setup(view.findViewById(R.id.button_search), R.string.button_search, 0, new View.OnClickListener() {
                    @Override public void onClick(View v)
                    {
                        FirebaseAnalyticsManager munalyticsyour = FirebaseAnalyticsManager.getInstance(FlightStatusJpIntByRouteFragment.this.getActivity());
                        munalyticsyour.routeSearchAction("route_search", null, null, "運航状況_国内線");
                        // The search receives the language code derived from the app locale of the
                        // current resources.
                        mViewModel.onSearchButtonClick(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())));
                    }
                });
        ListButtonViewController
                .setup(view.findViewById(R.id.button_link), R.string.flightstatus_jp_dom_link, 0, 0, new View.OnClickListener() {
                    @Override public void onClick(View v)
                    {

                        FirebaseAnalyticsManager munalyticsyour = FirebaseAnalyticsManager.getInstance(FlightStatusJpIntByRouteFragment.this.getActivity());
                        munalyticsyour.forecastAction("forecast", null, null, "運航状況_国内線") ;

                        // The analytics event is logged before this point, so a tap still logs
                        // even when no data has been published yet.
                        final FlightStatusJpIntByRouteViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

                        if (viewModelData == null) {
                            return;
                        }

                        String url = viewModelData.interServiceOutlookUrl;
                        // Opens the outlook URL taken from the latest view model data.
                        openUrl_Service_Info_Link_Int(url);
                    }
                });
        ListButtonViewController
                .setup(view.findViewById(R.id.button_link_2), R.string.flightstatus_jp_dom_link_2, 0, 0, new View.OnClickListener() {
                    @Override public void onClick(View v)
                    {
                        FirebaseAnalyticsManager munalyticsyour = FirebaseAnalyticsManager.getInstance(FlightStatusJpIntByRouteFragment.this.getActivity());
                        munalyticsyour.forecastAction("forecast", null, null, "運航状況_国際線") ;

                        final FlightStatusJpIntByRouteViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();

                        if (viewModelData == null) {
                            return;
                        }

                        String url = viewModelData.interServiceCodeShareUrl;
                        // Same flow as the link above, but it opens the code-share URL.
                        openUrl_CodeShare_Info_Link(url);
                    }
                });

        // Labels the five day tabs now; onResume repeats this so the labels follow the current
        // date.
        tabsDaysTextSet();

// --------------------------------------------------------------------------------------------
// LiveData
// --------------------------------------------------------------------------------------------
        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<CityInt>>() {
            @Override public void onChanged(AirportsFlipViewObject<CityInt> object) {
                mAirportsFlipViewController.set(object);
                }
        });
        mViewModel.useDepArrSetLiveData.observe(getViewLifecycleOwner(), new Observer<InputFlightStatusJpIntByRoute>() {
            @Override public void onChanged(InputFlightStatusJpIntByRoute input) {
                mArrDepViewController.setValue(input);
            }
        });
        mViewModel.boardingDateOffsetLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The offset held by the view model selects the matching day tab.
                mArrDepViewController.setSelected(integer);
            }
        });
        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override public void onChanged(Boolean enabled)
            {
                mSearch.setEnabled(enabled);
            }
        });

// --------------------------------------------------------------------------------------------
// Action
// --------------------------------------------------------------------------------------------
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, FlightStatusJpIntByRouteViewModel.ViewModelData>>() {
            @Override public void onChanged(UiAction<WebParam, FlightStatusJpIntByRouteViewModel.ViewModelData> action)
            {
                // A null value carries no action, so nothing happens.
                if (action == null) {
                    return;
                }
                // When offline, a not-connected message is shown instead of the web screen. The
                // action is acknowledged on both branches.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                }
                else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                }
                // Reports the web action as handled to the view model, whether or not navigation
                // happened.
                mViewModel.onSearchButtonActionDone();
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam param) {
                if (param == null) {
                    return;
                }
                // Shows the message, then tells the view model it was shown.
                MessageDialogFragment.show(getChildFragmentManager(), param);
                mViewModel.onShowMessageActionDone();
            }
        });
    }
// --------------------------------------------------------------------------------------------
    private void tabsDaysTextSet()
    {
        // Returns early if onViewCreated has not yet built the controller.
        if (mArrDepViewController == null) {
            return;
        }

        // The current JST day as UTC milliseconds, the base for all five labels.
        long today = LocalTime.getJstToday().utcTimeMillis;

        // Labels run from two days before to two days after. One day is 1000*60*60*24 = 86,400,000
        // ms, so the first label uses today minus 172,800,000 ms.
        mArrDepViewController.setText(
                TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(today - 1000L * 60 * 60 * 24 * 2))
                , TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(today - 1000L * 60 * 60 * 24))
                , TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(today))
                , TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(today + 1000L * 60 * 60 * 24))
                , TextFormatter.format_Month_Day_Short(getResources(), LocalTime.createJst(today + 1000L * 60 * 60 * 24 * 2))
        );
    }

// --------------------------------------------------------------------------------------------
// override open
// --------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the day labels whenever the screen resumes, so a date change while paused is
        // shown.
        tabsDaysTextSet();
    }

    @Override  public void onViewStateRestored	(	Bundle savedInstanceState	){
        // Only logs, then defers to the superclass.
        Logger.d();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override public void onHiddenChanged(boolean hidden)
    {
        Logger.d();
        super.onHiddenChanged(hidden);
    }

// --------------------------------------------------------------------------------------------
// View
// --------------------------------------------------------------------------------------------

    private AirportsFlipViewController<CityInt> mAirportsFlipViewController;
    /**
     * Both controllers are built in onViewCreated and used by the observers and by
     * tabsDaysTextSet.
     */
    private ArrDepViewController mArrDepViewController;
    private PrimaryButtonViewController mSearch;

// --------------------------------------------------------------------------------------------
// PresentationHelper.ViewModelManager.ViewModelOwner
// --------------------------------------------------------------------------------------------
    @Override
    public Class<FlightStatusJpIntByRouteViewModel> getOwnedViewModelClass() {
        // Names the view model class this fragment owns for the view model manager.
        return FlightStatusJpIntByRouteViewModel.class;
    }

// --------------------------------------------------------------------------------------------
// ModalFullscreenSelectionIntAirportFragment.Listener
// --------------------------------------------------------------------------------------------
    @Override public void onModalFullscreenSelectionAirportFragmentDone(
            ModalFullscreenSelectionIntAirportFragment.Type type, SelectionAirportTabEnum tab, String airportIataCode)
    {
        // The picker type decides which endpoint is updated, and the picker's tab goes along with
        // the code.
        switch (type) {
            case DEP:
                mViewModel.onAirportFromSelect(tab, airportIataCode);
                break;
            case ARR:
                mViewModel.onAirportToSelect(tab, airportIataCode);
                break;
            default:
                // Any type other than DEP or ARR throws ImplementationException.
                throw new ImplementationException();
        }
    }

    /**
     * Closing the picker without a choice leaves the selection unchanged.
     */
    @Override public void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum tabValue) {

    }

}
