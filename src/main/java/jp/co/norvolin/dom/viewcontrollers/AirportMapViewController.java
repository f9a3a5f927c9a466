/*
 * Hosts an indoor airport map fragment inside a screen and forwards the owner's lifecycle events
 * to it. A looping loading animation stays up until the SDK singleton reports initialization
 * progress of exactly 1.0. setup inflates a ViewStub if it is given one. The constructor then
 * registers this controller as a lifecycle observer, installs the SDK listeners and starts the
 * animation. The first time the map fragment starts, the venue list is fetched and the entry for
 * the given venue id is shown. isViewDestroyed is set on ON_DESTROY and makes the asynchronous
 * callbacks return without touching views.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dorvomex.sdk.llpublic.LLDependencyInjector;
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment;
import com.dorvomex.sdk.llpublic.LLOnFailureListener;
import com.dorvomex.sdk.llpublic.LLOnGetVenueListCallback;
import com.dorvomex.sdk.llpublic.LLOnPOIPhoneClickedListener;
import com.dorvomex.sdk.llpublic.LLOnPOIURLClickedListener;
import com.dorvomex.sdk.llpublic.LLOnProgressListener;
import com.dorvomex.sdk.llpublic.LLOnWarningListener;
import com.dorvomex.sdk.llpublic.LLVenueDatabase;
import com.dorvomex.sdk.llpublic.LLVenueFiles;
import com.dorvomex.sdk.llpublic.LLVenueList;
import com.dorvomex.sdk.llpublic.LLVenueListEntry;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.utils.Logger;

public class AirportMapViewController implements LifecycleObserver {

    private View mView;
    private String mVenueId;
    private LLLocusMapsFragment llLocusMapsFragment;
    /**
     * Set once on ON_DESTROY and never cleared. The initialization-progress and venue-list
     * callbacks check it and return early, so they do nothing once the owner is destroyed.
     */
    private boolean isViewDestroyed;
    private ImageView initializationAnimationView;
    private View initializationAnimationViewBackground;
    private AnimationDrawable initializationAnimationDrawable;
    /**
     * Ensures showVenue runs only for the first onFragmentStarted of the map fragment. Later
     * starts after a stop/start cycle do not reload the venue.
     */
    private boolean showVenueCalled;

    /**
     * Accepts either the map layout itself or a ViewStub placeholder. A stub is first inflated
     * with the map layout, so the constructor always receives a view that holds the container, the
     * animation views and the map fragment.
     */
    public static AirportMapViewController setup(LifecycleOwner owner, FragmentManager fragmentManager, View view, String venueId, Listener listener) {
        return new AirportMapViewController(owner, fragmentManager, inflateIfViewStub(view), venueId, listener);
    }

    private static View inflateIfViewStub(View view) {
        if (!(view instanceof ViewStub)) return view;
        ViewStub _view = (ViewStub) view;
        _view.setLayoutResource(R.layout.include_airport_map);
        // Giving the inflated view the stub's own id lets lookups by that id keep working after
        // the stub is replaced in the hierarchy.
        _view.setInflatedId(_view.getId());
        return _view.inflate();
    }

    private AirportMapViewController(LifecycleOwner owner, FragmentManager fragmentManager, View view, String venueId, Listener listener) {
        // requireViewById throws if the view has no container child, so a wrong layout fails here
        // at setup instead of later.
        FrameLayout container = ViewCompat.requireViewById(view, R.id.container);
        // If the owner is already started, the catch-up events are delivered during this call,
        // before initLocusMaps has found the fragment. The null checks in the handlers skip them.
        owner.getLifecycle().addObserver(this);
        mView = view;
        mVenueId = venueId;
        initializationAnimationViewBackground = view.findViewById(R.id.initializationAnimationViewBackground);
        initializationAnimationView = view.findViewById(R.id.initializationAnimationView);
        // initLocusMaps sets up and shows the indicator itself, so the two animation views must
        // already be looked up above this call.
        initLocusMaps(fragmentManager, listener);
        initInitializationProgressIndicator();
        showInitializationProgressIndicator();
    }

    /**
     * Each handler passes the owner's event straight to the map fragment's matching method. The
     * null check covers a layout without the fragment and events that arrive before initLocusMaps
     * has run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onLifecycleStart() {
        Logger.d("dorvoMex : AirportMapViewController : onLifecycleStart");
        if (llLocusMapsFragment != null) llLocusMapsFragment.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onLifecyclePause() {
        Logger.d("dorvoMex : AirportMapViewController : onLifecyclePause");
        if (llLocusMapsFragment != null) llLocusMapsFragment.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onLifecycleStop() {
        Logger.d("dorvoMex : AirportMapViewController : onLifecycleStop");
        if (llLocusMapsFragment != null) llLocusMapsFragment.onStop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onLifecycleResume() {
        Logger.d("dorvoMex : AirportMapViewController : onLifecycleResume");
        if (llLocusMapsFragment != null) llLocusMapsFragment.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onLifecycleDestroy() {
        Logger.d("dorvoMex : AirportMapViewController : onLifecycleDestroy");
        // The flag is raised before the fragment is destroyed, so callbacks that arrive during or
        // after teardown already see it.
        isViewDestroyed = true;
        if (llLocusMapsFragment != null) llLocusMapsFragment.onDestroy();
    }

    private void initLocusMaps(FragmentManager fragmentManager, Listener listener) {

        // Uses the fragment the layout already placed at this id, cast to the SDK type. The result
        // is null when the layout has none, and the lifecycle handlers allow for that.
        llLocusMapsFragment = (LLLocusMapsFragment) fragmentManager.findFragmentById(R.id.llLocusMapsFragment);

        initInitializationProgressIndicator();
        showInitializationProgressIndicator();

        // Show the venue once, the first time the map fragment starts
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                super.onFragmentStarted(fm, f);
                // Compared by identity, so starts of any other fragment in this manager are
                // ignored. Registering with false means fragments in child managers are not
                // watched.
                if (f == llLocusMapsFragment && !showVenueCalled) {
                    showVenueCalled = true;
                    showVenue();
                }
            }
        }, false);

        LLDependencyInjector.Companion.getSingleton().setOnInitializationProgressListener(new LLOnProgressListener() {
            @Override
            public void onProgressUpdate(double progress, String message) {
                // Only an exact 1.00 hides the indicator; an intermediate value such as 0.5 leaves
                // it showing.
                if (isViewDestroyed) return;
                if (1.00d == progress) {
                    hideInitializationProgressIndicator();
                }
            }
        });

        // Level-loading progress is only logged and does not check isViewDestroyed.
        LLDependencyInjector.Companion.getSingleton().setOnLevelLoadingProgressListener(new LLOnProgressListener() {
            @Override
            public void onProgressUpdate(double progress, String message) {
                updateLevelLoadingProgressIndicator(progress, message);
            }
        });

        // Taps on a website or phone number in a POI popup are passed as plain strings to the
        // caller's Listener, which decides how to open them.
        LLDependencyInjector.Companion.getSingleton().setOnPOIURLClickedListener(new LLOnPOIURLClickedListener() {
            @Override
            public void onPOIURLClicked(String s) {
                listener.onPoiPopupWebsiteClick(s);
            }
        });
        LLDependencyInjector.Companion.getSingleton().setOnPOIPhoneClickedListener(new LLOnPOIPhoneClickedListener() {
            @Override
            public void onPOIPhoneClicked(String s) {
                listener.onPoiPopupPhoneNumberClick(s);
            }
        });
        // Warnings and failures reported by the SDK are only logged; neither changes the views.
        LLDependencyInjector.Companion.getSingleton().setOnWarningListener(new LLOnWarningListener() {
            @Override
            public void onWarning(Throwable throwable) {
                Logger.d("dorvoMex : initLocusMaps : warning error:", throwable);
            }
        });
        LLDependencyInjector.Companion.getSingleton().setOnFailureListener(new LLOnFailureListener() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger.d("dorvoMex : initLocusMaps : fatal error:", throwable);
            }
        });
    }

    /**
     * Fetches the venue list asynchronously, looks up mVenueId in it, and passes that entry's
     * asset version and files to the map fragment. An id missing from the list returns silently,
     * and a failed fetch is only logged.
     */
    private void showVenue() {
        new LLVenueDatabase().getVenueList(new LLOnGetVenueListCallback() {
            @Override
            public void successCallback(LLVenueList llVenueList) {
                if (isViewDestroyed) return;

                LLVenueListEntry llVenueListEntry = llVenueList.get(mVenueId);
                if (null == llVenueListEntry) {
                    return;
                }

                String venueId = mVenueId;
                String assetVersionString = llVenueListEntry.getAssetVersion();
                LLVenueFiles llVenueFiles = llVenueListEntry.getFiles();
                // llLocusMapsFragment is non-null here, because showVenue only runs after a
                // started fragment was found identical to it.
                llLocusMapsFragment.showVenue(venueId, assetVersionString, llVenueFiles);
            }

            @Override
            public void failureCallback(Throwable throwable) {
                Logger.d("dorvoMex : Failed to get venue details:", throwable);
            }
        });
    }

    /**
     * Sets the frame-animation drawable as the background and starts it, but marks it invisible so
     * it does not advance frames yet.
     */
    private void initInitializationProgressIndicator() {
        initializationAnimationView.setBackgroundResource(R.drawable.ll_navigation_loading_animation);
        initializationAnimationDrawable = (AnimationDrawable) initializationAnimationView.getBackground();
        initializationAnimationDrawable.start();
        initializationAnimationDrawable.setVisible(false, false);
    }

    private void showInitializationProgressIndicator() {
        initializationAnimationViewBackground.setVisibility(View.VISIBLE);
        initializationAnimationView.setVisibility(View.VISIBLE);
        // Passing restart as true rewinds the animation to its first frame every time the
        // indicator is shown.
        initializationAnimationDrawable.setVisible(true, true);
    }

    private void hideInitializationProgressIndicator() {
        initializationAnimationViewBackground.setVisibility(View.GONE);
        initializationAnimationView.setVisibility(View.GONE);
        // Hiding the drawable as well as the views stops it scheduling frames while it is gone.
        initializationAnimationDrawable.setVisible(false, false);
    }

    private void updateLevelLoadingProgressIndicator(double progress, String message) {
        // Progress is a fraction. For example, 0.427 logs as 42, since the cast truncates rather
        // than rounds.
        Logger.d("LocusMaps Android sdk Level Loading Progress: " + (int) (progress * 100.0d) + "\t" + message);
        if (1.00d == progress) {
            Logger.d("dorvoMex : LoadComplete");
        }
    }

    /**
     * Receives the targets of POI popup taps.
     */
    public interface Listener {
        void onPoiPopupWebsiteClick(String url);
        void onPoiPopupPhoneNumberClick(String phoneNumber);
    }
}
