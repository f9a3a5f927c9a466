/*
 * Provides a multi-city search screen with the member and the URLs for open-jaw, free-travel and
 * dispatcher pages, taken from the masters' marketData. ensureParentViewModels creates liveData
 * and emits a new ViewModelData when the member or masters store reports a change. It also exposes
 * a message event that the view clears, and a loading flag that starts as false.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.MessageParam;

/**
 * Viewmodel at VacancyJpIntMultiCityFragment.
 */
public class VacancyJpIntMultiCityViewModel extends BaseMainViewModel {

    public LiveData<ViewModelData> liveData;

    @UiThread
    @CallSuper
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // Link liveData to parent(s).
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        // The observer re-emits only on a change, so identical Sources emissions do not rebuild
        // the data.
        liveData.addSource(getMainViewModel().getSourcesLiveData(),
                new Observer<Sources>() {

                    // 対象の Store
                    final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();

                    @Override
                    public void onChanged(Sources changedSources) {
                        // Null Sources is ignored and the last emitted state is kept.
                        if (changedSources == null) {
                            return;
                        }

                        // Both compareAndSet calls run before the check, so each store always
                        // records the latest value.
                        boolean isMemberUpdated = memberStore.compareAndSet(changedSources.member);
                        boolean isMastersUpdated = mastersStore.compareAndSet(changedSources.masters);

                        // すべてfalseのため、returnし更新をしない。
                        if (!isMemberUpdated && !isMastersUpdated) {
                            return;
                        }

                        VacancyJpIntMultiCityViewModel.ViewModelData viewModelData =
                                createViewModelData(
                                        memberStore.get(),
                                        mastersStore.get());
                        // A change in member alone still rebuilds the URLs from the stored
                        // masters.
                        liveData.setValue(viewModelData);

                    }
                }
        );
    }

    /**
     * データセット
     */
    private ViewModelData createViewModelData(Member member,
                                              Masters masters) {
        // Reads masters.marketData directly, so masters must already be set when member changes
        // first.
        String interOpenJaw = masters.marketData.interOpenJaw;
        String interFreeTravel = masters.marketData.interFreeTravel;
        String dispatcher = masters.marketData.dispatcher;

        // interFreeTravel is passed into the interMultiCityUrl position, so the field names differ
        // from the marketData names.
        return new VacancyJpIntMultiCityViewModel.ViewModelData(member, masters, interOpenJaw, interFreeTravel, dispatcher);
    }

    @NonNull
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    @NonNull
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    // MessageDialog
    public void onShowMessageActionDone() {
        // Clears the pending message so it is not shown again when the view observes again.
        mShowMessageActionLiveData.setValue(null);
    }

    //================================================
    /**
     * Internal ViewModel data.
     */
    public static class ViewModelData {
        // MainViewModelから渡ってくるデータ
        // member
        public final Member member;
        // masters

        final Masters masters;

        // Fragmentに渡すデータ
        public final String interOpenJawUrl;
        public final String interMultiCityUrl;
        public final String dispatcherUrl;

        ViewModelData(Member member,
                      Masters masters,
                      String interOpenJawUrl,
                      String interMultiCityUrl,
                      String dispatcherUrl) {

            this.member = member;
            this.masters = masters;
            this.interOpenJawUrl = interOpenJawUrl;
            this.interMultiCityUrl = interMultiCityUrl;
            this.dispatcherUrl = dispatcherUrl;
        }
    }

    //===============================================
    // Loading Progress
    @NonNull
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    @NonNull
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    /**
     * Field initializers run before this body, so uiLoadingStatusLiveData exists here even though
     * it is declared above this constructor; setValue requires the main thread.
     */
    public VacancyJpIntMultiCityViewModel() {
        uiLoadingStatusLiveData.setValue(false);
    }


}
