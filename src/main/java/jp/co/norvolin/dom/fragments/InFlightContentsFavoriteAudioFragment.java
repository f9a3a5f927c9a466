/*
 * Shows the user's in-flight audio favourites and forwards list actions to the view model: play
 * all, pause, play one item, delete, reorder and opening the detail screen. The whole list is
 * redrawn from each InFlight snapshot in getInFlightLiveData, while single-shot live data values
 * open message dialogs or the fullscreen media control modal and are acknowledged right after.
 * Playing or opening an item first resolves its parent audio info, and a missing parent raises an
 * alert instead. Data is reloaded on each resume and when server reachability changes while the
 * screen is settled.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightContentsFavoriteAudioViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsFavoriteAudioViewModel;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

public class InFlightContentsFavoriteAudioFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsFavoriteAudioViewModel> {
    /**
     * Set in onCreate with the type named by getOwnedViewModelClass; every listener and observer
     * below relies on it.
     */
    private InFlightContentsFavoriteAudioViewModel mViewModel;

    public static InFlightContentsFavoriteAudioFragment newInstance() {
        return new InFlightContentsFavoriteAudioFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = (InFlightContentsFavoriteAudioViewModel) getViewModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inflight_contents_favorite_audio, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /* 画面部品を操作するためのクラス */
        RecyclerInFlightContentsFavoriteAudioViewController viewController = RecyclerInFlightContentsFavoriteAudioViewController.setup((RecyclerView) view.findViewById(R.id.recyclerView), new RecyclerInFlightContentsFavoriteAudioViewController.Listener() {
            /* 画像タップ、詳細画面へ遷移 */
            @Override
            public void onImageClickListener(MediaFavoriteVo itemData) {
                // Image taps are dropped while beginUiBlockingAction returns true.
                if (beginUiBlockingAction()) {
                    return;
                }
                // A favourite holds its own URI and its parent's URI; the detail screen needs the
                // parent audio info, so a favourite whose parent cannot be resolved shows an alert
                // instead of navigating.
                InFlightAudioMediaInfoVo mediaInfo = mViewModel.getMediaInfo(itemData);
                String mediaCategory = mViewModel.getCategoryTitle(itemData);
                if (mediaInfo == null) {
                    Logger.d("[IFE] オーディオの親メディア情報が取得できない. mediaUri" + itemData.mediaUri + ", parentMediaUri=" + itemData.parentMediaUri);
                    mViewModel.onImageNoParentAlert();
                } else {
                    tryChangeScreenSelect_inFlight_mediaDetail(mediaCategory, null, null, mediaInfo, null);
                }
            }
            /* ALLPLAYボタン */
            @Override
            public void onHeaderPlayAllButtonClickListener(RecyclerInFlightContentsFavoriteAudioViewController.HeaderData headerData) {
                Logger.d("onHeaderPlayAButtonClickListener headerData=" + headerData);
                // Header play calls the view model without any item data; headerData is only
                // logged.
                mViewModel.onPlayAllButton();
            }
            /* ヘッダーPauseボタン */
            @Override
            public void onHeaderPauseButtonClickListener(RecyclerInFlightContentsFavoriteAudioViewController.HeaderData headerData) {
                Logger.d("onHeaderPauseButtonClickListener headerData=" + headerData);
                mViewModel.onPauseButton();
            }
            /* アイテムPlayボタン */
            @Override
            public void onItemPlayButtonClickListener(MediaFavoriteVo itemData) {
                // Playback checks the parent first, like the image tap, but skips
                // beginUiBlockingAction and passes the item's own URI to onPlayMedia.
                InFlightAudioMediaInfoVo mediaInfo = mViewModel.getMediaInfo(itemData);
                if (mediaInfo == null) {
                    Logger.d("[IFE] オーディオの親メディア情報が取得できない. mediaUri" + itemData.mediaUri + ", parentMediaUri=" + itemData.parentMediaUri);
                    mViewModel.onPlayButtonNoParentAlert();
                    return;
                }
                mViewModel.onPlayMedia(itemData.mediaUri);
            }
            /* アイテムPauseボタン */
            @Override
            public void onItemPauseButtonClickListener(MediaFavoriteVo itemData) {
                Logger.d("onItemPauseButtonClickListener itemData.mediaUri=" + itemData.mediaUri);
                // Item pause calls the same view model method as header pause; the item is only
                // logged.
                mViewModel.onPauseButton();
            }
            /* アイテムdeleteボタン */
            @Override
            public void onItemDeleteButtonClickListener(MediaFavoriteVo itemData) {
                Logger.d("onItemDeleteButtonClickListener itemData.mediaUri=" + itemData.mediaUri);
                // Delete and move pass the items straight to the view model with no checks here.
                mViewModel.onRemoveFavoriteItem(itemData);
            }
            /* アイテムmove */
            @Override
            public void onItemMoveListener(MediaFavoriteVo fromItemData, MediaFavoriteVo toItemData) {
                Logger.d("onItemMoveListener fromItemData.mediaUri=" + fromItemData.mediaUri + " toItemData=" + toItemData.mediaUri);
                mViewModel.onMoveItem(fromItemData, toItemData);
            }
        });

        mViewModel.getInFlightLiveData().observe(getViewLifecycleOwner(), new Observer<InFlight>() {
            @Override
            public void onChanged(InFlight inFlight) {
                // Each InFlight snapshot replaces the controller content; observing with the view
                // lifecycle owner ties the observer to this view.
                viewController.set(inFlight);
            }
        });

        // ダイアログ
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }
                // A null value is skipped; after showing the dialog the view model is told it was
                // shown.
                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });

        // 再生画面
        mViewModel.showRemoteControlActionLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String mediaUri) {
                if (mediaUri == null) {
                    return;
                }
                // Only a non-null URI opens the fullscreen control modal, and the URI itself is
                // not passed to it.
                ModalFullscreenInFlightMediaControlFragment.newInstance().show(getChildFragmentManager(), ModalFullscreenInFlightMediaControlFragment.class.getName());
                mViewModel.onShowRemoteControlActionDone();
            }
        });

        // サーバー接続可否が変化した場合に、情報を再取得。
        mViewModel.isServerReachedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isServerReachable) {
                Logger.d("lastServerAvailable=" + lastServerAvailable + ", isServerReachable=" + isServerReachable + ", isStateStabled=" + isStateStabled());
                // Same rule as the audio list: refresh only on a change from a value seen since
                // the last resume, and only while isStateStabled is true.
                boolean needRefresh = lastServerAvailable != null && lastServerAvailable != isServerReachable;
                lastServerAvailable = isServerReachable;
                if (needRefresh && isStateStabled()) {
                    mViewModel.onRefresh(isSelectedLangJp());
                }
            }
        });

    }
    /******************************
     * 更新
     ******************************/
    private Boolean lastServerAvailable;

    /*******************************
     * ライフサイクル
     *******************************/
    @Override
    public void onResume() {
        super.onResume();
        Logger.d();

        // Reloads the favourites on every resume in the current language setting.
        mViewModel.onRefresh(isSelectedLangJp());
    }
    @Override
    public void onPause() {
        super.onPause();
        Logger.d();
        // Resetting makes the first reachability value after a resume a baseline, since the resume
        // itself already reloads.
        lastServerAvailable = null;
    }
    @Override
    public Class<InFlightContentsFavoriteAudioViewModel> getOwnedViewModelClass() {
        // The cast in onCreate relies on this exact class.
        return InFlightContentsFavoriteAudioViewModel.class;
    }
}
