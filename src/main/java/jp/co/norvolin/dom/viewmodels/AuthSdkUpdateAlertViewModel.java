/*
 * Persists the auth SDK update alert flags through the MainRepository singleton when the positive
 * button is tapped.
 */
package jp.co.norvolin.dom.viewmodels;

import jp.co.norvolin.dom.repositories.MainRepository;

public class AuthSdkUpdateAlertViewModel extends BaseMainViewModel {
    /**
     * OK タップ時に認証 SDK 更新アラートのフラグを保存する
     */
    public void onPositiveButtonClick() {
        MainRepository.getInstance().saveAuthSdkUpdateAlertFlags();
    }
}
