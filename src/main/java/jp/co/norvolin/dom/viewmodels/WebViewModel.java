/*
 * Prepares WebView cookies before a web page loads and exposes loading flags to the screen.
 * ensureParentViewModels merges the member from the Sources stream with a "preparation pending"
 * flag into one ViewModelData stream. startPreparing parks the request by setting standby true if
 * that stream has no value yet. Otherwise it shows loading and, on a worker thread, clears session
 * cookies and expires four login cookies. For a member with an auth cookie header, it also fetches
 * a session cookie through MainRepository and installs it. Loading is always cleared afterwards;
 * on success readyLoadingLiveData becomes true, and completeLoading resets it.
 */
package jp.co.norvolin.dom.viewmodels;

import android.webkit.CookieManager;

import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.WebParam;

public class WebViewModel extends BaseMainViewModel {

    /**
     * Cleared to null by onShowMessageActionDone.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<ViewModelData> liveData;

    //region events 通信処理を必要とするイベントの加工処理
    /** 事前処理の保留状態 */
    private final MutableLiveData<Boolean> mStandbyPrepareLiveData = new MutableLiveData<>();

    /** 事前処理の保留状態 */
    public LiveData<Boolean> standbyPrepareLiveData;
    //endregion

    //region screen display control
    private final MutableLiveData<Boolean> mReadyLoadingLiveData = new MutableLiveData<>();
    /**
     * A read-only view of the same object, so consumers cannot set it.
     */
    public final LiveData<Boolean> readyLoadingLiveData = mReadyLoadingLiveData;

    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>();

    public WebViewModel() {
        // The three flags start as false rather than null, so the first observation is a defined
        // value.
        uiLoadingStatusLiveData.setValue(false);

        mStandbyPrepareLiveData.setValue(false);
        mReadyLoadingLiveData.setValue(false);
    }

    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }
    //endregion

    @Override
    public void ensureParentViewModels(Fragment fragment) {
        super.ensureParentViewModels(fragment);

        // メンバー情報及び事前処理の保留状態を監視
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;
        // Emits only when the member changes. A masters change alone does not rebuild
        // ViewModelData.
        liveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<Member> memberStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                if (!memberStore.compareAndSet(sources.member)) {
                    return;
                }

                // data
                Member member = memberStore.get();
                // Takes the current pending flag, so the first snapshot carries a standby request
                // made before any Sources event arrived.
                Boolean standbyPrepare = mStandbyPrepareLiveData.getValue();
                Masters masters = sources.masters;

                // liveData更新
                liveData.setValue(new ViewModelData(member, standbyPrepare, masters));
            }
        });
        liveData.addSource(mStandbyPrepareLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean standbyPrepare) {
                ViewModelData viewModelData = liveData.getValue();
                if (viewModelData == null) {
                    return;
                }
                // Skips re-emitting when the snapshot already holds this flag, including when both
                // are null.
                if (Objects.equals(viewModelData.standbyPrepare, standbyPrepare)) {
                    return;
                }

                // data
                Member member = viewModelData.member;
                Masters masters = viewModelData.masters;

                // liveData更新
                liveData.setValue(new ViewModelData(member, standbyPrepare, masters));
            }
        });

        // standby prepare
        standbyPrepareLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override
            public Boolean apply(ViewModelData arg) {
                return arg.standbyPrepare;
            }
        });
    }

    /**
     * 事前に通信処理を必要とするフェッチ処理
     */
    public void startPreparing(WebParam webParam) {
        Logger.d();
        // The snapshot is captured on the calling thread; the worker uses this vd even if the
        // member changes afterwards.
        ViewModelData vd = liveData.getValue();
        if (vd == null) {
            Logger.d("ViewModelDataが初期化されていないため事前処理保留");
            mStandbyPrepareLiveData.setValue(true);
            return;
        } else {
            // A successful start clears any pending request.
            mStandbyPrepareLiveData.setValue(false);
        }
        // setValue must be called on the main thread. The worker thread uses postValue instead.
        uiLoadingStatusLiveData.setValue(true);

        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = webParam.url;

                    // 永続化cookieの削除
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Passing a null callback means the asynchronous session-cookie removal is not
                    // awaited before the writes below.
                    cookieManager.removeSessionCookies(null);
                    Logger.d("永続化cookie_削除前 url = " + url + " / cookies = " + cookieManager.getCookie(url));
                    // 期限切れの値で上書きして削除
                    cookieManager.setCookie(
                            "https://login.airline.example/account/login",
                            "a_sid=; " + "max-age=0; domain=airline.example; path=/; secure"
                    );
                    cookieManager.setCookie(
                            "https://login.airline.example/account/login",
                            "r_sid=; " + "max-age=0; domain=airline.example; path=/; secure"
                    );
                    cookieManager.setCookie(
                            "https://login.airline.example/account/login",
                            "s_sid=; " + "max-age=0; domain=airline.example; path=/; secure"
                    );
                    cookieManager.setCookie(
                            "https://login.airline.example/account/login",
                            "sid_risk=; " + "max-age=0; domain=airline.example; path=/; secure"
                    );
                    // Writes the cookie store to persistent storage before the logged-in step
                    // below.
                    cookieManager.flush();
                    Logger.d("永続化cookie_削除後 url = " + url + " / cookies = " + cookieManager.getCookie(url));

                    // ログイン済みの場合
                    Member member = vd.member;
                    // Guests, and members without an auth cookie header, skip the fetch and just
                    // get cleared cookies.
                    if (member != null && member.authCookieHeader != null) {
                        // cookie取得
                        ActionResult<ApiRefreshResult, AutoLoginResult> detail = MainRepository.getInstance().executeSessionCookie();
                        // The status is only logged; a failure still falls through to the value
                        // check below.
                        switch (detail.status) {
                            case SUCCEEDED: {
                                Logger.d("認証Cookieを取得成功");
                                break;
                            }
                            default: {
                                Logger.d("認証Cookieを取得失敗");
                                break;
                            }
                        }

                        // セット
                        AutoLoginResult autoLoginResult = detail.value;
                        // No cookie is set when the result or its header is null.
                        String cookie = autoLoginResult == null ? null : autoLoginResult.authCookieHeader;
                        if (cookie != null) {
                            Logger.d("cookie set");
                            cookieManager.setCookie("https://login.airline.example/account/login", cookie);
                            cookieManager.flush();
                            Logger.d("永続化cookie_書き込み後 url = " + url);
                        }
                    }

                } catch (Exception e) {
                    // After an exception, the finally block still hides loading, but the early
                    // return leaves readyLoadingLiveData false.
                    Logger.e(e);
                    return;
                } finally {
                    // Runs on every path, both success and exception.
                    uiLoadingStatusLiveData.postValue(false);
                }

                // Reached after cookie preparation completes, whether or not a cookie was
                // installed.
                mReadyLoadingLiveData.postValue(true);
            }
        });
    }

    //region event handler
    public void onShowMessageActionDone() {
        mShowMessageActionLiveData.setValue(null);
    }

    /**
     * Observerが通信処理やUI更新を実行した後に、完了したことをViewModelで記録する
     */
    public void completeLoading() {
        // Resets the ready flag so the same ready state is not consumed twice.
        mReadyLoadingLiveData.setValue(false);
    }
    //endregion

    public static class ViewModelData {
        public final Member member;
        /**
         * Package-private, and read only through standbyPrepareLiveData and the merge logic in
         * this class.
         */
        final Boolean standbyPrepare;
        public final Masters masters;

        public ViewModelData(Member member, Boolean standbyPrepare, Masters masters) {
            this.member = member;
            this.standbyPrepare = standbyPrepare;
            this.masters = masters;
        }
    }

}
