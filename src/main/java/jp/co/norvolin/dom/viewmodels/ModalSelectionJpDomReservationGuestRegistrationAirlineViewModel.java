/*
 * Supplies airline choices for guest registration from the same jpDomAirlineSelectionItems master
 * array that ModalSelectionJpDomAirlineViewModel reads, so a change to that field alters both
 * pickers.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.AirlineDom;

public class ModalSelectionJpDomReservationGuestRegistrationAirlineViewModel extends ModalSelectionCommonViewModel<AirlineDom> {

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
