/*
 * Shows a full-screen login modal in which a membership number and PIN are entered and checked for
 * length before the login button is enabled, then passed to the view model on tap. The view model
 * supplies default values, the password-reminder and enrollment links, the loading state, messages
 * and a forced close, all through live data observed for the view's lifetime. A dialog with
 * message id 1 lets the user either refresh at once or open a password change. Opening the
 * password change sets a static flag, so the next view this class creates removes the fragment and
 * refreshes instead. A flag in the arguments bundle keeps the defaults from being applied more
 * than once.
 */
package jp.co.norvolin.dom.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.ListButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.TextFormViewController;
import jp.co.norvolin.dom.viewmodels.LoginViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class ModalFullscreenLoginFragment extends BaseModalFullscreenFragment<Void> implements PresentationHelper.ViewModelManager.ViewModelOwner<LoginViewModel>, MessageDialogFragment.Listener {

    /**
     * Stored in the arguments bundle rather than saved state, so it lives as long as the
     * fragment's arguments.
     */
    private static final String KEY_IS_INITIALIZED = "KEY_IS_INITIALIZED";


    /**
     * Message dialogs with this id are the only ones the positive and negative handlers act on;
     * other ids are ignored.
     */
    private static final int REQUEST_CODE_DIALOG_BUTTON = 1;
    /**
     * Static, so it is shared by all instances for the life of the process. It is set after
     * opening the password change and consumed in onCreateView.
     */
    private static boolean BACK_FROM_WEBVIEW = false;

    private LoginViewModel mViewModel;
    private TextFormViewController itemMembershipNumber;
    private TextFormViewController itemMembershipPin;
    private PrimaryButtonViewController buttonLogin;
    private ListButtonViewController buttonEnroll;

    public static ModalFullscreenLoginFragment newInstance() {
        // An empty bundle is still needed, because onViewCreated requires non-null arguments and
        // writes the init flag into them.
        final Bundle args = new Bundle();
        final ModalFullscreenLoginFragment instance = new ModalFullscreenLoginFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected Class<Void> getListenerClass() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is reset first so only one view creation is consumed. Returning null gives the
        // fragment no view, and Android then skips onViewCreated, so none of the setup there runs;
        // the fragment only triggers a refresh and removes itself.
        if (BACK_FROM_WEBVIEW) {
            BACK_FROM_WEBVIEW = false;
            mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_JMBAUTH_PNRFIDS, false);
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        return inflater.inflate(R.layout.fragment_modal_fullscreen_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws NullPointerException if the fragment was built without arguments; newInstance
        // always sets them.
        final Bundle args = Objects.requireNonNull(getArguments());
        // Unlike the other handlers, closing here only dismisses; it reports nothing to the view
        // model.
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.item_membership_login, AppbarViewController.Type.CLOSE, v -> {
            if (isStateSaved()) {
                return;
            }
            if (beginUiBlockingAction()) {
                return;
            }
            dismiss();
        });

        itemMembershipNumber = TextFormViewController.setup(view.findViewById(R.id.item_membershipNumber), TextFormViewController.Type.MEMBERSHIP_NUMBER, new TextFormViewController.Listener() {
            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                return false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each field rechecks the button on every edit, reading the other field's text at
                // call time.
                onCheckLoginButton(s.toString(), itemMembershipPin.getText());
            }
        });
        itemMembershipPin = TextFormViewController.setup(view.findViewById(R.id.item_membershipPin), TextFormViewController.Type.MEMBERSHIP_PIN, new TextFormViewController.Listener() {
            @Override
            public boolean onEditorActionListener(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard, clicks login only if the button is enabled, and
                // consumes the action; other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    PresentationHelper.SoftInputManager.hideSoftInputIfInputMethodTarget(v);
                    if (buttonLogin.isEnabled()) {
                        buttonLogin.performClick();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCheckLoginButton(itemMembershipNumber.getText(), s.toString());
            }
        });
        // Does nothing until the view model has published data with the reminder URL.
        ListButtonViewController.setup(view.findViewById(R.id.link_forgotpassword), R.string.item_membership_link_forgotPassword, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) return;
                final LoginViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;
                openUrl_Password_Link(viewModelData.passwordRemindUrl);
            }

        });
        // Reachable only when onCheckLoginButton has enabled the button; both fields are read at
        // tap time.
        buttonLogin = PrimaryButtonViewController.setup(view.findViewById(R.id.button_login), R.string.button_login, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String systemUserId = itemMembershipNumber.getText();
                final String password = itemMembershipPin.getText();
                mViewModel.onLoginButtonClick(systemUserId, password);
            }
        });
        buttonEnroll = ListButtonViewController.setup(view.findViewById(R.id.link_jmbEnrollment), R.string.item_membership_link_jmbSignup, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beginUiBlockingAction()) return;
                final LoginViewModel.ViewModelData viewModelData = mViewModel.liveData.getValue();
                if (viewModelData == null) return;
                openUrl_Register_Link(viewModelData.enrollUrl);
            }
        });

        // The enrollment link is hidden whenever the view model has no enrollment URL.
        mViewModel.getEnrollUrlLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String enrollUrl) {
                if (enrollUrl != null) {
                    buttonEnroll.setVisibility(View.VISIBLE);
                }
                else {
                    buttonEnroll.setVisibility(View.GONE);
                }
            }
        });

        @NonNull final LoadingViewController loadingViewController =
                LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        PresentationHelper.SoftInputManager.setup(view, itemMembershipNumber.getEditText(), itemMembershipPin.getEditText());

        // Applies the view model's default number and PIN only the first time this fragment builds
        // its view.
        if (!args.getBoolean(KEY_IS_INITIALIZED, false)) {
            mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<LoginViewModel.ViewModelData>() {
                @Override
                public void onChanged(LoginViewModel.ViewModelData viewModelData) {
                    if (viewModelData == null) return;
                    itemMembershipNumber.setText(viewModelData.defaultJmb);
                    itemMembershipPin.setText(viewModelData.defaultPin);
                    // Rechecks with both final values after both fields are set.
                    onCheckLoginButton(itemMembershipNumber.getText(), itemMembershipPin.getText());
                    // Written into the arguments bundle itself, so a rebuilt view skips this
                    // observer and keeps what the user entered.
                    args.putBoolean(KEY_IS_INITIALIZED, true);
                    mViewModel.liveData.removeObserver(this);
                }
            });
        }

        // The PIN is the last field, so it gets no next focus.
        itemMembershipNumber.setNextFocusForward(itemMembershipPin);
        itemMembershipPin.setNextFocusForward(null);
        // Sets the initial button state from whatever the fields hold before any defaults arrive,
        // e.g. empty fields leave the button disabled.
        onCheckLoginButton(itemMembershipNumber.getText(), itemMembershipPin.getText());

        // Only a TRUE value closes the modal; false or null is just logged.
        mViewModel.forceBackScreenActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                Logger.d("forceBackScreenAction=" + b);
                if (BooleanUtils.isTrue(b)) {
                    dismissIfStable();
                }
            }
        });

        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                loadingViewController.setVisible(BooleanUtils.isTrue(b));
            }
        });
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam param) {
                if (param == null) {
                    return;
                }

                // Records, as an eight-digit yyyyMMdd string in the default time zone, the first
                // time any non-null message is shown. Once a value exists it is never overwritten
                // here, whatever the message is.
                String passwordAlertLastCheckDate = AppPref.Inputs.Login.getPasswordAlertLastCheckDate();
                if (passwordAlertLastCheckDate == null) {
                    long unixTime = System.currentTimeMillis();
                    DateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
                    Date date = new Date(unixTime);
                    SharedPreferences.Editor editor = AppPref.edit();
                    AppPref.Inputs.Login.putPasswordAlertLastCheckDate(editor, formatDate.format(date));
                    editor.apply();
                }

                MessageDialogFragment.show(getChildFragmentManager(), param);
                mViewModel.onShowMessageActionDone();
            }
        });
    }

    /**
     * Login is enabled only for a 7- or 9-character number and a 6- to 256-character password:
     * "1234567" with "abcdef" enables it, while "12345678" or a five-character password leaves it
     * disabled.
     */
    private void onCheckLoginButton(String systemUserId, String password) {
        boolean enable = systemUserId != null
                && !systemUserId.isEmpty()
                && (systemUserId.length() == 7 || systemUserId.length() == 9)
                && password != null
                && !password.isEmpty()
                && password.length() > 5
                && password.length() <= 256
        ;
        buttonLogin.setEnabled(enable);
    }

    @Override
    public Class<LoginViewModel> getOwnedViewModelClass() {
        return LoginViewModel.class;
    }

    /**
     * Item and neutral button clicks are ignored.
     */
    @Override
    public void onMessageDialogItemButtonClick(@NonNull MessageDialogFragment dialog, int messageId, @Nullable Bundle arguments, @NonNull String item) {

    }

    @Override
    public void onMessageDialogPositiveButtonClick(@NonNull MessageDialogFragment dialog, int messageId, @Nullable Bundle arguments) {
        // Closes the dialog, opens the password change and sets the static flag, so the next view
        // this class creates refreshes and removes itself.
        if (messageId == REQUEST_CODE_DIALOG_BUTTON) {
            dialog.dismissIfStable();
            mViewModel.onShowMessageActionDone();
            openChangePassword();
            BACK_FROM_WEBVIEW = true;
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(@NonNull MessageDialogFragment dialog, int messageId, @Nullable Bundle arguments) {
        // Closes the dialog and refreshes straight away rather than opening the password change.
        if (messageId == REQUEST_CODE_DIALOG_BUTTON) {
            dialog.dismissIfStable();
            mViewModel.onRefresh(ApiRefreshType.UI_PULL_REFRESH_JMBAUTH_PNRFIDS, false);
            mViewModel.onShowMessageActionDone();
        }
    }

    @Override
    public void onMessageDialogNeutralButtonClick(@NonNull MessageDialogFragment dialog, int messageId, @Nullable Bundle arguments) {

    }
}
