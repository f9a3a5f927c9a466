/*
 * Turns the main view model's Sources into view data, then waits for both that data and a done
 * flag before emitting one navigation action to home. ensureParentViewModels must run first,
 * because it wires every source; before that, liveData is null and goNextScreenLiveData never
 * fires. The screen calls onOnBoardingDone when the user finishes and onNextScreenDone to clear
 * the emitted action.
 */
package jp.co.norvolin.dom.viewmodels;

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

/**
 * Once onboarding is finished or skipped, records it and moves on to home.
 */
public class OnBoardingViewModel extends BaseMainViewModel {

    /**
     * Assigned only in ensureParentViewModels, so it is null before that call.
     */
    public LiveData<ViewModelData> liveData;

    private final MediatorLiveData<Boolean> mIsDoneLiveData = new MediatorLiveData<>();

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
                // Skips a null Sources and any update that compareAndSet rejects, so view data is
                // rebuilt only when the store accepts new inputs.
                if (src == null || !inputStore.compareAndSet(src.inputs)) {
                    return;
                }
                // Val.getOrNull turns an absent stored version into null before OnboardingVo
                // decides whether to show onboarding.
                final OnboardingVo onboardingVo = OnboardingVo.create(Val.getOrNull(src.inputs.inputOnboarding.lastOnboardingVersion));
                liveData.setValue(new ViewModelData(onboardingVo.shouldShowOnboarding()));
            }
        });

        // Navigation waits for both the data and the done flag, whichever arrives last.
        mGoNextScreenLiveData.addSource(liveData, new Observer<ViewModelData>() {
            @Override
            public void onChanged(ViewModelData vmData) {
                goNextScreen(vmData, mIsDoneLiveData.getValue());
            }
        });
        mGoNextScreenLiveData.addSource(mIsDoneLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDone) {
                goNextScreen(liveData.getValue(), isDone);
            }
        });
    }

    private void goNextScreen(final ViewModelData data, final Boolean isDone) {
        // BooleanUtils.isTrue treats null as false, so nothing happens until the flag is set to
        // true and data has arrived.
        if (data != null && BooleanUtils.isTrue(isDone)) {
            Logger.d();
            mGoNextScreenLiveData.setValue(UiAction.create(MainScreenEnum.NAVI_HOME, data));
            // One tap navigates once.
            mIsDoneLiveData.setValue(false);
        }
    }

    public void onOnBoardingDone() {
        // Recorded before the flag is set, so it is stored by the time navigation is triggered.
        getMainViewModel().onOnboardingComplete();
        // While goNextScreenLiveData is observed, this setValue reaches the second source observer
        // and calls goNextScreen at once. Like any LiveData setValue, it must run on the main
        // thread.
        mIsDoneLiveData.setValue(true);
    }

    public void onNextScreenDone() {
        // Sets the action to null so a later observer does not get the old navigation again.
        // Current observers receive the null too.
        mGoNextScreenLiveData.setValue(null);
    }

    /**
     * Holds only whether onboarding should be shown, in a package-private field.
     */
    public static class ViewModelData {
        final boolean shouldShowOnboarding;

        ViewModelData(final boolean shouldShowOnboarding) {
            this.shouldShowOnboarding = shouldShowOnboarding;
        }
    }
}
