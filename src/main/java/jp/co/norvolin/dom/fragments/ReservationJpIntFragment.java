/*
 * Drives the international-flight reservation screen for both guests and logged-in members, on top
 * of ReservationJpIntViewModel. onCreate obtains the view model. onViewCreated then wires
 * pull-to-refresh, the recycler controller's button and card callbacks, and observers that push
 * list content, the loading overlay, the refresh spinner, web navigation and message dialogs back
 * into the UI. One-shot web and message actions are acknowledged to the view model once handled.
 * Choices made in the flight sub-menu and in message dialogs return through the two listener
 * interfaces, keyed by flight identifier and request code. Most handlers read the current liveData
 * value to tell guest from member, which decides both the flight list used and the analytics
 * label.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Map;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sakitoku.util.DateTimeUtil;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerReservationIntViewController;
import jp.co.norvolin.dom.viewmodels.ReservationJpIntViewModel;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 *   日本発着 / 国際線
 *   Reservation
 */
public class ReservationJpIntFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<ReservationJpIntViewModel>
        , ModalInfoFlightInfoSubMenuFragment.Listener
        , MessageDialogFragment.Listener
{
    /**
     * Tags the delete confirmation dialog so onMessageDialogPositiveButtonClick can route its
     * result; KEY_RESERVATION_DELETE is the Bundle key under which that handler reads the
     * reservation identifier.
     */
    private static final int REQUEST_CODE_RESERVATION_DELETE = 1;
    private static final String KEY_RESERVATION_DELETE = "KEY_RESERVATION_DELETE";
    /**
     * Tags the seat-change confirmation dialog; the positive handler reads the flight identifier
     * from the dialog data under KEY_SEAT_SELECT_CHANGE.
     */
    private static final int REQUEST_CODE_SEAT_SELECT_CHANGE = 2;
    private static final String KEY_SEAT_SELECT_CHANGE = "KEY_SEAT_SELECT_CHANGE";
    /**
     * Holds the latest "rmSpecificDate" entry published by rmDateLiveData. It stays null until
     * that LiveData first emits and is passed unchanged to the member notes modal.
     */
    private String rmSpecificDate;

    public static ReservationJpIntFragment newInstance() {
        return new ReservationJpIntFragment();
    }

    /**
     * Assigned in onCreate, before onViewCreated runs, so every listener and observer registered
     * there can use it without a null check.
     */
    private ReservationJpIntViewModel mViewModel;

    public ReservationJpIntFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must happen before onViewCreated, which dereferences mViewModel while registering
        // listeners and observers; the class requested is the one getOwnedViewModelClass returns.
        this.mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_reservation_jp_int, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // A pull asks the view model for a refresh tagged as a UI pull. The spinner is not stopped
        // here; the LoginOperationState observer below turns it off when the state returns to
        // IDLE.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
            }
        });

        // Every card and button action of the reservation list arrives through this listener. The
        // controller itself is also captured by the recycler observer below, which hands it each
        // new view object.
        RecyclerReservationIntViewController vc
                = RecyclerReservationIntViewController.setup((RecyclerView) view.findViewById(R.id.reservationLayoutView), isEn(), new RecyclerReservationIntViewController.Listener() {

            @Override
            public void onIntGuestInfoButtonClick() {
                // When beginUiBlockingAction returns true the tap is dropped. Most handlers use
                // this guard, but the irregular-info, confirm-without-login, booking-check and
                // package-link handlers open their targets without it.
                if (beginUiBlockingAction()) {
                    return;
                }
                ModalInfoReservationGuestNotesFragment
                        .newInstance()
                        .show(getChildFragmentManager(), ModalInfoReservationGuestNotesFragment.class.getName());
            }

            @Override
            public void onIntMemberInfoButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }
                ReservationJpIntViewModel.ViewModelData value = mViewModel.liveData.getValue();
                // Falls back to "JAL_JR_JP" when there is no data or no resolved city. The last
                // notes flag is true only when the selected market differs from that value.
                String member = "JAL_JR_JP";
                if (value != null && value.selectedCityInt != null) {
                    member = value.selectedCityInt.market;
                }

                ModalInfoReservationNotesFragment
                        .newInstance(rmSpecificDate, false,false,!"JAL_JR_JP".equals(member))
                        .show(getChildFragmentManager(), ModalInfoReservationNotesFragment.class.getName());
            }

            @Override
            public void onIntGuestSubMenuButtonClick(@NonNull FlightInfoVo flightInfo) {
                if (beginUiBlockingAction()) {
                    return;
                }
                boolean isGuest = mViewModel.liveData.getValue() == null || mViewModel.liveData.getValue().member != null;

                // Both sub-menu handlers build the same modal from the flight's identifier, type
                // and isDomRmApplied flag; the user's choice there comes back through the
                // ModalInfoFlightInfoSubMenuFragment.Listener methods at the end of this class.
                ModalInfoFlightInfoSubMenuFragment
                        .newInstance(flightInfo.identifier, flightInfo.flightInfoEnum, isGuest, false,flightInfo.isDomRmApplied)
                        .show(getChildFragmentManager(), ModalInfoFlightInfoSubMenuFragment.class.getName());

            }

            @Override
            public void onIntMemberSubMenuButtonClick(@NonNull FlightInfoVo flightInfo) {

                if (beginUiBlockingAction()) {
                    return;
                }

                boolean isGuest = mViewModel.liveData.getValue() == null || mViewModel.liveData.getValue().member != null;

                ModalInfoFlightInfoSubMenuFragment
                        .newInstance(flightInfo.identifier, flightInfo.flightInfoEnum, isGuest, false,flightInfo.isDomRmApplied)
                        .show(getChildFragmentManager(), ModalInfoFlightInfoSubMenuFragment.class.getName());
            }

            @Override
            public void onIntCradClick(@NonNull FlightInfoVo flightInfo) {
                if (beginUiBlockingAction()) {
                    return;
                }
                // The analytics label follows login state. No data, or a guest set, counts as
                // before login; otherwise the after-login label is sent only when member is set.
                // The date is built from firebaseBoardTime year, month and day. Navigation to the
                // timeline happens in every case.
                if (mViewModel.liveData.getValue() == null || mViewModel.liveData.getValue().guest!=null){
                    FirebaseAnalyticsManager.getInstance(getActivity()).timeLineAction("timeline", flightInfo.airlineCode+flightInfo.flightNumber, DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン前_国際線");
                }else if (mViewModel.liveData.getValue().member!= null){
                    FirebaseAnalyticsManager.getInstance(getActivity()).timeLineAction("timeline", flightInfo.airlineCode+flightInfo.flightNumber,                             DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),
                            "予約確認_ログイン後_国際線");
                }
                tryChangeScreenSelect_TIMELINE(flightInfo);
            }

            @Override
            public void onIntGuestIrregularInfoButtonClick(@NonNull FlightInfoVo flightInfo) {

                // The detail is requested before the analytics event. This path does not check
                // beginUiBlockingAction.
                openReservationDetail(flightInfo);
                FirebaseAnalyticsManager.getInstance(getActivity()).intIrregularDetailAction("irregular_detail_int",null,null,"予約確認_ログイン前_国際線");

            }

            @Override
            public void onIntMemberIrregularInfoButtonClick(@NonNull FlightInfoVo flightInfo) {

                openReservationDetail(flightInfo);
                FirebaseAnalyticsManager.getInstance(getActivity()).intIrregularDetailAction("irregular_detail_int",null,null,"予約確認_ログイン後_国際線");
            }

            @Override
            public void onIntRegistrationButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }

                // Registration is meant for guests. When the snapshot has no guest, the handler
                // only logs and returns.
                ReservationJpIntViewModel.ViewModelData vmd = mViewModel.liveData.getValue();
                if (vmd != null && vmd.guest != null) {
                    FlightInfoVo[] flightInfoValidList = vmd.guest.flightInfoList.findAvailableIntFlightInfos(System.currentTimeMillis());
                    // A guest can register at most five international flights that are still
                    // available at the current time. With 6 or more found, the limit message is
                    // shown on the parent fragment manager and registration stops; with 5 or
                    // fewer, the event is logged and the registration modal opens.
                    if (flightInfoValidList != null && 6 <= flightInfoValidList.length) {
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            MessageDialogFragment.show(fragmentManager, MessageParams.RESERVATION_GUEST_REGISTRATION_INT_LIMIT);
                        }
                        return;
                    }
                    FirebaseAnalyticsManager.getInstance(getActivity()).getMyBookingAction("get_my booking",null,null,"予約確認_ログイン前_国際線");
                    ModalFullscreenReservationJpIntGuestRegistrationFragment
                            .newInstance()
                            .show(getChildFragmentManager(), ModalFullscreenReservationJpIntGuestRegistrationFragment.class.getName());
                }
                else {
                    Logger.d("ゲストでない場合は呼び出されないはず");
                    return;
                }
            }

            @Override
            public void onIntGuestNoBookingLoginButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }

                // The analytics event is sent before the login modal is shown.
                FirebaseAnalyticsManager.getInstance(getActivity()).loginAction("login",null,null,"予約確認_ログイン前_国際線");
                ModalFullscreenLoginFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenLoginFragment.class.getName());
            }

            @Override
            public void onIntGuestHasBookingConfirmWithoutLogInButtonClick() {

                FirebaseAnalyticsManager.getInstance(getActivity()).detailAction("detail",null,null,"予約確認_ログイン前_国際線");
                // The guest confirm button and both member booking buttons below all end in
                // openIntReservation. The view model answers through openWebViewActionLiveData,
                // which the observer further down turns into a screen change.
                openIntReservation();
            }

            @Override
            public void onIntMemberNoBookingCheckReservationButtonClick() {

                App application = App.getInstance();
                // Unlike the other handlers, the two member booking handlers get the analytics
                // manager from the application context rather than getActivity().
                FirebaseAnalyticsManager.getInstance(application.getApplicationContext()).myBookingAction("my booking", null, null, "予約確認_ログイン後_国際線");
                openIntReservation();
            }

            @Override
            public void onIntMemberHasBookingCheckRemainingReservationsButtonClick() {

                App application = App.getInstance();
                FirebaseAnalyticsManager.getInstance(application.getApplicationContext()).moreMyBookingAction("more_my booking", null, null, "予約確認_ログイン後_国際線");
                openIntReservation();
            }

            @Override
            public void onIntOtherDynamicPackageLinkClick() {
                // If data exists and guest is null, the after-login label is logged only when
                // member is set, and nothing is logged when both are null. If data is missing or a
                // guest is set, the before-login label is logged. The web view opens in every
                // case; the tour handler below follows the same rule.
                if (mViewModel.liveData.getValue()!=null && mViewModel.liveData.getValue().guest==null){
                    if (mViewModel.liveData.getValue().member!=null){
                        FirebaseAnalyticsManager.getInstance(getActivity()).dpAction("dp",null,null,"予約確認_ログイン後_国際線");
                    }
                }else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).dpAction("dp",null,null,"予約確認_ログイン前_国際線");
                }
                openWebView_Inter_Dp_History();
            }

            @Override
            public void onIntOtherPackageTourLinkClick() {
                if (mViewModel.liveData.getValue()!=null && mViewModel.liveData.getValue().guest==null){
                    if (mViewModel.liveData.getValue().member!=null){
                        FirebaseAnalyticsManager.getInstance(getActivity()).tourAction("tour",null,null,"予約確認_ログイン後_国際線");
                    }
                }else {
                    FirebaseAnalyticsManager.getInstance(getActivity()).tourAction("tour",null,null,"予約確認_ログイン前_国際線");
                }
                openWebView_Inter_Tour_History();
            }

            @Override
            public void onIntOtherArrivedListButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }

                // Moves to the arrived-flights list, but only when the blocking guard allows it.
                tryChangeScreenSelect_ARRIVEDLIST();
            }

        });

        // This floating overlay is shown or hidden only by the getUiLoadingStatusLiveData
        // observer.
        LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);
        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ReservationJpIntViewModel.ViewModelData>() {

            // Remembers the last state that was reported, so screen-name events are sent only when
            // it changes; 0 is never stored back once a state has been seen.
            int mMemberOrGuest;//0:未初期化, 1:guest, 2:member

            @Override
            public void onChanged(@Nullable ReservationJpIntViewModel.ViewModelData vmd) {

                int memberOrGuest = 0;
                if (vmd != null) {
                    if (vmd.guest != null) {
                        memberOrGuest = 1;
                    }
                    else if (vmd.member != null) {
                        memberOrGuest = 2;
                    }
                }

                // Null data, or data with neither guest nor member, gives 0 and is ignored, so it
                // does not reset the memory. For example, emissions guest, null, guest send one
                // event, while guest then member sends two.
                if (memberOrGuest != 0 && mMemberOrGuest != memberOrGuest) {

                    mMemberOrGuest = memberOrGuest;
                    if (memberOrGuest == 1) {

                        //ゲスト
                        Logger.d("ログイン前");
                        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMyBookingGuestIntAction("予約確認_ログイン前_国際線");
                    }
                    else {
                        //会員
                        Logger.d("ログイン後");
                        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMyBookingIntAction("予約確認_ログイン後_国際線");
                    }

                }
            }
        });

        mViewModel.getLoginOperationStateLiveData().observe(getViewLifecycleOwner(), new Observer<ReservationJpIntViewModel.LoginOperationState>() {
            @Override
            public void onChanged(@Nullable ReservationJpIntViewModel.LoginOperationState loginOperationState) {

                // IDLE stops the refresh spinner and LOADING shows it; any other state throws
                // ImplementationException.
                switch (loginOperationState) {
                    case IDLE:
                        refreshLayout.setRefreshing(false);
                        break;
                    case LOADING:
                        refreshLayout.setRefreshing(true);
                        break;
                    default:
                        throw new ImplementationException();
                }
            }
        });

        mViewModel.getRecyclerReservationLiveData().observe(getViewLifecycleOwner(), new Observer<RecyclerReservationViewObject>() {
            @Override
            public void onChanged(@Nullable RecyclerReservationViewObject vo) {
                // isEn() is read again on every emission, so each rebind uses the language current
                // at that moment.
                vc.set(vo, isEn());
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, ReservationJpIntViewModel.ViewModelData>>() {
            @Override
            public void onChanged(@Nullable UiAction<WebParam, ReservationJpIntViewModel.ViewModelData> data) {

                if (data == null) {
                    return;
                }

                // Emissions without an action are skipped. After the screen change,
                // onIntReservationButtonActionDone tells the view model that this action has been
                // handled.
                tryChangeScreenWebParams(data.value);
                mViewModel.onIntReservationButtonActionDone();
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(@Nullable MessageParam action) {
                if (action == null) {
                    return;
                }
                // The dialog is shown on the child fragment manager, so its button callbacks reach
                // this fragment's MessageDialogFragment.Listener methods, and the view model is
                // told the message has been consumed.
                MessageDialogFragment.show(getChildFragmentManager(), action);
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visibility) {

                // BooleanUtils.isTrue maps both null and false to false, so a null emission hides
                // the overlay.
                loadingViewController.setVisible(BooleanUtils.isTrue(visibility));
            }
        });

        mViewModel.rmDateLiveData.observe(getViewLifecycleOwner(), new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> rmParam) {

                // Each emission overwrites the stored date. A map without that key sets
                // rmSpecificDate to null.
                rmSpecificDate = rmParam.get("rmSpecificDate");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first display, and tags the refresh as a resume,
        // unlike the pull-to-refresh path.
        mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_PNRFIDS);
    }

    @Override
    public Class<ReservationJpIntViewModel> getOwnedViewModelClass() {
        return ReservationJpIntViewModel.class;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d();
        super.onSaveInstanceState(outState);
    }

    private void openReservationDetail(@NonNull FlightInfoVo flightInfo) {

        // The language code comes from the app locale of the current resources, so the view model
        // builds the detail for the language the UI shows.
        String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
        mViewModel.openReservationDetailInt(flightInfo, languageCode);
    }

    private void openIntReservation() {
        String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
        // The UTM campaign parameters are derived from the same language code and passed with it
        // to the view model.
        WebParams.UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamDetail( languageCode);

        mViewModel.onIntReservationClick(languageCode, utmCampaign);
    }

    @Override
    public void onMessageDialogPositiveButtonClick(@NonNull MessageDialogFragment dialogFragment, int requestCode, @Nullable Bundle data) {

        // Only the two request codes declared above are handled; a positive click from any other
        // dialog does nothing.
        switch (requestCode) {
            case REQUEST_CODE_RESERVATION_DELETE: {
                String identifier = null;
                if (data != null) {
                    identifier = data.getString(KEY_RESERVATION_DELETE);
                }
                // If the dialog data is missing, or has no identifier under the key, the handler
                // returns without doing anything.
                if (identifier == null) {
                    return;
                }

                ReservationJpIntViewModel.ViewModelData vmd = mViewModel.liveData.getValue();
                if (vmd == null) {
                    return;
                }

                // The guest list takes precedence when both guest and member are set. If neither
                // is set, the handler returns.
                FlightInfoListVo flightInfoList = null;
                if (vmd.guest != null) {
                    flightInfoList = vmd.guest.flightInfoList;
                }
                else if (vmd.member != null) {
                    flightInfoList = vmd.member.flightInfoList;
                }
                if (flightInfoList == null) {
                    return;
                }

                FlightInfoVo flightInfo = flightInfoList.findFlightInfo(identifier);

                // The delete analytics event is sent only for guests whose flight is found in the
                // list. The delete request itself is sent even when the identifier is not found.
                if(vmd.guest != null && flightInfo != null) {
                    FirebaseAnalyticsManager.getInstance(getActivity()).deleteAction("delete",flightInfo.airlineCode+flightInfo.flightNumber, DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン前_国際線");
                }

                mViewModel.doDeleteReservation(identifier);
            }
            break;
            case REQUEST_CODE_SEAT_SELECT_CHANGE: {

                // The dialog is dismissed first, before any early return, so it closes even when
                // the steps below stop.
                dialogFragment.dismissIfStable();

                String identifier = null;
                if (data != null) {
                    identifier = data.getString(KEY_SEAT_SELECT_CHANGE);
                }
                if (identifier == null) {
                    return;
                }

                ReservationJpIntViewModel.ViewModelData vmd = mViewModel.liveData.getValue();
                if (vmd == null) {
                    return;
                }

                FlightInfoListVo flightInfoList = null;
                if (vmd.guest != null) {
                    flightInfoList = vmd.guest.flightInfoList;
                }
                else if (vmd.member != null) {
                    flightInfoList = vmd.member.flightInfoList;
                }
                if (flightInfoList == null) {
                    return;
                }

                FlightInfoVo flightInfo = flightInfoList.findFlightInfo(identifier);

                // getContext() returns null when the fragment is detached; that case raises
                // ImplementationException here.
                Context context = getContext();
                if (context == null) {
                    throw new ImplementationException();
                }

                // If the identifier does not match a flight, the dialog simply closes with no
                // analytics and no seat map.
                if (flightInfo != null) {

                    if (vmd.guest != null) {
                        //ゲスト
                        FirebaseAnalyticsManager.getInstance(getActivity()).seatAction("seat",flightInfo.airlineCode+flightInfo.flightNumber, DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン前_国際線");
                    }
                    else {
                        //会員
                        FirebaseAnalyticsManager.getInstance(getActivity()).seatAction("seat",flightInfo.airlineCode+flightInfo.flightNumber, DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン後_国際線");
                    }

                    String languageCode = AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()));
                    mViewModel.onSeatMapButtonClick(flightInfo, languageCode);
                }
            }
            break;
        }
    }

    /**
     * Negative, neutral and item clicks take no action for either request code.
     */
    @Override
    public void onMessageDialogNegativeButtonClick(@NonNull MessageDialogFragment dialogFragment, int requestCode, @Nullable Bundle data) {

    }

    @Override
    public void onMessageDialogNeutralButtonClick(@NonNull MessageDialogFragment dialogFragment, int requestCode, @Nullable Bundle data) {

    }

    @Override
    public void onMessageDialogItemButtonClick(@NonNull MessageDialogFragment dialogFragment, int requestCode, @Nullable Bundle data, @Nullable String itemName) {

    }

    /**
     * Builds dialog data under the same key that the delete branch of
     * onMessageDialogPositiveButtonClick reads back.
     */
    public static final Bundle createReservationDeleteArgs(@NonNull String identifier) {
        Bundle args = new Bundle();
        args.putString(KEY_RESERVATION_DELETE, identifier);
        return args;
    }

    @Override
    public void onReservationDelete(@NonNull String identifier) {

        // Asks for confirmation first. The actual delete runs only when the positive button
        // returns REQUEST_CODE_RESERVATION_DELETE with this identifier.
        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageGuestReservationDelete(REQUEST_CODE_RESERVATION_DELETE, identifier));
    }

    @Override
    public void onReservationDetail(@NonNull FlightInfoVo flightInfo, boolean isMember) {
        openReservationDetail(flightInfo);
        // The detail opens for both roles. When isMember is false, a "sub_detail" event with the
        // before-login label is sent; when true, a "detail" event with the after-login label is
        // sent.
        if (!isMember){ FirebaseAnalyticsManager.getInstance(getActivity()).subDetailAction("sub_detail",flightInfo.airlineCode+flightInfo.flightNumber,DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン前_国際線");}else{
            FirebaseAnalyticsManager.getInstance(getActivity()).detailAction("detail",flightInfo.airlineCode+flightInfo.flightNumber,DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン後_国際線");
        }

    }

    @Override
    public void onRegistrationCalendar(@NonNull String identifier) {

        // The same lookup as the dialog handlers: guest list first, then member list, returning
        // early when there is no data or no list.
        ReservationJpIntViewModel.ViewModelData vmd = mViewModel.liveData.getValue();
        if (vmd == null) {
            return;
        }

        FlightInfoListVo flightInfoList = null;
        if (vmd.guest != null) {
            flightInfoList = vmd.guest.flightInfoList;
        }
        else if (vmd.member != null) {
            flightInfoList = vmd.member.flightInfoList;
        }
        if (flightInfoList == null) {
            return;
        }

        FlightInfoVo flightInfo = flightInfoList.findFlightInfo(identifier);
        if (flightInfo != null) {
            // The calendar entry is added before the analytics event. An unknown identifier does
            // neither.
            registerCalendar(flightInfo);

            if (vmd.guest != null) {
                //ゲスト
                FirebaseAnalyticsManager.getInstance(getActivity()).calendarAction("calendar",flightInfo.airlineCode+flightInfo.flightNumber, DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン前_国際線");
            }
            else {
                //会員
                FirebaseAnalyticsManager.getInstance(getActivity()).calendarAction("calendar",flightInfo.airlineCode+flightInfo.flightNumber, DateTimeUtil.getDateStringKanji(String.valueOf(flightInfo.firebaseBoardTime.year),String.valueOf(flightInfo.firebaseBoardTime.month),String.valueOf(flightInfo.firebaseBoardTime.day)),"予約確認_ログイン後_国際線");
            }
        }

    }

    @Override
    public void onSeatSelectChange(@NonNull String identifier) {

        // No dialog is shown while the view model has no data. Otherwise the identifier goes into
        // the seat-change message under REQUEST_CODE_SEAT_SELECT_CHANGE, and the positive handler
        // later resolves it against the list again.
        ReservationJpIntViewModel.ViewModelData vmd = mViewModel.liveData.getValue();
        if (vmd == null) {
            return;
        }

        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageSeatSelectChange(REQUEST_CODE_SEAT_SELECT_CHANGE, identifier));
    }
}
