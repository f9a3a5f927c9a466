/*
 * Publishes the master data to the airport map list screen. Once ensureParentViewModels runs, a
 * mediator watches the main view model's Sources and emits only when the masters change.
 * mastersLiveData maps each emission down to the Masters object.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;

public class ExtraMoreAirportMapListViewModel extends BaseMainViewModel {

    public LiveData<Masters> mastersLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();

        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {

            // Per-observer store of the last masters seen. The code below returns early when
            // compareAndSet gives false, so Sources updates that leave the masters unchanged
            // produce no emission.
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();

            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }

                if (!mastersStore.compareAndSet(sources.masters)) {
                    return;
                }

                Masters masters = mastersStore.get();

                liveData.setValue(new ViewModelData(masters));

            }
        });

        mastersLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Masters>() {
            @Override
            public Masters apply(ViewModelData data) {
                // Null data maps to null masters instead of throwing.
                return data == null ? null : data.masters;
            }
        });
    }

    public static class ViewModelData {
        public final Masters masters;

        ViewModelData(Masters masters) {
            this.masters = masters;
        }
    }
}
