/*
 * Lets the user choose a departure airport, an arrival airport and a boarding year-month, then
 * sends the search down one of two paths: a fare calendar screen fed by a downloaded fare XML, or
 * a web search started through the view model. Input from the airport and month view controllers
 * and their modal pickers goes into VacancyJpDomSakitokuViewModel. The fragment draws the view
 * model's LiveData back onto the controllers, the search button and a floating loading overlay.
 * Which path a search takes depends on the current JST time against a fixed cutoff and on the
 * chosen month. For one month, a message dialog lets the user pick the path, and its button
 * callbacks resume the search with the values stored in the dialog's saved state.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.Calendar;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.SelectionAirportTabEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sakitoku.loadermanager.SakitokuFareXmlLoaderManager;
import jp.co.norvolin.dom.sakitoku.manager.SakitokuSharedPreferencesManager;
import jp.co.norvolin.dom.sakitoku.view.SakitokuYearMonthButtonViewController;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AirportsFlipViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.VacancyJpDomSakitokuViewModel;
import jp.co.norvolin.dom.viewobjects.AirportIconViewObject;
import jp.co.norvolin.dom.viewobjects.AirportsFlipViewObject;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Acts as the listener for the airport picker, the month picker and the message dialogs it opens
 * as child fragments, so their results come back through the interface methods below.
 */
public class VacancyJpDomSakitokuFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<VacancyJpDomSakitokuViewModel>, ModalFullscreenSelectionDomAirportFragment.Listener, ModalSelectSakitokuMonthFragment.Listener, MessageDialogFragment.Listener {

    /**
     * Bundle keys shared by createRetryArgs and the message dialog button handlers, which read the
     * route and month back under these same keys.
     */
    private static final String SAVE_KEY_SELECTED_DEP_CODE = "SAVE_KEY_SELECTED_DEP_CODE";
    private static final String SAVE_KEY_SELECTED_ARR_CODE = "SAVE_KEY_SELECTED_ARR_CODE";
    private static final String SAVE_KEY_SELECTED_YEAR = "SAVE_KEY_SELECTED_YEAR";
    private static final String SAVE_KEY_SELECTED_MONTH = "SAVE_KEY_SELECTED_MONTH";
    private static final String SAVE_KEY_SELECTED_BOARDING_YYYY_MM = "SAVE_KEY_SELECTED_BOARDING_YYYY_MM";

    private AirportsFlipViewController<AirportDom> mAirportsFlipViewController;
    private SakitokuYearMonthButtonViewController mBoardingYyyymmViewController;
    private PrimaryButtonViewController mPrimaryButtonViewController;

    private VacancyJpDomSakitokuViewModel mViewModel;

    public static VacancyJpDomSakitokuFragment newInstance() {
        return new VacancyJpDomSakitokuFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate so that every click handler and observer set up later in
        // onViewCreated can use it without a null check.
        mViewModel = (VacancyJpDomSakitokuViewModel) getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vacancy_jp_dom_sakitoku, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView info = view.findViewById(R.id.info);
        info.setText(R.string.vacancy_dom_sakitoku_info);

        mAirportsFlipViewController = AirportsFlipViewController.setup(view.findViewById(R.id.airports), AirportsFlipViewController.Type.DEFAULT, new AirportsFlipViewController.Listener<AirportDom>() {
            @Override
            public void onAirportDepClick(@Nullable AirportDom airportDom) {
                // When beginUiBlockingAction returns true the click is dropped, so a quick double
                // tap cannot open two pickers at once.
                if (beginUiBlockingAction()) {
                    return;
                }
                // The current airport tab is passed so the picker opens on that tab; vmd is used
                // without a null check, so liveData must already hold a value when the user taps.
                final VacancyJpDomSakitokuViewModel.ViewModelData vmd = mViewModel.liveData.getValue();
                ModalFullscreenSelectionDomAirportFragment.newInstance(vmd.airportSelectedTab.identifier, ModalFullscreenSelectionDomAirportFragment.Type.DEP, false, false).show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onAirportArrClick(@Nullable AirportDom airportDom) {
                if (beginUiBlockingAction()) {
                    return;
                }
                final VacancyJpDomSakitokuViewModel.ViewModelData vmd = mViewModel.liveData.getValue();
                ModalFullscreenSelectionDomAirportFragment.newInstance(vmd.airportSelectedTab.identifier, ModalFullscreenSelectionDomAirportFragment.Type.ARR, false, false).show(getChildFragmentManager(), ModalFullscreenSelectionDomAirportByNameFragment.class.getName());
            }

            @Override
            public void onFlipButtonClick(@Nullable AirportDom airportDom1, @Nullable AirportDom airportDom2) {
                // A side with no airport is passed as a null code, so the view model receives the
                // swap even when only one airport is set.
                mViewModel.onAirportsFlip(airportDom1 == null ? null : airportDom1.code, airportDom2 == null ? null : airportDom2.code);
            }
        });

        mBoardingYyyymmViewController = SakitokuYearMonthButtonViewController.setup(view.findViewById(R.id.boardingYyyymm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beginUiBlockingAction()) {
                    return;
                }
                // The picker gets the current month and the selectable range stored in
                // SakitokuSharedPreferencesManager; the chosen month comes back through
                // onSelectSakitokuMonthDialogDone.
                ModalSelectSakitokuMonthFragment.newInstance(mBoardingYyyymmViewController.getValue(), SakitokuSharedPreferencesManager.getDomVacancySakitokuYearMonthRangeStart(getActivity()), SakitokuSharedPreferencesManager.getDomVacancySakitokuYearMonthRangeEnd(getActivity())).show(getChildFragmentManager(), ModalSelectSakitokuMonthFragment.class.getName());
            }
        });
        // When the controller finishes loading its selectable months, the value it settled on is
        // pushed to the view model, keeping the view model's month in step with what the button
        // shows.
        mBoardingYyyymmViewController.setListener(new SakitokuYearMonthButtonViewController.Listener() {
            @Override
            public void onFinishLoading() {
                mViewModel.onBoardingYyyymmSelect(mBoardingYyyymmViewController.getValue());
            }
        });
        // Restores the month the view model already holds onto a recreated view; null means no
        // month has been stored yet, and the controller keeps its own value.
        final Integer boardingYyyymm = mViewModel.boardingYyyymmLiveData.getValue();
        if (boardingYyyymm != null) {
            mBoardingYyyymmViewController.set(boardingYyyymm);
        }

        mPrimaryButtonViewController = PrimaryButtonViewController.setup((ViewStub) view.findViewById(R.id.button_bookTickets), R.string.button_bookTickets, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FirebaseAnalyticsManager fam = FirebaseAnalyticsManager.getInstance(getActivity());
                fam.sakitokuSearchAction("sakitoku_search", null, null, "空席照会・予約_国内線");
                // airportsLiveData is read without a null check, so it must hold a value before
                // the button can be pressed.
                final AirportIconViewObject departureAirportIconViewObject = mViewModel.airportsLiveData.getValue().depViewObject;
                final AirportIconViewObject arrivalAirportIconViewObject = mViewModel.airportsLiveData.getValue().arrViewObject;
                final int boardingYyyymm = mBoardingYyyymmViewController.getValue();

                // If either airport is unset, the click only writes a debug log and starts no
                // search.
                if (departureAirportIconViewObject == null || arrivalAirportIconViewObject == null) {
                    Logger.d("出発地or到着地がnull");
                    return;
                }

                // nowTime is read before the same Calendar is overwritten with the fixed cutoff
                // moment, so both values are epoch millis in the same JST calendar and can be
                // compared directly.
                Calendar calendar = CalendarUtil.getJstCalendar();
                final long nowTime = calendar.getTimeInMillis();
                calendar.set(2023, 2,22, 0, 0, 0);
                final long changeScheduledTime = calendar.getTimeInMillis();

                // boardingYyyymm packs the year and month as year*100+month; for 123405 this gives
                // year 1234 and month 5, and leftPad turns the month into "05".
                final int year = boardingYyyymm / 100;
                final int month = boardingYyyymm % 100;

                final String yyyy = String.valueOf(year);
                final String mm = Util.leftPad(month, 2, '0');

                // The view objects' value is cast to AirportDom to get the codes that both search
                // paths take.
                final String departureAirportCode = ((AirportDom) departureAirportIconViewObject.value).code;
                final String arrivalAirportCode = ((AirportDom) arrivalAirportIconViewObject.value).code;

                // Before the cutoff, months up to a fixed threshold go straight to the fare
                // calendar, and the month right after the threshold shows a dialog offering both
                // paths. At or after the cutoff, every month goes to the web search. The three
                // conditions together cover every month before the cutoff, so every tap with both
                // airports set takes exactly one branch.
                if (nowTime < changeScheduledTime && boardingYyyymm <= 202303) {
                    displaySakitokuCalendar(departureAirportCode, arrivalAirportCode, boardingYyyymm);
                } else if (nowTime < changeScheduledTime && boardingYyyymm == 202304) {
                    // The dialog gets the route, both month strings and the packed month, so its
                    // positive and negative handlers can read them back from dialogSavedState.
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageSakitokuSearchSelectRmBoardingDate(departureAirportCode, arrivalAirportCode, yyyy, mm, boardingYyyymm));
                } else  if (nowTime >= changeScheduledTime || boardingYyyymm >= 202305){
                    mViewModel.onSearchButtonClick(departureAirportCode, arrivalAirportCode, yyyy, mm);
                }
            }
        });

        // Kept in a local variable because only the loading-status observer below uses it.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // Each observer is tied to the view lifecycle owner, so it ends with the view and is
        // registered again on the next onViewCreated.
        mViewModel.airportsLiveData.observe(getViewLifecycleOwner(), new Observer<AirportsFlipViewObject<AirportDom>>() {
            @Override
            public void onChanged(AirportsFlipViewObject<AirportDom> object) {
                mAirportsFlipViewController.set(object);
            }
        });

        mViewModel.boardingYyyymmLiveData.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
            }
        });

        mViewModel.passengerLiveData.observe(getViewLifecycleOwner(), new Observer<PassengerDom>() {
            @Override
            public void onChanged(PassengerDom passengerDom) {
            }
        });

        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mPrimaryButtonViewController.setEnabled(aBoolean);
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, VacancyJpDomSakitokuViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, VacancyJpDomSakitokuViewModel.ViewModelData> actionData) {
                // A null value means there is no pending web action, so nothing is done.
                if (actionData == null) {
                    return;
                }

                // Without a network connection, a not-connected message is shown instead of
                // opening the web screen; in both cases the view model is told afterwards that the
                // action was handled.
                if (!AppHelper.isNetworkConnected()) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                } else {
                    tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(actionData.value));
                }

                // Marks the web action as handled in the view model once the screen change or
                // error dialog has been triggered.
                mViewModel.onSearchButtonActionDone();
            }
        });

        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }

                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                // The view model is told the message was shown only after the dialog has been
                // requested.
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // BooleanUtils.isTrue treats a null status as not loading, which hides the
                // overlay.
                loadingViewController.setVisible(BooleanUtils.isTrue(loading));
            }
        });
    }

    @NonNull
    @Override
    public Class<VacancyJpDomSakitokuViewModel> getOwnedViewModelClass() {
        return VacancyJpDomSakitokuViewModel.class;
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentClose(SelectionAirportTabEnum airportTabEnum) {
    }

    @Override
    public void onModalFullscreenSelectionAirportFragmentDone(ModalFullscreenSelectionDomAirportFragment.Type type, SelectionAirportTabEnum airportTabEnum, @NonNull String airportCode) {
        // Sends the picked code to the departure or arrival side according to the picker type; any
        // other type throws ImplementationException.
        switch (type) {
            case DEP: {
                mViewModel.onAirportFromSelect(airportTabEnum, airportCode);
            } break;

            case ARR: {
                mViewModel.onAirportToSelect(airportTabEnum, airportCode);
            } break;

            default: {
                throw new ImplementationException();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the selectable month range can be loaded again when the screen
        // comes back; the controller decides whether a load is actually needed.
        mBoardingYyyymmViewController.startSelectableMonthRangeLoadingIfNeeded();
    }

    @Override
    public void onSelectSakitokuMonthDialogDone(int yyyymm) {
        // The month is read back from the controller after set, so the view model receives
        // whatever value the controller actually holds.
        mBoardingYyyymmViewController.set(yyyymm);
        mViewModel.onBoardingYyyymmSelect(mBoardingYyyymmViewController.getValue());
    }

    /**
     * Shows loading through the view model, then downloads the route's fare XML. Each of the four
     * callbacks ends loading. Success opens the fare calendar screen for boardingYyyymm, which is
     * captured from this call. The download-failed, file-not-found and network-error callbacks
     * each show their own error dialog.
     */
    private void displaySakitokuCalendar(String departureAirportCipher, String arrivalAirportCipher, int boardingYyyymm) {
        mViewModel.onStartLoading();
        SakitokuFareXmlLoaderManager.startLoading(getActivity(), departureAirportCipher, arrivalAirportCipher, new SakitokuFareXmlLoaderManager.Callback() {
            @Override
            public void onSakitokuFareXmlFileLoaderDownloadSucceeded(@NonNull String departureAirportCipher, @NonNull String arrivalAirportCipher) {
                // Only the success callback records a successful search and changes the screen.
                mViewModel.onSearchSuccess();
                mViewModel.onFinishLoading();
                tryChangeScreen(MainScreenEnum.EXTRA_SAKITOKU, ExtraSakitokuFragment.createArgs(boardingYyyymm));
            }

            @Override
            public void onSakitokuFareXmlFileLoaderDownloadFailed(@NonNull String departureAirportCipher, @NonNull String arrivalAirportCipher) {
                mViewModel.onFinishLoading();
                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageSakitokuSearchFailure(R.string.title_error_sakitoku_timeout));
            }

            @Override
            public void onSakitokuFareXmlFileLoaderFileNotFound(@NonNull String departureAirportCipher, @NonNull String arrivalAirportCipher) {
                mViewModel.onFinishLoading();
                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageSakitokuSearchFailure(R.string.title_error_sakitoku_route_not_found));
            }

            @Override
            public void onSakitokuFareXmlFileLoaderNetworkError(@NonNull String departureAirportCipher, @NonNull String arrivalAirportCipher) {
                mViewModel.onFinishLoading();
                MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            }
        });
    }

    /**
     * Puts the route and month under the keys that the positive and negative dialog handlers read.
     * yyyy and mm are the formatted strings the web search takes, and boardingYyyyMm is the packed
     * int the fare calendar takes.
     */
    public static Bundle createRetryArgs(String departureAirportCode, String arrivalAirportCode, String yyyy, String mm, int boardingYyyyMm) {
        final Bundle args = new Bundle();
        args.putString(SAVE_KEY_SELECTED_DEP_CODE, departureAirportCode);
        args.putString(SAVE_KEY_SELECTED_ARR_CODE, arrivalAirportCode);
        args.putString(SAVE_KEY_SELECTED_YEAR, yyyy);
        args.putString(SAVE_KEY_SELECTED_MONTH, mm);
        args.putInt(SAVE_KEY_SELECTED_BOARDING_YYYY_MM, boardingYyyyMm);
        return args;
    }

    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment fragment, int which, Bundle dialogSavedState, String selectedID) {
        // not need
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment fragment, int which, Bundle dialogSavedState) {
        // Positive button: dismisses the dialog and starts the web search with the stored route
        // and month strings; a key missing from the bundle makes getString return null.
        final String departureAirportCode = dialogSavedState.getString(SAVE_KEY_SELECTED_DEP_CODE);
        final String arrivalAirportCode = dialogSavedState.getString(SAVE_KEY_SELECTED_ARR_CODE);
        final String yyyy = dialogSavedState.getString(SAVE_KEY_SELECTED_YEAR);
        final String mm = dialogSavedState.getString(SAVE_KEY_SELECTED_MONTH);
        fragment.dismiss();
        mViewModel.onSearchButtonClick(departureAirportCode, arrivalAirportCode, yyyy, mm);
    }

    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment fragment, int which, Bundle dialogSavedState) {
        // Negative button: dismisses the dialog and opens the fare calendar path instead; a
        // missing month key makes getInt return 0.
        final String departureAirportCipher = dialogSavedState.getString(SAVE_KEY_SELECTED_DEP_CODE);
        final String arrivalAirportCipher = dialogSavedState.getString(SAVE_KEY_SELECTED_ARR_CODE);
        final int boardingYyyymm = dialogSavedState.getInt(SAVE_KEY_SELECTED_BOARDING_YYYY_MM);
        fragment.dismiss();
        displaySakitokuCalendar(departureAirportCipher, arrivalAirportCipher, boardingYyyymm);
    }

    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment fragment, int which, Bundle dialogSavedState) {
        // not need
    }
}
