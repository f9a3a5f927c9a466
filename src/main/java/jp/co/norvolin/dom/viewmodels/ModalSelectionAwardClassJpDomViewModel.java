/*
 * Supplies ClassDomVo items to ModalSelectionCommonViewModel: the observer returned here yields
 * the masters' jpDomAwardClassSelectionItems array from the shared sources, unchanged.
 */
package jp.co.norvolin.dom.viewmodels;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.vos.ClassDomVo;

public class ModalSelectionAwardClassJpDomViewModel extends ModalSelectionCommonViewModel<ClassDomVo> {

    @Override
    protected BaseMainViewModel.SourcesObserver<ClassDomVo[]> createSelectionListItemsObserver() {
        return new BaseMainViewModel.SourcesObserver<ClassDomVo[]>() {
            @Override
            public ClassDomVo[] createValue(Sources inSources) {
                return inSources.masters.jpDomAwardClassSelectionItems;
            }
        };
    }
}
