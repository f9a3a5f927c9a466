/*
 * Supplies a region picker with the masters and the worldwide setting input, wrapped in ListData
 * by a createLiveData observer of the shared sources. The LiveData exists only after
 * ensureParentViewModels runs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Sources;

public class ModalFullscreenSelectionRegionViewModel extends BaseMainViewModel {

    public static class ListData {
        public final Masters masters;
        public final InputWorldwideSetting input;

        /**
         * Private, so only this view model can build a ListData; code that receives one can read
         * both fields but cannot create its own.
         */
        private ListData(Masters masters, InputWorldwideSetting input) {
            this.masters = masters;
            this.input = input;
        }
    }

    private LiveData<ListData> listViewObjectLiveData;

    public LiveData<ListData> getListViewObjectLiveData() {
        return listViewObjectLiveData;
    }

    @Override
    public void ensureParentViewModels(final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // Merge various sources.
        listViewObjectLiveData = createLiveData(new SourcesObserver<ListData>() {
            @Override
            public ListData createValue(Sources inSources) {
                return new ListData(
                        inSources.masters,
                        inSources.inputs.inputWorldwideSetting
                );
            }
        });
    }
}
