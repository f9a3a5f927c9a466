/*
 * Shows a fullscreen modal form and keeps it in step with a view model. Every typed field forwards
 * its full text to the view model, and the airline and boarding-date pickers open child dialogs
 * whose results come back through the listener callbacks below. The view model's LiveData feeds
 * the screen back: it seeds the text fields once, updates the picker labels, shows or hides the
 * ticket-number field, enables the search button, toggles the loading overlay, shows message
 * dialogs and dismisses the modal. The view model is fetched in onCreate and must be in place
 * before onViewCreated wires any listener or observer to it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.DropDownViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextFormBoardingDataViewController;
import jp.co.norvolin.dom.viewcontrollers.TextFormViewController;
import jp.co.norvolin.dom.viewcontrollers.TextInfoViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenReservationJpDomGuestRegistrationViewModel;
import jp.co.norvolin.dom.vosets.BoardingDatesVoset;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements the two picker listeners and the message-dialog listener so that child dialogs shown
 * through getChildFragmentManager report their results to this fragment. The base class is typed
 * with Void because no listener is handed on to a parent.
 */
public class ModalFullscreenReservationJpDomGuestRegistrationFragment extends BaseModalFragment<Void> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenReservationJpDomGuestRegistrationViewModel>,
        ModalSelectionJpDomReservationGuestRegistrationAirlineFragment.Listener, ModalFullscreenSelectionBoardingDateFragment.Listener, MessageDialogFragment.Listener {

    /**
     * Request codes let the message-dialog callbacks tell which dialog a button press came from;
     * only the second is acted on in this class.
     */
    private static final int REQUEST_CODE_DOM_RM_NOTICE = 1;
    private static final int REQUEST_CODE_QR_ERROR_DIALOG = 2;

    /**
     * Set once in onCreate; every click handler, text listener and observer below reads it, so it
     * must not be null by the time the view is built.
     */
    private ModalFullscreenReservationJpDomGuestRegistrationViewModel mViewModel;
    /**
     * The view controllers are kept as fields because the LiveData observers, focus chain and
     * soft-input setup use them after creation.
     */
    private TextFormViewController vcFamilyNameInput;
    private TextFormViewController vcFirstNameInput;
    private DropDownViewController vcAirlineCompany;
    private TextFormViewController vcFlightNumberInput;
    private TextFormBoardingDataViewController vcBoardingDate;
    private TextFormViewController vcPnrReferenceInput;
    private TextFormViewController vcFlightTicketNumberInput;
    private PrimaryButtonViewController vcPrimaryButton;

    public static ModalFullscreenReservationJpDomGuestRegistrationFragment newInstance() {
        return new ModalFullscreenReservationJpDomGuestRegistrationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getOwnedViewModelClass below tells the base which view model class to return here.
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_fullscreen_reservation_jp_dom_guest_registration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.reservation_getInfometion, AppbarViewController.Type.CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once state is saved, dismiss would commit a fragment transaction too late, so
                // the close tap is dropped instead.
                if (isStateSaved()) {
                    return;
                }
                // When beginUiBlockingAction reports true, the tap is ignored; the same guard
                // protects every picker and link tap in this form.
                if (beginUiBlockingAction()) {
                    return;
                }
                // Dismisses first and then tells the view model, the same pair of calls as the QR
                // error dialog path and, through onCancel, a back-press cancel.
                dismiss();
                mViewModel.onClose();
            }
        });

        vcFamilyNameInput = TextFormViewController.setup(view.findViewById(R.id.surname), TextFormViewController.Type.REGISTRATION_FAMILY_NAME, new TextFormViewController.Listener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each change sends the whole current text, not a delta, so the view model always
                // holds the field's full value.
                mViewModel.onFamilyNameInputChange(editable.toString());
            }

            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves IME actions to default handling; the focus chain set
                // later decides where the next action moves.
                return false;
            }
        });
        vcFirstNameInput = TextFormViewController.setup(view.findViewById(R.id.name), TextFormViewController.Type.REGISTRATION_FIRST_NAME, new TextFormViewController.Listener() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.onFirstNameInputChange(editable.toString());
            }

            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // In English, the info row is removed entirely with GONE rather than left blank, so it
        // takes no space in the layout.
        if (isEn()) {
            view.findViewById(R.id.info).setVisibility(View.GONE);
        } else {
            TextInfoViewController.setup(view.findViewById(R.id.info), R.string.reservation_getInfometion_info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    openUrl_Kana_Roma_Dom_Link();
                }
            });
        }
        vcAirlineCompany = DropDownViewController.setup(view.findViewById(R.id.airlineCompany), R.string.reservation_getInfometion_airlineCompany, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (beginUiBlockingAction()) {
                    return;
                }
                // The current airline code, or null when none is chosen yet, is handed to the
                // picker so it can mark the present choice.
                AirlineDom airlineDom = mViewModel.airlineLiveData.getValue();
                ModalSelectionJpDomReservationGuestRegistrationAirlineFragment.newInstance( airlineDom == null ? null : airlineDom.airlineCode).show(getChildFragmentManager(), ModalSelectionJpDomAirlineFragment.class.getName());
            }
        });
        vcFlightNumberInput = TextFormViewController.setup(view.findViewById(R.id.flightNumber), TextFormViewController.Type.REGISTRATION_FLIGHT_NUMBER, new TextFormViewController.Listener() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.onFlightNumberInputChange(editable.toString());
            }

            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        vcBoardingDate = TextFormBoardingDataViewController.setup(view.findViewById(R.id.departureDate), TextFormBoardingDataViewController.Type.REGISTRATION_RESERVATION_DEPARTUREDATE, new TextFormBoardingDataViewController.Listener() {
            @Override
            public void onClick(BoardingDatesVoset boardingDatesVoset) {
                if (beginUiBlockingAction()) {
                    return;
                }
                // -1 stands for no selected date when the outbound time is missing; the picker
                // gets it along with the allowed range.
                final long selectedMillis = boardingDatesVoset.outboundLocaleTime == null ? -1L : boardingDatesVoset.outboundLocaleTime.utcTimeMillis;
                // The range runs from JalHelper.getAfterXDayTimeMillis(0) to
                // JalHelper.getLastDayOfAfter11MonthTimeMillis(), both computed at tap time, so
                // the bounds move with the clock.
                final long minMillis = JalHelper.getAfterXDayTimeMillis(0);
                final long maxMillis = JalHelper.getLastDayOfAfter11MonthTimeMillis();

                ModalFullscreenSelectionBoardingDateFragment.newInstance(ModalFullscreenSelectionBoardingDateFragment.Type.DOM, selectedMillis, minMillis, maxMillis).show(getChildFragmentManager(), ModalFullscreenSelectionBoardingDatesFragment.class.getName());
            }
        });
        vcPnrReferenceInput = TextFormViewController.setup(view.findViewById(R.id.reservationNumber), TextFormViewController.Type.REGISTRATION_RESERVATION_NUMBER, new TextFormViewController.Listener() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.onPnrReferenceInputChange(editable.toString());
            }

            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        vcFlightTicketNumberInput = TextFormViewController.setup(view.findViewById(R.id.flightTicketNumber), TextFormViewController.Type.REGISTRATION_FLIGHT_TICKET_NUMBER, new TextFormViewController.Listener() {
            @Override
            public void afterTextChanged(Editable editable) {
                mViewModel.onFlightTicketNumberInputChange(editable.toString());
            }

            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        vcPrimaryButton = PrimaryButtonViewController.setup(view.findViewById(R.id.button_search), R.string.button_search_reservation, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the search request, so a tap is counted
                // even when the view model does not go on to search.
                FirebaseAnalyticsManager.getInstance(getActivity()).searchAction("search",null, null,
                        "\u4e88\u7d04\u78ba\u8a8d_\u30ed\u30b0\u30a4\u30f3\u524d_\u56fd\u5185\u7dda");
                mViewModel.onSearchButtonClick();
            }
        });
        // The FLOATING loading overlay is kept in a final local so the loading observer can toggle
        // it.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);
        // Focus moves family name, first name, flight number, reservation number, then ticket
        // number; the airline and date pickers are skipped because they are tapped, not typed
        // into.
        vcFamilyNameInput.setNextFocusForward(vcFirstNameInput);
        vcFirstNameInput.setNextFocusForward(vcFlightNumberInput);
        vcFlightNumberInput.setNextFocusForward(vcPnrReferenceInput);
        vcPnrReferenceInput.setNextFocusForward(vcFlightTicketNumberInput);
        // All five editable fields are registered together so soft-input handling covers the whole
        // form.
        PresentationHelper.SoftInputManager.setup(view,
                vcFamilyNameInput.getEditText(),
                vcFirstNameInput.getEditText(),
                vcFlightNumberInput.getEditText(),
                vcPnrReferenceInput.getEditText(),
                vcFlightTicketNumberInput.getEditText());

        ////////////////////////////////////////////
        // Monitor ViewModel LiveData.
        ////////////////////////////////////////////
        mViewModel.familyNameInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Each text observer removes itself after its first value, so it only seeds the
                // field, for example after the view is rebuilt; later values the view model
                // derives from typing are not written back into the field being edited.
                mViewModel.familyNameInputLiveData.removeObserver(this);
                vcFamilyNameInput.setText(s);
            }
        });
        mViewModel.firstNameInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mViewModel.firstNameInputLiveData.removeObserver(this);
                vcFirstNameInput.setText(s);
            }
        });
        mViewModel.airlineLiveData.observe(getViewLifecycleOwner(), new Observer<AirlineDom>() {
            @Override
            public void onChanged(AirlineDom airlineDom) {
                // Unlike the text fields, the airline label and the boarding date stay observed
                // for good, because they change only through picker results.
                vcAirlineCompany.setText(airlineDom.airlineName);
            }
        });
        mViewModel.flightNumberInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String flightNumber) {
                mViewModel.flightNumberInputLiveData.removeObserver(this);
                vcFlightNumberInput.setText(flightNumber);
            }
        });
        mViewModel.boardingDateLiveData.observe(getViewLifecycleOwner(), new Observer<BoardingDatesVoset>() {
            @Override
            public void onChanged(BoardingDatesVoset boardingDatesVoset) {
                vcBoardingDate.setValue(boardingDatesVoset);
            }
        });
        mViewModel.pnrReferenceInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String pnrReference) {
                mViewModel.pnrReferenceInputLiveData.removeObserver(this);
                vcPnrReferenceInput.setText(pnrReference);
            }
        });
        mViewModel.flightTicketNumberInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mViewModel.flightTicketNumberInputLiveData.removeObserver(this);
                vcFlightTicketNumberInput.setText(s);
            }
        });

        mViewModel.boardingDateStatusLiveData.observe(getViewLifecycleOwner(), new Observer<ModalFullscreenReservationJpDomGuestRegistrationViewModel.BoardingDateStatus>() {
            @Override
            public void onChanged(ModalFullscreenReservationJpDomGuestRegistrationViewModel.BoardingDateStatus boardingDateStatus) {
                // The master data is read at the moment the status changes; a change to liveData
                // alone does not rerun this visibility check.
                final ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                // True when the RM dates are unknown or the migration is not complete yet.
                final boolean isNotAfterMigration = viewModelData != null
                        && viewModelData.masters.rmDateList.get( "rmTransitionalDate" ) != null
                        && viewModelData.masters.rmDateList.get( "rmCompleteDate" ) != null
                        ? !RmDateEnum.getByRmDate( viewModelData.masters.rmDateList.get( "rmTransitionalDate" ), viewModelData.masters.rmDateList.get( "rmCompleteDate" ) ).equals( RmDateEnum.AFTER_MIGRATION )
                        : true;
                // Example: if both dates are present and RmDateEnum gives AFTER_MIGRATION,
                // isNotAfterMigration is false and the field shows whatever the status is. If a
                // date is missing or the enum is anything else, the field shows only for
                // BoardingDateStatus.AFTER_RM.
                boolean visible = !isNotAfterMigration
                        || boardingDateStatus == ModalFullscreenReservationJpDomGuestRegistrationViewModel.BoardingDateStatus.AFTER_RM;
                // The controller's view may be null, in which case visibility and clearing are
                // both skipped.
                View view = vcFlightTicketNumberInput.getView();
                if (view != null) {
                    if (!visible) {
                        view.setVisibility(View.GONE);
                        // A hidden field is cleared and the view model gets null, so a hidden
                        // ticket number never stays in the form. The emptiness check avoids a
                        // redundant update when nothing was entered.
                        if (!StringUtils.isEmpty(vcFlightTicketNumberInput.getText())) {
                            vcFlightTicketNumberInput.setText(null);
                            mViewModel.onFlightTicketNumberInputChange(null);
                        }
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // The Boolean is passed straight through, so the button state follows the view
                // model exactly.
                vcPrimaryButton.setEnabled(enabled);
            }
        });
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, ModalFullscreenReservationJpDomGuestRegistrationViewModel.ViewModelData> uiAction) {
                // A null value means no action is pending, for example after it has been marked
                // done.
                if (uiAction == null) {
                    return;
                }
                // The action is only acknowledged here through onSearchButtonActionDone; this
                // observer opens nothing itself.
                ModalFullscreenReservationJpDomGuestRegistrationFragment.this.mViewModel.onSearchButtonActionDone();
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }
                // The dialog is shown and the action then marked done, so the same message is not
                // shown again when a rebuilt view starts observing and receives the last value.
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // BooleanUtils.isTrue treats null as false, so the overlay stays hidden until
                // loading is explicitly true.
                loadingViewController.setVisible(BooleanUtils.isTrue(loading));
            }
        });
        mViewModel.dismissActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dismiss) {
                // The posted value is ignored; any emission asks the base to dismiss, and
                // dismissIfStable decides whether that is possible now.
                dismissIfStable();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel, such as a back press, notifies the view model the same way the close button
        // does, so every exit path reaches onClose.
        mViewModel.onClose();
    }

    ////////////////////////////////////////////
    // Fragment Listener Callback.
    ////////////////////////////////////////////
    @Override
    protected Class<Void> getListenerClass() {
        // With the Void type parameter there is no listener type for the base to look up.
        return null;
    }

    ////////////////////////////////////////////
    // ViewModelOwner.
    ////////////////////////////////////////////
    @Override
    public Class<ModalFullscreenReservationJpDomGuestRegistrationViewModel> getOwnedViewModelClass() {
        // Read by the view-model owner mechanism that getViewModel in onCreate relies on.
        return ModalFullscreenReservationJpDomGuestRegistrationViewModel.class;
    }

    ////////////////////////////////////////////
    // ModalSelectionJpDomReservationGuestRegistrationAirlineFragment.Listener
    ////////////////////////////////////////////
    @Override
    public void onModalSelectionJpDomReservationGuestRegistrationAirlineFragmentDone(String airlineCode) {
        // The picker returns only a code; the view model resolves it and posts the airline whose
        // name the label observer then shows.
        mViewModel.onAirlineSelect(airlineCode);
    }

    ////////////////////////////////////////////
    // ModalFullscreenSelectionBoardingDateFragment.Listener
    ////////////////////////////////////////////
    @Override
    public void onModalFullscreenSelectionBoardingDateFragmentDone(long boardingDateMillis) {
        // The chosen date arrives as epoch milliseconds inside the range passed when the picker
        // was opened, and the view model posts it back through boardingDateLiveData.
        mViewModel.onBoardingDateMillisSelect(boardingDateMillis);
    }


    ////////////////////////////////////////////
    // MessageDialogFragment.Listener
    ////////////////////////////////////////////
    @Override
    public void onMessageDialogItemButtonClick(MessageDialogFragment fragment, int requestCode, Bundle data, String itemTag) {
    }

    @Override
    public void onMessageDialogPositiveButtonClick(MessageDialogFragment fragment, int requestCode, Bundle data) {
        // Only the QR error dialog's positive button has an effect: it closes the modal the same
        // way the close button does. Any other request code falls through with no action.
        switch (requestCode) {

            case REQUEST_CODE_QR_ERROR_DIALOG:
                dismiss();
                mViewModel.onClose();
                break;
        }
    }

    /**
     * Negative presses take no action for any dialog shown by this fragment.
     */
    @Override
    public void onMessageDialogNegativeButtonClick(MessageDialogFragment fragment, int requestCode, Bundle data) {

    }

    /**
     * Neutral presses likewise take no action.
     */
    @Override
    public void onMessageDialogNeutralButtonClick(MessageDialogFragment fragment, int requestCode, Bundle data) {
    }


}
