/*
 * Feeds a region-based airport picker, pairing the masters with the current airport-selection
 * input in one ListData. The LiveData comes from createLiveData over the shared sources inside
 * ensureParentViewModels; before that call, getListViewObjectLiveData returns null.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Sources;

public class ModalFullscreenSelectionDomAirportByRegionViewModel extends BaseMainViewModel {

    public static class ListData {
        public final Masters masters;
        public final InputSelectionAirport input;

        public ListData(Masters masters, InputSelectionAirport input) {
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

        // Each value is a new ListData that holds references to the objects from Sources; nothing
        // is filtered or copied here.
        listViewObjectLiveData = createLiveData(new SourcesObserver<ListData>() {
            @Override
            public ListData createValue(Sources inSources) {
                return new ListData(
                        inSources.masters,
                        inSources.inputs.inputSelectionAirport
                );
            }
        });
    }

}
