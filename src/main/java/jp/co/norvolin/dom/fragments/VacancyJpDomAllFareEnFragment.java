/*
 * Shows one booking button that logs an analytics event and asks the view model to open the fare
 * page, then reacts to the view model through LiveData. The loading status shows or hides a
 * floating spinner. An open-web-view action either shows a no-network dialog or switches to the
 * WEB screen with the action's WebParam. After either outcome the view model is told the action
 * has been handled. The view model is fetched in onCreate so that it exists before onViewCreated
 * wires the button and the observers, which all use it.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomAllFareEnViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class VacancyJpDomAllFareEnFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomAllFareEnViewModel> {

    private VacancyJpDomAllFareEnViewModel mViewModel;

    public static VacancyJpDomAllFareEnFragment newInstance() {
        return new VacancyJpDomAllFareEnFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds because getOwnedViewModelClass below names this view model class; the
        // click listener and observers registered later all dereference this field.
        mViewModel = (VacancyJpDomAllFareEnViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vacancy_jp_dom_all_fare_en, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PrimaryButtonViewController.setup(
                view.findViewById(R.id.button_bookTickets),
                R.string.button_bookTickets,
                R.drawable.common_16px_icn_browser_white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsManager.getInstance(getActivity())
                                .bookingEnAction("booking_en", null, null, "空席照会・予約_国内線");
                        // Analytics is logged before the request, so the event is recorded even if
                        // the view model later shows nothing.
                        mViewModel.openVacancyJpDomAllFare();
                    }
                }
        );

        final LoadingViewController loadingViewController = LoadingViewController.setup(
                view.findViewById(R.id.loading),
                LoadingViewController.Type.FLOATING
        );

        // The observer has an empty body, so data changes cause no view update on this screen.
        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<VacancyJpDomAllFareEnViewModel.ViewModelData>() {
            @Override
            public void onChanged(VacancyJpDomAllFareEnViewModel.ViewModelData viewModelData) {
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // BooleanUtils.isTrue maps null to false, so a null loading status hides the
                // spinner rather than failing.
                loadingViewController.setVisible(BooleanUtils.isTrue(isLoading));
            }
        });
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpDomAllFareEnViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpDomAllFareEnViewModel.ViewModelData> action) {
                // A null value carries no action, so nothing is shown and the done callback is not
                // made.
                if (action == null) {
                    return;
                }
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                } else {
                    // The action's value is the WebParam handed to the web screen's arguments.
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
                }
                // This runs in both branches, so the action is acknowledged whether navigation
                // happened or the offline dialog was shown.
                mViewModel.onSearchButtonActionDone();
            }
        });
    }

    @Override
    public Class<VacancyJpDomAllFareEnViewModel> getOwnedViewModelClass() {
        return VacancyJpDomAllFareEnViewModel.class;
    }
}
