/*
 * Supplies meal-type choices for the domestic picker by returning the masters'
 * jpDomTourMealType_selectionItems array as is, through the observer that
 * ModalSelectionCommonViewModel turns into selectionListItemsLiveData.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.DomDpMealType;

public class ModalSelectionJpDomDpMealTypeViewModel extends ModalSelectionCommonViewModel<DomDpMealType> {

    @Override
    protected SourcesObserver<DomDpMealType[]> createSelectionListItemsObserver() {
        return new SourcesObserver<DomDpMealType[]>() {
            @NonNull
            @Override
            public DomDpMealType[] createValue(@NonNull Sources sources) {
                return sources.masters.jpDomTourMealType_selectionItems;
            }
        };
    }

}
