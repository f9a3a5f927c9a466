/*
 * Supplies smoking-type choices for the domestic picker by returning the masters'
 * jpDomTourSmokingType_selectionItems array as is, through the observer that
 * ModalSelectionCommonViewModel turns into selectionListItemsLiveData.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.DomDpSmokingType;

public class ModalSelectionJpDomDpSmokingTypeViewModel extends ModalSelectionCommonViewModel<DomDpSmokingType> {

    @Override
    protected SourcesObserver<DomDpSmokingType[]> createSelectionListItemsObserver() {
        return new SourcesObserver<DomDpSmokingType[]>() {
            @NonNull
            @Override
            public DomDpSmokingType[] createValue(@NonNull Sources sources) {
                return sources.masters.jpDomTourSmokingType_selectionItems;
            }
        };
    }

}
