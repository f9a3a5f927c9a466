/*
 * Handles the JMB app login alert: logging out and, only in the logout completion callback,
 * starting member authentication again, or closing the alert and recording that in the repository.
 */
package jp.co.norvolin.dom.viewmodels;

import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.MemberLogoutCompletion;

public class AppLoginViewModel extends BaseMainViewModel {
    public void executeLogoutAndLogin() {
        // A true result ends the method at once, so neither logout nor re-authentication starts.
        if (beginUiBlockingAction()) { return; }

        getMainViewModel().executeMemberLogoutFromJmbApp(new MemberLogoutCompletion() {
            @Override
            public void onComplete() {
                // ログアウト完了後に改めて認証を開始する
                getMainViewModel().executeMemberAuthFromJmbApp();
            }
        });
    }

    public void closeJmbAppLoginAlert() {
        getMainViewModel().setJmbAppAlertDisplayable(true);
        MainRepository.getInstance().closeJmbAppLoginAlert();
    }
}
