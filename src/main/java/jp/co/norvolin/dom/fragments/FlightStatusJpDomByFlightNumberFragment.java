/*
 * Builds the search form for domestic flight status by flight number: an airline picker with a
 * flight-number field, three date tabs, a search button and a service-info link. User input goes
 * to FlightStatusJpDomByFlightNumberViewModel through its on… methods. The view model's LiveData
 * is then pushed back into the view controllers, so the screen always shows what the view model
 * holds. Searches end in one-shot actions, either opening a web page or showing a message, and
 * each is acknowledged with a Done call after it is handled. The airline comes back from a modal
 * child fragment through the Listener interface.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.FlightStatusJpDomAirlineSelectViewController;
import jp.co.norvolin.dom.viewcontrollers.ItemTabsDaysViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.FlightStatusJpDomByFlightNumberViewModel;
import jp.co.norvolin.dom.viewobjects.TextButtonViewObject;

/**
 * 運航状態
 * 国内線 便名指定
 */

public class FlightStatusJpDomByFlightNumberFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<FlightStatusJpDomByFlightNumberViewModel>, ModalSelectionJpDomAirlineFragment.Listener {

    public static FlightStatusJpDomByFlightNumberFragment newInstance() {
        return new FlightStatusJpDomByFlightNumberFragment();
    }

    /**
     * Fetched in onCreate, before any view callback uses it.
     */
    private FlightStatusJpDomByFlightNumberViewModel mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flightstatus_jp_dom_byflightnumber, container, false);
    }

    /**
     * Set in onViewCreated and used by the LiveData observers there, so the observers must be
     * registered after these assignments.
     */
    private FlightStatusJpDomAirlineSelectViewController mAirlineSelect;
    private ItemTabsDaysViewController tabsDays;
    private PrimaryButtonViewController mSearch;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAirlineSelect = FlightStatusJpDomAirlineSelectViewController.setup(view.findViewById(R.id.airline_select), new FlightStatusJpDomAirlineSelectViewController.Listener() {
            @Override
            public void onAirlineClick(AirlineDom value) {
                // When beginUiBlockingAction returns true, the tap is dropped and no modal is
                // opened.
                if (beginUiBlockingAction())
                    return;
                // Passes the current airline code, or null when none is selected. The choice
                // returns through onModalSelectionJpDomAirlineFragmentDone.
                ModalSelectionJpDomAirlineFragment.newInstance(value == null ? null : value.airlineCode)
                        .show(getChildFragmentManager(), ModalSelectionJpDomAirlineFragment.class.getName());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit goes to the view model, which republishes it on flightNumberLiveData.
                // That observer writes the text back and updates the search button.
                mViewModel.onFlightNumberChange(editable.toString());
            }
        });

        tabsDays = ItemTabsDaysViewController.setup(view.findViewById(R.id.tabs_days), new ItemTabsDaysViewController.Listener() {
            @Override
            public void onTabChange(int index) {
                // The tab index is passed through unchanged as the date offset choice. The tabs
                // are labelled in the order set by tabsDaysTextSet: previous day, today, next day.
                mViewModel.onBoardingDateOffsetSelect(index);
            }
        });

        mSearch = PrimaryButtonViewController.setup(view.findViewById(R.id.button_search), R.string.button_search, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsManager.getInstance(getActivity()).numberSearchAction("number_search", null,null, "\u904b\u822a\u72b6\u6cc1_\u56fd\u5185\u7dda");
                // The result does not come back here; it arrives later on
                // openWebViewActionLiveData or showMessageActionLiveData.
                mViewModel.onSearchButtonClick(isEn());
            }
        });

        ListButtonViewController.setup(view.findViewById(R.id.button_link), R.string.flightstatus_jp_dom_link, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase Analytics
                FirebaseAnalyticsManager.getInstance(getActivity()).forecastAction("forecast", null,null, "\u904b\u822a\u72b6\u6cc1_\u56fd\u5185\u7dda");
                // Defined outside this class; it opens the domestic service-info page.
                openUrl_Service_Info_Link_Dom();
            }
        });

        // Fills the tab labels once the controller exists; onResume refreshes them again.
        tabsDaysTextSet();
        mViewModel.airlineLiveData.observe(getViewLifecycleOwner(), new Observer<AirlineDom>() {
            @Override
            public void onChanged(@Nullable AirlineDom value) {
                // A null airline still produces a view object, just with a null label.
                mAirlineSelect.setViewObject_airlineCompany(TextButtonViewObject.create(value, value == null ? null : value.airlineName));
            }
        });

        mViewModel.flightNumberLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                mAirlineSelect.setText_flightNum(value);
                if (value != null) {
                    // The search button is enabled only for three or more characters. For example,
                    // "12" leaves it disabled and "123" enables it; a null value disables it.
                    mSearch.setEnabled(value.length() > 2);
                } else {
                    mSearch.setEnabled(false);
                }
            }
        });

        mViewModel.boardingDateOffsetLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                tabsDays.setSelected(value);
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, FlightStatusJpDomByFlightNumberViewModel.ViewModelData>>() {
            @Override
            public void onChanged(@Nullable UiAction<WebParam, FlightStatusJpDomByFlightNumberViewModel.ViewModelData> uiAction) {
                // A null value carries no action and is ignored.
                if (uiAction == null) return;
                // Connectivity is checked when the action is delivered. When offline, a message is
                // shown instead of moving to the web screen.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(uiAction.value));
                }
                // Called on both branches so the action counts as consumed. Without it, LiveData
                // would hand the same action again to the next observer, for example after the
                // view is recreated.
                mViewModel.onSearchButtonActionDone();
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(@Nullable MessageParam messageParam) {
                if (messageParam == null) return;
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                // Clears the pending message for the same reason, so the dialog is not shown again
                // when the view is re-observed.
                mViewModel.onShowMessageActionDone();
            }
        });
    }

    /**
     * Returns early until onViewCreated has created the tabs. It labels the day before, the day
     * of, and the day after the JST date, each step being 86400000 ms (24 × 60 × 60 × 1000). For
     * example, a JST date of 10 March gives the labels 9, 10 and 11 March.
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
        // Recomputes the labels on every resume, so they follow the date if it changes while the
        // fragment is paused.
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
    public Class<FlightStatusJpDomByFlightNumberViewModel> getOwnedViewModelClass() {
        return FlightStatusJpDomByFlightNumberViewModel.class;
    }

    @Override
    public void onModalSelectionJpDomAirlineFragmentDone(@Nullable String airlineCode) {
        // The code may be null and is passed on unchanged; the view model then republishes the
        // result on airlineLiveData.
        mViewModel.onAirlineSelect(airlineCode);
    }
}
