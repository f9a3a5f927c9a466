/*
 * Shows the splash layout and drives startup from three live data streams of SplashViewModel. Once
 * the view exists, new data that has sources starts an API refresh on a background pool. The end
 * of initialization schedules one onWaitingDone call, so the splash stays up for at least a
 * minimum time. A next-screen action switches screens and is then acknowledged to the view model.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.viewmodels.SplashViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class SplashFragment
        extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<SplashViewModel> {
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    private SplashViewModel mViewModel;
    /**
     * Uptime at onCreate in milliseconds, taken from SystemClock.uptimeMillis, which does not
     * advance in deep sleep; the initialization observer measures elapsed splash time against it.
     */
    private long createdUptimeMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must be set here, before onViewCreated registers observers on its live
        // data.
        mViewModel = (SplashViewModel) getViewModel();
        createdUptimeMillis = SystemClock.uptimeMillis();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewModel.liveData.observe(getViewLifecycleOwner(), new Observer<SplashViewModel.ViewModelData>() {
            @Override
            public void onChanged(final SplashViewModel.ViewModelData viewModelData) {
                Logger.d("splash data=" + viewModelData);
                // The callback's argument is not used; the check and the refresh both read the
                // live data's current value, and nothing is submitted while that value or its
                // sources are null.
                final SplashViewModel.ViewModelData currentData = mViewModel.liveData.getValue();
                if (currentData == null || currentData.sources == null) {
                    return;
                }
                // The refresh runs on the thin-task pool, off the main thread. The runnable uses
                // the value checked above.
                ThreadPools.forThinTask().submit(new Runnable() {
                    @Override
                    public void run() {
                        MainRepository.getInstance().requestApiRefresh(ApiRefreshType.UI_PULL_REFRESH_PNRFIDS, null, currentData.sources.masters);
                    }
                });
            }
        });

        mViewModel.isInitializingLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            // The first run sets this flag, so onWaitingDone reaches the view model at most once
            // for this observer, even if the runnable is posted and run again.
            boolean waitDone;
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Logger.d("splash waitDone=" + waitDone);
                    if (waitDone) {
                        return;
                    }
                    waitDone = true;
                    mViewModel.onWaitingDone();
                    view.removeCallbacks(this);
                }
            };

            @Override
            public void onChanged(final Boolean isInitializing) {
                boolean isInitializingNow = BooleanUtils.isTrue(isInitializing);

                Logger.d("splash isInitializing=" + isInitializingNow);

                if (isInitializingNow) {
                    // Initialization has started again, so any pending end-of-wait callback is
                    // cancelled.
                    view.removeCallbacks(runnable);
                } else {
                    // Any earlier post is removed first, so at most one callback is pending.
                    view.removeCallbacks(runnable);

                    long passedFromStart = SystemClock.uptimeMillis() - createdUptimeMillis;
                    // The time left to reach 700 ms since onCreate, floored at zero, plus another
                    // 275 ms: at 300 ms elapsed the post waits 400 + 275 = 675 ms, and at 1000 ms
                    // elapsed it waits 0 + 275 = 275 ms.
                    final long waitingMillis = Math.max(
                            700 - passedFromStart,
                            0);

                    view.postDelayed(runnable, waitingMillis + 275);
                }
            }
        });

        mViewModel.goNextScreenLiveData.observe(getViewLifecycleOwner(), new Observer<UiAction<MainScreenEnum, SplashViewModel.ViewModelData>>() {
            @Override
            public void onChanged(UiAction<MainScreenEnum, SplashViewModel.ViewModelData> uiAction) {
                Logger.d("splash action=" + uiAction);
                if (uiAction == null) {
                    return;
                }
                Logger.d("次画面=" + uiAction.value);
                // When isStateStabled is false the screen is not changed, but onNextScreenDone is
                // still called, as it is after tryChangeScreen below.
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
    public Class<SplashViewModel> getOwnedViewModelClass() {
        return SplashViewModel.class;
    }
}
