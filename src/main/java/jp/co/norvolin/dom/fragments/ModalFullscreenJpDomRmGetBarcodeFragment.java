/*
 * Shows a full-screen modal in which a guest's family and first names are fixed from a given
 * flight and the user enters a 13-character ticket number before searching. The flight goes from
 * newInstance to onViewCreated and is then stored in the view model. The view model is fetched in
 * onCreate and must exist before the view is built. Text edits and taps go to the view model, and
 * it answers through live data that enables the search button, shows the loading overlay, shows
 * message dialogs and dismisses the modal. Closing by the app bar button, by cancelling, or when
 * no flight is found reports onClose to the view model.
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
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextFormViewController;
import jp.co.norvolin.dom.viewmodels.ModalFullscreenJpDomRmGetBarcodeViewModel;
import jp.co.norvolin.dom.vos.FlightInfoVo;

import org.apache.commons.lang3.BooleanUtils;

public class ModalFullscreenJpDomRmGetBarcodeFragment extends BaseModalFragment<Void> implements PresentationHelper.ViewModelManager.ViewModelOwner<ModalFullscreenJpDomRmGetBarcodeViewModel> {

    private ModalFullscreenJpDomRmGetBarcodeViewModel mViewModel;
    private TextFormViewController vcFamilyNameInput;
    private TextFormViewController vcFirstNameInput;
    private TextFormViewController vcFlightTicketNumberInput;
    private PrimaryButtonViewController vcPrimaryButton;
    /**
     * Set only by newInstance, so it is null in an instance rebuilt by the system until
     * onViewCreated reads it back from the view model.
     */
    private FlightInfoVo flightInfoVo;

    public static ModalFullscreenJpDomRmGetBarcodeFragment newInstance(FlightInfoVo f) {
        // Each instance keeps its own flight. FlightInfoVo is not Parcelable, so it cannot be a
        // fragment argument; onViewCreated hands it to the view model, which keeps it when the
        // system rebuilds this fragment.
        final ModalFullscreenJpDomRmGetBarcodeFragment fragment = new ModalFullscreenJpDomRmGetBarcodeFragment();
        fragment.flightInfoVo = f;
        return fragment;
    }

    @Override
    protected Class<Void> getListenerClass() {
        // No listener type is declared, matching the Void type parameter of the base class.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so that onViewCreated and every callback below can use it; the class comes
        // from getOwnedViewModelClass.
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_fullscreen_jp_dom_rm_guest_get_barcode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A fragment rebuilt by the system takes the flight from its view model. After the process
        // was ended there is none, so the modal closes as its close button does.
        if (flightInfoVo == null) {
            flightInfoVo = mViewModel.getFlightInfoVo();
        }
        if (flightInfoVo == null) {
            dismissAllowingStateLoss();
            mViewModel.onClose();
            return;
        }
        // The close button does nothing once state is saved or while beginUiBlockingAction reports
        // true, so it never dismisses after state is saved.
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.getBarcode_title, AppbarViewController.Type.CLOSE, v -> {
            if (isStateSaved()) {
                return;
            }
            if (beginUiBlockingAction()) {
                return;
            }
            // dismiss does not run onCancel, so onClose is reported here explicitly to match the
            // cancel path.
            dismiss();
            mViewModel.onClose();
        });
        // The name fields need no callbacks, because they are filled from the flight and locked
        // further down.
        vcFamilyNameInput = TextFormViewController.setup(view.findViewById(R.id.surname), TextFormViewController.Type.GET_BARCODE_FAMILY_NAME, new TextFormViewController.Listener() {
            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vcFirstNameInput = TextFormViewController.setup(view.findViewById(R.id.name), TextFormViewController.Type.GET_BARCODE_FIRST_NAME, new TextFormViewController.Listener() {
            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vcFlightTicketNumberInput = TextFormViewController.setup(view.findViewById(R.id.flightTicketNumber), TextFormViewController.Type.GET_BARCODE_TICKET_NUMBER, new TextFormViewController.Listener() {
            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The number reaches the view model only at exactly 13 characters: typing the 13th
                // character sends the whole string, while 12 or 14 characters fall to the clear
                // branch.
                if (s.toString().length() == 13) {
                    mViewModel.onFlightTicketNumberInputChange(s.toString());
                }
                else {
                    // Any other length clears the entered number in the view model, but only while
                    // getTicketNumberStatus reports true.
                    if(mViewModel.getTicketNumberStatus()) {
                        mViewModel.onFlightTicketNumberInputClear();
                    }
                }
            }
        });
        // Opens the ticket-number help link, guarded by beginUiBlockingAction like the close
        // button.
        ListButtonViewController.setup(view.findViewById(R.id.link_flightTicketNumber), R.string.getBarcode_flightTicketNumber_description
            , 0
            , 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(beginUiBlockingAction()) return;
                openUrl_About_FlightTicketNumber_Link();
            }
        });
        // Whether the search button is enabled is driven only by searchButtonEnabledLiveData
        // below, not by local checks.
        vcPrimaryButton = PrimaryButtonViewController.setup(view.findViewById(R.id.button_search), R.string.getBarcode_button, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewModel.onSearchButtonClick();
                    }
                });


        // FLOATING overlay; it is shown only when the status is exactly TRUE, because
        // BooleanUtils.isTrue treats null as false.
        @NonNull final LoadingViewController loadingViewController =
                LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);



        // Only the ticket field is registered for the soft keyboard, since the name fields are
        // made unfocusable.
        PresentationHelper.SoftInputManager.setup(view, vcFlightTicketNumberInput.getEditText());
        // Restores the ticket number once: the observer removes itself on the first value, so
        // later values do not rewrite what the user is typing.
        mViewModel.flightTicketNumberInputLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mViewModel.flightTicketNumberInputLiveData.removeObserver(this);
                vcFlightTicketNumberInput.setText(s);
            }
        });
        mViewModel.searchButtonEnabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                vcPrimaryButton.setEnabled(b);
            }
        });

        // A non-null action is only reported done to the view model; this fragment does not use
        // the parameter.
        mViewModel.openWebViewActionLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<WebParam, ModalFullscreenJpDomRmGetBarcodeViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<WebParam, ModalFullscreenJpDomRmGetBarcodeViewModel.ViewModelData> param) {
                if (param == null) {
                    return;
                }
                mViewModel.onSearchButtonActionDone();
            }
        });

        // Shown in the child fragment manager, then reported done; null values are skipped.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam param) {
                if (param == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), param);
                mViewModel.onShowMessageActionDone();
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                loadingViewController.setVisible(BooleanUtils.isTrue(b));
            }
        });
        // Any value, false included, dismisses the modal through dismissIfStable.
        mViewModel.dismissActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                dismissIfStable();
            }
        });
        // The names come fixed from the flight: they are not focusable and are shown on a gray
        // background to mark them read-only.
        vcFamilyNameInput.setText(flightInfoVo.guestFamilyName);
        vcFamilyNameInput.getEditText().setFocusable(false);
        vcFamilyNameInput.getEditText().setBackgroundColor(view.getResources().getColor(R.color.gray));
        vcFirstNameInput.setText(flightInfoVo.guestFirstName);
        vcFirstNameInput.getEditText().setFocusable(false);
        vcFirstNameInput.getEditText().setBackgroundColor(view.getResources().getColor(R.color.gray));
        // Runs on every view creation and stores the flight where a rebuilt fragment looks for it.
        mViewModel.setFlightInfoVo(flightInfoVo);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        mViewModel.onClose();
    }




    @Override
    public Class<ModalFullscreenJpDomRmGetBarcodeViewModel> getOwnedViewModelClass() {
        return ModalFullscreenJpDomRmGetBarcodeViewModel.class;
    }


}
