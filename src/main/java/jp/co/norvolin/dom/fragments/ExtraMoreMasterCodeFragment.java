/*
 * Shows when the master data was last updated and lets the user start an update. The button only
 * calls onUpdateButtonClick, and results come back through view model LiveData: the timestamp, a
 * loading flag, a message dialog to show, a forced back navigation, and a jump to the region
 * setting screen. The timestamp is cached in the text view's tag so that an ON_START observer on
 * the view lifecycle can reformat it with the current default time zone.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.TimeZone;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.MoreJpMastercodeViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class ExtraMoreMasterCodeFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<MoreJpMastercodeViewModel> {
    private MoreJpMastercodeViewModel mViewModel;

    public static ExtraMoreMasterCodeFragment newInstance() {
        return new ExtraMoreMasterCodeFragment();
    }

    /*
     * Fragment lifecycle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is obtained through getRelatedViewModel rather than by casting
        // getViewModel(). It is fetched in onCreate, before onViewCreated, whose listeners and
        // observers all use it.
        mViewModel = PresentationHelper.ViewModelManager.getRelatedViewModel(this, MoreJpMastercodeViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_jp_mastercode, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        AppbarViewController.setup(view.findViewById(R.id.appbar),
                R.string.more_5_4_title, AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (beginUiBlockingAction()) return;
                        getActivity().onBackPressed();
                    }
                });
        final TextView masterLastModified_text = view.findViewById(R.id.masterLastModified_text);
        PrimaryButtonViewController.setup(view.findViewById(R.id.update_button), R.string.more_5_4_buttn, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no UI blocking check here, so every tap reaches the view model.
                mViewModel.onUpdateButtonClick();
            }
        });

        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        mViewModel.masterLastModifiedLiveData.observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long time) {
                // Caching the raw time in the tag lets the ON_START observer redraw it without a
                // new LiveData emission. A null time is cached too, which makes that observer skip
                // the redraw.
                masterLastModified_text.setTag(time);
                setLastModifiedText(masterLastModified_text, time);
            }
        });

        mViewModel.forceBackScreenActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isBackMaster) {
                Logger.d("forceBackScreenAction="+isBackMaster);
                // isTrue treats null as false, so only an explicit true triggers back navigation.
                if (BooleanUtils.isTrue(isBackMaster)) {
                    tryScreenBack();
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
                // A null value means there is no pending message.
                if (param == null) return;
                MessageDialogFragment.show(getChildFragmentManager(), param);
                // Tells the view model right after the dialog is shown that the message was
                // handled.
                mViewModel.onShowMessageActionDone();
            }
        });

        mViewModel.showRegionSettingLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean doShow) {
                // Only true navigates to the region setting screen; false does nothing.
                if (doShow) {
                    tryChangeScreen(MainScreenEnum.STARTUP_REGIONSETTING);
                }
            }
        });

        // LiveData does not redeliver an unchanged value when the view restarts, so this observer
        // redraws the cached timestamp each time the view starts. That picks up any change to the
        // default time zone or resources made while the view was stopped.
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleObserver() {
            @SuppressWarnings("unused")
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private void onLifecycleStart() {
                // The tag stays null until the first timestamp arrives, and also when the emitted
                // value was null.
                Long time = (Long) masterLastModified_text.getTag();
                if (time == null) return;
                setLastModifiedText(masterLastModified_text, time);
            }
        });
    }

    @Override
    public Class<MoreJpMastercodeViewModel> getOwnedViewModelClass() {
        return MoreJpMastercodeViewModel.class;
    }

    /*
     * Internal
     */
    private void setLastModifiedText(TextView view, Long time) {
        // TimeZone.getDefault() is read on each call, so the same stored time can show a different
        // clock time after the device zone changes.
        view.setText(TextFormatter.format_Year_Month_Day_Time_Short(
                getResources(),
                LocalTime.createOrNull(time, TimeZone.getDefault()))
        );
    }
}
