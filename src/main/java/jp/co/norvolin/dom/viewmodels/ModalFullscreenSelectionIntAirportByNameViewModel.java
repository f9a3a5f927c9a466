/*
 * Feeds a name-based airport picker with the masters, the airport-selection input and the selected
 * city from the worldwide setting, combined into one ListData. createLiveData over the shared
 * sources builds it inside ensureParentViewModels; getListViewObjectLiveData returns null before
 * that.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.sources.Sources;

public class ModalFullscreenSelectionIntAirportByNameViewModel extends BaseMainViewModel {

    public static class ListData {
        public final Masters masters;
        public final InputSelectionAirport input;
        public final String selectedCity; /*! may empty */

        public ListData(Masters masters, InputSelectionAirport input, String selectedCity) {
            this.masters = masters;
            this.input = input;
            this.selectedCity = selectedCity;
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
                // The city is read with "" as the getOr fallback, so code using selectedCity must
                // handle an empty string rather than expect a city.
                return new ListData(
                        inSources.masters,
                        inSources.inputs.inputSelectionAirport,
                        inSources.inputs.inputWorldwideSetting.selectedCity.getOr("")
                );
            }
        });
    }

}
