/*
 * Lists arrived international reservations with pull-to-refresh, a back-button app bar, an info
 * banner and a floating loading overlay. The view model is refreshed on every resume and on each
 * pull. Its live data drive the list contents, the refresh spinner and the overlay visibility.
 * Tapping a card that has both a guest name and barcode data opens a mobile ticket modal.
 * Analytics screen events are sent when the data switches between a guest and a member view.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerReservationIntArrivedListViewController;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;
import jp.co.norvolin.dom.viewmodels.ReservationJpIntArrivedListViewModel;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.BooleanUtils;

public class ReservationJpIntArrivedListFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<ReservationJpIntArrivedListViewModel> {
    public static ReservationJpIntArrivedListFragment newInstance() {
        return new ReservationJpIntArrivedListFragment();
    }

    private ReservationJpIntArrivedListViewModel mViewModel;
    @Override
    public Class<ReservationJpIntArrivedListViewModel> getOwnedViewModelClass() {
        return ReservationJpIntArrivedListViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtained through the base class's getViewModel() and cast to this fragment's view model
        // type.
        mViewModel = (ReservationJpIntArrivedListViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reservation_int_arrived_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes its own refresh type, so the view model can tell it apart
                // from the refresh on resume.
                mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
            }
        });

        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.reservation,
                AppbarViewController.Type.BACK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back taps are ignored after state is saved, while a UI-blocking action
                        // is under way, or when the fragment is detached from its activity.
                        if (isStateSaved()) {
                            return;
                        }
                        if (beginUiBlockingAction()) {
                            return;
                        }

                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        activity.onBackPressed();
                    }
                });

        TextInfoViewController.setup(view.findViewById(R.id.info), R.string.reservation_show_int_past_reservationList, null);

        final RecyclerReservationIntArrivedListViewController reservationViewController
                = RecyclerReservationIntArrivedListViewController.setup(
                        (RecyclerView) view.findViewById(R.id.arrivedListLayoutView),
                        new RecyclerReservationIntArrivedListViewController.Listener() {
                            @Override
                            public void onIntCardClick(FlightInfoVo flight) {
                                // 多重クリック回避のために　クリックの方にも制御
                                if (beginUiBlockingAction()) {
                                    return;
                                }

                                // Both the guest name and the barcode data are required to show
                                // the ticket. If either is null, the tap does nothing.
                                String name = flight.guestName;
                                String barcodeData = flight.barcodeData;
                                if (name == null || barcodeData == null) {
                                    return;
                                }

                                // Shown in the child fragment manager, passing the name, the
                                // barcode data and the whole flight.
                                ModalMobileTicketFragment.show(getChildFragmentManager(), name,
                                        barcodeData, flight);
                            }
                        });

        final LoadingViewController loadingViewController
                = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ReservationJpIntArrivedListViewModel.ViewModelData>() {
            // Remembers the last category reported to analytics: 0 for none yet, 1 for guest, 2
            // for member. It is kept for as long as this observer lives, one per view.
            int mMemberOrGuest;

            @Override
            public void onChanged(ReservationJpIntArrivedListViewModel.ViewModelData arg) {
                // Guest takes precedence, so data with both guest and member set counts as 1. Null
                // data, or data with neither set, stays 0.
                int memberOrGuest = 0;
                if (arg != null) {
                    if (arg.guest != null) {
                        memberOrGuest = 1;
                    } else if (arg.member != null) {
                        memberOrGuest = 2;
                    }
                }

                // An event is sent only when the category is non-zero and differs from the last
                // one. For example, the sequence guest, guest, null, member sends two events:
                // guest, then member.
                if (memberOrGuest != 0 && mMemberOrGuest != memberOrGuest) {
                    mMemberOrGuest = memberOrGuest;

                    if (memberOrGuest == 1) {
                        Logger.d("ログイン前");
                        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMyBookingGuestIntAction("予約確認_ログイン前_国際線");
                    } else {
                        Logger.d("ログイン後");
                        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMyBookingIntAction("予約確認_ログイン後_国際線");
                    }
                }
            }
        });

        mViewModel.getLoginOperationStateLiveData().observe(getViewLifecycleOwner(), new Observer<ReservationJpIntArrivedListViewModel.LoginOperationState>() {
            @Override
            public void onChanged(ReservationJpIntArrivedListViewModel.LoginOperationState loginOperationState) {
                // IDLE hides the refresh spinner and LOADING shows it. Any other state throws.
                switch (loginOperationState) {
                    case IDLE:
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    case LOADING:
                        swipeRefreshLayout.setRefreshing(true);
                        break;
                    default:
                        throw new ImplementationException();
                }
            }
        });

        mViewModel.getRecyclerReservationLiveData().observe(getViewLifecycleOwner(), new Observer<RecyclerReservationViewObject>() {
            @Override
            public void onChanged(RecyclerReservationViewObject recyclerReservationViewObject) {
                reservationViewController.set(recyclerReservationViewObject);
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean uiLoading) {
                // A null value is treated as false, so the overlay stays hidden until loading is
                // explicitly true.
                loadingViewController.setVisible(BooleanUtils.isTrue(uiLoading));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including a return from the ticket modal or another screen,
        // using the resume refresh type.
        mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_PNRFIDS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Logs the call, then defers to the default state saving.
        Logger.d();
        super.onSaveInstanceState(outState);
    }
}
