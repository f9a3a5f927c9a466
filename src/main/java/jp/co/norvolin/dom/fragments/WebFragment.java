/*
 * Hosts a single WebView that loads a page described by a WebParam, optionally jumps from a
 * reservation list to one reservation's detail page, and bridges the page to the app through two
 * JavaScript interfaces. Loading is driven by the view model: onViewCreated starts preparing, and
 * the readyLoadingLiveData observer performs the actual GET or POST once preparation reports
 * ready. After each finished page, scripts are injected: app parameters every time, a list-page
 * click-through while a PNR is pending, and transparent wallet buttons on certain check-in pages.
 * The fields isCacheMiss, pnrReference and isReservationDetailScriptSuccess are shared between the
 * WebViewClient callbacks and the fragment, and together decide when the WebView becomes visible.
 * WebView history is saved into the fragment arguments in onPause so a recreated view can restore
 * it even when no instance state is supplied.
 */
package jp.co.norvolin.dom.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.VariantConstants;
import jp.co.norvolin.dom.enums.WebReservaionDetailScriptResultEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewmodels.WebViewModel;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The view model class returned by getOwnedViewModelClass is what onCreate's getViewModel() call
 * is expected to hand back.
 */
public class WebFragment extends BaseFragment implements PresentationHelper.ViewModelManager.ViewModelOwner<WebViewModel> {

    /**
     * Plain browser use: with a null PNR, onViewCreated never hides the page for a detail jump.
     */
    public static WebFragment newInstance(WebParam webParam) {
        return newInstance(webParam, null);
    }

    /**
     * Both values go into the arguments bundle, which outlives the view; onPause later adds the
     * saved WebView state to this same bundle.
     */
    public static WebFragment newInstance(WebParam webParam, String pnrReference) {
        final WebFragment fragment = new WebFragment(); {
            final Bundle args = new Bundle();
            args.putParcelable(ARG_WEB_PARAM, webParam);
            args.putString(ARG_PNRREFERENCE, pnrReference);
            fragment.setArguments(args);
        }
        return fragment;
    }


    /**
     * Assigned in onCreate, before any view exists, so every observer and callback registered in
     * onViewCreated can use it.
     */
    private WebViewModel mViewModel;

    // onDestroyView で破棄する
    private WebView mWebView;

    // キャッシュミスによるリロード待ち中か
    boolean isCacheMiss = false;

    /**
     * Returns the WebView only while isStateStabled() reports true, otherwise null, so callers
     * must null-check.
     */
    WebView findWebView() {
        return isStateStabled() ? mWebView : null;
    }

    /**
     * Same gate as findWebView, applied to the view model.
     */
    WebViewModel findWebViewModel() {
        return isStateStabled() ? mViewModel : null;
    }

    @Override
    protected boolean tryScreenBack() {
        return super.tryScreenBack();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d();
        super.onCreate(savedInstanceState);

        // Fetched once per fragment instance; onViewCreated and the WebViewClient read this field
        // rather than calling getViewModel() again.
        mViewModel = getViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        // Inflating the layout may change the context's locale; the value before inflation is kept
        // so it can be put back.
        Locale localeBeforeInflater = AppLocales.getLocale(context);
        Logger.d("Ph1.1 issue No.238 : context-locale : locale-before-inflate=" + localeBeforeInflater.toString());

        View view = inflater.inflate(R.layout.fragment_web, container, false);

        Locale localeAfterInflater = AppLocales.getLocale(context);
        Logger.d("Ph1.1 issue No.238 : context-locale : locale-after-inflate=" + localeAfterInflater.toString());
        // Only when inflation changed the locale is the configuration rewritten, so an unchanged
        // locale costs nothing.
        if (!localeAfterInflater.equals(localeBeforeInflater)) {
            Logger.d("Ph1.1 issue No.238 : context-locale : locale changed. updateConfiguration.");
            AppLocales.updateConfiguration(context, localeBeforeInflater);
        }
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.webView);

        // ローディング表示
        LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);

        // Each new view starts with no cache-miss reload pending, even when the fragment instance
        // is reused from the back stack.
        isCacheMiss = false;

        // When offline the method stops here: the WebView is left unconfigured, no observers are
        // registered and nothing is loaded or restored, so only the dialog is shown.
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return;  // early return
        }

        {
            WebView.setWebContentsDebuggingEnabled(false);
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportZoom(true);
            settings.setBlockNetworkImage(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            // Removes the " wv" token from the default user agent and appends the app's marker
            // token so servers can tell this in-app browser apart.
            settings.setUserAgentString(StringUtils.replace(settings.getUserAgentString(), " wv", "") + " JALAPPWEB");
            // The name "androidJsi" must match the window.androidJsi.openApp call in the wallet
            // script injected by onPageFinished.
            mWebView.addJavascriptInterface(new AndroidJsi(), "androidJsi");
            mWebView.addJavascriptInterface(new AnalyticsWebInterface(requireActivity()), "AnalyticsWebInterface");
            // ソフト・ハードキーをフックして独自に処理
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 戻るキーを押下したとき
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        // Consuming the event only when there is history means the first back
                        // press walks the page history and, once it is empty, back falls through
                        // to the normal screen handling.
                        if (mWebView != null && mWebView.canGoBack()) {
                            // 先読みしているページの読み込みを停止
                            mWebView.stopLoading();
                            // 先にHistoryを戻る
                            mWebView.goBack();
                            // Activityに戻る通知しないで
                            return true;
                        }
                    }
                    // Every other key, and the back key's ACTION_DOWN, are left to the default
                    // handling.
                    return false;
                }
            });

            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient() {
                // Compared with webView.getUrl() by the cache-miss polling runnable. Only the
                // legacy onReceivedError overload assigns it; the request-based overload leaves it
                // as it was.
                private String failingUrl = "";

                // リンクを踏んだときに経由する。falseを返すとWebView内で表示される。
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("url=" + url);
                    // Offline: the dialog is shown and loading is stopped, yet false is still
                    // returned, so no scheme routing below happens for this URL.
                    if (!AppHelper.isNetworkConnected()) {
                        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                        view.stopLoading();
                        return false;
                    }
                    // Routing is decided in order: tel and mailto go to system apps, a few fixed
                    // URL prefixes open externally, then the master list decides; the first match
                    // wins. An intent with no matching app is only logged and the URL is still
                    // reported as handled.
                    if (url.startsWith("tel:")) {
                        //電話
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.d(e);
                        }
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        // メール
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.d(e);
                        }
                        return true;
                    } else if (url.startsWith("http://line.me/R/msg/text/")
                            || url.startsWith("https://lin.ee/")
                            ) {
                        // LINE(外部ブラウザ)
                        return openExternalBrowserOrShowErrorMessageDialog(url);
                    } else if (url.startsWith("https://docs.amadeus.com/")) {
                        // Amadeusのページ(外部ブラウザ)
                        return openExternalBrowserOrShowErrorMessageDialog(url);
                    } else if (mViewModel.liveData.getValue().masters.isOuterBrowser(url)) {
                        // The master data comes from the view model's current live data value,
                        // which must already be set when a link is followed.
                        return openExternalBrowserOrShowErrorMessageDialog(url);
                    }
                    // Anything not matched stays inside the WebView.
                    return false;
                }


                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Logger.d("request=" + request.toString());
                    if (!AppHelper.isNetworkConnected()) {
                        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
                        view.stopLoading();
                        return false;
                    }
                    // The framework's default request-based overload forwards the URL string to
                    // the overload above, so scheme routing still happens there after this network
                    // check.
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Logger.d("onPageStarted url=" + url);
                    // Paired with onPageFinished; the same loader is also driven by the view
                    // model's loading status observer, so whichever fires last decides its
                    // visibility.
                    super.onPageStarted(view, url, favicon);
                    // 画面フローの pending 表現: 読み込み開始でローダーを表示
                    loadingViewController.setVisible(true);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Logger.d("url=" + url);
                    super.onPageFinished(view, url);

                    // 画面フローの pending 表現: 読み込み完了でローダーを非表示
                    loadingViewController.setVisible(false);

                    // Language and city come from the stored worldwide setting; a null from
                    // Val.getOrNull is concatenated by Java as the text null inside the quoted
                    // value.
                    InputWorldwideSetting inputWorldwideSetting = AppPref.Inputs.WorldwideSetting.get();
                    String lang = Val.getOrNull(inputWorldwideSetting.appLanguage);
                    String selectedCity = Val.getOrNull(inputWorldwideSetting.selectedCity);
                    // The script defines a global parameter object with os, app version, city code
                    // and language, then appends a second script element that loads the shared app
                    // script after it. Values are pasted in without escaping, so they must not
                    // contain quotes.
                    String jsCode = ""
                            + "(function(){"
                            + "'use\u00a0strict';"
                            + "var\u00a0prmScript\u00a0=\u00a0document.createElement('script');"
                            + "prmScript.innerHTML\u00a0=\u00a0'var\u00a0jal_app_params\u00a0=\u00a0{'"
                            + "+'\"os\":\"android\",'"
                            + "+'" + "\"version\":\"" + AppHelper.getVersionName() + "\"," + "'"
                            + "+'" + "\"cityCode\":\"" + selectedCity + "\"," + "'"
                            + "+'" + "\"lang\":\"" + lang + "\"" + "'"
                            + "+'};';"
                            + "var\u00a0appScript\u00a0=\u00a0document.createElement('script');"
                            + "appScript.src\u00a0=\u00a0'https://app-host.example/appli/121/js/app_script.js';"
                            + "document.head.appendChild(prmScript);"
                            + "document.head.appendChild(appScript);"
                            + "})();";

                    // Injected on every finished page, including redirects and reloads, so the
                    // page may receive the parameter script more than once per session.
                    view.evaluateJavascript(jsCode, null);
                    // Webページ読込み完了後に予約詳細画面に遷移する
                    if (pnrReference != null) {
                        // Each finished page retries the list click-through while a PNR is
                        // pending; navigateToReservationDetail clears the pending state once the
                        // jump succeeds or is given up.
                        navigateToReservationDetail(pnrReference);
                    }

                    // With a PNR pending, the page stays hidden until
                    // onReservationDetailScriptFinish or an error callback reveals it.
                    if (!isCacheMiss && pnrReference == null) {
                        // キャッシュミスする場合WebView結果は表示しない。
                        // キャッシュミスでない場合webviewを表示する。
                        view.setVisibility(View.VISIBLE);
                    }

                    // android pay の呼び出し
                    if (url.contains("checkin.example/sp_checkin/ETicketLoginFw.do")           // ログイン画面
                            || url.contains("checkin.example/sp_checkin/ETicketChoiceCustomer.do") // 利用対象者選択画面
                            || url.contains("checkin.example/sp_checkin/ETicketLogin.do")          // 名前入力画面
                            || url.contains("dp.example/spdp/csETicketCopy/listDp")     // スマチェク画面
                            ) {
                        // Login, customer choice and name entry pages get the buttons at once;
                        // only the list page waits 3000 ms, giving its iframes time to appear
                        // before the scan.
                        long delayMillis = 0;
                        if (url.contains("dp.example/spdp/csETicketCopy/listDp")) {
                            // 3秒待機
                            delayMillis = 3 * 1000;
                        }

                        // Posting through the WebView runs the injection on the UI thread after
                        // the given delay, even when the delay is zero.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                        // Finds iframes carrying data-postorigin and lays a full-size transparent
                        // button over each one. A click takes the jwt query value from that
                        // attribute, builds a save link and passes it to androidJsi.openApp, then
                        // calls the page's matching provideJwtHandler function if one exists. The
                        // handler suffix is the iframe's position among all iframes plus one: with
                        // the attribute only on the second iframe, provideJwtHandler2 is used.
                        view.evaluateJavascript(
                                "(function(win, doc){"
                                        + "'use strict';"

                                        // data-postorigin を持つiframeを取得
                                        + "var iframes = doc.getElementsByTagName('iframe');"
                                        + "var targetIframes = [];"
                                        + "var targetUpdateFunction = [];"
                                        + "var i,l;"
                                        + "for(i=0, l=iframes.length; i<l; i++){"
                                        + "if(iframes[i].getAttribute('data-postorigin')){"
                                        + "targetIframes.push(iframes[i]);"
                                        + "targetUpdateFunction.push(win['provideJwtHandler' + (i+1)]);"
                                        + "}"
                                        + "}"
                                        + "var setupBtn = function(iframe, updateFunction){"
                                        + "var parent = iframe.parentNode;"
                                        //* これでparentに変化があったときに追従できる
                                        + "var mo = new MutationObserver(function(){"
                                        + "parent.style.position = 'relative';"
                                        + "});"
                                        + "var btn = document.createElement('button');"
                                        + "mo.observe(parent, {attributes:true});"
                                        + "parent.style.position = 'relative';"
                                        + "btn.style.top = '0';"
                                        + "btn.style.width = '100%';"
                                        + "btn.style.height = '100%';"
                                        + "btn.style.opacity = '0.0';"
                                        + "btn.style.position = 'absolute';"
                                        + "btn.style['-moz-opacity'] = '0.0';"
                                        + "btn.addEventListener('click', function(){"
                                        + "var postorigin = iframe.getAttribute('data-postorigin');"
                                        + "postorigin.match(/jwt=([^&]+)/);"
                                        + "var jwt = RegExp.$1;"
                                        + "var url = 'http://pay.app.goo.gl/?apn=com.google.android.apps.walletnfcrel"
                                        + "&link=https://www.android.com/payapp/savetoandroidpay/'+jwt;"
                                        + "window.androidJsi.openApp(url);"
                                        // 更新関数があれば実行する
                                        + "if(updateFunction){"
                                        + "updateFunction();"
                                        + "}"
                                        + "}, false);"
                                        + "parent.insertBefore(btn, parent.firstChild);"
                                        + "};"

                                        // 実際にガワ処理の実行
                                        + "for(i=0, l=targetIframes.length; i<l; i++){"
                                        + "setupBtn(targetIframes[i], targetUpdateFunction[i]);"
                                        + "}"

                                        + "})(window, document);", null);
                            }
                        }, delayMillis);
                    }
                }

                // This and the following overrides that only log keep the default behaviour
                // unchanged.
                @Override
                public void onLoadResource(WebView view, String url) {
                    Logger.d("url=" + url + " progress=" + view.getProgress());
                    super.onLoadResource(view, url);
                }

                @RequiresApi(Build.VERSION_CODES.M)
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    Logger.d("url=" + url);
                    super.onPageCommitVisible(view, url);
                }

                @SuppressWarnings({"NullableProblems", "deprecation"})
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    Logger.d("url=" + url);
                    return super.shouldInterceptRequest(view, url);
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                    Logger.d("request=" + request.toString());
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public void onTooManyRedirects(final WebView view, Message cancelMsg, Message continueMsg) {
                    Logger.d("cancelMsg=" + cancelMsg.toString() + " continueMsg=" + continueMsg.toString());
                    super.onTooManyRedirects(view, cancelMsg, continueMsg);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Logger.d("" + view.getUrl());
                    // Recorded before anything else so the cache-miss polling can compare it with
                    // the URL the WebView reports.
                    this.failingUrl = failingUrl;

                    Logger.d("errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A page hidden for the detail jump is revealed on any error so the user does
                    // not face a blank screen.
                    if (pnrReference != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    // On M and later the request-based overload below performs the cache-miss
                    // check, so doing it only here below M keeps it from running twice.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        Logger.d("M以前");
                        doErrorCacheMissIfNeeded(view, errorCode, description);
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Logger.d("request=" + request.toString() + " error=" + error.toString());
                    super.onReceivedError(view, request, error);
                    if (pnrReference != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                    Logger.d("M以降");
                    int errorCode = error.getErrorCode();
                    // Errors of subresources such as images or scripts are ignored; only a failed
                    // top-level document can trigger the cache-miss reload.
                    if (request.isForMainFrame()) {
                        doErrorCacheMissIfNeeded(view, errorCode, error.getDescription());
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    Logger.d("request=" + request.toString() + " errorResponse=" + errorResponse.toString());
                    super.onReceivedHttpError(view, request, errorResponse);
                    // HTTP error responses only reveal a hidden page; they never start the
                    // cache-miss reload.
                    if (pnrReference != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                    Logger.d("dontResend=" + dontResend.toString() + " resend=" + resend.toString() + " view.geturl()=" + view.getUrl());
                    // A cache-miss reload of a POSTed page triggers this prompt; resending at once
                    // repeats the POST without showing a dialog, and clearing the flag lets the
                    // next onPageFinished show the page. Otherwise the default handling declines
                    // the resend.
                    if (isCacheMiss) {
                        resend.sendToTarget();
                        // 送ったあと立ち下げるイメージ
                        isCacheMiss = false;
                    } else {
                        super.onFormResubmission(view, dontResend, resend);
                    }
                }

                /**
                 * キャッシュミスと判断できた場合はリクエストページをリロード
                 * @param errorCode エラーコード
                 */
                private void doErrorCacheMissIfNeeded(WebView webView, int errorCode, CharSequence description) {
                    // The description is passed as a CharSequence, so the contains check works
                    // with both the String from the legacy callback and the description of a
                    // WebResourceError.
                    @SuppressWarnings("SpellCheckingInspection")
                    final String NetError_StringRes_CACHE_MISS = "net::ERR_CACHE_MISS";
                    Logger.d("errorCode : " + errorCode);
                    Logger.d("description : " + description);
                    // Only ERROR_UNKNOWN whose description is contained in the cache-miss text is
                    // treated as a cache miss. Any other error leaves the WebView and the flag as
                    // they are.
                    if (errorCode == WebViewClient.ERROR_UNKNOWN && NetError_StringRes_CACHE_MISS.contains(description)) {
                        // WebViewを非表示
                        webView.setVisibility(View.INVISIBLE);
                        isCacheMiss = true;
                        // 失敗したURLが反映されるのを待ってリロード
                        webView.post(new Runnable() {
                            // Polling interval and the counter of delayed retries before the wait
                            // is abandoned.
                            int durationMillis = 200;
                            int cnt = 0;

                            @Override
                            public void run() {
                                // Stops the polling chain once the fragment has no activity, so
                                // nothing is reloaded for a screen that is gone.
                                if (isDetached() || getActivity() == null) {
                                    // 処理を継続しない
                                    return;
                                }

                                // Reloading while the flag stays set means onFormResubmission
                                // resends the form and onPageFinished keeps the page hidden until
                                // that resend.
                                if (StringUtils.equals(failingUrl, webView.getUrl())) {
                                    // 失敗したURLになっていればリロード
                                    webView.reload();
                                } else
                                    // URLが変わらない間は一定回数まで待機
                                    if (cnt > 10) {
                                        // 回数を超えたらフラグを下ろしてリロードする
                                        isCacheMiss = false;
                                        // Trace: the first run happens at once with cnt 0; runs
                                        // two to twelve follow every 200 ms while cnt goes from 1
                                        // to 11; the twelfth run sees cnt 11, above 10, and
                                        // reloads after about 2200 ms. The flag is cleared first
                                        // so that load shows the page normally.
                                        webView.reload();
                                    } else {
                                        cnt++;
                                        webView.postDelayed(this, durationMillis);
                                    }
                            }
                        });
                    }

                }

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    Logger.d("url=" + url + " isReload=" + isReload);
                    super.doUpdateVisitedHistory(view, url, isReload);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Logger.d("handler=" + handler.toString() + " error=" + error.toString());
                    // The default handling cancels the load for any certificate error; revealing
                    // the WebView afterwards keeps a pending detail jump from leaving a blank
                    // screen.
                    super.onReceivedSslError(view, handler, error);
                    if (pnrReference != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                    Logger.d("request=" + request.toString());
                    super.onReceivedClientCertRequest(view, request);
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    Logger.d("handler=" + handler.toString() + " host=" + host + " realm=" + realm);

                    // Credentials the WebView already stores for this host and realm are tried
                    // first, and only when exactly a user name and a password come back.
                    String[] tmp = view.getHttpAuthUsernamePassword(host, realm);

                    if (tmp != null && tmp.length == 2) {
                        handler.proceed(tmp[0], tmp[1]);
                    } else {
                        // Each row is used as host pattern, user name and password; the first row
                        // whose pattern contains the requested host is used, so row order matters
                        // when patterns overlap.
                        for (String[] auth : VariantConstants.BASIC_AUTH) {
                            if (auth[0].contains(host)) {
                                handler.proceed(auth[1], auth[2]);
                                return;
                            }
                        }
                        // No stored or configured credentials: the challenge is cancelled and the
                        // page receives the server's auth error.
                        handler.cancel();
                    }
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    Logger.d("event=" + event.toString());
                    return super.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                    Logger.d("event=" + event.toString());
                    super.onUnhandledKeyEvent(view, event);
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    Logger.d("oldScale=" + oldScale + " newScale" + newScale);
                    super.onScaleChanged(view, oldScale, newScale);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                    Logger.d("realm=" + realm + " account" + account + " args" + args);
                    super.onReceivedLoginRequest(view, realm, account, args);
                }
            });
        }

        // The WebParam is required; a fragment built without newInstance fails here with a
        // NullPointerException.
        final Bundle args = requireArguments();
        final WebParam webParam = Objects.requireNonNull(args.getParcelable(ARG_WEB_PARAM));
        // When the view model signals standby, preparation is started again with the same
        // WebParam; false or null values are ignored.
        mViewModel.standbyPrepareLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean app) {
                if (!BooleanUtils.isTrue(app)) {
                    return;
                }
                mViewModel.startPreparing(webParam);
            }
        });

        // Fires when preparation is done; completeLoading is called first so the view model's
        // status moves on before the WebView starts loading.
        mViewModel.readyLoadingLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean app) {
                if (!BooleanUtils.isTrue(app)) {
                    return;
                }
                mViewModel.completeLoading();

                final String url = webParam.url;
                final byte[] postData = webParam.postData;
                final String referer = webParam.referer;
                Logger.d("********** WebFragment start load **********");
                Logger.d("url=" + url);
                Logger.d("postData=" + (postData == null ? null : new String(postData)));
                Logger.d("pnrReference=" + pnrReference);
                // Without post data the URL is fetched with GET, optionally with a Referer header;
                // with post data the body is sent as a POST and no Referer header is added.
                if (postData == null) {
                    if (referer != null) {
                        // リファラヘッダを追加
                        Map<String, String> param = new HashMap<>();
                        param.put("Referer", referer);
                        Logger.d("referer =" + referer);
                        mWebView.loadUrl(url, param);
                    } else {
                        mWebView.loadUrl(url);
                    }
                } else {
                    mWebView.postUrl(url, postData);
                }

                // With a PNR pending the page is kept hidden so the list page is never shown
                // before the click-through runs.
                if (pnrReference != null) {
                    // 予約詳細画面への遷移が終わるまでは可視状態にさせない
                    mWebView.setVisibility(View.INVISIBLE);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mirrors the view model's loading state onto the same floating loader used by the page
        // callbacks; null counts as not loading.
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                loadingViewController.setVisible(BooleanUtils.isTrue(loading));
            }
        });

        // No saved instance state means either a first start or a view rebuilt on the same
        // instance, e.g. when coming back from the back stack.
        if (savedInstanceState == null) {
            // Present only after onPause has run at least once, so history is restored from the
            // arguments and no new load is started.
            Bundle saveBundle = args.getBundle(SAVE_KEY_WEBSTATE);
            if (saveBundle != null) {
                Logger.d("restore from onPause state=" + saveBundle);
                mWebView.restoreState(saveBundle);
            } else {
                // First start: the PNR is read from the arguments only here; restore paths keep
                // whatever the field already holds.
                pnrReference = args.getString(ARG_PNRREFERENCE);
                isReservationDetailScriptSuccess = false;
                mWebView.setVisibility(View.INVISIBLE);
                mViewModel.startPreparing(webParam);
            }
        } else {
            // Process or configuration recreation: history is restored from the system bundle and
            // no load is started.
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Logger.d();
        super.onViewStateRestored(savedInstanceState);

        // A null bundle does nothing; a non-null one restores history into the WebView created in
        // onViewCreated.
        if (mWebView != null && savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.d();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Counterpart of the onPause call, resuming timers and scripts paused when the
            // fragment left the foreground.
            mWebView.onResume();
        }
    }

    /**
     * Key under which onPause stores WebView history in the fragment arguments and onViewCreated
     * reads it back.
     */
    private static final String SAVE_KEY_WEBSTATE = "SAVE_KEY_WEBSTATE";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d();
        super.onSaveInstanceState(outState);
        if (mWebView != null) {

            Logger.d("*****");
            Logger.d("isInLayout()" + isInLayout());
            Logger.d("isStateSaved()" + isStateSaved());
            Logger.d("isVisible()" + isVisible());
            Logger.d("isResumed()" + isResumed());
            Logger.d("isRemoving()" + isRemoving());
            Logger.d("isDetached()" + isDetached());
            Logger.d("isAdded()" + isAdded());
            Logger.d("isHidden()" + isHidden());
            Logger.d("*****");

            // 再開中ならステート保存前にポーズする
            if (isResumed()) {
                // Pausing first keeps page activity from continuing while the state is written.
                mWebView.onPause();
            }
            mWebView.saveState(outState);

        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            Bundle saveState = new Bundle();
            mWebView.saveState(saveState);
            // Writing into the arguments keeps the history with the fragment instance across view
            // recreation; this relies on the arguments set by newInstance being present.
            getArguments().putBundle(SAVE_KEY_WEBSTATE, saveState);
        }
        super.onPause();
    }

    @SuppressWarnings("MagicConstant")
    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            // Clearing the field makes the null checks in onResume, onPause and
            // onSaveInstanceState skip work once the view is gone.
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Exposed to page scripts as androidJsi; the wallet buttons injected by onPageFinished call
     * openApp.
     */
    class AndroidJsi {

        @JavascriptInterface
        public void openApp(String url) {
            Logger.d(url);
            if (!StringUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only http and https URLs are opened; every other scheme, and an empty URL, is
                // silently ignored.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                // Launched as a browsable VIEW intent, so the system picks a browser or an app
                // that claims the link.
                startActivity(intent);
            }
        }
    }

    /**
     * Exposed to page scripts under the same name; methods annotated with JavascriptInterface are
     * called on a WebView background thread rather than the main thread.
     */
    public class AnalyticsWebInterface {

        public static final String TAG = "AnalyticsWebInterface";

        private final Activity activity;

        public AnalyticsWebInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void logScreen(final String screenName, final String jsonParams) {
            // The analytics call is moved to the UI thread; screenName is not forwarded, only the
            // JSON parameters are.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FirebaseAnalyticsManager.getInstance(activity).logScreenFromWebViewAction(jsonParams);
                }
            });
        }

        @JavascriptInterface
        public void logPurchase(final String eventName, final String jsonParams) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlike logScreen, the event name is passed along with the JSON parameters.
                    FirebaseAnalyticsManager.getInstance(activity).logPurchaseFromWebViewAction(eventName, jsonParams);
                }
            });
        }
    }

    /**
     * 予約詳細画面への遷移
     *
     * @param pnrReference 遷移先のPNRReference
     */
    private void navigateToReservationDetail(String pnrReference) {
        // Set after a successful click, so the finished load of the detail page ends the jump here
        // instead of running the script again.
        if (isReservationDetailScriptSuccess) {
            onReservationDetailScriptFinish();
            return;
        }
        Logger.d("【予約詳細遷移】開始.");
        // JavaScriptの文字列リテラルに埋め込むためエスケープする
        final String escapedPnrReference = pnrReference.replace("\\", "\\\\").replace("'", "\\'");
        // The script returns 1 when the heading is not the reservation list, 0 when a matching
        // reservation link with an onclick handler was found, and 2 otherwise. The click is
        // deferred with setTimeout so the script returns its result before the page starts
        // navigating.
        final String jsCode = ""
                + "(function() {"
                + "function findTargetLinkElem() {"
                + "var bookingElemList = document.getElementsByClassName('lyt-reserve_inner');"
                + "for (var i=0; i < bookingElemList.length; i++) {"
                + "var bookingElem = bookingElemList.item(i);"
                + "var pnrRefElement = bookingElem.getElementsByClassName('lyt-reserve_head_hdg').item(0);"
                + "if (pnrRefElement && pnrRefElement.innerText.indexOf('" + escapedPnrReference + "') >= 0) {"
                + "return bookingElem.getElementsByTagName('a').item(0);"
                + "}"
                + "}"
                + "return null;"
                + "}"
                + "var titleElem = document.getElementsByClassName('hdg-l1_txt').item(0);"
                + "if (!titleElem || titleElem.innerText.indexOf('予約一覧') < 0) {"
                + "return 1;"
                + "}"
                + "var linkElem = findTargetLinkElem();"
                + "if (linkElem && linkElem.onclick) {"
                + "setTimeout(function() {"
                + "linkElem.onclick();"
                + "});"
                + "return 0;"
                + "}"
                + "return 2;"
                + "})();";
        mWebView.evaluateJavascript(jsCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The callback gets the script's return value as a JSON string, which
                // findByEntityValue maps to a result.
                WebReservaionDetailScriptResultEnum wrdsre = WebReservaionDetailScriptResultEnum.findByEntityValue(value);
                Logger.d("JavaScript result=" + wrdsre);
                switch (wrdsre) {
                    case SUCCESS:
                        Logger.d("【予約詳細遷移】成功.");
                        isReservationDetailScriptSuccess = true;
                        break;
                    // The PNR stays pending, so the next finished page, for example a list reached
                    // after a redirect, runs the script again.
                    case NOT_BOOKING_LIST:
                        Logger.d("【予約詳細遷移】予約一覧ページではありません.");
                        break;
                    // Both this and an unrecognized result end the jump and show whatever page is
                    // loaded.
                    case TARGET_NOT_FOUND:
                        Logger.d("【予約詳細遷移】該当の予約便リンクが見つかりません.");
                        onReservationDetailScriptFinish();
                        break;
                    case UNKNOWN:
                        Logger.d("【予約詳細遷移】JavaScriptの実行結果が不明.");
                        onReservationDetailScriptFinish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 予約詳細画面への遷移が終わった時に、ブラウザ画面を復元させる。
     */
    private void onReservationDetailScriptFinish() {
        // Clearing the PNR stops further click-through attempts and lets onPageFinished show later
        // pages normally.
        pnrReference = null;
        isReservationDetailScriptSuccess = false;
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Keys for the WebParam and the optional PNR stored by newInstance.
     */
    private static final String
            ARG_WEB_PARAM = "ARG_WEB_PARAM",
            ARG_PNRREFERENCE = "ARG_PNRREFERENCE";
    /**
     * 予約詳細画面への遷移が必要な予約便のPNR
     */
    private String pnrReference;
    /**
     * 予約詳細画面への遷移処理が終わったか
     */
    private boolean isReservationDetailScriptSuccess = false;

    /**
     * Tells the view model owner which class to create or look up for this fragment.
     */
    @Override
    public Class<WebViewModel> getOwnedViewModelClass() {
        return WebViewModel.class;
    }
}
