/*
 * Keeps the main view model's worldwide-mode LiveData for subclasses, which can read it only once
 * ensureParentViewModels has stored it.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import jp.co.norvolin.dom.enums.WorldwideModeEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;

/**
 * WorldwideModeのLiveDataを使うViewModelのベースクラス
 * {@link #ensureParentViewModels(androidx.fragment.app.Fragment)} の呼び出し後に使用できる
 */
public abstract class BaseMainWorldwideViewModel extends BaseMainViewModel {

    private LiveData<WorldwideModeEnum> mWorldwideModeLiveData;

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);
        mWorldwideModeLiveData = getMainViewModel().getWorldwideModeLiveData();
    }

    public LiveData<WorldwideModeEnum> getWorldwideModeLiveData() {
        // The field stays null until ensureParentViewModels runs, so an earlier call, such as one
        // from a constructor, throws ImplementationException instead of returning null.
        if (mWorldwideModeLiveData == null) {
            throw new ImplementationException("コンストラクタでは呼べません。 ensureParentViewModels(Fragment) 以降で使用してください。");
        }
        return mWorldwideModeLiveData;
    }
}
