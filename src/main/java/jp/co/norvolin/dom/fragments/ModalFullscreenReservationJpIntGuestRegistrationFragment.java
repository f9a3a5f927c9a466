/*
 * Shows a full-screen modal form where a guest enters family name, first name, airline, flight
 * number, boarding date and reservation number to look up an international reservation. Each text
 * field pushes its text to the view model on every change, and the search button asks the view
 * model to search. The view model in turn drives the button's enabled state, the loading overlay,
 * message dialogs and dismissal through LiveData. The view model is obtained in onCreate and must
 * exist before onViewCreated wires the listeners. The boarding date is picked in a child dialog,
 * whose result goes through the Listener callback into the view model and back to the date
 * control.
 */
package jp.co.norvolin.dom.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextFormBoardingDataViewController;
import jp.co.norvolin.dom.viewcontrollers.TextFormViewController;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenReservationJpIntGuestRegistrationViewModel;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

import org.apache.commons.lang3.BooleanUtils;

public class ModalFullscreenReservationJpIntGuestRegistrationFragment
        extends BaseModalFragment<Void>
        implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenReservationJpIntGuestRegistrationViewModel>
        , ModalFullscreenSelectionBoardingDateFragment.Listener {

    /**
     * Set once in onCreate and read by every listener and observer below, so no listener may fire
     * before onCreate has run.
     */
    private ModalFullscreenReservationJpIntGuestRegistrationViewModel mViewModel;

    /**
     * Wrappers around the included form views, created in onViewCreated; they are replaced each
     * time the view is recreated while the view model keeps the entered values.
     */
    private TextFormViewController vcFamilyNameInput;
    private TextFormViewController vcFirstNameInput;
    private TextFormViewController vcAirlineCompanyInput;
    private TextFormViewController vcFlightNumberInput;
    private TextFormBoardingDataViewController vcBoardingDate;
    private TextFormViewController vcPnrReferenceInput;
    private PrimaryButtonViewController vcPrimaryButton;

    public static ModalFullscreenReservationJpIntGuestRegistrationFragment newInstance() {
        return new ModalFullscreenReservationJpIntGuestRegistrationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here rather than in onViewCreated so that it outlives view recreation and is
        // ready before any listener that calls it is attached.
        mViewModel = getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_fullscreen_reservation_jp_int_guest_registration, container, false);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppbarViewController.setup(view.findViewById(R.id.appbar),
                R.string.reservation_getInfometion,
                AppbarViewController.Type.CLOSE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A DialogFragment dismiss commits a fragment transaction, which is not
                        // allowed after the state has been saved, so the tap is ignored in that
                        // window.
                        if (isStateSaved()) return;
                        // When beginUiBlockingAction returns true, another UI action is already in
                        // progress and this tap is dropped, which keeps double taps from
                        // dismissing twice.
                        if (beginUiBlockingAction()) return;
                        dismiss();
                        // The view model is told about the close after the dismiss call; onCancel
                        // below reports the same event for back or outside cancels.
                        mViewModel.onClose();
                    }
                });
        vcFamilyNameInput =
                TextFormViewController.setup(view.findViewById(R.id.surname),
                        TextFormViewController.Type.REGISTRATION_INT_FAMILY_NAME,
                        new TextFormViewController.Listener() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                // Every keystroke is forwarded, so the view model always holds the
                                // current text and can recompute whether search is enabled.
                                mViewModel.onFamilyNameInputChange(s.toString());
                            }

                            @Override
                            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                                // Returning false leaves the editor action to default handling,
                                // which follows the focus chain set further down.
                                return false;
                            }
                        });
        vcFirstNameInput =
                TextFormViewController.setup(view.findViewById(R.id.name),
                        TextFormViewController.Type.REGISTRATION_INT_FIRST_NAME,
                        new TextFormViewController.Listener() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                mViewModel.onFirstNameInputChange(s.toString());
                            }

                            @Override
                            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                                return false;
                            }
                        });

        // The romanization help link is shown only when the app locale's language code is exactly
        // "ja"; for any other language the view is hidden with GONE, so it takes no space in the
        // layout.
        if (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))
                .equals("ja")) {
            TextInfoViewController.setup(view.findViewById(R.id.info),
                    R.string.reservation_int_getInfometion_info,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (beginUiBlockingAction()) return;
                            openUrl_Kana_Roma_Int_Link();
                        }
                    });
        } else {
            view.findViewById(R.id.info).setVisibility(View.GONE);
        }

        vcAirlineCompanyInput =
                TextFormViewController.setup(view.findViewById(R.id.airlineCompany),
                        TextFormViewController.Type.REGISTRATION_AIRLINE_COMPANY,
                        new TextFormViewController.Listener() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                mViewModel.onAirlineInputChange(s.toString());
                            }

                            @Override
                            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                                return false;
                            }
                        });
        vcFlightNumberInput =
                TextFormViewController.setup(view.findViewById(R.id.flightNumber),
                        TextFormViewController.Type.REGISTRATION_FLIGHT_NUMBER,
                        new TextFormViewController.Listener() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                mViewModel.onFlightNumberInputChange(s.toString());
                            }

                            @Override
                            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                                return false;
                            }
                        });
        vcBoardingDate =
                TextFormBoardingDataViewController.setup(
                        view.findViewById(R.id.departureDate),
                        TextFormBoardingDataViewController.Type.REGISTRATION_RESERVATION_DEPARTUREDATE,
                        new TextFormBoardingDataViewController.Listener() {
                            @Override
                            public void onClick(BoardingDatesVoset value) {
                                if (beginUiBlockingAction()) return;
                                // With no outbound time chosen yet, -1 is passed as the initial
                                // selection; otherwise the stored UTC millis preselect that day.
                                long initialSelectionTime =
                                        value.outboundLocaleTime == null ? -1 : value.outboundLocaleTime.utcTimeMillis;
                                // The picker is bounded by the times JalHelper returns for 0 and
                                // for 360, so min and max come from the same helper and stay
                                // consistent.
                                long min = JalHelper.getAfterXDayTimeMillis(0);
                                long max = JalHelper.getAfterXDayTimeMillis(360);
                                // The dialog is shown on the child fragment manager, so its result
                                // reaches this fragment through
                                // onModalFullscreenSelectionBoardingDateFragmentDone.
                                ModalFullscreenSelectionBoardingDateFragment.newInstance(ModalFullscreenSelectionBoardingDateFragment.Type.INT, initialSelectionTime, min, max)
                                        .show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDatesFragment.class.getName());
                            }
                        });
        vcPnrReferenceInput =
                TextFormViewController.setup(view.findViewById(R.id.reservationNumber),
                        TextFormViewController.Type.REGISTRATION_RESERVATION_NUMBER,
                        new TextFormViewController.Listener() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                mViewModel.onPnrReferenceInputChange(s.toString());
                            }

                            @Override
                            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                                return false;
                            }
                        });
        vcPrimaryButton =
                PrimaryButtonViewController.setup(view.findViewById(R.id.button_search),
                        R.string.button_search_reservation,
                        0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A fixed search event is logged before delegating, so it is
                                // recorded on every tap, whether or not the search then succeeds.
                                FirebaseAnalyticsManager.getInstance(getActivity())
                                        .searchAction("search", null, null, "予約確認_ログイン前_国際線");
                                mViewModel.onSearchButtonClick();
                            }
                        });
        final LoadingViewController loadingViewController = LoadingViewController
                .setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // The focus chain covers only the text fields in screen order; the boarding date control
        // is skipped because it opens a picker instead of taking typed input.
        vcFamilyNameInput.setNextFocusForward(vcFirstNameInput);
        vcFirstNameInput.setNextFocusForward(vcAirlineCompanyInput);
        vcAirlineCompanyInput.setNextFocusForward(vcFlightNumberInput);
        vcFlightNumberInput.setNextFocusForward(vcPnrReferenceInput);
        // A null target ends the chain at the reservation number field.
        vcPnrReferenceInput.setNextFocusForward(null);

        // The same five editable fields are handed to the soft input manager together with the
        // root view; the boarding date control is not among them.
        PresentationHelper.SoftInputManager.setup(view
                , vcFamilyNameInput.getEditText()
                , vcFirstNameInput.getEditText()
                , vcAirlineCompanyInput.getEditText()
                , vcFlightNumberInput.getEditText()
                , vcPnrReferenceInput.getEditText()
        );

        // Input fields are restored once from the view model, then the observer detaches
        mViewModel.familyNameInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // The observer removes itself on the first value, so a stored value is written
                // into the field only once, when the view is built; later values, which come from
                // the user's own typing, are not pushed back into the field.
                mViewModel.familyNameInputLiveData.removeObserver(this);
                vcFamilyNameInput.setText(value);
            }
        });
        mViewModel.firstNameInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                mViewModel.firstNameInputLiveData.removeObserver(this);
                vcFirstNameInput.setText(value);
            }
        });
        mViewModel.airlineInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                mViewModel.airlineInputLiveData.removeObserver(this);
                vcAirlineCompanyInput.setText(value);
            }
        });
        mViewModel.flightNumberInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                mViewModel.flightNumberInputLiveData.removeObserver(this);
                vcFlightNumberInput.setText(value);
            }
        });
        // Unlike the text fields, this observer stays attached, because the date changes only
        // through the picker dialog and each new value must reach the control.
        mViewModel.boardingDateLiveData.observe(getViewLifecycleOwner(), new Observer<BoardingDatesVoset>() {
            @Override
            public void onChanged(BoardingDatesVoset value) {
                vcBoardingDate.setValue(value);
            }
        });
        mViewModel.pnrReferenceInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String value) {
                mViewModel.pnrReferenceInputLiveData.removeObserver(this);
                vcPnrReferenceInput.setText(value);
            }
        });
        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Enabling is decided entirely by the view model from the current inputs; the
                // button never computes it itself.
                vcPrimaryButton.setEnabled(value);
            }
        });

        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, ModalFullscreenReservationJpIntGuestRegistrationViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, ModalFullscreenReservationJpIntGuestRegistrationViewModel.ViewModelData> action) {
                // A null action is ignored; a non-null one is reported back with
                // onSearchButtonActionDone.
                if (action == null) return;
                mViewModel.onSearchButtonActionDone();
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam o) {
                if (o == null) return;
                // The dialog is shown before the view model is told the action is done, and a null
                // parameter shows nothing.
                MessageDialogFragment.show(getChildFragmentManager(), o);
                mViewModel.onShowMessageActionDone();
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // BooleanUtils.isTrue maps null to false, so the loading overlay is hidden until
                // the view model reports true.
                loadingViewController.setVisible(BooleanUtils.isTrue(value));
            }
        });
        mViewModel.dismissActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The emitted value is not read; any emission, including false, triggers
                // dismissIfStable.
                dismissIfStable();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back presses and outside touches reach here, so the view model sees the same close event
        // as from the close button.
        mViewModel.onClose();
    }

    @Override
    public Class<ModalFullscreenReservationJpIntGuestRegistrationViewModel> getOwnedViewModelClass() {
        // Returned for the ViewModelOwner contract, so the view model manager knows which view
        // model class this fragment owns.
        return ModalFullscreenReservationJpIntGuestRegistrationViewModel.class;
    }

    @Override
    public void onModalFullscreenSelectionBoardingDateFragmentDone(long selectionTime) {
        // The picked time in millis goes to the view model, which then emits boardingDateLiveData,
        // and the observer above updates the date control.
        mViewModel.onBoardingDateMillisSelect(selectionTime);
    }

    @Override
    protected Class<Void> getListenerClass() {
        // Returns null for the Void listener type, so no listener class is declared for this
        // modal.
        return null;
    }
}
