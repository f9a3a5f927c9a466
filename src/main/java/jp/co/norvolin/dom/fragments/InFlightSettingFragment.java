/*
 * Lets the user pick a voice language (Japanese or English) and a caption language (Japanese,
 * English or none) for in-flight media and submit them through InFlightSettingViewModel. Five item
 * controllers act as two radio groups: each item's click handler selects itself and clears the
 * others in its group, while the view model's LiveData set each item's selection whenever the
 * values change. Apply passes all five flags to the view model; back and cancel leave through the
 * activity's back press, and the view model can force the same exit or show a message dialog.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.AppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightSettingItemViewController;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.SecondaryButtonViewController;
import jp.co.norvolin.dom.viewmodels.InFlightSettingViewModel;

import org.apache.commons.lang3.BooleanUtils;

public class InFlightSettingFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightSettingViewModel> {

    /**
     * Set in onCreate, before any view callback can read it.
     */
    private InFlightSettingViewModel mViewModel;
    /**
     * Voice group of two; after any click exactly one of the pair is selected.
     */
    private InFlightSettingItemViewController mItemVoiceJa;
    private InFlightSettingItemViewController mItemVoiceEn;
    /**
     * Caption group of three; after any click exactly one of the three is selected.
     */
    private InFlightSettingItemViewController mItemCaptionJa;
    private InFlightSettingItemViewController mItemCaptionEn;
    private InFlightSettingItemViewController mItemCaptionNone;

    public static InFlightSettingFragment newInstance() {
        return new InFlightSettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = (InFlightSettingViewModel) getViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inflight_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppbarViewController.setup(
                view.findViewById(R.id.appbar), R.string.content_setting_subtitle_voice, AppbarViewController.Type.BACK,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps are ignored while beginUiBlockingAction reports true.
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        requireActivity().onBackPressed();
                    }
                });

        mItemVoiceJa = InFlightSettingItemViewController.setup(view.findViewById(R.id.item_voice_ja), R.string.content_setting_item_text_japanese, new InFlightSettingItemViewController.Listener() {
            // newValue is ignored: a click always selects this item, so tapping an item that is
            // already selected keeps it selected instead of turning it off. The handlers refer to
            // controllers assigned further down, which is fine because clicks only come after
            // onViewCreated has assigned all five.
            public void onItemClick(boolean newValue) {
                mItemVoiceJa.setSelected(true);
                mItemVoiceEn.setSelected(false);
            }
        });
        mItemVoiceEn = InFlightSettingItemViewController.setup(view.findViewById(R.id.item_voice_en), R.string.content_setting_item_text_english, new InFlightSettingItemViewController.Listener() {
            public void onItemClick(boolean newValue) {
                mItemVoiceJa.setSelected(false);
                mItemVoiceEn.setSelected(true);
            }
        });
        // Selecting a caption language clears both other caption items, "none" included.
        mItemCaptionJa = InFlightSettingItemViewController.setup(view.findViewById(R.id.item_caption_ja), R.string.content_setting_item_text_japanese, new InFlightSettingItemViewController.Listener() {
            public void onItemClick(boolean newValue) {
                mItemCaptionJa.setSelected(true);
                mItemCaptionEn.setSelected(false);
                mItemCaptionNone.setSelected(false);
            }
        });
        mItemCaptionEn = InFlightSettingItemViewController.setup(view.findViewById(R.id.item_caption_en), R.string.content_setting_item_text_english, new InFlightSettingItemViewController.Listener() {
            public void onItemClick(boolean newValue) {
                mItemCaptionJa.setSelected(false);
                mItemCaptionEn.setSelected(true);
                mItemCaptionNone.setSelected(false);
            }
        });
        mItemCaptionNone = InFlightSettingItemViewController.setup(view.findViewById(R.id.item_caption_none), R.string.content_setting_item_text_none, new InFlightSettingItemViewController.Listener() {
            public void onItemClick(boolean newValue) {
                mItemCaptionJa.setSelected(false);
                mItemCaptionEn.setSelected(false);
                mItemCaptionNone.setSelected(true);
            }
        });

        // The flags are read from the controllers at click time, so they reflect both view model
        // updates and the user's clicks.
        PrimaryButtonViewController.setup(view.findViewById(R.id.button_apply), R.string.content_setting_botton_apply, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewModel.onApplyButtonClick(
                                mItemVoiceJa.isSelected(),
                                mItemVoiceEn.isSelected(),
                                mItemCaptionJa.isSelected(),
                                mItemCaptionEn.isSelected(),
                                mItemCaptionNone.isSelected()
                        );
                    }
                });

        // Leaves the screen without sending the current selection to the view model.
        SecondaryButtonViewController.setup(view.findViewById(R.id.button_cancel), R.string.content_setting_botton_cancel, 0,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        requireActivity().onBackPressed();
                    }
                });

        // viewmodel observers
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // LiveData delivers its current value when observing starts, so a stored setting sets the
        // item right away, and later changes overwrite the user's clicks.
        mViewModel.voiceJaLiveData.observe(viewLifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                mItemVoiceJa.setSelected(selected);
            }
        });
        mViewModel.voiceEnLiveData.observe(viewLifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                mItemVoiceEn.setSelected(selected);
            }
        });
        mViewModel.captionJaLiveData.observe(viewLifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                mItemCaptionJa.setSelected(selected);
            }
        });
        mViewModel.captionEnLiveData.observe(viewLifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                mItemCaptionEn.setSelected(selected);
            }
        });
        mViewModel.captionNoneLiveData.observe(viewLifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean selected) {
                mItemCaptionNone.setSelected(selected);
            }
        });

        mViewModel.forceBackScreenActionLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isForce) {
                Logger.d("forceBackScreenAction=" + isForce);
                // BooleanUtils.isTrue treats null and false alike, so only an explicit true leaves
                // the screen.
                if (BooleanUtils.isTrue(isForce)) {
                    requireActivity().onBackPressed();
                }
            }
        });
        // Null values are skipped; after the dialog is shown the view model is told through
        // onShowMessageActionDone.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam message) {
                if (message == null) {
                    return;
                }
                MessageDialogFragment.show(getChildFragmentManager(), message);
                mViewModel.onShowMessageActionDone();
            }
        });
    }

    @NonNull
    @Override
    public Class<InFlightSettingViewModel> getOwnedViewModelClass() {
        return InFlightSettingViewModel.class;
    }
}
