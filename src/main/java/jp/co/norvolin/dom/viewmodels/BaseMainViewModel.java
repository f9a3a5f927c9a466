/*
 * Shared base for the main screen's view models: it takes its LiveData, UI-blocking guard and
 * Sources stream from the parent MainViewModel and builds screen actions on top of them. Web
 * screens that need an ENC go through requestEnc. That method uses an unexpired cached value or
 * fetches one on a worker thread, then hands it to a callback that builds a WebParam and delivers
 * it through a LiveData the subclass owns. Notice checks compare current identifiers with stored
 * ones, and seat operations run one at a time through executeSeatOperation. ensureParentViewModels
 * must run first, since getMainViewModel and showToast read the parent reference it sets.
 */
package jp.co.norvolin.dom.viewmodels;

import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.CommonResultStatus;
import jp.co.norvolin.dom.enums.InFlightPairingServiceUnpairingResult;
import jp.co.norvolin.dom.enums.IntEncResult;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1;

import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inflight.InFlightPersistence;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.repositories.MainInFlightRepository;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.ExpirationValue;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;
import jp.co.norvolin.dom.utils.ToastMessageParam;
import jp.co.norvolin.dom.utils.UiAction;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.utils.WebParams.UtmCampaign;
import jp.co.norvolin.dom.viewobjects.JalImportantInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.InFlightRemoteControlInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;

/**
 * Subclasses pass their own message, loading and action LiveData into these helpers. The base
 * holds only the parent reference and the LiveData it copies or derives from it, so result
 * delivery stays with the caller.
 */
public abstract class BaseMainViewModel extends BaseViewModel {

    // ================================================================ Enum Definitions

    protected enum ButtonType {
        /**
         * Chooses between the ordinary and the award WebParam builder in the type-first
         * createIntReservationWebParam. A constant added here also needs a case in that switch,
         * because it has no default and would then never call the listener.
         */
        RESERVATION("reservation"),
        AWARD("award");


        private final String identifier;

        ButtonType(String identifier) {
            this.identifier = identifier;
        }
    }

    // ================================================================ Collaborating Objects

    private MainViewModel mMainViewModel;


    /**
     * オフラインモード時（APIにつながらなかった時）に表示するメッセージ。
     */
    public LiveData<OfflinemodeMessageParam> offlinemodeMessageLiveData;

    /**
     * Holds the same instance as the parent's field, assigned in ensureParentViewModels, and is
     * null before that call.
     */
    public LiveData<ToastMessageParam> toastMessageLiveData;
    /**
     * Remote control state of the seat monitor; null while no in-flight data exists.
     */
    public LiveData<InFlightRemoteControlInfoVo> inFlightRemoteControLiveData;

    /**
     * The parent is stored before any LiveData is wired because createLiveData goes through
     * getMainViewModel, which throws while the parent field is still null. The offline-mode and
     * toast LiveData are shared by reference with the parent, while the remote-control LiveData is
     * a new mediator created on each call.
     */
    @Override
    public void ensureParentViewModels(final Fragment fragment) {
        super.ensureParentViewModels(fragment);

        mMainViewModel = getParentViewModel(fragment, MainViewModel.class);
        offlinemodeMessageLiveData = mMainViewModel.offlinemodeMessageLiveData;
        toastMessageLiveData = mMainViewModel.toastMessageLiveData;
        // Derives the remote-control state from each Sources value. With no in-flight data the
        // result is null, which createLiveData does not emit while the mediator's current value is
        // also null.
        inFlightRemoteControLiveData = createLiveData(new SourcesObserver<InFlightRemoteControlInfoVo>() {
            @Override
            public InFlightRemoteControlInfoVo createValue(Sources sources) {
                return sources.inFlight == null ? null : sources.inFlight.remoteControlInfo;
            }
        });
    }

    /**
     * The other members use this accessor instead of the raw field, so a call made too early, for
     * example from a constructor, fails at once with ImplementationException rather than a later
     * NullPointerException.
     */
    @NonNull
    protected MainViewModel getMainViewModel() {
        if (mMainViewModel == null) {
            throw new ImplementationException("コンストラクタでは呼べません。 ensureParentViewModels(Fragment) 以降で使用してください。");
        }
        return mMainViewModel;
    }


    /**
     * Maps one Sources snapshot to the value a derived LiveData should carry. It is called for
     * each non-null Sources change, on the thread that delivers the parent's Sources LiveData.
     */
    public interface SourcesObserver<T> {
        T createValue(Sources sources);
    }

    /**
     * Builds a MediatorLiveData fed by the parent's Sources stream. Null Sources are ignored, and
     * a computed value equal to the current one under Objects.equals is not set again, so
     * observers are notified only on real changes. A new mediator starts with value null, so a
     * first computed value of null is never emitted. With no in-flight data, observers of
     * inFlightRemoteControLiveData therefore receive nothing rather than an explicit null.
     */
    protected <T> LiveData<T> createLiveData(SourcesObserver<T> observer) {
        MediatorLiveData<T> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                Object prevValue = mediatorLiveData.getValue();
                T newValue = observer.createValue(sources);
                // The comparison relies on the value type's equals, so a change to a field that
                // equals ignores is not passed on to observers.
                if (Objects.equals(prevValue, newValue)) {
                    return;
                }
                mediatorLiveData.setValue(newValue);
            }
        });
        return mediatorLiveData;
    }


    // ================================================================ Protected Method's

    /**
     * ゲスト予約情報を削除します。
     * 削除に成功した場合はトーストで案内します。
     *
     * @param locale ロケール。トースト表示に使用します。
     * @param info   予約情報
     */
    protected void deleteGuestReservation(Locale locale, FlightInfoVo info) {
        // Nothing happens for a missing reservation or one without a generated guest id, because
        // that id is the key the deletion call needs.
        if (info == null) {
            return;
        }
        final String authKey = info.generatedGuestId;
        if (authKey == null) {
            return;
        }

        // Picks the domestic or international deletion by info.isDom(). The repository call is
        // made on the current thread, and only a result with isError false leads to the success
        // toast. A failed deletion produces no message from this method.
        if (!(info.isDom()
                ? MainRepository.getInstance().executeGuestDeletionDom(authKey)
                : MainRepository.getInstance().executeGuestDeletionInt(authKey)).isError) {
            showToast(locale, R.string.toast_succeeded_to_delete_flightinfo);
        }
    }


    // ================================================================ ViewEvent Method's

    public void onOfflinemodeMessageCloseButtonClick(final OfflinemodeMessageEnum selected) {
        // Forwards to the parent, which owns offlinemodeMessageLiveData.
        getMainViewModel().onOfflinemodeMessageCloseButtonClick(selected);
    }

    /**
     * UIブロックしない処理を開始する。
     *
     * @return 他の処理が実行中の場合は"true"
     */
    protected boolean beginAsyncUiBlockingAction() {
        // The guard lives in the parent. Callers here return at once on true. After a false they
        // must call endAsyncUiBlockingAction exactly once on every path, which is why each user
        // releases it in a finally block or result callback.
        return getMainViewModel().beginAsyncUiBlockingAction();
    }

    /**
     * UIブロックしない処理を終了する。
     */
    protected void endAsyncUiBlockingAction() {
        // Pairs with a false return from beginAsyncUiBlockingAction. It is called from worker
        // threads and repository callbacks as well as the main thread.
        getMainViewModel().endAsyncUiBlockingAction();
    }


    protected interface RequestAuthKeyCallback {
        /**
         * Called from the worker thread inside requestAuthKey, so an implementation has to deliver
         * LiveData results with postValue, not setValue.
         */
        void onSuccess(AutoLoginResult authResult);
    }

    public boolean beginUiBlockingAction() {
        // Synchronous variant of the guard, used on the cached-ENC paths and by the non-award
        // domestic openers. As with the async variant, true makes the caller return without
        // acting.
        return getMainViewModel().beginUiBlockingAction();
    }

    public boolean beginUiBlockingAction(long delay) {
        // Passes delay through unchanged; its unit and effect are set by the parent.
        return getMainViewModel().beginUiBlockingAction(delay);
    }

    /**
     * 指定のCallbackにて認証Cookieを要求、実行する。
     *
     * @param mUiLoadingStatusLiveData ローディング中かどうかの状態。
     * @param mShowMessageActionLiveData エラーメッセージを表示するための変数。
     * @param callback                 認証Cookieを取得したら、このcallback関数を呼び出します。
     */
    protected void requestAuthKey(final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
                                  final MutableLiveData<MessageParam> mShowMessageActionLiveData,
                                  final RequestAuthKeyCallback callback) {
        // Returns before touching the loading flag when the guard is already held, so a second tap
        // neither starts a second request nor clears the first request's spinner.
        if (beginAsyncUiBlockingAction()) {
            return;
        }

        if (mUiLoadingStatusLiveData != null) {
            // LiveData.setValue must run on the main thread, so requestAuthKey must be called from
            // it. The reset in the finally block uses postValue because it runs on the worker.
            mUiLoadingStatusLiveData.setValue(true);
        }
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only SUCCEEDED calls back, and it checks the value for null first. A success
                    // with no value throws NullPointerException into the catch, which posts the
                    // retry-later message instead of calling back. Any other status ends without a
                    // callback or a message.
                    ActionResult<ApiRefreshResult, AutoLoginResult> result = MainRepository.getInstance().getJmbAuthKeyForAutoLogin();
                    switch (result.status) {
                        case SUCCEEDED:
                            Objects.requireNonNull(result.value);
                            Logger.d("AuthKey/認証Cookieを取得成功");
                            callback.onSuccess(result.value);
                            break;
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    // エラー発生
                    if (mShowMessageActionLiveData != null) {
                        mShowMessageActionLiveData.postValue(MessageParams.CAUSE_UNKNOWN_ERROR_PLEASE_RETRY_LATER);
                    }
                } finally {
                    // This block runs on every outcome and only after the callback has returned,
                    // so the guard stays held while callback work on this thread is still running.
                    if (mUiLoadingStatusLiveData != null) {
                        mUiLoadingStatusLiveData.postValue(false);
                    }
                    endAsyncUiBlockingAction();
                }
            }
        });
    }


    /**
     * Fetches a fresh ENC on a worker thread. Each outcome either calls back with the ENC or posts
     * one message. Anything thrown, including the ImplementationException raised for an empty
     * success or an unknown status, lands in the catch and posts SYSTEM_MAINTENANCE. The finally
     * block then clears the loading flag and releases the guard whatever happened.
     */
    private void requestEnc(
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final RequestEncCallback callback) {
        if (beginAsyncUiBlockingAction()) {
            return;
        }

        Logger.d("ENCを取得開始");
        if (mUiLoadingStatusLiveData != null) {
            mUiLoadingStatusLiveData.setValue(true);
        }
        // Uptime is used instead of wall-clock time, so the two-second floor for
        // FAILED_WITHIN_API_CALL_LIMIT is not shifted by changes to the device clock.
        final long startTime = SystemClock.uptimeMillis();
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionResult<IntEncResult, String> result = MainRepository.getInstance().getInEncForOpenIntWebView();
                    switch (result.status) {
                        case SUCCEEDED:
                            // A success without an ENC is treated as an implementation error. The
                            // throw is caught below, so the user sees SYSTEM_MAINTENANCE.
                            if (result.value == null) {
                                Logger.d("ENCを取得成功. ENCなし");
                                throw new ImplementationException();
                            }
                            Logger.d("ENCを取得成功");
                            // The callback runs on the worker thread here, but the cached path in
                            // the public overload calls the same kind of callback on the caller's
                            // thread. Callback code must therefore work on either thread.
                            callback.onSuccess(result.value);
                            break;
                        // A network error maps to NETWORK_NOT_CONNECTED. A timeout and any other
                        // service failure both map to SYSTEM_MAINTENANCE.
                        case FAILED_NETWORK_ERROR:
                            Logger.d("ENCを取得失敗. ネットワークエラー");
                            // ネットワーク通信エラー
                            if (mShowMessageActionLiveData != null) {
                                mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                            }
                            break;
                        case FAILED_NETWORK_TIMEOUT:
                            Logger.d("ENCを取得失敗. ネットワークタイムアウト");
                            // ネットワークタイムアウト
                            if (mShowMessageActionLiveData != null) {
                                mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            }
                            break;
                        case FAILED_OTHERS:
                            Logger.d("ENCを取得失敗. その他エラー");
                            // その他サービスエラー
                            if (mShowMessageActionLiveData != null) {
                                mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                            }
                            break;
                        case FAILED_WITHIN_API_CALL_LIMIT:
                            Logger.d("ENCを取得失敗. 前回エラーから一定時間内");
                            { // ２秒経過していなければ２秒まで待つ
                                // The message is held back until about 2000 ms have passed since
                                // startTime. For example, a rejection reached 300 ms after the
                                // start sleeps roughly 1700 ms, while one reached after 2500 ms
                                // does not sleep at all.
                                AppHelper.sleepIfNeeded(startTime, SystemClock.uptimeMillis(), 2000L);
                            }
                            if (mShowMessageActionLiveData != null) {
                                // Connectivity is checked after the wait, at the moment the
                                // message is chosen: an offline device gets NETWORK_NOT_CONNECTED
                                // and an online one gets SYSTEM_MAINTENANCE.
                                if (AppHelper.isNetworkConnected()) {
                                    mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                                } else {
                                    mShowMessageActionLiveData.postValue(MessageParams.NETWORK_NOT_CONNECTED);
                                }
                            }
                            break;
                        default:
                            Logger.d("ENCを取得失敗. status=" + result.status);
                            // Any status without a case is logged and thrown, and the catch turns
                            // it into SYSTEM_MAINTENANCE. A new IntEncResult value added without a
                            // case here therefore shows that message.
                            throw new ImplementationException();
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    // エラー発生
                    if (mShowMessageActionLiveData != null) {
                        mShowMessageActionLiveData.postValue(MessageParams.SYSTEM_MAINTENANCE);
                    }
                } finally {
                    if (mUiLoadingStatusLiveData != null) {
                        mUiLoadingStatusLiveData.postValue(false);
                    }
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    /**
     * Receives a non-null ENC, either on the caller's thread when a cached value is used or on a
     * worker thread after a fetch.
     */
    protected interface RequestEncCallback {
        void onSuccess(String enc);
    }

    /**
     * 指定のCallbackにてENCを要求、実行する。
     *
     * @param store                    取得済のENCを保持する変数。
     * @param mShowMessageActionLiveData エラーメッセージを表示するための変数。
     * @param mUiLoadingStatusLiveData ローディング中かどうかの状態。
     * @param callback                 ENCを取得したら、このcallback関数を呼び出します。
     */
    protected void requestEnc(ExpirationValue<String> store,
                              final MutableLiveData<MessageParam> mShowMessageActionLiveData,
                              final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
                              final RequestEncCallback callback) {
        // A null store, or one whose value has expired at the current wall-clock time, leads to a
        // fetch through the private overload. No code in this class writes a fetched ENC back into
        // store. The argument order also differs from the private overload: here the message
        // LiveData comes before the loading LiveData.
        final long now = System.currentTimeMillis();
        final String enc = (store == null) ? null : store.getValueIfNotExpired(now);
        if (enc != null) {
            // The cached path uses the synchronous guard and calls back at once on the current
            // thread, without setting the loading flag.
            if (beginUiBlockingAction()) return;

            Logger.d("ENCのキャッシュを使用");
            callback.onSuccess(enc);
            return;
        }
        requestEnc(mUiLoadingStatusLiveData, mShowMessageActionLiveData, callback);
    }

    public interface IntReservationListener {
        /**
         * Receives the finished WebParam. It runs synchronously on the caller's thread with a
         * cached ENC, and on the worker thread after a fetch.
         */
        void createWebParam(WebParam param);
    }

    /**
     * 国際線予約ボタンがクリックされた時の処理。
     *
     * @param store                    取得済のENCを保持する変数。
     * @param member                   ログイン状態の利用者情報。ゲストの場合は"null"となります。
     * @param catalogSiteUrl           ディスパッチャーURL
     * @param languageCode             国際FFPの言語コード。
     * @param market                   国際FFPのマーケット指定。
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param mUiLoadingStatusLiveData ローディング中かどうかの状態。
     * @param listener                 WebParamを作成完了するlistener
     */
    protected void onIntReservationClick(
            final ExpirationValue<String> store,
            final Member member,
            final String catalogSiteUrl,
            final String languageCode,
            final String market,
            final UtmCampaign utmCampaign,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final IntReservationListener listener) {

        // Only fixes ButtonType.RESERVATION; the ENC lookup and the guest-or-member choice happen
        // further down the chain.
        onReservationClick(ButtonType.RESERVATION, store, member, catalogSiteUrl, languageCode, market, utmCampaign, mShowMessageActionLiveData, mUiLoadingStatusLiveData, listener);
    }

    /**
     * 国際線特典航空券予約ボタンがクリックされた時の処理。
     *
     * @param store                    取得済のENCを保持する変数。
     * @param member                   ログイン状態の利用者情報。ゲストの場合は"null"となります。
     * @param catalogSiteUrl           ディスパッチャーURL
     * @param languageCode             国際FFPの言語コード。
     * @param market                   国際FFPのマーケット指定。
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param mUiLoadingStatusLiveData ローディング中かどうかの状態。
     * @param listener                 WebParamを作成完了するlistener
     */
    protected void onIntAwardReservationClick(
            final ExpirationValue<String> store,
            final Member member,
            final String catalogSiteUrl,
            final String languageCode,
            final String market,
            final UtmCampaign utmCampaign,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final IntReservationListener listener) {

        // Same chain as onIntReservationClick, with ButtonType.AWARD selecting the award builder
        // at the end.
        onReservationClick(ButtonType.AWARD, store, member, catalogSiteUrl, languageCode, market, utmCampaign, mShowMessageActionLiveData, mUiLoadingStatusLiveData, listener);
    }


    protected void onReservationClick(
            final ButtonType type,
            final ExpirationValue<String> store,
            final Member member,
            final String catalogSiteUrl,
            final String languageCode,
            final String market,
            final UtmCampaign utmCampaign,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final IntReservationListener listener) {
        // Repeats the cache-or-fetch choice of the public requestEnc, then routes by type. With a
        // cached ENC the guard is the synchronous one and no loading flag is shown, while a fetch
        // uses the async guard and the loading LiveData.
        final long now = System.currentTimeMillis();
        final String enc = (store == null) ? null : store.getValueIfNotExpired(now);
        if (enc != null) {
            if (beginUiBlockingAction()) return;
            Logger.d("ENCのキャッシュを使用");
            createIntReservationWebParam(type, enc, member, catalogSiteUrl, languageCode, market, utmCampaign, listener);
        } else {
            requestEnc(mUiLoadingStatusLiveData, mShowMessageActionLiveData, new RequestEncCallback() {
                @Override
                public void onSuccess(String _enc) {
                    createIntReservationWebParam(type, _enc, member, catalogSiteUrl, languageCode, market, utmCampaign, listener);
                }
            });
        }
    }

    /**
     * Overloaded with the enc-first builder below. This one takes type first and hands the result
     * to the listener, while the other returns the WebParam. An unknown type leaves the listener
     * uncalled.
     */
    private void createIntReservationWebParam(
            final ButtonType type,
            final String enc,
            final Member member,
            final String catalogSiteUrl,
            final String languageCode,
            final String market,
            final UtmCampaign utmCampaign,
            final IntReservationListener listener) {

        switch (type) {
            case RESERVATION:
                listener.createWebParam(createIntReservationWebParam(enc, member, languageCode, market, utmCampaign, catalogSiteUrl));
                break;
            case AWARD:
                listener.createWebParam(createIntAwardReservationWebParam(enc, member, languageCode, market, utmCampaign, catalogSiteUrl));
                break;
        }
    }

    /**
     * 国際線予約画面のWebParamを作成する。
     *
     * @param enc            ENC（認証Key）
     * @param member         利用者  ※ログイン/ゲストの共通型
     * @param languageCode   要求言語コード
     * @param market         国際線FFPマーケット
     * @param utmCampaign    キャンペーンにまつわる各種パラメータ
     * @param catalogSiteUrl ディスパッチャーURL
     */
    private WebParam createIntReservationWebParam(
            final String enc,
            final Member member,
            final String languageCode,
            final String market,
            final UtmCampaign utmCampaign,
            final String catalogSiteUrl) {

        // A null member is the guest case and uses the guest builder, which takes no member.
        // Otherwise the member is passed to the member builder; the other inputs are the same for
        // both.
        if (member == null) {
            return WebParams.createJpIntReservationWebParamGuest(
                    enc,
                    languageCode,
                    market,
                    utmCampaign,
                    catalogSiteUrl);
        } else {
            return WebParams.createJpIntReservationWebParamMember(
                    enc,
                    member,
                    languageCode,
                    market,
                    utmCampaign,
                    catalogSiteUrl);
        }
    }

    /**
     * 国際線特典航空券予約画面のWebParamを作成する。
     *
     * @param enc            ENC（認証Key）
     * @param member         利用者  ※ログイン/ゲストの共通型
     * @param languageCode   要求言語コード
     * @param market         国際線FFPマーケット
     * @param utmCampaign    キャンペーンにまつわる各種パラメータ
     * @param catalogSiteUrl ディスパッチャーURL
     */
    private WebParam createIntAwardReservationWebParam(
            final String enc,
            final Member member,
            final String languageCode,
            final String market,
            final UtmCampaign utmCampaign,
            final String catalogSiteUrl) {

        // Same guest-or-member split as the ordinary reservation builder, using the award
        // builders.
        if (member == null) {
            return WebParams.createJpIntAwardReservationWebParamGuest(
                    enc,
                    languageCode,
                    market,
                    utmCampaign,
                    catalogSiteUrl);
        } else {
            return WebParams.createJpIntAwardReservationWebParamMember(
                    enc,
                    member,
                    languageCode,
                    market,
                    utmCampaign,
                    catalogSiteUrl);
        }
    }


    /**
     * 国内線予約詳細画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param isEnglishMode            現在の言語設定。
     * @param member                   利用者
     */
    protected <Extra> void openJpDomReservationDetailDomRm(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> uiAction,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final Member member,
            final String catalogSiteUrl,
            final boolean isEnglishMode,
            final Extra extra) {
        // Award (RED) bookings need an ENC and go through requestEnc. Every other pnrType is built
        // at once without one, so store, the message and loading LiveData and catalogSiteUrl
        // matter only for RED. A null flightInfoVo or pnrType throws NullPointerException from
        // this switch.
        switch (flightInfoVo.pnrType) {
            case RED:
                openJpDomReservationDetailDomRmAward(
                        store,
                        uiAction,
                        mShowMessageActionLiveData,
                        mUiLoadingStatusLiveData,
                        flightInfoVo,
                        member,
                        catalogSiteUrl,
                        isEnglishMode,
                        extra
                );
                break;
            default:
                // This overload's argument order puts extra before member, unlike the seat-map
                // overload below.
                openJpDomReservationDetailDomRm(
                        uiAction,
                        flightInfoVo,
                        isEnglishMode,
                        extra,
                        member
                );
                break;
        }
    }

    /**
     * 国内線予約詳細画面を開くデータを作成する。
     *
     * @param flightInfoVo 全体情報。
     * @param isEnglishMode 現在の言語設定。
     * @param member        利用者
     */
    protected <Extra> void openJpDomReservationDetailDomRm(
            final MutableLiveData<UiAction<WebParam, Extra>> uiAction,
            final FlightInfoVo flightInfoVo,
            final boolean isEnglishMode,
            final Extra extra,
            final Member member) {
        // The action is delivered with setValue, so this must run on the main thread. A true from
        // the guard drops the tap with no message.
        if (beginUiBlockingAction()) {
            return;
        }

        final WebParam webParam = WebParams.createJpDomReservationDetailDomRmWebParam(flightInfoVo, isEnglishMode, member);
        uiAction.setValue(UiAction.create(webParam, extra));
    }

    /**
     * 国内線予約詳細特典航空券画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param isEnglishMode            現在の言語設定。
     * @param member                   利用者
     */
    protected <Extra> void openJpDomReservationDetailDomRmAward(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> mSearchButtonActionLiveData,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final Member member,
            final String catalogSiteUrl,
            final boolean isEnglishMode,
            final Extra extra) {

        // The builder runs inside the callback, once an ENC exists, and the action goes through
        // LiveDataUtil.setOrPost because the callback can run on either thread. A failed fetch
        // posts its message and never reaches this callback.
        requestEnc(store, mShowMessageActionLiveData, mUiLoadingStatusLiveData, new RequestEncCallback() {
            @Override
            public void onSuccess(String enc) {
                final WebParam searchButtonAction = WebParams.createJpDomReservationDetailDomRmAwardWebParam(
                        catalogSiteUrl,
                        enc,
                        flightInfoVo,
                        member,
                        isEnglishMode);

                LiveDataUtil.setOrPost(mSearchButtonActionLiveData, UiAction.create(searchButtonAction, extra));
            }
        });
    }

    /**
     * 国内線座席指定画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param isEnglishMode            現在の言語設定。
     * @param member                   利用者
     */
    protected <Extra> void openJpDomSeatMapDomRm(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> uiAction,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final Member member,
            final String catalogSiteUrl,
            final boolean isEnglishMode,
            final Extra extra) {
        // Same RED split as the domestic reservation-detail dispatcher. The non-award seat-map
        // overload takes member before isEnglishMode, the reverse of the reservation-detail one.
        switch (flightInfoVo.pnrType) {
            case RED:
                openJpDomSeatMapDomRmAward(
                        store,
                        uiAction,
                        mShowMessageActionLiveData,
                        mUiLoadingStatusLiveData,
                        flightInfoVo,
                        member,
                        catalogSiteUrl,
                        isEnglishMode,
                        extra
                );
                break;
            default:
                // Needs only the flight, member and language, so no ENC is requested.
                openJpDomSeatMapDomRm(
                        uiAction,
                        flightInfoVo,
                        member,
                        isEnglishMode,
                        extra
                );
                break;
        }
    }

    /**
     * 国内線座席指定画面を開くデータを作成する。
     *
     * @param flightInfoVo 全体情報。
     * @param member      利用者
     * @param isEnglishMode 現在の言語設定。
     */
    protected <Extra> void openJpDomSeatMapDomRm(
            final MutableLiveData<UiAction<WebParam, Extra>> uiAction,
            final FlightInfoVo flightInfoVo,
            final Member member,
            final boolean isEnglishMode,
            final Extra extra) {
        // Delivered with setValue, so this must be called on the main thread, as with the
        // reservation-detail variant.
        if (beginUiBlockingAction()) {
            return;
        }
        final WebParam webParam = WebParams.createJpDomSeatMapDomRmWebParam(flightInfoVo, member, isEnglishMode);

        uiAction.setValue(UiAction.create(webParam, extra));
    }

    /**
     * 国内線座席指定特典航空券画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param isEnglishMode            現在の言語設定。
     * @param member                   利用者
     */
    protected <Extra> void openJpDomSeatMapDomRmAward(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> mSearchButtonActionLiveData,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final Member member,
            final String catalogSiteUrl,
            final boolean isEnglishMode,
            final Extra extra) {

        // Same ENC-then-build pattern as the domestic award reservation detail, using the seat-map
        // award builder.
        requestEnc(store, mShowMessageActionLiveData, mUiLoadingStatusLiveData, new RequestEncCallback() {
            @Override
            public void onSuccess(String enc) {
                final WebParam searchButtonAction = WebParams.createJpDomSeatMapDomRmAwardWebParam(
                        catalogSiteUrl,
                        enc,
                        flightInfoVo,
                        member,
                        isEnglishMode);
                LiveDataUtil.setOrPost(mSearchButtonActionLiveData, UiAction.create(searchButtonAction, extra));
            }
        });
    }

    /**
     * 国際線予約詳細画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     */
    protected <Extra> void openJpIntReservationDetail(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> uiAction,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final String catalogSiteUrl,
            final String languageCode,
            final Extra extra) {
        // Unlike the domestic dispatchers, both branches here need an ENC and go through
        // requestEnc. RED selects the award builder and campaign, and any other pnrType the
        // revenue ones. A null pnrType throws from the switch.
        switch (flightInfoVo.pnrType) {
            case RED:
                openJpIntReservationDetailAward(
                        store,
                        uiAction,
                        mShowMessageActionLiveData,
                        mUiLoadingStatusLiveData,
                        flightInfoVo,
                        catalogSiteUrl,
                        languageCode,
                        extra
                );
                break;
            default:
                // The revenue variant takes catalogSiteUrl last, after extra, so positional
                // arguments here differ from the award call above.
                openJpIntReservationDetailRevenue(
                        store,
                        uiAction,
                        mShowMessageActionLiveData,
                        mUiLoadingStatusLiveData,
                        flightInfoVo,
                        languageCode,
                        extra,
                        catalogSiteUrl
                );
                break;
        }
    }

    /**
     * 国際線予約詳細画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param languageCode             要求言語コード
     */
    protected <Extra> void openJpIntReservationDetailRevenue(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> mSearchButtonActionLiveData,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final String languageCode,
            final Extra extra,
            final String catalogSiteUrl) {
        requestEnc(store, mShowMessageActionLiveData, mUiLoadingStatusLiveData, new RequestEncCallback() {
            @Override
            public void onSuccess(final String enc) {
                // Campaign parameters are derived from languageCode inside the callback, after the
                // ENC has arrived. The award detail screen uses the Fp variant instead.
                final UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamDetail(languageCode);
                final WebParam searchButtonAction = WebParams.createJpIntReservationDetailWebParam(
                        enc,
                        flightInfoVo,
                        catalogSiteUrl,
                        languageCode,
                        utmCampaign);
                LiveDataUtil.setOrPost(mSearchButtonActionLiveData, UiAction.create(searchButtonAction, extra));
            }
        });
    }

    /**
     * 国際線予約詳細特典航空券画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param languageCode             要求言語コード
     */
    protected <Extra> void openJpIntReservationDetailAward(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> mSearchButtonActionLiveData,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final String catalogSiteUrl,
            final String languageCode,
            final Extra extra) {
        requestEnc(store, mShowMessageActionLiveData, mUiLoadingStatusLiveData, new RequestEncCallback() {
            @Override
            public void onSuccess(final String enc) {

                // The FpDetail campaign distinguishes this award detail from the revenue detail's
                // Detail campaign; the rest of the inputs match.
                final UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamFpDetail(languageCode);
                final WebParam searchButtonAction = WebParams.createJpIntReservationDetailAwardWebParam(
                        enc,
                        flightInfoVo,
                        catalogSiteUrl,
                        languageCode,
                        utmCampaign);

                LiveDataUtil.setOrPost(mSearchButtonActionLiveData, UiAction.create(searchButtonAction, extra));
            }
        });
    }

    /**
     * 国際線座席指定画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param languageCode             要求言語コード
     */
    protected <Extra> void openJpIntSeatMap(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> uiAction,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final String catalogSiteUrl,
            final String languageCode,
            final Extra extra) {
        // Same split as the international reservation detail: both branches fetch or reuse an ENC,
        // and RED chooses the award seat map.
        switch (flightInfoVo.pnrType) {
            case RED:
                openJpIntSeatMapAward(
                        store,
                        uiAction,
                        mShowMessageActionLiveData,
                        mUiLoadingStatusLiveData,
                        flightInfoVo,
                        catalogSiteUrl,
                        languageCode,
                        extra
                );
                break;
            default:
                openJpIntSeatMapRevenue(
                        store,
                        uiAction,
                        mShowMessageActionLiveData,
                        mUiLoadingStatusLiveData,
                        flightInfoVo,
                        catalogSiteUrl,
                        languageCode,
                        extra
                );
                break;
        }
    }

    /**
     * 国際線座席指定画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param languageCode             要求言語コード
     */
    protected <Extra> void openJpIntSeatMapRevenue(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> mSearchButtonActionLiveData,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final String catalogSiteUrl,
            final String languageCode,
            final Extra extra) {

        // The ENC is resolved first; the campaign and WebParam are built only on success.
        requestEnc(store, mShowMessageActionLiveData, mUiLoadingStatusLiveData, new RequestEncCallback() {
            @Override
            public void onSuccess(String enc) {
                // The seat map uses the Seat campaign for revenue bookings, and its award
                // counterpart below uses FpSeat.
                final UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamSeat(languageCode);
                final WebParam searchButtonAction = WebParams.createJpIntSeatMapWebParam(
                        enc,
                        flightInfoVo,
                        catalogSiteUrl,
                        languageCode,
                        utmCampaign);

                LiveDataUtil.setOrPost(mSearchButtonActionLiveData, UiAction.create(searchButtonAction, extra));
            }
        });
    }

    /**
     * 国際線座席指定特典航空券画面を開くデータを作成する。
     *
     * @param mShowMessageActionLiveData 予約詳細画面を開けなかった時などにエラーメッセージを表示するユーザーアクション変数。
     * @param flightInfoVo             全体情報。
     * @param languageCode             要求言語コード
     */
    protected <Extra> void openJpIntSeatMapAward(
            final ExpirationValue<String> store,
            final MutableLiveData<UiAction<WebParam, Extra>> mSearchButtonActionLiveData,
            final MutableLiveData<MessageParam> mShowMessageActionLiveData,
            final MutableLiveData<Boolean> mUiLoadingStatusLiveData,
            final FlightInfoVo flightInfoVo,
            final String catalogSiteUrl,
            final String languageCode,
            final Extra extra) {

        requestEnc(store, mShowMessageActionLiveData, mUiLoadingStatusLiveData, new RequestEncCallback() {
            @Override
            public void onSuccess(String enc) {
                // Award seat-map campaign; every other step matches the revenue seat map.
                final UtmCampaign utmCampaign = WebParams.getUtmCampaignsParamFpSeat(languageCode);
                final WebParam searchButtonAction = WebParams.createJpIntSeatMapAwardWebParam(
                        enc,
                        flightInfoVo,
                        catalogSiteUrl,
                        languageCode,
                        utmCampaign);
                LiveDataUtil.setOrPost(mSearchButtonActionLiveData, UiAction.create(searchButtonAction, extra));
            }
        });
    }


    /**
     * 前回表示以降に新しい要素が含まれていたら、True
     */
    public boolean isUpdatedImportantNotice(final JalImportantInformationInfoListVo info, final String code, final String name) {
        // Compares titles built from code and name with the titles stored in AppPref, where a
        // stored null means nothing has been shown yet. Only additions count. Stored [A, B]
        // against current [B, C] returns true because of C, while stored [A, B, C] against current
        // [A] returns false. Unlike isUpdatedNotice, this method writes nothing back.
        final String[] titles = AppPref.NoticeMasterfiles.getImportantNoticeTitles();
        final List<String> nowTitles = info.makeTitleList(code, name);
        if (titles == null) {
            Logger.d("JALからの重要なお知らせ: 更新" + (nowTitles.isEmpty() ? "なし" : "あり") + "(未表示)");
            // 未表示の場合は、1つでもお知らせが存在すれば更新ありとする。
            return !nowTitles.isEmpty();
        }
        // With stored titles present, an empty current list reports no update even though every
        // earlier notice has gone.
        if (nowTitles.isEmpty()) {
            Logger.d("JALからの重要なお知らせ: 更新なし(お知らせ0件)");
            return false;
        }
        // A set gives constant-time lookups, and duplicates among stored titles do not matter.
        final Set<String> previousTitlesSet = new HashSet<>(Arrays.asList(titles));
        for (String title : nowTitles) {
            if (!previousTitlesSet.contains(title)) {
                Logger.d("JALからの重要なお知らせ: 更新あり");
                return true;
            }
        }
        Logger.d("JALからの重要なお知らせ: 更新なし");
        return false;
    }

    /**
     * 前回表示以降に新しい要素が含まれていたら、True
     */
    public boolean isUpdatedNotice(final JalInformationInfoListVo info) {
        // Same addition-only comparison on identifiers, but a positive result also saves just the
        // new identifiers. Stored [1, 2] against current [2, 3, 4] saves [3, 4] and returns true.
        // When nothing is new, nothing is saved and stored data is left as it was.
        final String[] identifiers = AppPref.NoticeMasterfiles.getNoticeIdentifiers();
        final List<String> nowIdentifiers = info.makeIdentifierList();
        if (identifiers == null) {
            Logger.d("JALからのお知らせ: 更新" + (nowIdentifiers.isEmpty() ? "なし" : "あり") + "(未表示)");
            // 未表示の場合は、1つでもお知らせが存在すれば更新ありとする。
            return !nowIdentifiers.isEmpty();
        }
        if (nowIdentifiers.isEmpty()) {
            Logger.d("JALからのお知らせ: 更新なし(お知らせ0件)");
            return false;
        }
        // 前回から追加された識別子のみを保存する
        final List<String> list = new ArrayList<>();
        final Set<String> previousSet = new HashSet<>(Arrays.asList(identifiers));
        boolean updated = false;
        for (String identifier : nowIdentifiers) {
            if (!previousSet.contains(identifier)) {
                list.add(identifier);
                updated = true;
            }
        }
        if (updated) {
            Logger.d("JALからのお知らせ: 更新あり");
            // SharedPreferences.apply updates the in-memory values at once and writes to disk in
            // the background, so a write failure is not reported here.
            final SharedPreferences.Editor editor = AppPref.edit();
            AppPref.NoticeMasterfiles.putUpdatedNoticeIdentifiers(editor, list.toArray(new String[0]));
            editor.apply();
            return true;
        }
        Logger.d("JALからのお知らせ: 更新なし");
        return false;
    }

    /**
     * 前回表示以降に要素が含まれている場合
     *
     * @param notificationIdentifiers 通知IDリスト
     * @param lastDisplayIdentifiers  前回の表示IDリスト もし null であれば、保存済みのIDリストを取得する
     * @return TRUE 更新あり / FALSE 更新なし
     */
    public boolean isUpDatedNotification(final List<String> notificationIdentifiers, final String[] lastDisplayIdentifiers) {
        // 通知が未だ不明または一件もない場合は更新なしとする
        if (notificationIdentifiers == null || notificationIdentifiers.isEmpty()) {
            // A null or empty notification list returns false before any stored data is read.
            return false;
        }

        // The message box is fetched on every call but read only when lastDisplayIdentifiers is
        // null; an explicit array, even an empty one, takes priority over the persisted list.
        final InputMessageBox inputMessageBox = Persistence.getInstance().getInputMessageBox();
        // 前回のIDリストがnullの場合、保存済みのIDリストを取得する
        String[] checkList = lastDisplayIdentifiers;
        if (checkList == null) {
            checkList = inputMessageBox.lastDisplayNotificationIdArray.get();
        }

        // With no previous list from either source, any notification counts as new; the list is
        // known to be non-empty at this point.
        if (checkList == null) {
            // 前回のIDリストが無い場合は、現在のIDリストがあれば変更有りとする
            return !notificationIdentifiers.isEmpty();
        } else if (notificationIdentifiers.isEmpty()) {
            return false;
        } else {
            // Order and removals are ignored: previous [n1] against current [n1, n2] returns true,
            // and against current [n1] returns false.
            final Set<String> previousSet = new HashSet<>(Arrays.asList(checkList));
            for (String identifier : notificationIdentifiers) {
                if (!previousSet.contains(identifier)) {
                    Logger.d("運航の通知リストが更新された");
                    return true;
                }
            }
        }

        return false;
    }

    // ================================================================ In-flight seat operations

    /**
     * Something the seat is asked to do on a worker thread; the result is shown as a message when it
     * fails.
     */
    private interface SeatOperation {
        /**
         * Called on the worker thread. A null return means success, and a non-null MessageParam is
         * the failure message to post.
         */
        MessageParam runAwait();
    }

    /**
     * Runs one seat operation at a time. A failure posts its message; an exception posts the
     * temporarily-unavailable message. onSucceeded, when given, runs after a success.
     */
    private void executeSeatOperation(final String name, final SeatOperation operation,
                                      final MutableLiveData<MessageParam> showMessageActionLiveData,
                                      final Runnable onSucceeded) {
        // The name only labels log lines. While one operation holds the async guard, another
        // request returns at once and is dropped, not queued. No loading flag is shown.
        // onSucceeded runs on the worker thread inside the try, so an exception from it also ends
        // as TEMPORARILY_UNAVAILABLE.
        if (beginAsyncUiBlockingAction()) {
            return;
        }
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final MessageParam messageParam = operation.runAwait();
                    if (messageParam != null) {
                        Logger.d("[IFE] " + name + " 失敗");
                        if (showMessageActionLiveData != null) {
                            showMessageActionLiveData.postValue(messageParam);
                        }
                    } else {
                        Logger.d("[IFE] " + name + " 成功");
                        if (onSucceeded != null) {
                            onSucceeded.run();
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    if (showMessageActionLiveData != null) {
                        showMessageActionLiveData.postValue(MessageParams.TEMPORARILY_UNAVAILABLE);
                    }
                } finally {
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    protected void onInFlightPauseButton(final MutableLiveData<MessageParam> showMessageActionLiveData) {
        executeSeatOperation("一時停止", new SeatOperation() {
            @Override
            public MessageParam runAwait() {
                // The result's message decides success or failure under the SeatOperation
                // contract. No follow-up action is needed, so onSucceeded is null.
                return MainInFlightRepository.getInstance().sendPauseAwait().getMessageParam();
            }
        }, showMessageActionLiveData, null);
    }

    protected void onInFlightPlaybackButton(final MutableLiveData<MessageParam> showMessageActionLiveData) {
        executeSeatOperation("再生", new SeatOperation() {
            @Override
            public MessageParam runAwait() {
                // Mirrors pause: the message alone decides the outcome and nothing extra runs on
                // success.
                return MainInFlightRepository.getInstance().sendPlayAwait().getMessageParam();
            }
        }, showMessageActionLiveData, null);
    }

    /**
     * Starts a movie or video on the seat monitor, resuming from its saved bookmark if there is
     * one. On success the media URI is posted to open the remote control.
     */
    protected void onInFlightLaunchMovieVideo(final String mediaUri, final String soundTrackLangCode, final String subtitleLangCode,
                                              final MutableLiveData<MessageParam> showMessageActionLiveData,
                                              final MutableLiveData<String> showRemoteControlActionLiveData) {
        executeSeatOperation("動画再生開始", new SeatOperation() {
            @Override
            public MessageParam runAwait() {
                // Scans the saved bookmarks for this media. The loop does not stop at the first
                // hit, so with duplicate entries the last one wins. With no match, or no bookmarks
                // at all, a null bookmark is passed to the launch call.
                SeatBookmarkV1.Bookmark bookmark = null;
                final SeatBookmarkV1.Bookmark[] bookmarks = InFlightPersistence.getInstance().getBookmark();
                if (bookmarks != null) {
                    for (SeatBookmarkV1.Bookmark b : bookmarks) {
                        if (Objects.equals(b.getMediaUri(), mediaUri)) {
                            bookmark = b;
                        }
                    }
                }
                return MainInFlightRepository.getInstance()
                        .sendLaunchMovieVideoAwait(mediaUri, soundTrackLangCode, subtitleLangCode, bookmark).getMessageParam();
            }
        }, showMessageActionLiveData, new Runnable() {
            @Override
            public void run() {
                // Posted rather than set because onSucceeded runs on the worker thread.
                showRemoteControlActionLiveData.postValue(mediaUri);
            }
        });
    }

    /**
     * Starts the audio list on the seat monitor from startIndex. On success the started media URI
     * is posted to open the remote control.
     */
    protected void onInFlightLaunchAudio(final String[] mediaUris, final int startIndex,
                                         final MutableLiveData<MessageParam> showMessageActionLiveData,
                                         final MutableLiveData<String> showRemoteControlActionLiveData) {
        // startIndex must be a valid index into mediaUris, because the success path reads
        // mediaUris[startIndex]. Arrays.asList gives a fixed-size list view over the same array.
        executeSeatOperation("音楽再生開始", new SeatOperation() {
            @Override
            public MessageParam runAwait() {
                return MainInFlightRepository.getInstance()
                        .sendLaunchAudioAwait(Arrays.asList(mediaUris), startIndex).getMessageParam();
            }
        }, showMessageActionLiveData, new Runnable() {
            @Override
            public void run() {
                showRemoteControlActionLiveData.postValue(mediaUris[startIndex]);
            }
        });
    }

    /**
     * Pairs the seat with the passcode (and the member's JMB when logged in). A failed pairing
     * posts its message to showMessageActionLiveData; when the seat stays paired and only the
     * user-data sync failed, the message goes to synchronizeFailedLiveData instead.
     */
    protected void onInFlightPairingButtonClick(final Member member, final String pairingCode,
                                                final MutableLiveData<Boolean> uiLoadingStatusLiveData,
                                                final MutableLiveData<MessageParam> showMessageActionLiveData,
                                                final MutableLiveData<MessageParam> synchronizeFailedLiveData) {
        // The repository reports through a result callback instead of a worker Runnable.
        // startPairingProcess is called before the request and completePairingProcess first in the
        // callback, so the two bracket the whole pairing, including message routing. The loading
        // flag and guard are released only in the callback.
        if (beginAsyncUiBlockingAction()) {
            return;
        }
        // setValue ties this method to the main thread. The callback resets the flag with
        // postValue because the thread it runs on is not fixed here.
        uiLoadingStatusLiveData.setValue(true);
        MainInFlightRepository.getInstance().startPairingProcess();
        // A guest pairs with a null member number, so only the passcode is sent.
        MainRepository.getInstance().executeInFlightPairing(member == null ? null : member.memberNo, pairingCode,
                new MainInFlightRepository.ResultCallback<ActionResult<CommonResultStatus, MessageParam>>() {
                    @Override
                    public void onResult(ActionResult<CommonResultStatus, MessageParam> result) {
                        MainInFlightRepository.getInstance().completePairingProcess();
                        // Only an error that carries a message is shown. An error without one just
                        // ends the loading state silently.
                        if (result.status.isError && result.value != null) {
                            final Sources sources = getMainViewModel().getSourcesLiveData().getValue();
                            // Routing uses the Sources value current when the callback runs. If
                            // the seat already shows as paired despite the error, the message goes
                            // to synchronizeFailedLiveData. A null Sources or missing in-flight
                            // data counts as not paired.
                            final boolean isPaired = sources != null && sources.inFlight != null && sources.inFlight.pairingStatus.isPaired;
                            (isPaired ? synchronizeFailedLiveData : showMessageActionLiveData).postValue(result.value);
                        }
                        uiLoadingStatusLiveData.postValue(false);
                        endAsyncUiBlockingAction();
                    }
                });
    }

    /**
     * Unpairs the seat; a failure posts its message.
     */
    protected void onInFlightUnpairingButtonClick(final MutableLiveData<Boolean> uiLoadingStatusLiveData,
                                                  final MutableLiveData<MessageParam> showMessageActionLiveData) {
        // Same bracket as pairing: the loading flag and guard are released only inside the result
        // callback, and a null message from the result means nothing is posted.
        if (beginAsyncUiBlockingAction()) {
            return;
        }
        uiLoadingStatusLiveData.setValue(true);
        MainRepository.getInstance().executeInFlightUnpairing(
                new MainInFlightRepository.ResultCallback<InFlightPairingServiceUnpairingResult>() {
                    @Override
                    public void onResult(InFlightPairingServiceUnpairingResult result) {
                        final MessageParam messageParam = result.getMessageParamIfError();
                        if (messageParam != null) {
                            showMessageActionLiveData.postValue(messageParam);
                        }
                        uiLoadingStatusLiveData.postValue(false);
                        endAsyncUiBlockingAction();
                    }
                });
    }

    /**
     * The main data refresh is requested after the seat call whatever its result, and before the
     * message is returned. If the seat call throws, no refresh is requested and
     * TEMPORARILY_UNAVAILABLE is shown.
     */
    protected void onAddFavoriteItemButton(final MediaFavoriteVo[] favorites, final MutableLiveData<MessageParam> showMessageActionLiveData) {
        executeSeatOperation("お気に入り追加", new SeatOperation() {
            @Override
            public MessageParam runAwait() {
                final MessageParam messageParam = MainInFlightRepository.getInstance().addFavoritesToSeat(favorites).getMessageParam();
                MainRepository.getInstance().requestMainDataRefresh();
                return messageParam;
            }
        }, showMessageActionLiveData, null);
    }

    /**
     * Same order as adding: the seat call first, then a refresh request regardless of outcome.
     */
    protected void onRemoveFavoriteItemButton(final MediaFavoriteVo[] favorites, final MutableLiveData<MessageParam> showMessageActionLiveData) {
        executeSeatOperation("お気に入り削除", new SeatOperation() {
            @Override
            public MessageParam runAwait() {
                final MessageParam messageParam = MainInFlightRepository.getInstance().removeFavoritesToSeat(favorites).getMessageParam();
                MainRepository.getInstance().requestMainDataRefresh();
                return messageParam;
            }
        }, showMessageActionLiveData, null);
    }

    /**
     * Removes a series (parent) favorite together with its episodes.
     */
    protected void onRemoveParentFavoriteItemButton(final MediaFavoriteVo favorite, final MutableLiveData<MessageParam> showMessageActionLiveData) {
        // Takes a single parent favorite rather than an array, and otherwise follows the same
        // call-then-refresh order.
        executeSeatOperation("お気に入り削除(親)", new SeatOperation() {
            @Override
            public MessageParam runAwait() {
                final MessageParam messageParam = MainInFlightRepository.getInstance().removeParentFavoritesToSeat(favorite).getMessageParam();
                MainRepository.getInstance().requestMainDataRefresh();
                return messageParam;
            }
        }, showMessageActionLiveData, null);
    }

    /**
     * Reads the parent field directly instead of going through getMainViewModel, so it depends on
     * ensureParentViewModels having run.
     */
    public void showToast(Locale locale, int textResId) {
        mMainViewModel.showToast(locale, textResId);
    }

    /**
     * Text overload of the resource-id toast, forwarded to the parent in the same way.
     */
    public void showToast(CharSequence mesage) {
        mMainViewModel.showToast(mesage);
    }
}
