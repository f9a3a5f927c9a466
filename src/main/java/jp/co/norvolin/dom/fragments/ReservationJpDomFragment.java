/*
 * Fragment screen that lists domestic reservations for either a guest or a logged-in member, and
 * routes the user's actions on them. onViewCreated subscribes to the view model's LiveData
 * streams. They drive the pull-to-refresh spinner, the loading overlay, screen-view analytics, web
 * navigation and the list contents. The list is drawn by a RecyclerReservationDomViewController,
 * which createRecyclerReservationDomViewController builds once per view and rebuilds when the rm
 * date map changes. Taps from the list, the flight submenu and confirmation dialogs all resolve a
 * flight by identifier, checking the guest list before the member list, and then call the view
 * model. Dialog results come back through numeric request codes.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.content.SharedPreferences;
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
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sakitoku.util.DateTimeUtil;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerReservationDomViewController;
import jp.co.norvolin.dom.viewmodels.ReservationJpDomViewModel;
import jp.co.norvolin.dom.viewobjects.RecyclerReservationViewObject;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Acts as the view-model owner and as the listener for the flight submenu modal and for message
 * dialogs. As a result, every confirmation shown from here reports its button presses back to the
 * handlers below.
 */
public class ReservationJpDomFragment extends BaseFragment
  implements PresentationHelper.ViewModelManager.ViewModelOwner<ReservationJpDomViewModel>,
             ModalInfoFlightInfoSubMenuFragment.Listener,
             MessageDialogFragment.Listener {

  /**
   * Bundle key for the flight identifier that the two rm notice positive-click cases read back
   * from the dialog data.
   */
  private static final String KEY_FLIGHT_INFO_IDENTIFIER = "KEY_FLIGHT_INFO_IDENTIFIER";
  /**
   * Bundle key written by createReservationDeleteArgs and read in the delete confirmation case.
   * Each of the three keys below pairs one factory with one handler case.
   */
  private static final String KEY_RESERVATION_DELETE = "KEY_RESERVATION_DELETE";
  private static final String KEY_SEAT_SELECT_CHANGE = "KEY_SEAT_SELECT_CHANGE";
  /**
   * Shared by both tour redirect cases, the reservation-detail case and the seat-select case,
   * because both get their bundle from createTourIntLanguage.
   */
  private static final String KEY_TOUR_INT_LANGUAGE = "KEY_TOUR_INT_LANGUAGE";
  /**
   * Request codes tell onMessageDialogPositiveButtonClick which dialog was confirmed. They must
   * stay distinct, because each value selects one switch case.
   */
  private static final int REQUEST_CODE_RESERVATION_DELETE = 1;
  private static final int REQUEST_CODE_SEAT_SELECT_CHANGE = 2;
  private static final int REQUEST_CODE_DOM_RM_NOTICE_RESERVATION_DETAIL = 3;
  private static final int REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT_CHANGE = 4;
  private static final int REQUEST_CODE_TOUR_RESERVATION = 5;
  private static final int REQUEST_CODE_TOUR_SEAT_SELECT = 6;

  /**
   * Takes no arguments; all screen state comes from the view model.
   */
  @NonNull
  public static ReservationJpDomFragment newInstance() {
    ReservationJpDomFragment fragment = new ReservationJpDomFragment();
    return fragment;
  }

  /**
   * Assigned in onCreate and used by every observer and handler. It must therefore be set before
   * onViewCreated registers observers.
   */
  private ReservationJpDomViewModel mViewModel;
  /**
   * Replaced each time createRecyclerReservationDomViewController runs. The recycler data observer
   * always writes into whichever instance is current.
   */
  private RecyclerReservationDomViewController reservationViewController;
  /**
   * Last map received from rmDateLiveData, or null before the first one. Unlike didObtained, it is
   * not cleared in onDestroyView, so a recreated view starts from the previous map.
   */
  private Map<String, String> rmDateList;
  /**
   * Updated on every rm date emission, even when the list is not rebuilt. It is handed to the
   * member notes modal.
   */
  private String rmSpecificDate;
  /**
   * Guards the first-emission rebuild so that it happens only once per view lifetime while no
   * earlier rm map exists. onDestroyView resets it.
   */
  private boolean didObtained = false;

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getOwnedViewModelClass below names this view model type, which this cast expects.
    mViewModel = (ReservationJpDomViewModel) getViewModel();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    return inflater.inflate(R.layout.fragment_reservation_jp_dom, container, false);
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {

    final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    // A pull starts a refresh. The spinner is switched off again only when the login operation
    // state observer receives IDLE.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
      }
    });

    // Floating overlay whose visibility is driven solely by the UI loading status observer.
    final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

    // Logs a screen view only when the viewer type changes. mMemberOrGuest starts at 0 and lives
    // as long as this observer. For example, emissions of guest, guest, member log the guest
    // screen once and then the member screen once.
    mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<ReservationJpDomViewModel.ViewModelData>() {
      int mMemberOrGuest;

      @Override
      public void onChanged(@Nullable final ReservationJpDomViewModel.ViewModelData viewModelData) {
        // 0 means unknown, 1 guest, 2 member. Guest is checked first, so data carrying both counts
        // as guest.
        int memberOrGuest = 0;
        if (viewModelData != null) {
          if (viewModelData.guest != null) {
            memberOrGuest = 1;
          } else if (viewModelData.member != null) {
            memberOrGuest = 2;
          }
        }
        // Null data, or data with neither guest nor member, yields 0. That skips logging and
        // leaves the remembered type unchanged.
        if (memberOrGuest != 0 && mMemberOrGuest != memberOrGuest) {
          mMemberOrGuest = memberOrGuest;
          if (memberOrGuest == 1) {
            Logger.d("ログイン前");
            FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMyBookingGuestDomAction("予約確認_ログイン前_国内線");
          } else {
            Logger.d("ログイン後");
            FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvJalAppMyBookingDomAction("予約確認_ログイン後_国内線");
          }
        }
      }
    });

    mViewModel.getLoginOperationStateLiveData().observe(getViewLifecycleOwner(), new Observer<ReservationJpDomViewModel.LoginOperationState>() {
      @Override
      public void onChanged(@Nullable final ReservationJpDomViewModel.LoginOperationState state) {
        // Only IDLE and LOADING are handled; any other constant throws ImplementationException.
        switch (state) {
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

    // Rebuilds the list controller when the rm dates change, and stores the map afterwards so the
    // comparisons see the previous emission.
    mViewModel.rmDateLiveData.observe(getViewLifecycleOwner(), new Observer<Map<String, String>>() {
      @Override
      public void onChanged(@Nullable final Map<String, String> rmdates) {

        rmSpecificDate = rmdates.get("rmSpecificDate");

        // Rebuild rule: if the previous map holds all three keys, rebuild only when any of them
        // differs from the new map. For example, with previous values A, B, C and new values A, B,
        // D, the specific date differs and the list is rebuilt. If the previous map lacks any key,
        // nothing is rebuilt.
        if (rmDateList != null
                && rmDateList.size() != 0) {
          if (rmDateList.get("rmTransitionalDate") != null
                  && rmDateList.get("rmCompleteDate") != null
                  && rmDateList.get("rmSpecificDate") != null) {
            // Equality is called on the previous values. A key missing from the new map therefore
            // compares unequal and triggers a rebuild.
            if (!rmDateList.get("rmTransitionalDate").equals(rmdates.get("rmTransitionalDate"))
                    || !rmDateList.get("rmCompleteDate").equals(rmdates.get("rmCompleteDate"))
                    || !rmDateList.get("rmSpecificDate").equals(rmSpecificDate)) {
              createRecyclerReservationDomViewController(view, rmdates, false);
            }
          }
        } else if ((rmDateList == null
                    || rmDateList.size() == 0)
                    && !didObtained) {
          createRecyclerReservationDomViewController(view, rmdates, false);
          didObtained = true;
        }

        rmDateList = rmdates;
      }
    });

    // Observers are notified only once the view lifecycle is started. That happens after
    // onViewCreated returns, so the controller created at the end of onViewCreated already exists
    // when this first runs.
    mViewModel.getRecyclerReservationLiveData().observe(getViewLifecycleOwner(), new Observer<RecyclerReservationViewObject>() {
      @Override
      public void onChanged(@Nullable final RecyclerReservationViewObject recyclerReservationViewObject) {
        reservationViewController.set(recyclerReservationViewObject, isEn());
      }
    });

    // A null action is ignored. Otherwise the view model is told the action is done in both
    // branches, whether the web screen opened or the offline dialog appeared.
    mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, ReservationJpDomViewModel.ViewModelData>>() {
      @Override
      public void onChanged(@Nullable final UiAction<WebParam, ReservationJpDomViewModel.ViewModelData> action) {
        if (action == null) {
          return;
        }
        if (!AppHelper.isNetworkConnected()) {
          MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
        } else {
          tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(action.value));
        }
        mViewModel.onSearchButtonActionDone();
      }
    });

    mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean isLoading) {
        // BooleanUtils.isTrue treats null as false, so a missing value hides the overlay.
        loadingViewController.setVisible(BooleanUtils.isTrue(isLoading));
      }
    });

    // Builds the first controller from whatever rmDateList holds. On first creation that is null;
    // on a recreated view it is the map kept from the earlier view. isInitialSetup is true only
    // here.
    createRecyclerReservationDomViewController(view, rmDateList, true);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing this lets the next view rebuild once on its first rm date emission, if rmDateList
    // is still empty then.
    didObtained = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes on every resume, including the first one, which is separate from the
    // pull-to-refresh trigger.
    mViewModel.onRefresh(ApiRefreshType.UI_ON_FRAGMENT_RESUME_PNRFIDS);
  }

  @Override
  public Class<ReservationJpDomViewModel> getOwnedViewModelClass() {
    return ReservationJpDomViewModel.class;
  }

  @Override
  public void onSaveInstanceState(@NonNull final Bundle outState) {
    Logger.d();
    super.onSaveInstanceState(outState);
  }

  // ModalInfoFlightInfoSubMenuFragment.Listener

  @Override
  public void onReservationDelete(@NonNull final String identifier) {
    // Asks for confirmation first. The delete itself happens in the positive-click case for
    // REQUEST_CODE_RESERVATION_DELETE, which expects the identifier under KEY_RESERVATION_DELETE.
    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageGuestReservationDelete(REQUEST_CODE_RESERVATION_DELETE, identifier));
  }

  @Override
  public void onReservationDetail(@NonNull final FlightInfoVo flightInfoVo, final boolean isMember) {
    ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
    if (viewModelData == null) {
      return;
    }
    if (!flightInfoVo.isTour()) {
      Context context = getContext();
      if (context == null) {
        // A non-tour detail needs a Context for the notice; its absence throws.
        throw new ImplementationException();
      }
      Masters masters = viewModelData.masters;
      if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displayBookingDetailPref", REQUEST_CODE_DOM_RM_NOTICE_RESERVATION_DETAIL, context,
              masters, getResources(),flightInfoVo.identifier)){
        return;
      }
    }

    openReservationDetail(flightInfoVo);
  }

  /**
   * Picks the detail route. A tour flight in an English app locale gets a redirect dialog with
   * code 5. A tour flight in any other locale opens through the view model. A dom flight with
   * isDomRmApplied true opens the rm detail. A dom flight in English without rm opens the English
   * URL. Any other dom flight opens through the view model. A flight that is neither tour nor dom
   * does nothing.
   */
  private void openReservationDetail(@NonNull final FlightInfoVo flightInfoVo) {
    if (flightInfoVo.isTour()) {
      // The tour check reads the language code from the app locale directly, while the dom
      // branches use isEn().
      if ("en".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
        MessageParam messageParam = MessageParams.messageRedirectToJapaneseSite(REQUEST_CODE_TOUR_RESERVATION, flightInfoVo.identifier);
        // When beginUiBlockingAction reports true, nothing is shown. The tour non-English and rm
        // paths call no such guard.
        if (beginUiBlockingAction()) {
          return;
        }
        MessageDialogFragment.show(getChildFragmentManager(), messageParam);
      } else {
        mViewModel.openReservationDetailDom(flightInfoVo);
      }
    } else if (flightInfoVo.isDom()) {
      // isTrue treats a null isDomRmApplied as false, which sends the flight down the non-rm
      // branches.
      if (BooleanUtils.isTrue(flightInfoVo.isDomRmApplied)) {
        mViewModel.openReservationDetailDomDomRm(flightInfoVo, isEn());
      } else if (isEn()) {
            if (beginUiBlockingAction()) {
              return;
            }
        openUrl_Reservation_En(flightInfoVo);
      } else {
        mViewModel.openReservationDetailDom(flightInfoVo);
      }
    }
  }

  @Override
  public void onRegistrationCalendar(@NonNull final String identifier) {
    ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
    if (viewModelData == null) {
      return;
    }

    FlightInfoListVo flightInfoListVo = null;

    if (viewModelData.guest != null) {
      flightInfoListVo = viewModelData.guest.flightInfoList;
    } else if (viewModelData.member != null) {
      flightInfoListVo = viewModelData.member.flightInfoList;
    }

    if (flightInfoListVo == null) {
      return;
    }

    FlightInfoVo flightInfoVo = flightInfoListVo.findFlightInfo(identifier);

    if (flightInfoVo != null) {
      // The calendar is registered first. The analytics event then sends airline code joined to
      // flight number, for example "XX" and "123" give "XX123", plus a kanji date built from the
      // board time's year, month and day.
      registerCalendar(flightInfoVo);

      // The guest label is used when guest data exists; otherwise the member label.
      if (viewModelData.guest != null) {

        FirebaseAnalyticsManager.getInstance(getActivity())
                .calendarAction("calendar", flightInfoVo.airlineCode
                                + flightInfoVo.flightNumber,
                DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                "予約確認_ログイン前_国内線");
      } else  {
        FirebaseAnalyticsManager.getInstance(getActivity())
                .calendarAction("calendar", flightInfoVo.airlineCode
                                + flightInfoVo.flightNumber,
                DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                "予約確認_ログイン後_国内線");

      }

    }
  }


  @Override
  public void onSeatSelectChange(@NonNull final String identifier) {
    ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
    if (viewModelData == null) {
      return;
    }
    Context context = getContext();
    if (context == null) {
      throw new ImplementationException();
    }
    doMainSeatSelectChange(identifier);
  }

  /**
   * Public entry that only shows the seat change confirmation with request code 2 and the
   * identifier.
   */
  public void doMainSeatSelectChange(@NonNull final String identifier) {
    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageSeatSelectChange(REQUEST_CODE_SEAT_SELECT_CHANGE,identifier));
  }

  @Override
  public void onMessageDialogPositiveButtonClick(@NonNull final MessageDialogFragment fragment, final int requestCode, @Nullable final Bundle data) {
    String identifier;
    FlightInfoListVo flightInfoListVo;
    FlightInfoVo flightInfoVo;
    switch (requestCode) {
      // Deletion confirmed. Analytics is logged only for guests with a found flight. The delete
      // request is still sent when the flight lookup fails, as long as a list exists.
      case REQUEST_CODE_RESERVATION_DELETE: {
        identifier = data != null ? data.getString(KEY_RESERVATION_DELETE) : null;
        if (identifier == null) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) {
          return;
        }
        flightInfoListVo = null;
        if (viewModelData.guest != null) {
          flightInfoListVo = viewModelData.guest.flightInfoList;
        } else if (viewModelData.member != null) {
          flightInfoListVo = viewModelData.member.flightInfoList;
        }
        if (flightInfoListVo == null) {
          return;
        }
        flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
        if (viewModelData.guest != null &&
                flightInfoVo != null ) {

          FirebaseAnalyticsManager.getInstance(getActivity())
                  .deleteAction("delete", flightInfoVo.airlineCode
                                  + flightInfoVo.flightNumber,
                          DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                          "予約確認_ログイン前_国内線");

        }
        mViewModel.doDeleteReservation(identifier);

        break;
      }
      // Seat change confirmed. A tour flight in English shows the redirect dialog with code 6 and
      // stops; in other locales it falls through to the seat map. A non-tour flight may first show
      // the rm notice stored under "displaySeatChangePref", which then takes over with code 4.
      case REQUEST_CODE_SEAT_SELECT_CHANGE: {
        fragment.dismissIfStable();
        identifier = data != null ? data.getString(KEY_SEAT_SELECT_CHANGE) : null;
        if (identifier == null) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) {
          return;
        }
        flightInfoListVo = null;
        if (viewModelData.guest != null) {
          flightInfoListVo = viewModelData.guest.flightInfoList;
        } else if (viewModelData.member != null) {
          flightInfoListVo = viewModelData.member.flightInfoList;
        }
        if (flightInfoListVo == null) {
          return;
        }
        flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
        Context context = getContext();
        if (context == null) {
          throw new ImplementationException();
        }
        // A null lookup skips analytics and the seat map entirely.
        if (flightInfoVo != null) {
          if (flightInfoVo.isTour()) {
            if ("en".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
              MessageParam param = MessageParams.messageRedirectToJapaneseSite(REQUEST_CODE_TOUR_SEAT_SELECT, identifier);
              MessageDialogFragment.show(getChildFragmentManager(), param);

              return;
            }
          } else {
            Masters masters = viewModelData.masters;
            if (MessageDialogFragment.showRmNotice(getChildFragmentManager(), "displaySeatChangePref", REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT_CHANGE, context,
                    masters, getResources(), identifier)){
              return;
            }
          }
          if (viewModelData.guest != null) {
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .seatAction("seat", flightInfoVo.airlineCode
                                    + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "予約確認_ログイン前_国内線");

          } else  {
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .seatAction("seat", flightInfoVo.airlineCode
                                    + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "予約確認_ログイン後_国内線");

          }

          mViewModel.onSeatMapButtonClick(flightInfoVo, isEn());

        }
        break;
      }
      // Rm notice before detail confirmed. The user's checkbox choice is persisted, and then the
      // flight is opened directly, so the notice is not shown again in this flow.
      case REQUEST_CODE_DOM_RM_NOTICE_RESERVATION_DETAIL: {
        fragment.dismissIfStable();
        // Saves the notice checkbox and version under the same file name that was passed to
        // showRmNotice at 243. commit() writes synchronously, so
        // the choice is stored before the detail opens.
        Boolean checked = data.getBoolean("isChecked");
        String versionCode = data.getString("versionCode");

        SharedPreferences.Editor prefsEditor
                = getContext().getSharedPreferences("displayBookingDetailPref", Context.MODE_PRIVATE).edit();

        prefsEditor.putBoolean("displayFlg",checked);
        prefsEditor.putString("versionCode",versionCode);

        prefsEditor.commit();

        // The identifier is read under KEY_FLIGHT_INFO_IDENTIFIER, not the delete or seat keys.
        identifier = data != null ? data.getString(KEY_FLIGHT_INFO_IDENTIFIER) : null;
        if (identifier == null) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) {
          return;
        }
        flightInfoListVo = null;
        if (viewModelData.guest != null) {
          flightInfoListVo = viewModelData.guest.flightInfoList;
        } else if (viewModelData.member != null) {
          flightInfoListVo = viewModelData.member.flightInfoList;
        }
        if (flightInfoListVo == null) {
          return;
        }
        flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
        if (flightInfoVo == null) {
          return;
        }

        // By this point view model data is known to be non-null, so isMember simply reflects
        // whether member data exists.
        boolean isMember = (mViewModel.liveData.getValue() == null) ? true : mViewModel.liveData.getValue().member != null;
        // doMainReservationDetail skips the notice check that onReservationDetail performs and
        // logs the detail analytics.
        doMainReservationDetail(flightInfoVo, isMember);

        break;
      }

      // Rm notice before seat change confirmed. The choice is stored under the same name passed to
      // showRmNotice in the seat case, and then the seat map opens without re-checking the notice.
      case REQUEST_CODE_DOM_RM_NOTICE_SEAT_SELECT_CHANGE: {
        fragment.dismissIfStable();
        Boolean checked = data.getBoolean("isChecked");
        String versionCode = data.getString("versionCode");

        // getContext is used without a null check here, unlike the Context checks elsewhere in
        // this class.
        SharedPreferences.Editor prefsEditor
                = getContext().getSharedPreferences("displaySeatChangePref", Context.MODE_PRIVATE).edit();

        prefsEditor.putBoolean("displayFlg",checked);
        prefsEditor.putString("versionCode",versionCode);

        prefsEditor.commit();

        identifier = data != null ? data.getString(KEY_FLIGHT_INFO_IDENTIFIER) : null;
        if (identifier == null) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) {
          return;
        }
        flightInfoListVo = null;
        if (viewModelData.guest != null) {
          flightInfoListVo = viewModelData.guest.flightInfoList;
        } else if (viewModelData.member != null) {
          flightInfoListVo = viewModelData.member.flightInfoList;
        }
        if (flightInfoListVo == null) {
          return;
        }
        flightInfoVo = flightInfoListVo.findFlightInfo(identifier);

        if (flightInfoVo != null) {
          if (viewModelData.guest != null) {
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .seatAction("seat", flightInfoVo.airlineCode
                                    + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "予約確認_ログイン前_国内線");

          } else  {
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .seatAction("seat", flightInfoVo.airlineCode
                                    + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "予約確認_ログイン後_国内線");

          }

          mViewModel.onSeatMapButtonClick(flightInfoVo, isEn());
        }
        break;
      }
      // Tour redirect confirmed for detail: opens the detail through the view model whatever the
      // locale, and logs no analytics.
      case REQUEST_CODE_TOUR_RESERVATION: {
        fragment.dismissIfStable();
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) {
          return;
        }

        identifier = data != null ? data.getString(KEY_TOUR_INT_LANGUAGE) : null;
        if (identifier == null) {
          return;
        }

        flightInfoListVo = null;
        if (viewModelData.guest != null) {
          flightInfoListVo = viewModelData.guest.flightInfoList;
        } else if (viewModelData.member != null) {
          flightInfoListVo = viewModelData.member.flightInfoList;
        }
        if (flightInfoListVo == null) {
          return;
        }
        flightInfoVo = flightInfoListVo.findFlightInfo(identifier);

        if (flightInfoVo == null) {
          return;
        }
        mViewModel.openReservationDetailDom(flightInfoVo);
        break;
      }
      // Tour redirect confirmed for seat selection: logs the seat event and opens the seat map, as
      // the non-tour path does.
      case REQUEST_CODE_TOUR_SEAT_SELECT: {
        fragment.dismissIfStable();
        identifier = data != null ? data.getString(KEY_TOUR_INT_LANGUAGE) : null;
        if (identifier == null) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null) {
          return;
        }

        flightInfoListVo = null;
        if (viewModelData.guest != null) {
          flightInfoListVo = viewModelData.guest.flightInfoList;
        } else if (viewModelData.member != null) {
          flightInfoListVo = viewModelData.member.flightInfoList;
        }
        if (flightInfoListVo == null) {
          return;
        }
        flightInfoVo = flightInfoListVo.findFlightInfo(identifier);
        if (flightInfoVo != null) {
          if (viewModelData.guest != null) {
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .seatAction("seat", flightInfoVo.airlineCode
                                    + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "予約確認_ログイン前_国内線");

          } else  {
            FirebaseAnalyticsManager.getInstance(getActivity())
                    .seatAction("seat", flightInfoVo.airlineCode
                                    + flightInfoVo.flightNumber,
                            DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                            "予約確認_ログイン後_国内線");

          }

          mViewModel.onSeatMapButtonClick(flightInfoVo, isEn());
        }
        break;
      }
      // Request codes not listed above, such as codes from other dialogs, are ignored.
      default:
        break;
    }
  }

  /**
   * Builds the dialog data read by the delete confirmation case.
   */
  public static final Bundle createReservationDeleteArgs(String identifier) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_RESERVATION_DELETE, identifier);
    return bundle;
  }

  /**
   * Builds the dialog data read by the seat change confirmation case.
   */
  public static final Bundle createSeatSelectChange(String identifier) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_SEAT_SELECT_CHANGE, identifier);
    return bundle;
  }

  /**
   * Builds the dialog data read by both tour redirect cases.
   */
  public static final Bundle createTourIntLanguage(String identifier) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_TOUR_INT_LANGUAGE, identifier);
    return bundle;
  }

  /**
   * No action on negative, neutral or item buttons, so declining any confirmation simply ends that
   * flow.
   */
  @Override
  public void onMessageDialogNegativeButtonClick(@NonNull final MessageDialogFragment fragment, final int requestCode, @Nullable final Bundle data) {
  }

  @Override
  public void onMessageDialogNeutralButtonClick(@NonNull final MessageDialogFragment fragment, final int requestCode, @Nullable final Bundle data) {
  }

  @Override
  public void onMessageDialogItemButtonClick(@NonNull final MessageDialogFragment fragment, final int requestCode, @Nullable final Bundle data, @NonNull final String item) {
  }

  // Methods

  private void createRecyclerReservationDomViewController(View view, Map<String, String> rmdates, boolean isInitialSetup) {
    // Creates a fresh controller bound to the recycler view and stores it in the field, replacing
    // any earlier one. Both rmdates and isInitialSetup are passed through to it. Most callbacks
    // first call beginUiBlockingAction and return when it reports true.
    reservationViewController = RecyclerReservationDomViewController.setup((RecyclerView) view.findViewById(R.id.reservationLayoutView), new RecyclerReservationDomViewController.Listener() {
      @Override
      public void onDomGuestInfoButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        ModalInfoReservationGuestNotesFragment.newInstance().show(getChildFragmentManager(), ModalInfoReservationGuestNotesFragment.class.getName());
      }

      @Override
      public void onDomMemberInfoButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        // Without data the default market is assumed, which makes isMarket false. Any other market
        // value makes it true.
        String market = viewModelData == null ? "JAL_JR_JP" : viewModelData.selectedCityInt.market;
        boolean isMarket = !"JAL_JR_JP".equals(market);
        ModalInfoReservationNotesFragment.newInstance(rmSpecificDate, true, false, isMarket).show(getChildFragmentManager(), ModalInfoReservationNotesFragment.class.getName());
      }

      @Override
      public void onDomGuestSubMenuButtonClick(@NonNull FlightInfoVo flightInfoVo) {
        if (beginUiBlockingAction()) {
          return;
        }
        // isMember defaults to true when no data is present. The submenu's choices come back
        // through the Listener methods this fragment implements: delete, detail, calendar and seat
        // change.
        boolean isMember = (mViewModel.liveData.getValue() == null) ? true : mViewModel.liveData.getValue().member != null;
        boolean isTour = flightInfoVo.isTour();
        ModalInfoFlightInfoSubMenuFragment.newInstance(flightInfoVo.identifier, flightInfoVo.flightInfoEnum, isMember, isTour, flightInfoVo.isDomRmApplied).show(getChildFragmentManager(), ModalInfoFlightInfoSubMenuFragment.class.getName());
      }

      @Override
      public void onDomMemberSubMenuButtonClick(@NonNull FlightInfoVo flightInfoVo) {
        if (beginUiBlockingAction()) {
          return;
        }
        boolean isMember = (mViewModel.liveData.getValue() == null) ? true : mViewModel.liveData.getValue().member != null;
        boolean isTour = flightInfoVo.isTour();
        ModalInfoFlightInfoSubMenuFragment.newInstance(flightInfoVo.identifier, flightInfoVo.flightInfoEnum, isMember, isTour, flightInfoVo.isDomRmApplied).show(getChildFragmentManager(), ModalInfoFlightInfoSubMenuFragment.class.getName());
      }

      @Override
      public void onDomCardClick(@NonNull FlightInfoVo flightInfoVo) {
        if (beginUiBlockingAction()) {
          return;
        }
        // Missing data is logged with the guest label. The timeline screen opens regardless of
        // which label was logged.
        if (mViewModel.liveData.getValue() == null
                || mViewModel.liveData.getValue().guest != null) {
          FirebaseAnalyticsManager.getInstance(getActivity())
                  .timeLineAction("timeline", flightInfoVo.airlineCode
                                  + flightInfoVo.flightNumber,
                          DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                          "予約確認_ログイン前_国内線");

        } else if (mViewModel.liveData.getValue().member != null) {

          FirebaseAnalyticsManager.getInstance(getActivity())
                  .timeLineAction("timeline", flightInfoVo.airlineCode
                                  + flightInfoVo.flightNumber,
                          DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                          "予約確認_ログイン後_国内線");

        }
        tryChangeScreenSelect_TIMELINE(flightInfoVo);
      }

      @Override
      public void onDomGuestIrregularInfoButtonClick(@NonNull FlightInfoVo flightInfoVo) {
        // Reuses onReservationDetail, so the rm notice may appear first. This callback has no
        // blocking guard, and its analytics is logged after the routing.
        onReservationDetail(flightInfoVo, false);

        FirebaseAnalyticsManager.getInstance(getActivity())
                .domIrregularDetailAction("irregular_detail_dom", null, null, "予約確認_ログイン前_国内線");

      }

      @Override
      public void onDomMemberIrregularInfoButtonClick(@NonNull FlightInfoVo flightInfoVo) {
        onReservationDetail(flightInfoVo, true);

        FirebaseAnalyticsManager.getInstance(getActivity())
                .domIrregularDetailAction("irregular_detail_dom", null, null, "予約確認_ログイン後_国内線");
      }

      @Override
      public void onDomRegistrationButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        // ログイン前画面でしか呼ばれない筈だが、ログイン中に呼び出されない保証がないのでセットされていないかも
        if (viewModelData != null && viewModelData.guest != null) {
          // ログイン前は予約の登録は5件以上は登録できない様にする
          FlightInfoVo[] flightInfoListVos = viewModelData.guest.flightInfoList.findAvailableDomFlightInfos(System.currentTimeMillis());
          // Counts guest dom flights that are still available at the current time. With four or
          // more, the limit dialog is shown on the parent fragment manager and registration stops.
          // With three, the registration modal opens.
          if (flightInfoListVos != null) {
            if (4 <= flightInfoListVos.length) {
              FragmentManager fragmentManager = getFragmentManager();
              if (fragmentManager == null) {
                // 呼ばれない筈であるが、もし処理できないならば静かに何もしない
                return;
              }
              MessageDialogFragment.show(fragmentManager, MessageParams.RESERVATION_GUEST_REGISTRATION_LIMIT);
              return;
            }
          }
          FirebaseAnalyticsManager.getInstance(getActivity())
                  .getMyBookingAction("get_my booking",null,null, "予約確認_ログイン前_国内線");
          ModalFullscreenReservationJpDomGuestRegistrationFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenReservationJpDomGuestRegistrationFragment.class.getName());
        } else {
          Logger.d("ゲストでない場合は呼び出されないはず");
        }
      }

      @Override
      public void onDomLoginButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        FirebaseAnalyticsManager.getInstance(getActivity())
                .loginAction("login",null,null, "予約確認_ログイン前_国内線");
        ModalFullscreenLoginFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenLoginFragment.class.getName());
      }

      @Override
      public void onDomCheckReservationButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }

        FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                .myBookingAction("my booking", null, null, "予約確認_ログイン後_国内線");

        Member member = mViewModel.liveData.getValue() != null ? mViewModel.liveData.getValue().member : null;
        if (member == null) {
          return;
        }
        openUrl_Reservation_Member(member);
      }

      @Override
      public void onDomCheckAfterRmReservationButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }

        FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                .myBookingAction("my booking", null, null, "予約確認_ログイン後_国内線");

        Member member = mViewModel.liveData.getValue() != null ? mViewModel.liveData.getValue().member : null;
        if (member == null) {
          return;
        }
        openUrl_DomRm_Reservation_Member(member);
      }

      @Override
      public void onDomCheckRemainingReservationsButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                .moreMyBookingAction("more_my booking", null, null, "予約確認_ログイン後_国内線");
        Member member = mViewModel.liveData.getValue() != null ? mViewModel.liveData.getValue().member : null;
        if (member == null) {
          return;
        }
        openUrl_Reservation_Member(member);
      }

      @Override
      public void onDomCheckRemainingAfterRmReservationsButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        FirebaseAnalyticsManager.getInstance(App.getInstance().getApplicationContext())
                .moreMyBookingAction("more_my booking", null, null, "予約確認_ログイン後_国内線");
        Member member = mViewModel.liveData.getValue() != null ? mViewModel.liveData.getValue().member : null;
        if (member == null) {
          return;
        }
        openUrl_DomRm_Reservation_Member(member);
      }

      @Override
      public void onDomGuestHasBookingConfirmWithoutLogInButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        FirebaseAnalyticsManager.getInstance(getActivity())
                .detailAction("detail", null, null, "予約確認_ログイン前_国内線");

        openUrl_Reservation_Guest();
      }

      @Override
      public void onDomGuestAfterRmHasBookingConfirmWithoutLogInButtonClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        FirebaseAnalyticsManager.getInstance(getActivity())
                .detailAction("detail", null, null, "予約確認_ログイン前_国内線");

        openUrl_DomRm_Reservation_Guest();
      }

      @Override
      public void onDomOtherDynamicPackageLinkClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        ReservationJpDomViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
        if (viewModelData == null || viewModelData.guest != null) {
          FirebaseAnalyticsManager.getInstance(getActivity())
                  .dpAction("dp",null,null, "予約確認_ログイン前_国内線");
        } else if (viewModelData.member != null) {

          FirebaseAnalyticsManager.getInstance(getActivity())
                  .dpAction("dp",null,null, "予約確認_ログイン後_国内線");
        }
        openUrl_Dom_Dp_Reservation();
      }

      @Override
      public void onDomOtherPackageTourLinkClick() {
        if (beginUiBlockingAction()) {
          return;
        }
        openWebViewDomTourPackageLink();
      }
    }, rmdates, isInitialSetup);
  }

  /**
   * Opens the detail through openReservationDetail without any rm notice check. It then logs
   * sub_detail with the guest label when isMember is false, and detail with the member label
   * otherwise.
   */
  public void doMainReservationDetail(@NonNull final FlightInfoVo flightInfoVo, final boolean isMember) {
    openReservationDetail(flightInfoVo);

    if(!isMember){
      FirebaseAnalyticsManager.getInstance(getActivity())
              .subDetailAction("sub_detail", flightInfoVo.airlineCode
                      + flightInfoVo.flightNumber,
                      DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                      "予約確認_ログイン前_国内線");
    } else {
      FirebaseAnalyticsManager.getInstance(getActivity())
              .detailAction("detail", flightInfoVo.airlineCode
                              + flightInfoVo.flightNumber,
                      DateTimeUtil.getDateStringKanji(String.valueOf(flightInfoVo.firebaseBoardTime.year), String.valueOf(flightInfoVo.firebaseBoardTime.month), String.valueOf(flightInfoVo.firebaseBoardTime.day)),
                      "予約確認_ログイン後_国内線");

    }
  }

}
