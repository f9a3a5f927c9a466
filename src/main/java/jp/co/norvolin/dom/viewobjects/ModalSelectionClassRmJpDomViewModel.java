/*
 * Supplies the class selection modal with its items: the observer it creates returns
 * jpDomRmClassSelectionItems from the masters of the Sources it is given, with no filtering and no
 * fallback.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.viewmodels.BaseMainViewModel;
import jp.co.norvolin.dom.viewmodels.ModalSelectionCommonViewModel;
import jp.co.norvolin.dom.vos.ClassDomVo;

public class ModalSelectionClassRmJpDomViewModel
        extends ModalSelectionCommonViewModel<ClassDomVo> {

    @Override
    protected BaseMainViewModel.SourcesObserver<ClassDomVo[]> createSelectionListItemsObserver() {
        return new BaseMainViewModel.SourcesObserver<ClassDomVo[]>() {
            @Override
            public ClassDomVo[] createValue(final Sources sources) {
                return sources.masters.jpDomRmClassSelectionItems;
            }
        };
    }
}
