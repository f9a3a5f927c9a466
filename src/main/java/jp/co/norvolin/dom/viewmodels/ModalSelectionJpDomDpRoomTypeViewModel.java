/*
 * Supplies room-type choices for the domestic picker by returning the masters'
 * jpDomTourRoomType_selectionItems array as is, through the observer that
 * ModalSelectionCommonViewModel turns into selectionListItemsLiveData.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.DomDpRoomType;

public class ModalSelectionJpDomDpRoomTypeViewModel extends ModalSelectionCommonViewModel<DomDpRoomType> {

    @Override
    protected SourcesObserver<DomDpRoomType[]> createSelectionListItemsObserver() {
        return new SourcesObserver<DomDpRoomType[]>() {
            @NonNull
            @Override
            public DomDpRoomType[] createValue(@NonNull Sources sources) {
                return sources.masters.jpDomTourRoomType_selectionItems;
            }
        };
    }

}
