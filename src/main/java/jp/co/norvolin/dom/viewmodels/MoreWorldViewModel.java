/*
 * After the base setup, ensureParentViewModels resolves the fragment's parent MoreViewModel
 * through getParentViewModel and stores it in mMoreViewModel.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class MoreWorldViewModel extends BaseMainViewModel {

  private MoreViewModel mMoreViewModel;

  @Override
  public void ensureParentViewModels(Fragment fragment) {
    super.ensureParentViewModels(fragment);

    mMoreViewModel = getParentViewModel(fragment, MoreViewModel.class);
  }

}
