/*
 * Supplies the domestic airline picker with the masters' jpDomAirlineSelectionItems array,
 * unfiltered, through the observer that ModalSelectionCommonViewModel wraps in
 * selectionListItemsLiveData.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirlineDom;

public class ModalSelectionJpDomAirlineViewModel extends ModalSelectionCommonViewModel<AirlineDom> {

    @Override
    protected SourcesObserver<AirlineDom[]> createSelectionListItemsObserver() {
        return new SourcesObserver<AirlineDom[]>() {
            @NonNull
            @Override
            public AirlineDom[] createValue(@NonNull Sources sources) {
                return sources.masters.jpDomAirlineSelectionItems;
            }
        };
    }

}
