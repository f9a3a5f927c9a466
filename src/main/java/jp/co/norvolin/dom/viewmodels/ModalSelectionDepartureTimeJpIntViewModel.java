/*
 * Supplies departure-time choices for the international picker by returning the masters'
 * jpIntBoardingTimeSelectionItems array unchanged. ModalSelectionCommonViewModel wraps this
 * observer in selectionListItemsLiveData.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;

public class ModalSelectionDepartureTimeJpIntViewModel extends ModalSelectionCommonViewModel<DepartureTimeIntVo> {

    @Override
    protected SourcesObserver<DepartureTimeIntVo[]> createSelectionListItemsObserver() {
        return new SourcesObserver<DepartureTimeIntVo[]>() {
            @NonNull
            @Override
            public DepartureTimeIntVo[] createValue(@NonNull Sources sources) {
                return sources.masters.jpIntBoardingTimeSelectionItems;
            }
        };
    }

}
