/*
 * Exposes the current JP mode as LiveData and saves a mode the user picks. After
 * ensureParentViewModels, a mediator watches the main view model's Sources and takes the input JP
 * mode, or the enum's default when it is absent. It emits only when that value changes, and
 * jpModeLiveData maps each emission down to the mode.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.inputs.InputJp;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Val;

/**
 * JPモードを扱うViewModelのベースクラス
 */
public abstract class BaseMainJpViewModel extends BaseMainViewModel {

    private MediatorLiveData<ViewModelData> liveData;
    public LiveData<JpModeEnum> jpModeLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        liveData = new MediatorLiveData<>();

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            // Held by this observer, so the last mode survives across Sources updates and a
            // repeated mode is not emitted again.
            final ComparableDataStore<JpModeEnum> jpModeStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                // Returns early when compareAndSet gives false, for example when Sources refreshes
                // for another input while the mode stays the same.
                if (!jpModeStore.compareAndSet(
                        sources.inputs.inputJp.jpmode.getOr(JpModeEnum.getDefault())
                )) {
                    return;
                }

                JpModeEnum jpModeEnum = jpModeStore.get();

                liveData.setValue(
                        new ViewModelData(jpModeEnum)
                );
            }
        });


        jpModeLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, JpModeEnum>() {
            @Override
            public JpModeEnum apply(ViewModelData data) {
                return data.jpModeEnum;
            }
        });
    }

    /**
     * Saves only the mode through the repository; the second argument is passed as null.
     */
    public void onJpModeChange(JpModeEnum jpModeEnum) {
        InputJp inputJp = InputJp.createForSave(Val.of(jpModeEnum),
                null);
        MainRepository.getInstance().saveInputs(inputJp);
    }


    public static class ViewModelData {

        final JpModeEnum jpModeEnum;

        public ViewModelData(JpModeEnum jpModeEnum) {
            this.jpModeEnum = jpModeEnum;
        }
    }
}
