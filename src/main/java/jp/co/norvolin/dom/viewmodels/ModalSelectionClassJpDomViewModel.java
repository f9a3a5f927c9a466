/*
 * Supplies the domestic class picker. ModalSelectionCommonViewModel wraps the observer built here,
 * and createValue returns the masters' jpDomClassSelectionItems array itself, unfiltered.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.vos.ClassDomVo;

public class ModalSelectionClassJpDomViewModel extends ModalSelectionCommonViewModel<ClassDomVo> {

    @Override
    protected SourcesObserver<ClassDomVo[]> createSelectionListItemsObserver() {
        return new SourcesObserver<ClassDomVo[]>() {
            @NonNull
            @Override
            public ClassDomVo[] createValue(@NonNull Sources sources) {
                return sources.masters.jpDomClassSelectionItems;
            }
        };
    }

}
