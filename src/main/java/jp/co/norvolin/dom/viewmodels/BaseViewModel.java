/*
 * Base for view models linked through PresentationHelper's manager. shouldEnsure stays true until
 * ensureParentViewModels runs, so subclasses that override it must call super to clear the flag.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import jp.co.norvolin.dom.heplers.PresentationHelper;

public abstract class BaseViewModel extends ViewModel implements PresentationHelper.ViewModelManager.RelatedViewModel {

    private boolean mShouldEnsure = true;

    @Override
    public boolean shouldEnsure() {
        return mShouldEnsure;
    }

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        mShouldEnsure = false;
    }

    protected <T extends ViewModel> T getParentViewModel(Fragment fragment, Class<T> clazz) {
        return PresentationHelper.ViewModelManager.getRelatedViewModel(fragment, clazz);
    }
}
