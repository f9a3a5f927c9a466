/*
 * Supplies a stay-area picker with the masters alone, wrapped in ListData by a createLiveData
 * observer of the shared sources. The LiveData is null until ensureParentViewModels runs.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Sources;

public class ModalFullscreenSelectionDomTourStayAreaViewModel extends BaseMainViewModel {

    public static class ListData {
        public final Masters masters;

        public ListData(Masters masters) {
            this.masters = masters;
        }
    }

    private LiveData<ListData> listViewObjectLiveData;

    public LiveData<ListData> getListViewObjectLiveData() {
        return listViewObjectLiveData;
    }

    @Override
    public void ensureParentViewModels(final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        listViewObjectLiveData = createLiveData(new SourcesObserver<ListData>() {
            @Override
            public ListData createValue(Sources inSources) {
                // No input object is carried, so everything the list receives comes from the
                // masters.
                return new ListData(inSources.masters);
            }
        });
    }

}
