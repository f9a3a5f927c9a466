/*
 * Lists airport maps built from master data and opens the chosen venue's map. In onCreate the view
 * model comes from getViewModel(). Each time its mastersLiveData changes while the view exists,
 * the value is passed to the recycler controller. Item taps and the two link taps are gated by
 * beginUiBlockingAction, and an item tap also sends an analytics event carrying the airport code.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.AirportMapInfo;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerAirportMapListViewController;
import jp.co.norvolin.dom.viewmodels.ExtraMoreAirportMapListViewModel;

public class ExtraMoreAirportMapListFragment
        extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ExtraMoreAirportMapListViewModel> {

    public static ExtraMoreAirportMapListFragment newInstance() {
        return new ExtraMoreAirportMapListFragment();
    }

    /**
     * Assigned in onCreate by casting getViewModel() to the class returned from
     * getOwnedViewModelClass. It is used later in onViewCreated.
     */
    private ExtraMoreAirportMapListViewModel mViewModel;

    public ExtraMoreAirportMapListFragment() {
    }

    @Override
    public Class<ExtraMoreAirportMapListViewModel> getOwnedViewModelClass() {
        return ExtraMoreAirportMapListViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = (ExtraMoreAirportMapListViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_airportmaplist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The screen-view event is sent every time the view is created, including when it is
        // recreated after being destroyed.
        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMoreMapAction("その他_空港経路案内");

        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.appbar_title_airport_map_list,
                AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        Activity activity = getActivity();
                        // When no activity is attached, the tap is dropped before the UI-blocking
                        // gate is taken.
                        if (activity == null) return;

                        if (beginUiBlockingAction()) return;

                        activity.onBackPressed();
                    }
                }
        );

        RecyclerAirportMapListViewController airportMapListViewController = RecyclerAirportMapListViewController.setup(
                view.findViewById(R.id.recyclerView),
                new RecyclerAirportMapListViewController.Listener() {
                    @Override
                    public void onItemClick(AirportMapInfo airportMapInfo) {
                        if (beginUiBlockingAction()) return;

                        // The screen change is requested with the tapped venue id before the
                        // analytics event is sent.
                        tryChangeScreenSelect_MORE_AIRPORT_MAP(airportMapInfo.venueId);
                        String airportCode = airportMapInfo.airportCode;
                        FirebaseAnalyticsManager.getInstance(getActivity()).mapXxxAction("map_%s", null, null, "その他_空港経路案内", airportCode);
                    }

                    @Override
                    public void onDomLinkClick() {
                        if (beginUiBlockingAction()) return;

                        openUrl_airportMapsLink_dom();
                    }

                    @Override
                    public void onIntLinkClick() {
                        if (beginUiBlockingAction()) return;

                        openUrl_airportMapsLink_int();
                    }
                }
        );

        // Observing with the view lifecycle owner detaches the observer when the view is destroyed
        // and attaches a new one when the view is recreated. Each emission hands the whole masters
        // value to the controller.
        mViewModel.mastersLiveData.observe(getViewLifecycleOwner(), new Observer<Masters>() {
            @Override
            public void onChanged(Masters masters) {
                airportMapListViewController.set(masters);
            }
        });
    }
}
