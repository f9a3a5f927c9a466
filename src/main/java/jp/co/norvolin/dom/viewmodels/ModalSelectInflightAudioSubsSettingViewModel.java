/*
 * Gives the shared selection modal its list items: whenever Sources change, the observer returns
 * sources.masters.jpDomClassSelectionItems as the ClassDomVo array to show, passing null through
 * when that array is unset.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.vos.ClassDomVo;

public class ModalSelectInflightAudioSubsSettingViewModel extends ModalSelectionCommonViewModel<ClassDomVo> {

    @NonNull
    @Override
    protected BaseMainViewModel.SourcesObserver<ClassDomVo[]> createSelectionListItemsObserver() {
        return new BaseMainViewModel.SourcesObserver<ClassDomVo[]>() {
            @Override
            @Nullable
            public ClassDomVo[] createValue(@NonNull Sources sources) {
                return sources.masters.jpDomClassSelectionItems;
            }
        };
    }
}
