/*
 * Shows when the master files were last modified, decides whether the region setting must be
 * shown, and runs a forced master update. ensureParentViewModels builds liveData from Sources and
 * pushes a new ViewModelData only when the common part changed. masterLastModifiedLiveData and
 * showRegionSettingLiveData are both mapped from it. onUpdateButtonClick performs the update on a
 * thread pool and reports the outcome through the force-back, message and loading LiveData, all
 * posted from that thread.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

public class MoreJpMastercodeViewModel extends BaseMainViewModel {
    public LiveData<ViewModelData> liveData;
    /**
     * Null, like the other mapped fields, until ensureParentViewModels runs.
     */
    public LiveData<Long> masterLastModifiedLiveData;

    public LiveData<Boolean> showRegionSettingLiveData;
    /**
     * Set to true only after a forced update returns without throwing, whatever its boolean
     * result.
     */
    private MutableLiveData<Boolean> mForceBackScreenLiveData = new MutableLiveData<>();
    public LiveData<Boolean> forceBackScreenActionLiveData = mForceBackScreenLiveData;
    /**
     * Holds the error message to show. onShowMessageActionDone clears it back to null.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    public MoreJpMastercodeViewModel(){
        uiLoadingStatusLiveData.setValue(false);
    }

    @CallSuper
    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> liveDataForMediator = new MediatorLiveData<>();
        this.liveData = liveDataForMediator;

        liveDataForMediator.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Common> commonStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(@Nullable Sources sources) {
                if (sources == null) return;

                // Only a change in common recomputes anything. A change to inputs or masters alone
                // leaves the region flag as it was last computed.
                if (!commonStore.compareAndSet(sources.common)) return;

                Common common = commonStore.get();
                // The region check below is true when the city or language holder, or its value,
                // is null, when the city is absent from cityOrderList or cityCodeRegionInfoMap, or
                // when the language is not among that city's selectableLanguageCode. Example: a
                // listed city with codes {a, b} and language c gives true, while language b gives
                // false.
                InputWorldwideSetting inputWorldwideSetting = sources.inputs.inputWorldwideSetting;


                // 地域・言語が未設定、または地域マスタと整合しない場合に地域設定を表示する
                boolean shouldShowRegionSetting =
                        inputWorldwideSetting.selectedCity == null ||
                        inputWorldwideSetting.selectedCity.get() == null ||
                        inputWorldwideSetting.appLanguage == null ||
                        inputWorldwideSetting.appLanguage.get() == null ||
                        !sources.masters.cityOrderList.contains(inputWorldwideSetting.selectedCity.get()) ||
                        sources.masters.cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()) == null ||
                        !Arrays.asList(sources.masters.cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()).selectableLanguageCode).contains(inputWorldwideSetting.appLanguage.get())
                        ;

                ViewModelData data = new ViewModelData(common, shouldShowRegionSetting);
                // There is no equality filter here, so every common change pushes a new
                // ViewModelData.
                liveDataForMediator.setValue(data);
            }
        });

        masterLastModifiedLiveData = LiveDataUtil.map(liveDataForMediator, new Function<ViewModelData, Long>() {
            @Override
            public Long apply(ViewModelData viewModelData) {
                return viewModelData.common.masterfilesLastModified;
            }
        });

        showRegionSettingLiveData = LiveDataUtil.map(liveDataForMediator, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData viewModelData) {
                return viewModelData.shouldShowRegionSetting;
            }
        });

    }

    public static class ViewModelData {
        public final Common common;
        public final boolean shouldShowRegionSetting;
        public ViewModelData(@NonNull Common common, boolean shouldShowRegionSetting) {
            this.common = common;
            this.shouldShowRegionSetting = shouldShowRegionSetting;
        }
    }


    /**
     * Returns at once when beginAsyncUiBlockingAction returns true. Otherwise setValue marks
     * loading on the calling thread, which LiveData requires to be the main thread.
     */
    public void onUpdateButtonClick() {
        if (beginAsyncUiBlockingAction()) return;
        uiLoadingStatusLiveData.setValue(true);

        final ExecutorService executor = ThreadPools.forThinTask();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                // The boolean result is only logged. Success here means no exception was thrown,
                // and it signals the screen to go back.
                boolean result = MainRepository.getInstance().forceUpdateMasterFiles();
                Logger.d("MainMastersRepository " +result);
                mForceBackScreenLiveData.postValue(true);
                }catch (Exception ex){
                    Logger.d(ex);
                    // A failure picks its message by connectivity: the update-error message when
                    // connected, and the not-connected message when offline.
                    if( AppHelper.isNetworkConnected()){
                        mShowMessageActionLiveData.postValue(MessageParams.MORE_MASTER_CODE_UPDATE_ERROR);
                    } else {
                        mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                    }
                }
                finally{
                    // Runs on both success and failure. It clears loading with postValue because
                    // this code is on a pool thread, and calls endAsyncUiBlockingAction to pair
                    // with beginAsyncUiBlockingAction.
                    uiLoadingStatusLiveData.postValue(false);
                    endAsyncUiBlockingAction();
                }
            }
        });
    }
    /**
     * Call this after the message has been shown. It uses setValue, so it must run on the main
     * thread.
     */
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }



}
