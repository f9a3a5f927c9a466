/*
 * Handles the app-update prompt's later button by having the shared repository save that choice.
 */
package jp.co.norvolin.dom.viewmodels;

import jp.co.norvolin.dom.repositories.MainRepository;

public class AppUpdateViewModel extends BaseMainViewModel {
    /**
     * 後で通知する
     */
    public void onLaterButtonClick() {
        MainRepository.getInstance().saveAppUpdateLater();
    }
}
