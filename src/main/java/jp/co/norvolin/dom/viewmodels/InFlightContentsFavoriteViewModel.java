/*
 * Backs the container of the favorites tabs. It re-emits an empty ViewModelData on every non-null
 * Sources update so observers learn that data has arrived, and relays tab name changes as one-shot
 * events that onTabNameChangeDone clears.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.Logger;

public class InFlightContentsFavoriteViewModel extends BaseMainViewModel {

    public LiveData<ViewModelData> liveData;

    public static class ViewModelData {
        ViewModelData() {
        }
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // init ViewModelData from sources
        MainViewModel mainViewModel = getMainViewModel();
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // Unlike the tab view models, this observer has no change filter: every non-null Sources
        // produces a fresh ViewModelData.
        liveData.addSource(mainViewModel.getSourcesLiveData(), new Observer<Sources>() {
            @Override
            public void onChanged(Sources sources) {
                // データなし？
                if (sources == null) {
                    return;
                }
                // 値を更新する
                liveData.setValue(new ViewModelData());
            }
        });
    }

    /**
     * Holds the selected tab name until the screen handles it; null means no change is pending.
     * Both setters use setValue, so they must run on the main thread.
     */
    private final MutableLiveData<String> tabNameChangeLiveData = new MutableLiveData<>();

    public LiveData<String> getTabNameChangeLiveData() {
        return tabNameChangeLiveData;
    }

    public void onTabNameChange(String tabName) {
        Logger.d("[IFE] tab=" + tabName);
        this.tabNameChangeLiveData.setValue(tabName);
    }

    public void onTabNameChangeDone() {
        Logger.d();
        this.tabNameChangeLiveData.setValue(null);
    }
}
