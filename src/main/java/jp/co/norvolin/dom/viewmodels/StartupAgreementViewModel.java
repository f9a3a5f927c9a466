/*
 * Handles the agreement screen shown at startup and, once the user agrees, emits the next screen:
 * onboarding if it is due and home otherwise. A mediator recomputes whether onboarding is due each
 * time the inputs in Sources change, and navigation fires only when that result exists and the
 * agree flag is true. onAgreeButtonClick records the agreement through the main view model before
 * raising the flag. The flag is reset after each navigation, and onNextScreenDone clears the
 * emitted action.
 */
package jp.co.norvolin.dom.viewmodels;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.inputs.Inputs;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.OnboardingVo;

import org.apache.commons.lang3.BooleanUtils;

public class StartupAgreementViewModel extends BaseMainViewModel {

    public LiveData<ViewModelData> liveData;

    /**
     * Null until the first agree, true after onAgreeButtonClick, and false again once navigation
     * is emitted.
     */
    private final MediatorLiveData<Boolean> mIsAgreeLiveData = new MediatorLiveData<>();

    private final MediatorLiveData<UiAction<MainScreenEnum, ViewModelData>> mGoNextScreenLiveData = new MediatorLiveData<>();

    public final LiveData<UiAction<MainScreenEnum, ViewModelData>> goNextScreenLiveData = mGoNextScreenLiveData;

    @Override
    public void ensureParentViewModels(Fragment parent) {
        super.ensureParentViewModels(parent);

        final MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Inputs> inputStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(final Sources src) {
                if (src == null) {
                    return;
                }

                // Recomputes only when the inputs object differs from the last one seen.
                if (!inputStore.compareAndSet(src.inputs)) {
                    return;
                }

                final OnboardingVo onboardingVo = OnboardingVo.create(Val.getOrNull(src.inputs.inputOnboarding.lastOnboardingVersion));
                final boolean shouldShowOnboarding = onboardingVo.shouldShowOnboarding();

                liveData.setValue(
                        new ViewModelData(
                                shouldShowOnboarding
                        )
                );
            }
        });

        mGoNextScreenLiveData.addSource(liveData, new Observer<ViewModelData>() {
            @Override
            public void onChanged(ViewModelData vmData) {
                Logger.d();
                goNextScreen(vmData, mIsAgreeLiveData.getValue());
            }
        });

        mGoNextScreenLiveData.addSource(mIsAgreeLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAgree) {
                Logger.d();
                // Both sources lead to the same check, each reading the other's current value, so
                // agreeing before or after the data arrives navigates once both exist.
                goNextScreen(liveData.getValue(), isAgree);
            }
        });
    }

    private void goNextScreen(final StartupAgreementViewModel.ViewModelData data, final Boolean isAgree) {
        if (data != null && BooleanUtils.isTrue(isAgree)) {
            Logger.d();

            if(data.shouldShowOnboarding) {
                mGoNextScreenLiveData.setValue(UiAction.create(MainScreenEnum.STARTUP_ONBOARDING, data));
            } else {
                mGoNextScreenLiveData.setValue(UiAction.create(MainScreenEnum.NAVI_HOME, data));
            }
            // Resetting the flag keeps a later inputs change from emitting navigation again
            // without another agree.
            mIsAgreeLiveData.setValue(false);
        }
    }

    /**
     * Records the agreement through the main view model, then raises the flag that lets
     * goNextScreen emit; it must run on the main thread because setValue is used.
     */
    public void onAgreeButtonClick(final Context context) {
        getMainViewModel().onAgreementAgree(context);
        mIsAgreeLiveData.setValue(true);
    }

    public void onNextScreenDone() {
        mGoNextScreenLiveData.setValue(null);
    }

    public static class ViewModelData {
        final boolean shouldShowOnboarding;

        ViewModelData(final boolean shouldShowOnboarding) {
            this.shouldShowOnboarding = shouldShowOnboarding;
        }
    }
}
