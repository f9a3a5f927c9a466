/*
 * Builds a screen where the user picks passenger counts for one route and boarding date, then
 * starts a search through VacancyJpDomSakitokuCalendarPassengerViewModel. Values packed by
 * createArgs are read in onCreate and handed to the view model with setDate, and onViewCreated
 * binds the view model's LiveData streams to the airport labels, fare range, app bar title,
 * passenger selector and loading overlay. A tap on the search button first asks
 * MessageDialogFragment.showRmNotice whether a notice dialog is being shown; if so, the search
 * waits until that dialog's positive button stores the user's choice in SharedPreferences and
 * calls doMainSearchProcess. The view model answers a search with one-shot actions to open a web
 * screen or show a message, and each is acknowledged back to it after handling.
 */
package jp.co.norvolin.dom.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionItemsPassengerDomViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomSakitokuCalendarPassengerViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class ExtraSakitokuMemberFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomSakitokuCalendarPassengerViewModel>, MessageDialogFragment.Listener {

    private static final String ARG_KEY_DEP_AIRPORT_CODE = "ARG_KEY_DEP_AIRPORT_CODE";
    private static final String ARG_KEY_ARR_AIRPORT_CODE = "ARG_KEY_ARR_AIRPORT_CODE";
    private static final String ARG_KEY_BOARDING_DATE = "ARG_KEY_BOARDING_DATE";
    private static final String ARG_KEY_MIN_MONEY = "ARG_KEY_MIN_MONEY";
    private static final String ARG_KEY_MAX_MONEY = "ARG_KEY_MAX_MONEY";
    private static final String ARG_KEY_IS_BOOKING_ONLY = "ARG_KEY_IS_BOOKING_ONLY";
    private static final String ARG_KEY_IS_DOM_RM_APPLIED = "ARG_KEY_IS_DOM_RM_APPLIED";

    private VacancyJpDomSakitokuCalendarPassengerViewModel mViewModel;

    private PrimaryButtonViewController vcPrimaryButton;
    private SelectionItemsPassengerDomViewController vcPassengerDom;
    /**
     * Set from the arguments in onViewCreated rather than onCreate; it picks the description text
     * and the passenger selector mode, and it is passed along on every search.
     */
    private boolean isDomRmApplied;//rm表示の有無
    /**
     * Given to showRmNotice and matched in onMessageDialogPositiveButtonClick, so that only this
     * notice dialog's positive button resumes the search.
     */
    private final int REQUEST_CODE_DOM_RM_SEARCH=1;

    /**
     * A null minMoney or maxMoney is stored as 0, so the receiver cannot tell "no limit given"
     * from an explicit 0; for example, null and 12000 are stored as 0 and 12000. The boarding date
     * travels as UTC milliseconds and is rebuilt as JST in onCreate.
     */
    public static Bundle createArgs(@NonNull String depAirportCode, @NonNull String arrAirportCode, @NonNull LocalTime boardingDate,
                                    @Nullable Integer minMoney, @Nullable Integer maxMoney, boolean showBookingOnly, boolean isDomRmApplied) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY_DEP_AIRPORT_CODE, depAirportCode);
        args.putString(ARG_KEY_ARR_AIRPORT_CODE, arrAirportCode);
        args.putLong(ARG_KEY_BOARDING_DATE, boardingDate.utcTimeMillis);
        args.putInt(ARG_KEY_MIN_MONEY, minMoney == null ? 0 : minMoney);
        args.putInt(ARG_KEY_MAX_MONEY, maxMoney == null ? 0 : maxMoney);
        args.putBoolean(ARG_KEY_IS_BOOKING_ONLY, showBookingOnly);
        args.putBoolean(ARG_KEY_IS_DOM_RM_APPLIED, isDomRmApplied);
        return args;
    }

    public static ExtraSakitokuMemberFragment newInstance(@NonNull Bundle args) {
        ExtraSakitokuMemberFragment fragment = new ExtraSakitokuMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast matches the class returned by getOwnedViewModelClass below.
        mViewModel = (VacancyJpDomSakitokuCalendarPassengerViewModel) getViewModel();

        String depCode = getArguments().getString(ARG_KEY_DEP_AIRPORT_CODE);
        String arrCode = getArguments().getString(ARG_KEY_ARR_AIRPORT_CODE);
        LocalTime boardingDate = LocalTime.createJst(getArguments().getLong(ARG_KEY_BOARDING_DATE));
        int minMoney = getArguments().getInt(ARG_KEY_MIN_MONEY);
        int maxMoney = getArguments().getInt(ARG_KEY_MAX_MONEY);
        boolean isBookingOnly = getArguments().getBoolean(ARG_KEY_IS_BOOKING_ONLY);

        // All route, date, fare and booking-only values reach the view model before any view
        // exists, so the observers registered in onViewCreated can pick them up.
        mViewModel.setDate(depCode, arrCode, boardingDate, minMoney, maxMoney, isBookingOnly);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sakitoku_select_member, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppbarViewController vcAppbar = AppbarViewController.setup(view.findViewById(R.id.appbar), "",
                AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When beginUiBlockingAction returns true, the tap is ignored and no back
                        // navigation is triggered.
                        if (beginUiBlockingAction()) return;
                        getActivity().onBackPressed();
                    }
                });

        /*
         * 画面載要素
         */
        final TextView depAirportName = (TextView) view.findViewById(R.id.depAirportName);
        final TextView depAirportCode = (TextView) view.findViewById(R.id.depAirportCode);
        final TextView arrAirportName = (TextView) view.findViewById(R.id.arrAirportName);
        final TextView arrAirportCode = (TextView) view.findViewById(R.id.arrAirportCode);
        final TextView fare_amount_txt = (TextView) view.findViewById(R.id.fare_amount_txt);

        TextView description2TextView = (TextView) view.findViewById(R.id.description2);

        isDomRmApplied=getArguments().getBoolean(ARG_KEY_IS_DOM_RM_APPLIED);
        ((TextView) view.findViewById(R.id.description)).setText(isDomRmApplied ? R.string.vacancy_dom_sakitoku_passenger_text_nine : R.string.vacancy_dom_sakitoku_passenger_text);

        // The count-change listener is empty, so passenger counts are read only when a search
        // runs, through vcPassengerDom.getValue().
        vcPassengerDom = SelectionItemsPassengerDomViewController.setup((ViewStub) view.findViewById(R.id.passengers), null,
                new SelectionItemsPassengerDomViewController.Listener() {
                    @Override
                    public void onCountChange(PassengerDom passenger) {
                    }
                },isDomRmApplied);
        
        vcPrimaryButton = PrimaryButtonViewController.setup(view.findViewById(R.id.button), R.string.button_vacancy_search, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes liveData already holds a value by the time the button is pressed,
                // because getValue() is dereferenced directly.
                Masters masters = mViewModel.liveData.getValue().masters;
                // A true result ends the click here. The search then runs only from
                // onMessageDialogPositiveButtonClick with REQUEST_CODE_DOM_RM_SEARCH, which writes
                // to the same preference file name passed in this call.
                boolean isShowRm = MessageDialogFragment.showRmNotice(ExtraSakitokuMemberFragment.this.getChildFragmentManager(), "displaySakitokuSearchPref", REQUEST_CODE_DOM_RM_SEARCH, ExtraSakitokuMemberFragment.this.getContext(), masters, ExtraSakitokuMemberFragment.this.getResources(), null);
                if(isShowRm){
                    // RMが表示されています。
                    return;
                }
                ExtraSakitokuMemberFragment.this.doMainSearchProcess();
            }
        });

        LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // Every observer is tied to getViewLifecycleOwner, so the observers stop when the view is
        // destroyed and are registered again with the next onViewCreated.
        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<VacancyJpDomSakitokuCalendarPassengerViewModel.AirportData>() {
            @Override
            public void onChanged(VacancyJpDomSakitokuCalendarPassengerViewModel.AirportData data) {
                depAirportName.setText(data.depAirport.name);
                depAirportCode.setText(data.depAirport.code);
                arrAirportName.setText(data.arrAirport.name);
                arrAirportCode.setText(data.arrAirport.code);
            }
        });
        mViewModel.amountLiveData.observe(getViewLifecycleOwner(), new Observer<VacancyJpDomSakitokuCalendarPassengerViewModel.AmountData>() {
            @Override
            public void onChanged(VacancyJpDomSakitokuCalendarPassengerViewModel.AmountData data) {
                fare_amount_txt.setText(TextFormatter.format_MinAmount_to_MaxAmount(getResources(), data.minAmount, data.maxAmount));
            }
        });
        mViewModel.boardingDateLiveData.observe(getViewLifecycleOwner(), new Observer<LocalTime>() {
            @Override
            public void onChanged(LocalTime data) {
                // vcAppbar is captured by this anonymous observer; the title is the boarding date
                // formatted with year, month, day and day of week.
                vcAppbar.setTitle(TextFormatter.format_Year_Month_Day_DayOfWeek(getResources(), data));
            }
        });
        mViewModel.passengerLiveData.observe(getViewLifecycleOwner(), new Observer<PassengerDom>() {
            @Override
            public void onChanged(PassengerDom data) {
                vcPassengerDom.setValue(data);
            }
        });
        mViewModel.bookingOnlyLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                description2TextView.setVisibility(data ? View.VISIBLE : View.GONE);
            }
        });
        // A null action means nothing is pending, so the observer returns without acknowledging
        // anything.
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpDomSakitokuCalendarPassengerViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpDomSakitokuCalendarPassengerViewModel.ViewModelData> uiAction) {
                if (uiAction == null) {
                    return;
                }
                // Without a network connection the web screen is not opened and a message dialog
                // is shown instead.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(uiAction.value));
                }
                // The action is acknowledged in both branches, passing the current passenger
                // counts, so the view model can clear it either way.
                PassengerDom passenger = vcPassengerDom.getValue();
                mViewModel.onSearchButtonActionDone(passenger);
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                // Acknowledging the message lets the view model clear it after the dialog has been
                // shown.
                mViewModel.onShowMessageActionDone();
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loadingState) {
                // BooleanUtils.isTrue treats null as false, so the overlay stays hidden until the
                // view model reports true.
                loadingViewController.setVisible(BooleanUtils.isTrue(loadingState));
            }
        });
    }

    @Override
    public Class<VacancyJpDomSakitokuCalendarPassengerViewModel> getOwnedViewModelClass() {
        return VacancyJpDomSakitokuCalendarPassengerViewModel.class;
    }

    /**
     * Reached both from a direct button tap and from the notice dialog's positive button. It logs
     * the analytics event first, then passes the current passenger counts, the isDomRmApplied flag
     * and the language flag to the view model.
     */
    private void doMainSearchProcess() {
        FirebaseAnalyticsManager.getInstance(getActivity()).sakitokuBookingAction("sakitoku_booking", null, null, "空席照会・予約_国内線");
        PassengerDom passenger = vcPassengerDom.getValue();
        mViewModel.onSearchButtonClick(passenger,isDomRmApplied, isEn());
    }

    // MessageDialogFragment.Listener
    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment dialog, int requestCode, Bundle extra) {
        Log.d("", "");
        // Only the notice dialog started by the search button carries this request code; any other
        // positive button does nothing here.
        if (requestCode == REQUEST_CODE_DOM_RM_SEARCH) {
            // getBoolean gives false when the key is absent; getString gives null in that case.
            Boolean isChecked = extra.getBoolean("isChecked");
            String versionCode = extra.getString("versionCode");

            // The file name and keys are the ones showRmNotice receives. commit writes
            // synchronously, so the stored choice is in place before the search starts.
            SharedPreferences sp = getContext().getSharedPreferences("displaySakitokuSearchPref", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("displayFlg", isChecked);
            editor.putString("versionCode", versionCode);
            editor.commit();
            doMainSearchProcess();
        }
    }
    /**
     * The negative button does nothing, so dismissing the notice this way leaves the search
     * unstarted.
     */
    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment dialog, int requestCode, Bundle extra) {
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment dialog, int requestCode, Bundle extra) {
    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment dialog, int requestCode, Bundle extra, String which) {
    }
}
