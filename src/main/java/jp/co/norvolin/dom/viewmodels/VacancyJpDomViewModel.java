/*
 * Backs a screen with tabs by turning the main view model's Sources into member status, the
 * selected tab name and the masters. Choosing a page saves the tab name as InputVacancyJpDom
 * through MainRepository, and the new value comes back through the Sources observer. That observer
 * emits on the first non-null Sources and after that only when member, input or masters reports a
 * change. The derived LiveData map that state to a member flag, the tab name and a boarding-date
 * link status.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.inputs.InputVacancyJpDom;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Val;

public class VacancyJpDomViewModel extends BaseMainViewModel {

    public LiveData<Boolean> isMemberLiveData;
    public LiveData<ViewModelData> liveData;
    public LiveData<String> selectedTabNameLiveData;
    public LiveData<RmDateEnum> rmDateStatusLiveData;

    @UiThread
    @CallSuper
    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // Link liveData to parent(s).
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        liveData.addSource(getMainViewModel().getSourcesLiveData(),
                new Observer<Sources>() {

                    // 対象の Store
                    final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
                    // Each store remembers the last value this observer saw, so compareAndSet
                    // reports changes relative to this screen only.
                    final ComparableDataStore<InputVacancyJpDom> inputVacancyJpDomStore = ComparableDataStore.instanceEqual();
                    final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();

                    // 初回は更新の有無に関わらず反映するためのフラグ
                    boolean isInitialized;

                    @Override
                    public void onChanged(Sources changedSources) {
                        if (changedSources == null) {
                            return;
                        }

                        // All three stores are updated before the check, so none of them is left
                        // holding an old value.
                        boolean isMemberUpdated = memberStore.compareAndSet(changedSources.member);
                        boolean isInputsUpdated = inputVacancyJpDomStore.compareAndSet(changedSources.inputs.inputVacancyJpDom);
                        boolean isMastersUpdated = mastersStore.compareAndSet(changedSources.masters);

                        // すべてfalseのため、returnし更新をしない。
                        if (this.isInitialized && !isInputsUpdated && !isMastersUpdated && !isMemberUpdated) {
                            return;
                        }

                        // Set only after passing the guard, so the first non-null Sources always
                        // emits.
                        this.isInitialized = true;

                        VacancyJpDomViewModel.ViewModelData viewModelData =
                                createViewModelData(
                                        memberStore.get(),
                                        inputVacancyJpDomStore.get(),
                                        mastersStore.get());
                        // createViewModelData throws if masters is still null, so this emission
                        // depends on masters having arrived.
                        liveData.setValue(viewModelData);

                    }
                }
        );

        isMemberLiveData = LiveDataUtil.map(liveData,
                new Function<VacancyJpDomViewModel.ViewModelData, Boolean>() {
                    @Override
                    public Boolean apply(ViewModelData src) {
                        return src.isMember;
                    }
                });

        selectedTabNameLiveData = LiveDataUtil.map(liveData,
                new Function<VacancyJpDomViewModel.ViewModelData, String>() {
                    @Override
                    public String apply(ViewModelData src) {
                        return src.selectedTabName;
                    }
                });

        // 搭乗日選択リンク制御
        rmDateStatusLiveData = LiveDataUtil.map(liveData,
                new Function<VacancyJpDomViewModel.ViewModelData, RmDateEnum>() {
                    @Override
                    public RmDateEnum apply(VacancyJpDomViewModel.ViewModelData src) {
                        // masters is never null here, because createViewModelData rejects a null
                        // masters before any value is emitted.
                        Map<String, String> rmDateList = src.masters.rmDateList;
                        // Both keys must be present to ask RmDateEnum; if only one is present, say
                        // rmCompleteDate alone, the result is BEFORE_TRANSITIONAL.
                        if (rmDateList.get("rmTransitionalDate") != null
                                && rmDateList.get("rmCompleteDate") != null) {
                            return RmDateEnum.getByRmDate(rmDateList.get("rmTransitionalDate"),
                                    rmDateList.get("rmCompleteDate"));
                        }
                        return RmDateEnum.BEFORE_TRANSITIONAL;
                    }
                });
    }

    private ViewModelData createViewModelData(Member member,
                                              InputVacancyJpDom vacancyJpDom,
                                              Masters masters) {
        // The tab name comes from the saved input through Val.getOrNull.
        String selectedTabName = Val.getOrNull(vacancyJpDom.selectedTabIdentifier);
        // Fails fast with NullPointerException when masters is null, instead of emitting state the
        // rmDate mapping could not read.
        Objects.requireNonNull(masters);
        return new VacancyJpDomViewModel.ViewModelData(
                member,
                member != null,
                selectedTabName,
                masters);
    }


    /**
     * Saves only the tab name; the screen updates when the Sources observer sees the new input.
     */
    private void createInputSaveObject(String urlName) {
        InputVacancyJpDom vacancyJpDom = InputVacancyJpDom.createForSave(Val.of(urlName));
        MainRepository.getInstance().saveInputs(vacancyJpDom);
    }

    //================================================
    // View instance からのイベント入力

    public void onPageSelect(String urlName) {
        Logger.d("tabName=" + urlName);

        // インスタンス生成してsave
        createInputSaveObject(urlName);
    }

    //================================================
    /**
     * Internal ViewModel data.
     */
    public static class ViewModelData {

        final Member member;

        /**
         * Set to true exactly when member is non-null.
         */
        final Boolean isMember;

        // SelectedTab
        final String selectedTabName;

        // マスター情報 airportMaster
        // * mainViewModel 保有のマスター情報の同期保持用。
        final Masters masters;

        ViewModelData(Member member,
                      Boolean isMember,
                      String selectedTabName,
                      Masters masters) {

            this.member = member;
            this.isMember = isMember;
            this.selectedTabName = selectedTabName;
            this.masters = masters;
        }
    }
}
