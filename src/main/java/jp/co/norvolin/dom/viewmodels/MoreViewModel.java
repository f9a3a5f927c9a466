/*
 * Subclass of BaseMainWorldwideViewModel whose ensureParentViewModels only calls the base setup.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;

public class MoreViewModel extends BaseMainWorldwideViewModel {

  @Override
  public void ensureParentViewModels(Fragment fragment) {
    super.ensureParentViewModels(fragment);

  }

}
