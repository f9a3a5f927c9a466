/*
 * Shows the startup agreement screen: an app bar titled with the agreement string, an agree button
 * that passes the decision to StartupAgreementViewModel, and a disagree button that ends the app's
 * own process. Both clicks first go through beginUiBlockingAction and are ignored when it returns
 * true. The view model answers with a next-screen action, which this fragment applies with
 * tryChangeScreen and then acknowledges.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.StartupAgreementViewModel;

public class StartupAgreementFragment
        extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<StartupAgreementViewModel> {
    public static StartupAgreementFragment newInstance() {
        return new StartupAgreementFragment();
    }

    private StartupAgreementViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is fetched in onCreate so that the click listeners and the observer
        // registered in onViewCreated can use it.
        mViewModel = (StartupAgreementViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_startup_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppbarViewController.setup(
                view.findViewById(R.id.appbar),
                R.string.agreement,
                AppbarViewController.Type.DEFAULT,
                null
        );

        PrimaryButtonViewController.setup(
                view.findViewById(R.id.button_agree),
                R.string.button_agree,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A true result from beginUiBlockingAction means the click is dropped;
                        // otherwise the view model receives the agreement along with the context.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        mViewModel.onAgreeButtonClick(requireContext());
                    }
                }
        );

        SecondaryButtonViewController.setup(
                view.findViewById(R.id.button_disagree),
                R.string.button_disagree,
                0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard as on the agree button, so while the UI is blocked the
                        // disagree click is ignored and the process is not killed.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        // プロセス自殺
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
        );

        mViewModel.goNextScreenLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<MainScreenEnum, StartupAgreementViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<MainScreenEnum, StartupAgreementViewModel.ViewModelData> uiAction) {
                // A null action carries no screen, so it is ignored without being acknowledged.
                if (uiAction == null) {
                    return;
                }
                Logger.d("次画面=" + uiAction.value);
                // When isStateStabled is false the screen stays as it is, but onNextScreenDone is
                // still called, matching the path after tryChangeScreen.
                if (!isStateStabled()) {
                    mViewModel.onNextScreenDone();
                    return;
                }
                tryChangeScreen(uiAction.value);
                mViewModel.onNextScreenDone();
            }
        });
    }

    @Override
    public Class<StartupAgreementViewModel> getOwnedViewModelClass() {
        return StartupAgreementViewModel.class;
    }
}
