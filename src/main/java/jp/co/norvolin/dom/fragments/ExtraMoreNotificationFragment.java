/*
 * Screen for notification preferences. Three switches pass the user's choices to the view model
 * and log each change to analytics, and the view model's live data pushes its values back into the
 * same switches. A collapsible error panel is expanded whenever system notifications are disabled
 * for the app, and its button calls openApplicationDetailsSettings. The check runs once the view
 * exists and again on every resume. The view model is obtained in onCreate, so it must be set
 * before onViewCreated wires the listeners and observers.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.MoreNotificationErrorViewController;
import jp.co.norvolin.dom.viewcontrollers.SwitchViewController;
import jp.co.norvolin.dom.viewmodels.MoreJpNotificationViewModel;

public class ExtraMoreNotificationFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreJpNotificationViewModel> {
    /**
     * Set in onCreate from the base class's getViewModel, cast to the owned type; all listeners
     * and observers below dereference it.
     */
    private MoreJpNotificationViewModel mViewModel;
    /**
     * Assigned in onViewCreated and read only by the runnable that checkNotifications posts, which
     * is posted only when a view exists.
     */
    private MoreNotificationErrorViewController vcNotificationError;

    public static ExtraMoreNotificationFragment newInstance() {
        return new ExtraMoreNotificationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (MoreJpNotificationViewModel) getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_jp_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppbarViewController.setup(view.findViewById(R.id.appbar), R.string.more_4_1_title, AppbarViewController.Type.BACK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        vcNotificationError = MoreNotificationErrorViewController.setup((ViewStub) view.findViewById(R.id.expandableLayout_error), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from beginUiBlockingAction drops the tap before the settings call.
                if (beginUiBlockingAction()) return;
                ExtraMoreNotificationFragment.this.openApplicationDetailsSettings();
            }
        });
        // Each switch listener follows the same order: update the view model first, then record
        // the action and set the matching user property with the same boolean.
        final SwitchViewController vcUseNotificationOfIrregulars = SwitchViewController.setup(view.findViewById(R.id.more_4_1_text1_switch), R.string.more_4_1_text1, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton button, boolean isChecked) {
                mViewModel.onUseNotificationOfIrregularsSelect(isChecked);
                FirebaseAnalyticsManager instance = FirebaseAnalyticsManager.getInstance(getActivity());
                instance.notificationIrregularAction("sendable_notification_irregular", isChecked, null ,"もっと見る");
                instance.setUserPropertyNotification( "notification_irregular", isChecked );
            }
        });
        final SwitchViewController vcUseNotificationOfBoardingAnnouncements = SwitchViewController.setup(view.findViewById(R.id.more_4_1_text2_switch), R.string.more_4_1_text2, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton button, boolean isChecked) {
                mViewModel.onUseNotificationOfBoardingAnnouncementsSelect(isChecked);
                FirebaseAnalyticsManager instance = FirebaseAnalyticsManager.getInstance(getActivity());
                instance.notificationBoardingGuideAction("sendable_notification_boarding_guide", isChecked, null ,"もっと見る");
                instance.setUserPropertyNotification( "notification_boarding", isChecked );
            }
        });
        final SwitchViewController vcUseNotificationOfPromotions = SwitchViewController.setup(view.findViewById(R.id.more_4_1_text4_switch), R.string.more_4_1_text4, new SwitchViewController.Listener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton button, boolean isChecked) {
                mViewModel.onUseNotificationOfPromotionsSelect(isChecked);
                FirebaseAnalyticsManager instance = FirebaseAnalyticsManager.getInstance(getActivity());
                instance.notificationPromotionAction("sendable_notification_promotion", isChecked, null ,"もっと見る");
                instance.setUserPropertyNotification( "notification_promotion", isChecked );
            }
        });

        // Runs after the error controller is assigned, because the posted runnable calls
        // setExpanded on it.
        checkNotifications();

        // Observers are bound to the view lifecycle, so they detach when the view is destroyed and
        // are registered again on a new view; LiveData delivers its current value on activation,
        // which gives the switches their starting state.
        mViewModel.useNotificationOfIrregularsLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean value) {
                vcUseNotificationOfIrregulars.setChecked(value);
            }
        });
        mViewModel.useNotificationOfBoardingAnnouncementsLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean value) {
                vcUseNotificationOfBoardingAnnouncements.setChecked(value);
            }
        });
        mViewModel.useNotificationOfPromotionsLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean value) {
                vcUseNotificationOfPromotions.setChecked(value);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on every resume lets the panel follow a permission change made outside the app,
        // for example in the settings screen opened from the error panel.
        checkNotifications();
    }

    /**
     * Does nothing when there is no view; otherwise it defers the read to the view's next
     * animation frame.
     */
    private void checkNotifications() {
        View view = getView();
        if (view != null)
            view.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    // Uses the application instance rather than the fragment's context, so the
                    // call does not depend on the fragment still being attached when the frame
                    // runs.
                    boolean notificationsEnabled = NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled();
                    // Inverted flag: enabled true collapses the panel, enabled false expands it.
                    vcNotificationError.setExpanded(!notificationsEnabled);
                }
            });
    }

    @Override
    public Class<MoreJpNotificationViewModel> getOwnedViewModelClass() {
        // Supplies the class for the ViewModelOwner contract; onCreate casts getViewModel to this
        // same type.
        return MoreJpNotificationViewModel.class;
    }
}
