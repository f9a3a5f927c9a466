/*
 * Exposes whether the agreement screen should show, derived from the main view model's agreement
 * LiveData. ensureParentViewModels must run before getSouldShowAgreement returns a non-null
 * LiveData. Instance state is kept as a nested bundle under a class-name key.
 */
package jp.co.norvolin.dom.viewmodels;

import android.os.Bundle;

import androidx.annotation.UiThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.vos.AgreementVo;

public class StartupViewModel  extends BaseMainViewModel {
  private LiveData<Boolean> mShouldShowAgreementLiveData;

  @Override
  @UiThread
  public void ensureParentViewModels(Fragment fragment) {
    super.ensureParentViewModels(fragment);

    mShouldShowAgreementLiveData =
        LiveDataUtil.map(getMainViewModel().getAgreementLiveData(),
            new Function<AgreementVo, Boolean>() {
              @Override
              public Boolean apply(AgreementVo agreementVo) {
                // A null agreement maps to false rather than null.
                return agreementVo == null ? false : agreementVo.shouldShowAgreement();
              }
            });
  }

  @UiThread
  public LiveData<Boolean> getSouldShowAgreement() {
    return mShouldShowAgreementLiveData;
  }

  public void onOnCancelAgreement() {
  }

  /**
   * The fully qualified class name keeps this nested bundle from clashing with other keys in the
   * same outState.
   */
  private static final String KEY = StartupViewModel.class.getName();
  @UiThread
  public void onSaveInstanceState(Bundle outState) {
    Bundle viewModelState = new Bundle();
    // The nested bundle stays empty.
    outState.putBundle(KEY, viewModelState);
  }

  @UiThread
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    savedInstanceState.getBundle(KEY);
  }
}
