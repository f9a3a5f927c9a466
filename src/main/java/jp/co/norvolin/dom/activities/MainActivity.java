/*
 * Hosts one root fragment in R.id.container and drives it from MainViewModel. Its observers show a
 * loading overlay during automatic master-file updates, show the app-update modal, and detach the
 * root fragment while that modal is up or no sources exist. They also reapply the app locale by
 * detaching and reattaching the fragment, and jump to region setting on request. Touch and key
 * input is swallowed while the view model asks for it. Network state arrives through a receiver
 * live only between onResume and onPause, and back needs two presses within two seconds when no
 * back callback is enabled.
 */
package jp.co.norvolin.dom.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Locale;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.fragments.MainRootFragment;
import jp.co.norvolin.dom.fragments.ModalAppUpdateFragment;
import jp.co.norvolin.dom.fragments.ToastDialogFragment;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sources.Limitation;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewmodels.MainViewModel;

public class MainActivity extends BaseActivity implements PresentationHelper.ViewModelManager.ViewModelOwner<MainViewModel> {
    private static final String SAVE_KEY_CONTENT_FRAGMENT = "SAVE_KEY_CONTENT_FRAGMENT";
    /**
     * Registered in onResume and unregistered in onPause; it reads mViewModel, which onCreate sets
     * before any resume.
     */
    private BroadcastReceiver connectivityActionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast that carries EXTRA_NO_CONNECTIVITY is taken at its word, e.g. true gives
            // isConnected=false; without the extra the current state is queried through AppHelper.
            boolean hasNoConnectivityExtra = (intent.getExtras() != null && intent.getExtras().containsKey(ConnectivityManager.EXTRA_NO_CONNECTIVITY));
            Logger.d("connectivityActionReceiver contains=" + hasNoConnectivityExtra);

            boolean isConnected;
            if (hasNoConnectivityExtra) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                isConnected = !noConnectivity;
            } else {
                isConnected = AppHelper.isNetworkConnected();
            }
            Logger.d("connectivityActionReceiver isNetworkConnected=" + isConnected);

            mViewModel.onNetworkConnectionStatusChange(isConnected);
        }
    };

    /**
     * SystemClock.uptimeMillis() of the last back press in the double-press branch; it starts at
     * 0, so the first press made more than two seconds after boot shows the warning.
     */
    private long mLastBackPressedTimeMillis;

    private MainViewModel mViewModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only logs the incoming locale; locale changes are applied later through applyAppLocale.
        Logger.d("language-setting : newBase.locale=" + AppLocales.getLocale(newBase.getResources().getConfiguration()));

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Scoped to this activity, so the same MainViewModel instance comes back after a
        // configuration change.
        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        LoadingViewController loadingViewController = LoadingViewController
                .setup(findViewById(R.id.loading), LoadingViewController.Type.NORMAL);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // On a fresh start the root fragment is added and the transaction runs at once, so
        // findFragmentById(R.id.container) returns it for the observers below, which require it
        // non-null.
        if (savedInstanceState == null) {
            MainRootFragment fragment = MainRootFragment.newInstance();
            supportFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(R.id.container, fragment)
                    .setPrimaryNavigationFragment(fragment)
                    .commit();
            supportFragmentManager.executePendingTransactions();
        } else {
            supportFragmentManager.getFragment(savedInstanceState, SAVE_KEY_CONTENT_FRAGMENT);
        }

        mViewModel.isAutoMasterfileUpdateRunningLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAutoMasterfileUpdateRunning) {
                loadingViewController.setVisible(isAutoMasterfileUpdateRunning);
            }
        });

        LiveDataUtil.observePostponable(mViewModel.getSourcesLiveData(), this, new LiveDataUtil.PostponableObserver<Sources>() {
            @Override
            public boolean onChanged(Sources sources) {

                // While the decor view is not attached, returns false and leaves the fragments
                // untouched; true is returned once the value has been applied.
                boolean isAttachedToWindow = getWindow().getDecorView().isAttachedToWindow();
                if (!isAttachedToWindow) {
                    Logger.d("*** *** isAttachedToWindow=false");
                    return false;
                } else {
                    Logger.d("*** *** sources=" + sources);
                }

                Limitation limitation = sources == null ? null : sources.limitation;
                Logger.d("*** *** limitation=" + limitation);

                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // appUpdateInfo is null when sources or their limitation is missing.
                boolean isModalAppUpdateVisible = ModalAppUpdateFragment.showOrHide(supportFragmentManager, limitation != null ? limitation.appUpdateInfo : null);
                Logger.d("*** *** isModalAppUpdateVisible=" + isModalAppUpdateVisible);

                // Content shows only with no update modal and non-null sources; a shown modal or
                // null sources detaches the root fragment.
                boolean isContentVisible = !isModalAppUpdateVisible && sources != null;
                Logger.d("*** *** isContentVisible=" + isContentVisible);

                Fragment fragment = supportFragmentManager.findFragmentById(R.id.container);
                Objects.requireNonNull(fragment);
                // A transaction runs only when the fragment's state must flip, so repeated equal
                // values cause no work. Each runs at once, so isDetached() is current for the next
                // value.
                if (isContentVisible && fragment.isDetached()) {
                    Logger.d("*** *** attach");
                    supportFragmentManager.beginTransaction()
                            .setReorderingAllowed(true)
                            .attach(fragment)
                            .setPrimaryNavigationFragment(fragment)
                            .commit();
                    supportFragmentManager.executePendingTransactions();
                } else if (!isContentVisible && !fragment.isDetached()) {
                    Logger.d("*** *** detach");
                    supportFragmentManager.beginTransaction()
                            .setReorderingAllowed(true)
                            .detach(fragment)
                            .setPrimaryNavigationFragment(fragment)
                            .commit();
                    supportFragmentManager.executePendingTransactions();
                }

                return true;
            }
        });

        mViewModel.getAppLocale().observe(this, new Observer<Locale>() {
            @Override
            public void onChanged(Locale locale) {
                applyAppLocale(locale);
            }
        });

        mViewModel.showRegionSettingLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Navigation is skipped while the root fragment is detached, as when the update
                // modal is up or sources are missing.
                if (show) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    Objects.requireNonNull(fragment);
                    if (fragment.isDetached()) {
                        Logger.d("language-setting : fragment.isDetached()");
                        return;
                    }

                    PresentationHelper.FragmentStackHierarchyManager.updateAllFragmentHierarchy(
                            fragment, MainScreenEnum.STARTUP_REGIONSETTING, null
                    );
                }
            }
        });
    }

    /**
     * Needs onCreate to have set mViewModel; it gates both touch and key dispatch.
     */
    public boolean shouldBlockUiAction() {
        Objects.requireNonNull(mViewModel);
        return mViewModel.shouldBlockUiEvents();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (shouldBlockUiAction()) {
            // The event becomes ACTION_CANCEL rather than being dropped, so views in the middle of
            // a gesture end it instead of waiting for an up event.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (shouldBlockUiAction()) {
            // Returning true consumes the key, so no view and no back handling sees it.
            return true;
        }

        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onBackPressed() {
        // The two-press guard applies only when no OnBackPressedCallback is enabled. With presses
        // at 10000 ms and 11500 ms, the first shows the warning; the gap of 1500 is not over 2000,
        // so the second goes through. The time is stored on every press, warned or not.
        if (!getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            long current = SystemClock.uptimeMillis();
            boolean shouldPressTwiceWarning = 2000L < current - mLastBackPressedTimeMillis;
            mLastBackPressedTimeMillis = current;

            if (shouldPressTwiceWarning) {
                mViewModel.showToast(getText(R.string.msg_back_key));
                return;
            }
        }

        super.onBackPressed();

        // Runs after super.onBackPressed(), so it sees the fragment state left by the default
        // handling.
        PresentationHelper.FragmentStackHierarchyManager.popBackIfNeed(getSupportFragmentManager());
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Tells the view model when the activity comes back from being stopped.
        mViewModel.onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerConnectivityActionReceiver();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets ToastDialogFragment know this activity now has a window.
        ToastDialogFragment.onActivityAttachedToWindow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterConnectivityActionReceiver();
    }

    private void registerConnectivityActionReceiver() {
        // The current state is pushed first, so the view model is up to date on each resume and
        // not only after the next broadcast.
        mViewModel.onNetworkConnectionStatusChange(AppHelper.isNetworkConnected());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(connectivityActionReceiver, filter);
    }

    private void unregisterConnectivityActionReceiver() {
        // Called only from onPause, which follows the registration in onResume; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityActionReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentById(R.id.container);
        if (fragment != null) {
            // Stored under the key that onCreate reads back when state is restored.
            supportFragmentManager.putFragment(outState, SAVE_KEY_CONTENT_FRAGMENT, fragment);
        }
    }

    @Override
    public Class<MainViewModel> getOwnedViewModelClass() {
        return MainViewModel.class;
    }

    /**
     * Applies the locale to the base, application and activity contexts; isChanged is true if any
     * of the three calls returns true. On a change the title is reloaded, then the root fragment
     * is detached and reattached, each step run at once with no animation, so its views are
     * rebuilt with the new resources. Returns true only when a change was applied to an attached
     * fragment.
     */
    private boolean applyAppLocale(@Nullable Locale locale) {
        boolean isChanged = false;

        isChanged |= AppLocales.updateConfiguration(getBaseContext(), locale);
        isChanged |= AppLocales.updateConfiguration(getApplicationContext(), locale);
        isChanged |= AppLocales.updateConfiguration(this, locale);

        Logger.d("language-setting : applyAppLocale result : isChanged=" + isChanged);

        if (isChanged) {
            setTitle(R.string.app_name);
            FragmentManager supportFragmentManager = getSupportFragmentManager();

            Fragment fragment = supportFragmentManager.findFragmentById(R.id.container);
            Objects.requireNonNull(fragment);
            if (fragment.isDetached()) {
                Logger.d("language-setting : fragment.isDetached()");
                return false;
            }

            supportFragmentManager.beginTransaction()
                    .setReorderingAllowed(false)
                    .setCustomAnimations(0, 0, 0, 0)
                    .detach(fragment)
                    .commit();
            supportFragmentManager.executePendingTransactions();

            supportFragmentManager.beginTransaction()
                    .attach(fragment)
                    .setPrimaryNavigationFragment(fragment)
                    .commit();
            supportFragmentManager.executePendingTransactions();

            return true;
        } else {
            return false;
        }
    }
}
