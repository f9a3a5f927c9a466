/*
 * Shows a splash screen, shows the agreement dialog when the user has not agreed yet, then fades
 * the screen out and tells its host fragment or activity that it is done. The flow runs as the
 * inner Runnable Scene, a state machine on the main-thread handler. onResume posts it, it posts
 * itself again every 200 ms, and onPause removes it. Its state and start time go into the saved
 * instance state, so a recreated fragment carries on from the same step. newInstance reads the
 * agreement preference once. Accepting the dialog saves that preference and moves Scene on to the
 * fade-out.
 */
package jp.co.norvolin.dom.mediaplayer.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.mediaplayer.common.DoubleBackKeyFinishManager;
import jp.co.norvolin.dom.mediaplayer.common.SharedPreference;
import jp.co.norvolin.dom.mediaplayer.dialog.AgreementDialog;
import jp.co.norvolin.dom.mediaplayer.util.ViewUtil;
import jp.co.norvolin.dom.mediaplayer.viewmodels.MediaPlayerViewModel;
import jp.co.norvolin.dom.utils.Logger;

public class MediaPlayerSplashFragment extends MediaPlayerBaseFragment implements AgreementDialog.AgreementDialogListener {

    public interface Listener {
        void onSplashFragmentDone(MediaPlayerSplashFragment fragment);
    }

    private static final String ARG_KEY_SHOULD_SHOW_AGREEMENT_DIALOG = "ARG_KEY_SHOULD_SHOW_AGREEMENT_DIALOG";

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Scene mScene;
    private DoubleBackKeyFinishManager mDoubleBackKeyFinishManager;
    private MediaPlayerViewModel mViewModel;

    private boolean mShouldShowAgreementDialog;

    /**
     * Returns the parent fragment when nested, otherwise the activity, cast to Listener; a host
     * that does not implement Listener causes a ClassCastException, and null comes back only when
     * there is no parent and getActivity returns null.
     */
    @Nullable
    private Listener getListenerIfResumed() {
        final Fragment parent = getParentFragment();
        if(parent != null)
            return (Listener)parent;
        else
            return (Listener)getActivity();
    }

    /**
     * Returns true only when a listener received the callback, so Scene leaves its done state only
     * after delivery.
     */
    private boolean notifyDoneIfResumed() {
        final Listener listener = getListenerIfResumed();
        if(listener != null) {
            listener.onSplashFragmentDone(this);
            return true;
        }
        else
            return false;
    }

    @Deprecated
    public MediaPlayerSplashFragment() {
    }

    /**
     * The agreement flag is decided here and stored in the arguments, so a recreated fragment
     * keeps the value it was created with instead of re-reading the preference.
     */
    public static MediaPlayerSplashFragment newInstance() {
        final MediaPlayerSplashFragment fragment = new MediaPlayerSplashFragment();
        final boolean shouldShowAgreementDialog = !SharedPreference.MediaPlayer.Agreement.AGREED.isTrue();
        final Bundle args = new Bundle();
        args.putBoolean(ARG_KEY_SHOULD_SHOW_AGREEMENT_DIALOG, shouldShowAgreementDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Logger.d();
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d();
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = requireActivity();

        // A null bundle starts a fresh splash; otherwise the saved state and start time are
        // restored.
        mScene = new Scene(savedInstanceState);
        final Bundle args = getArguments();
        // Relies on the arguments set by newInstance, since getArguments is used without a null
        // check.
        mShouldShowAgreementDialog = args.getBoolean(ARG_KEY_SHOULD_SHOW_AGREEMENT_DIALOG);
        // Locks portrait while the agreement is pending; otherwise orientation follows the sensor.
        activity.setRequestedOrientation(mShouldShowAgreementDialog ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mDoubleBackKeyFinishManager = new DoubleBackKeyFinishManager(getContext());
        mViewModel = MediaPlayerViewModel.get(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d();
        final View v = inflater.inflate(R.layout.mediaplayer_fragment_media_player_splash, container, false);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed, so one press triggers
                // one call.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackKeyPressed();
                    return true;
                }
                else
                    return false;
            }
        });
        // The root view must be focusable and focused to receive key events at all.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        return v;
    }

    @Override
    public void onStart() {
        Logger.d();
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.d();
        super.onResume();
        // Starts the Scene loop; run re-posts itself, so one post is enough.
        mMainHandler.post(mScene);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.d();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        Logger.d();
        super.onPause();
        // Stops the loop while paused; run also returns early if it fires when not resumed.
        mMainHandler.removeCallbacks(mScene);
    }

    @Override
    public void onStop() {
        Logger.d();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d();
        super.onSaveInstanceState(outState);
        mScene.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Logger.d();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.d();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.d();
        super.onDetach();
    }

    /**
     * Ignored unless resumed; otherwise saves the agreement and sets AGREEMENT_DONE, which the
     * next tick turns into the fade-out.
     */
    @Override
    public void onAgreementDialogAccepted() {
        if(!isResumed()) {
            Logger.d("!isResumed()");
            return;
        }
        Logger.d();
        SharedPreference.MediaPlayer.Agreement.AGREED.save(true);
        mScene.startAgreementDone();
    }

    @Override
    public void onAgreementDialogOnBackKeyPressed(int keyCode, KeyEvent keyEvent) {
        onBackKeyPressed();
    }

    /**
     * The manager reports true on a qualifying second press, which finishes the activity; a first
     * press only shows a toast.
     */
    private void onBackKeyPressed() {
        if(!isResumed()) {
            Logger.d("!isResumed()");
            return;
        }
        Logger.d();
        if(mDoubleBackKeyFinishManager.onBackKeyPressed()) {
            getActivity().finish();
        } else {
            mViewModel.showToast(getText(R.string.msg_back_key));
        }
    }

    /**
     * Only run advances the state; each tick performs at most one transition, then reschedules
     * itself 200 ms later.
     */
    private class Scene implements Runnable {
        private static final String SAVE_KEY_STATE                 = "SAVE_KEY_STATE";
        private static final String SAVE_KEY_STARTED_TIME_MILLIS   = "SAVE_KEY_STARTED_TIME_MILLIS";

        /**
         * A start time of -1 means the current state has not started timing yet.
         */
        private static final int STATE_IDLE           = 0;
        private static final int STATE_SPLASH         = 1;
        private static final int STATE_SPLASH_DONE    = 2;
        private static final int STATE_AGREEMENT      = 3;
        private static final int STATE_AGREEMENT_DONE = 4;
        private static final int STATE_FADING_OUT     = 5;
        private static final int STATE_FADING_OUT_DONE= 6;

        /**
         * The splash lasts longer when the agreement dialog will follow: 2500 ms instead of 1500
         * ms.
         */
        private static final long SPLASH_DURATION_MILLIS_AGREED = 1_500;
        private static final long SPLASH_DURATION_MILLIS_NOT_AGREED = 2_500;
        private static final long BG_FADING_OUT_START_DELAY_MILLIS = 750;
        private static final long BG_FADING_OUT_DURATION_MILLIS = 250;
        private static final long JAL_LOGO_FADING_OUT_DURATION_MILLIS = 500;

        private static final String TAG_DIALOG_AGREEMENT = "AGREEMENT";

        private int mState;
        private long mStartedTimeMillis;

        Scene(Bundle savedInstanceState) {
            if(savedInstanceState == null) {
                mState = STATE_SPLASH;
                mStartedTimeMillis = -1;
            }
            else {
                mState = savedInstanceState.getInt(SAVE_KEY_STATE);
                mStartedTimeMillis = savedInstanceState.getLong(SAVE_KEY_STARTED_TIME_MILLIS);
            }
        }

        void onSaveInstanceState(Bundle out) {
            out.putInt (SAVE_KEY_STATE,             mState);
            out.putLong(SAVE_KEY_STARTED_TIME_MILLIS, mStartedTimeMillis);
        }

        void startAgreement() {
            // Clears the timer so the next tick starts the new state from scratch.
            mState = STATE_AGREEMENT;
            mStartedTimeMillis = -1;
        }

        void startAgreementDone() {
            mState = STATE_AGREEMENT_DONE;
            mStartedTimeMillis = -1;
        }

        void startFadingOut() {
            mState = STATE_FADING_OUT;
            // The timer is set here, so the STATE_FADING_OUT tick does not start the animations.
            mStartedTimeMillis = SystemClock.uptimeMillis();
        }

        @Override
        public void run() {
            // Returning without re-posting ends the loop until onResume posts it again.
            if(!isResumed())
                return;
            switch(mState) {
            case STATE_IDLE:
                break;
            case STATE_SPLASH:
                // The first tick in this state records the start time; a restored start time is
                // kept, so the wait is not restarted.
                if(mStartedTimeMillis == -1)
                    mStartedTimeMillis = SystemClock.uptimeMillis();
                final long splashDurationMillis = mShouldShowAgreementDialog ? SPLASH_DURATION_MILLIS_NOT_AGREED : SPLASH_DURATION_MILLIS_AGREED;
                // The comparison is strict: with 2500 ms and 200 ms ticks, the state changes on
                // the first tick after more than 2500 ms have passed.
                if(splashDurationMillis < SystemClock.uptimeMillis() - mStartedTimeMillis) {
                    mState = STATE_SPLASH_DONE;
                    mStartedTimeMillis = -1;
                }
                break;
            case STATE_SPLASH_DONE:
                if(mShouldShowAgreementDialog) {
                    mState = STATE_AGREEMENT;
                    mStartedTimeMillis = -1;
                }
                else {
                    mState = STATE_AGREEMENT_DONE;
                    mStartedTimeMillis = -1;
                }
                break;
            case STATE_AGREEMENT:
                {
                    final FragmentManager fm = getChildFragmentManager();
                    // A dialog already present under the tag, for example one restored by the
                    // child manager, is not added a second time; commitNow adds it before the
                    // state changes.
                    if(fm.findFragmentByTag(TAG_DIALOG_AGREEMENT) == null) {
                        fm
                            .beginTransaction()
                            .add(AgreementDialog.newInstance(STATE_AGREEMENT), TAG_DIALOG_AGREEMENT)
                            .commitNow();
                    }
                    // Idle ticks only keep polling; onAgreementDialogAccepted moves the machine
                    // on.
                    mState = STATE_IDLE;
                    mStartedTimeMillis = -1;
                }
                break;
            case STATE_AGREEMENT_DONE:
                mState = STATE_FADING_OUT;
                mStartedTimeMillis = -1;
                break;
            case STATE_FADING_OUT:
                // Animations start only on the first tick of the fade, when the start time is
                // recorded.
                if(mStartedTimeMillis == -1) {
                    mStartedTimeMillis = SystemClock.uptimeMillis();
                    final View v = getView();
                    for(int id : new int[] {R.id.logo }) {
                        ViewUtil.startAlphaAnimationIfNeeded(
                            v.findViewById(id),
                            0f,
                            JAL_LOGO_FADING_OUT_DURATION_MILLIS
                        );
                    }
                    // The background waits 750 ms, then fades for 250 ms, while the logo fades at
                    // once over 500 ms.
                    ViewUtil.startAlphaAnimationIfNeeded(
                        v.findViewById(R.id.background),
                        0f,
                        BG_FADING_OUT_START_DELAY_MILLIS,
                        BG_FADING_OUT_DURATION_MILLIS
                    );
                }
                // Example: max(750 + 250, 500) = 1000, so the fade counts as done on the first
                // tick after more than 1000 ms.
                final long delayMillis = Math.max(BG_FADING_OUT_START_DELAY_MILLIS + BG_FADING_OUT_DURATION_MILLIS, JAL_LOGO_FADING_OUT_DURATION_MILLIS);
                if(delayMillis < SystemClock.uptimeMillis() - mStartedTimeMillis) {
                    mState = STATE_FADING_OUT_DONE;
                    mStartedTimeMillis = -1;
                }
                break;
            case STATE_FADING_OUT_DONE:
                // With no listener available, the state stays here and delivery is retried on
                // every tick.
                if(notifyDoneIfResumed()) {
                    mState = STATE_IDLE;
                    mStartedTimeMillis = -1;
                }
                break;
            default:
                // An unknown state, such as a corrupted restored value, fails immediately.
                throw new Error();
            }
            // Scheduled in every state, including idle, so a state set from outside takes effect
            // within about 200 ms.
            mMainHandler.postDelayed(this, 200);
        }
    }
}
