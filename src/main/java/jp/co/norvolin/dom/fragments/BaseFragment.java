/*
 * Gives its subclass fragments a shared toolkit for moving between screens, opening web pages and
 * system apps, and reaching the activity-wide view model, and it logs each lifecycle callback.
 * Most navigation helpers pick a MainScreenEnum and an argument Bundle from the target fragment's
 * createArgs, then hand both to PresentationHelper.FragmentStackHierarchyManager. Web targets
 * first become a WebParam and are shown in ExtraWebFragment under MainScreenEnum.WEB. Before an
 * in-app web page or an external browser opens, the network is checked; when there is no
 * connection, a not-connected message dialog is shown through the child fragment manager instead.
 * Many url helpers pick a page variant from the language code of the app locale, and toasts and UI
 * blocking go through the MainViewModel that ViewModelManager relates to this fragment.
 */
package jp.co.norvolin.dom.fragments;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.FlightInfoPnrTypeEnum;
import jp.co.norvolin.dom.enums.InformationEnum;
import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.SelectionInFlightEntertainmentTabEnum;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper.ViewModelManager;
import jp.co.norvolin.dom.heplers.ViewHelper;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.WebParam;
import jp.co.norvolin.dom.utils.WebParams;
import jp.co.norvolin.dom.utils.WebParams.RtType;
import jp.co.norvolin.dom.utils.WebParams.UtmCampaign;
import jp.co.norvolin.dom.viewmodels.MainViewModel;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;

/**
 * Abstract and package-private, so only fragments in this package can extend it. It declares no
 * fields, so all the state it uses lives in the context, resources and view models it looks up on
 * each call.
 */
abstract class BaseFragment extends Fragment {

    /**
     * Like the three methods below, this reads the locale through requireContext, so calling it
     * before onAttach or after onDetach throws IllegalStateException.
     */
    protected boolean isEn() {
        return AppLocales.isEn(requireContext());
    }

    protected boolean isJp() {
        return AppLocales.isJp(requireContext());
    }

    /**
     * The reservation and upgrade helpers pass this result into their WebParam factories. The
     * language-switching url helpers further down read the language code from getResources
     * instead.
     */
    protected boolean isSelectedLangJp() {
        return AppLocales.isSelectedLangJp(requireContext());
    }

    protected Locale getLocale() {
        return AppLocales.getLocale(requireContext());
    }

    /**
     * 画面遷移（サブ画面）
     *
     * @param mse targetScreenParams
     */
    @Deprecated
    protected boolean tryChangeScreen(MainScreenEnum mse) {
        // Passes null extras, so the target screen starts without arguments. Like the two-argument
        // overload, it returns true whenever it is reached.
        return tryChangeScreen(mse, null);
    }

    /**
     * 画面遷移（Web画面、mse は使用しない）
     */
    @Deprecated
    protected boolean tryChangeScreenUrl(MainScreenEnum mse, String url) {
        // The mse argument is ignored, and the target is always the web screen reached through
        // tryChangeScreenUrl.
        return tryChangeScreenUrl(url);
    }

    /**
     * A null url returns false before the network check runs. Any other url is wrapped as a GET
     * WebParam by createWebParam and passed on.
     */
    protected boolean tryChangeScreenUrl(String url) {
        if (url == null) {
            return false;
        }
        return tryChangeScreenWebParams(createWebParam(url));
    }

    /**
     * 画面遷移（Web画面）
     *
     * @param param WebParam
     * @return 遷移制御が開始されたか否か
     */
    protected boolean tryChangeScreenWebParams(WebParam param) {
        // This path does not call isStateStabled, unlike
        // openExternalBrowserOrShowErrorMessageDialog, so a null param and the network check are
        // the only ways it returns false.
        if (param == null) {
            return false;
        }
        if (!AppHelper.isNetworkConnected()) {
            // The dialog is added to the child fragment manager, so its lifetime follows this
            // fragment rather than the activity.
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return false;
        }
        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(param));
    }

    /**
     * 画面遷移
     *
     * @param mse    targetScreenParams
     * @param extras Bundle
     */
    @Deprecated
    protected boolean tryChangeScreen(MainScreenEnum mse, Bundle extras) {
        // Hands the screen choice and the arguments to the fragment stack manager and returns true
        // without checking the outcome. A true result therefore only means the request was passed
        // on.
        PresentationHelper.FragmentStackHierarchyManager.updateAllFragmentHierarchy(this, mse, extras);
        return true;
    }

    /**
     * *************************************************************************************************************************************************
     * 画面表示遷移実行
     * *************************************************************************************************************************************************
     */

    /**
     * 画面遷移する前の画面に戻す。
     *
     * @return 遷移制御が開始されたか否か
     */
    protected boolean tryScreenBack() {
        // Returns false while ViewHelper judges the fragment's state as not stable, so no back
        // press is forwarded during that time.
        if (!isStateStabled()) {
            return false;
        }
        // The back press goes to the hosting activity's onBackPressed, so whatever that activity
        // does for the system back key happens here too.
        getActivity().onBackPressed();
        return true;
    }

    /**
     * 画面表示(国内運賃案内)
     */
    protected boolean tryChangeScreenSelect_VACANCY() {
        return tryChangeScreen(MainScreenEnum.NAVI_VACANCY);
    }

    /**
     * 画面表示(予約案内)
     */
    protected boolean tryChangeScreenSelect_RESERVATION() {
        return tryChangeScreen(MainScreenEnum.NAVI_RESERVATION);
    }

    /**
     * 画面表示(運航状況案内)
     */
    protected boolean tryChangeScreenSelect_FLIGHTSTATUS() {
        return tryChangeScreen(MainScreenEnum.NAVI_FLIGHTSTATUS);
    }

    /**
     * 画面表示(インフォメーション)
     *
     * @param information InformationEnum
     */
    protected boolean tryChangeScreenSelect_JALINFORMATION(InformationEnum information) {
        // InformationFragment.createArgs packs the chosen InformationEnum into the arguments of
        // the information screen.
        return tryChangeScreen(MainScreenEnum.EXTRA_JALINFORMATION, InformationFragment.createArgs(information));
    }

    /**
     * 画面表示(簡略版タイムライン)
     *
     * @param flightInfoVo FlightInfoVo
     */
    protected boolean tryChangeScreenSelect_TIMELINE(FlightInfoVo flightInfoVo) {
        // Only the flight's identifier is passed, not the whole FlightInfoVo. Because the field is
        // read here, flightInfoVo must be non-null.
        return tryChangeScreen(MainScreenEnum.EXTRA_TIMELINE, ExtraTimelineFragment.createArgs(flightInfoVo.identifier));
    }

    /**
     * 画面表示(到着済み一覧)
     */
    protected boolean tryChangeScreenSelect_ARRIVEDLIST() {
        return tryChangeScreen(MainScreenEnum.EXTRA_ARRIVED_LIST);
    }

    /**
     * 画面表示(先特メンバー案内)
     *
     * @param dateFromStr        開始日
     * @param dateToStr          終了日
     * @param calcTime           計算実行日
     * @param onlyPromotedNumber ステイタスアップ回数
     * @param neededNumberNext   次のステイタスまでの必要回数
     * @param isPTermBarEnable   判定期間バー表示フラグ
     * @param isPTermSeparateFlg 判定期間判定フラグ
     */
    protected boolean tryChangeScreenSelect_SAKITOKU_MEMBER(String dateFromStr, String dateToStr, LocalTime calcTime, Integer onlyPromotedNumber, Integer neededNumberNext, boolean isPTermBarEnable, boolean isPTermSeparateFlg) {
        // All seven values are forwarded unchanged to ExtraSakitokuMemberFragment.createArgs, so
        // the boxed Integer counts can reach it as null.
        return tryChangeScreen(MainScreenEnum.EXTRA_SAKITOKU_MEMBER, ExtraSakitokuMemberFragment.createArgs(dateFromStr, dateToStr, calcTime, onlyPromotedNumber, neededNumberNext, isPTermBarEnable, isPTermSeparateFlg));
    }

    /**
     * 画面表示(その他・お知らせ設定)
     */
    protected boolean tryChangeScreenSelect_MORE_NOTIFICATION() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_NOTIFICATION);
    }

    /**
     * 画面表示(その他・機内Wi-Fiサービス)
     */
    protected boolean tryChangeScreenSelect_MORE_WIFI() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_WIFI);
    }

    /**
     * 画面表示(その他・利用規約同意版)
     */
    protected boolean tryChangeScreenSelect_MORE_AGREEMENT() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_AGREEMENT);
    }

    /**
     * 画面表示(その他・ライセンス)
     */
    protected boolean tryChangeScreenSelect_MORE_LICENSE() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_LICENSE);
    }

    /**
     * 画面表示(その他・会員証サービス)
     */
    protected boolean tryChangeScreenSelect_MORE_MASTERCODE() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_MASTERCODE);
    }

    /**
     * 画面表示(その他・OALOカード)
     */
    protected boolean tryChangeScreenSelect_MORE_JALOALOCARD() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_JALOALOCARD);
    }

    /**
     * 画面表示(その他・空港マップ一覧)
     */
    protected boolean tryChangeScreenSelect_MORE_AIRPORT_MAP_LIST() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_AIRPORT_MAP_LIST);
    }

    /**
     * 画面表示(その他・空港マップ)
     */
    protected boolean tryChangeScreenSelect_MORE_AIRPORT_MAP(String apCode) {
        // apCode is passed to createArgs as given; no null or empty check is made here.
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_AIRPORT_MAP, ExtraMoreAirportMapFragment.createArgs(apCode));
    }

    /**
     * 画面表示(その他・お問い合わせリスト)
     */
    protected boolean tryChangeScreenSelect_MORE_CONTACT_LIST() {
        return tryChangeScreen(MainScreenEnum.EXTRA_MORE_CONTACT_LIST);
    }

    /**
     * 画面表示(機内エンターテイメント 各タブ)
     */
    protected boolean tryChangeScreen_inFlight_favoriteTop(boolean casheDeleteFlg) {
        // The cache flag is handed unchanged to InFlightContentsFragment.createArgs together with
        // the tab to open.
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.FAVORITE, casheDeleteFlg);
    }

    protected boolean tryChangeScreen_inFlight_movieTop(boolean casheDeleteFlg) {
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.MOVIE, casheDeleteFlg);
    }

    protected boolean tryChangeScreen_inFlight_videoTop(boolean casheDeleteFlg) {
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.TV, casheDeleteFlg);
    }

    protected boolean tryChangeScreen_inFlight_audioTop(boolean casheDeleteFlg) {
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.AUDIO, casheDeleteFlg);
    }

    protected boolean tryChangeScreenSelect_INFLIGHT_ENTERTAINMENT_MOVIE(boolean casheDeleteFlg) {
        // Builds the same arguments as tryChangeScreen_inFlight_movieTop for the same flag.
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.MOVIE, casheDeleteFlg);
    }

    protected boolean tryChangeScreenSelect_INFLIGHT_FAVORITE_MOVIE() {
        // The three favourite-by-type helpers always pass false for the cache flag.
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.FAVORITE_MOVIE, false);
    }

    protected boolean tryChangeScreenSelect_INFLIGHT_FAVORITE_TV() {
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.FAVORITE_TV, false);
    }

    protected boolean tryChangeScreenSelect_INFLIGHT_FAVORITE_AUDIO() {
        return tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum.FAVORITE_AUDIO, false);
    }

    private boolean tryChangeScreen_inFlight_entertainment(SelectionInFlightEntertainmentTabEnum tabEnum, boolean casheDeleteFlg) {
        // Each in-flight entertainment tab opens the same INFLIGHT_ENTERTAINMENT screen; only the
        // tab enum and the cache flag in the arguments differ.
        return tryChangeScreen(MainScreenEnum.INFLIGHT_ENTERTAINMENT, InFlightContentsFragment.createArgs(tabEnum, casheDeleteFlg));
    }

    /**
     * 画面表示(機内エンターテイメント コンテンツ詳細)。movie, video, audio, history のうち一つを渡す。
     */
    protected boolean tryChangeScreenSelect_inFlight_mediaDetail(String title, InFlightMovieMediaInfoVo movieInfo, InFlightVideoMediaInfoVo videoInfo, InFlightAudioMediaInfoVo audioInfo, MediaHistoryVo historyVo) {
        // All five values go to createArgs as given. No check is made here that exactly one media
        // value is non-null.
        return tryChangeScreen(MainScreenEnum.INFLIGHT_MEDIA_DETAIL, InFlightContentsMediaDetailFragment.createArgs(title, movieInfo, videoInfo, audioInfo, historyVo));
    }

    /**
     * 画面表示(機内エンターテイメント 検索)。null の場合は検索条件の入力から。
     */
    protected boolean tryChangeScreen_inFlight_search(InFlightSearchCondition searchCondition) {
        // A null searchCondition is passed through unchanged.
        return tryChangeScreen(MainScreenEnum.INFLIGHT_SEARCH, InFlightSearchFragment.createArgs(searchCondition));
    }

    /**
     * 画面表示(機内 座席ペアリング)
     */
    protected boolean tryChangeScreen_inFlight_pairing() {
        return tryChangeScreen(MainScreenEnum.EXTRA_INFLIGHT_PAIRING);
    }

    /**
     * 画面表示(機内 設定)
     */
    protected boolean tryChangeScreen_inFlight_setting() {
        return tryChangeScreen(MainScreenEnum.EXTRA_INFLIGHT_SETTING);
    }

    /*-**********************************************************************************************************************************************************
     * チェック
     ************************************************************************************************************************************************************/

    protected boolean openExternalBrowserOrShowErrorMessageDialog(String url) {
        // Order matters. The state check runs first, so no dialog is shown on an unstable
        // fragment. The network check runs next, and only then is the browser opened. The result
        // is AppHelper.openExternalBrowser's own true or false.
        if (!isStateStabled()) {
            return false;
        }
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return false;
        }
        // Unlike tryChangeScreenWebParams, this leaves the app for an external browser instead of
        // showing the in-app web screen.
        return AppHelper.openExternalBrowser(getContext(), url);
    }

    /**
     * @param url String
     * @return WebParam
     */
    private static WebParam createWebParam(String url) {
        // Each plain-url page passes through this one builder, so all of them are requested as GET
        // with the Sjis form of WebParam.Builder.
        return WebParam.Builder.createBuilder4Sjis(url).buildGet();
    }

    /**
     * 会員番号/PIN予約画面
     *
     * @param usr Member
     */
    protected boolean openUrl_Reservation_Member(Member usr) {
        // The network check is repeated here because this method calls tryChangeScreen directly
        // instead of going through tryChangeScreenWebParams.
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return false;
        }
        // Reads usr.jmb and usr.pin, so usr must be non-null. The isSelectedLangJp result is
        // passed along with them.
        final WebParam mbrRsvParam = WebParams.createJpDomReservationWebParamMember(usr.jmb, usr.pin, isSelectedLangJp());
        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(mbrRsvParam));
    }

    /**
     * DOM WEBRM 会員番号/PIN予約画面
     *
     * @param usr Member
     */
    protected boolean openUrl_DomRm_Reservation_Member(Member usr) {
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return false;
        }
        // Unlike openUrl_Reservation_Member, the whole Member goes to the factory.
        // openUrl_DomRm_Reservation_Guest calls the same factory with null instead.
        final WebParam mbrRsvParam = WebParams.createJpDomRmReservationWebParam(usr, isSelectedLangJp());
        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(mbrRsvParam));
    }

    /**
     * 予約照会・変更
     */
    protected boolean openUrl_Reservation_En(final FlightInfoVo flightInfoVo) {
        // Chooses the campaign from the booking type. A RED pnrType gives DOM_FP_DETAIL_EN; any
        // other value, null included, gives DOM_DETAIL_EN.
        final UtmCampaign utmCampaign = (flightInfoVo.pnrType == FlightInfoPnrTypeEnum.RED) ? UtmCampaign.DOM_FP_DETAIL_EN : UtmCampaign.DOM_DETAIL_EN;
        return openUrl_Reservation_En(utmCampaign);
    }

    protected boolean openUrl_Reservation_En(final UtmCampaign utmCampaign) {
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return false;
        }
        final WebParam rsvEnParam = WebParams.createJpDomReservationWebParamEn(utmCampaign);
        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(rsvEnParam));
    }

    protected boolean openUrl_Reservation_Guest() {
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return false;
        }
        // Same flow as the member variant, but the factory receives only the language flag.
        final WebParam rsvGuestParam = WebParams.createJpDomReservationWebParamGuest(isSelectedLangJp());
        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(rsvGuestParam));
    }

    protected boolean openUrl_DomRm_Reservation_Guest() {
        if (!AppHelper.isNetworkConnected()) {
            MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageNetworkNotConnected());
            return false;
        }
        // Passes null in place of a Member for the guest case.
        final WebParam rsvGuestParam = WebParams.createJpDomRmReservationWebParam(null, isSelectedLangJp());
        return tryChangeScreen(MainScreenEnum.WEB, ExtraWebFragment.createArgs(rsvGuestParam));
    }

    /**
     * Dom Dp 予約照会/変更・会員番号検索リンク
     */
    protected boolean openUrl_Dom_Dp_Reservation() {
        // The url is fixed, so only the network check in tryChangeScreenWebParams can make this
        // return false.
        return tryChangeScreenUrl("https://tour.airline.example/sp/booking/common/historylogin/init?useKbn=7");
    }

    protected boolean openUrl_Dom_Dp_Reservation_Tablet() {
        // Differs from the phone variant only in the path segment and the useKbn query value.
        return tryChangeScreenUrl("https://tour.airline.example/pc/booking/common/historylogin/init?useKbn=5");
    }

    protected boolean openWebViewDomTourPackageLink() {
        return tryChangeScreenUrl("https://domdp.airline.example/dp/ccReservationSearch/disp");
    }

    protected boolean openWebViewDomTourPackageLinkTablet() {
        // Opens the same url as openWebViewDomTourPackageLink.
        return tryChangeScreenUrl("https://domdp.airline.example/dp/ccReservationSearch/disp");
    }

    /**
     * 登録画面
     */
    protected boolean openUrl_Register_Link(String url) {
        // A null url returns false.
        return tryChangeScreenUrl(url);
    }

    /**
     * Dom サービス・運航情報
     */
    protected boolean openUrl_Service_Info_Link_Dom() {
        // Only the exact code "en" picks the English page. Every other code, Chinese or Korean
        // ones included, gets the Japanese page, unlike the switch-based helpers below that group
        // eight codes.
        if ("en".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            // English
            return tryChangeScreenUrl("https://www.airline.example/jp/en/other/weather_info_dom/");
        } else {
            return tryChangeScreenUrl("https://www.airline.example/jp/ja/other/weather_info_dom/");
        }
    }

    protected boolean openUrl_Service_Info_Link_Int(String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_CodeShare_Info_Link(String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_Refund_Link() {
        // Same en-only choice, but here the two branches differ in host as well as in path.
        if ("en".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            return tryChangeScreenUrl("https://www.airline.example/en/dom/change/irregular.html");
        } else {
            return tryChangeScreenUrl("https://sp.airline.example/dom/change/irregular.html");
        }
    }

    protected boolean openUrl_Refund_Int_Link(String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_Refund_Tour_Link() {
        // Same en-only choice; both variants share a host and differ only in the language segment.
        if ("en".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            return tryChangeScreenUrl("https://www.airline.example/jp/en/dom/change/irregular.html");
        } else {
            return tryChangeScreenUrl("https://www.airline.example/jp/ja/dom/change/irregular.html");
        }
    }

    protected boolean openUrl_Inter_OpenJaw_Link(Member usr, String depAirportCode, String arrAirportCode) {
        // A null usr picks the guest dispatch parameter; otherwise the member goes into the
        // factory. Both factories get null as their last argument.
        final WebParam dispatchWebParam = (usr != null) ? WebParams.createDispatchWebParam(depAirportCode, arrAirportCode, usr, null) : WebParams.createDispatchWebParamGuest(depAirportCode, arrAirportCode, null);
        return tryChangeScreenWebParams(dispatchWebParam);
    }

    protected boolean openUrl_Inter_Multi_City_Link(Member usr, String depAirportCode, String arrAirportCode) {
        // Builds exactly the same parameter as openUrl_Inter_OpenJaw_Link for the same inputs.
        final WebParam dispatchWebParam = (usr != null) ? WebParams.createDispatchWebParam(depAirportCode, arrAirportCode, usr, null) : WebParams.createDispatchWebParamGuest(depAirportCode, arrAirportCode, null);
        return tryChangeScreenWebParams(dispatchWebParam);
    }

    protected boolean openUrl_Dom_Multi_City_Link(final Member usr, final String devise) {
        final String MULTI_CITY_PATH_JA = "https://www.airline.example/jp/ja/dom/booking/";
        final String MULTI_CITY_PATH_EN = "https://www.airline.example/jp/en/dom/booking/";
        // devise must be non-null. Exactly "ja" picks the Japanese path, and any other value, such
        // as "en" or "ko", picks the English one. usr is handed to the factory as given, null
        // included.
        return tryChangeScreenWebParams(WebParams.createMultiCityWebParam(devise.equals("ja") ? MULTI_CITY_PATH_JA : MULTI_CITY_PATH_EN, usr));
    }

    protected boolean openWebView_IntQuic_Link(String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openWebView_Inter_WebCheckInNow(final Member usr, final FlightInfoVo flightInfoVo) {
        // Uses the web check-in variant of the language code lookup, not the one the other url
        // helpers use.
        final WebParam checkInNowParam = WebParams.createJpIntWebCheckInNowWebParam(AppLocales.getLanguageCodeByAppLocaleForWebCkIn(AppLocales.getLocale(getResources())), usr, flightInfoVo);
        return tryChangeScreenWebParams(checkInNowParam);
    }

    protected boolean openBrowser_IntReservation() {
        final String URL_CHANGE_CONTINUITY_JA = "https://www.airline.example/jp/ja/inter/change/";
        final String URL_CHANGE_CONTINUITY_EN = "https://www.airline.example/jp/en/inter/change/";
        // The page opens in the external browser, so the stable-state check applies here as well
        // as the network check.
        final String url = (isSelectedLangJp()) ? URL_CHANGE_CONTINUITY_JA : URL_CHANGE_CONTINUITY_EN;
        return openExternalBrowserOrShowErrorMessageDialog(url);
    }

    protected boolean openWebView_Intltour_Do_Link() {
        final String url = "https://sp.airline.example/intltour/dp/";
        // addGetParameters appends the campaign and route type to the base url before the result
        // is wrapped as a WebParam.
        return tryChangeScreenUrl(WebParams.addGetParameters(url, UtmCampaign.INTLDP, RtType.OTH1));
    }

    protected boolean openWebView_Intltour_Package_Link() {
        final String url = "https://sp.airline.example/intltour/package/";
        return tryChangeScreenUrl(WebParams.addGetParameters(url, UtmCampaign.INTLTOUR, RtType.OTH2));
    }

    protected boolean openUrl_Inter_FAQ_Link() {
        final String url = "https://tour.airline.example/sp/booking/common/historylogin/init";
        return tryChangeScreenUrl(url);
    }

    protected boolean openWebView_Inter_Dp_History() {
        return tryChangeScreenUrl("https://intldp.airline.example/sp/res.php");
    }

    protected boolean openWebView_Inter_Tour_History() {
        return tryChangeScreenUrl("https://tour.airline.example/sp/history/common/welcome/init");
    }

    protected boolean openWebView_Tour_Portal() {
        final String url = "https://www.airline.example/jp/ja/intltour/omakase-portal/";
        // Passes null where the other tour links pass an RtType.
        return tryChangeScreenUrl(WebParams.addGetParameters(url, UtmCampaign.INTLTOUR_PORTAL, null));
    }

    protected boolean openUrl_Information_Dom_Link() {
        // Same en-only choice as the other two-way helpers.
        if ("en".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            // English
            return tryChangeScreenUrl("https://www.airline.example/en/information/");
        } else {
            return tryChangeScreenUrl("https://sp.airline.example/information/dom/");
        }
    }

    protected boolean openUrl_Information_Int_Link(String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_Information_Tour_Link() {
        return tryChangeScreenUrl("https://www.airline.example/jp/ja/tours/guide/information/domtour.html");
    }

    protected boolean openBrowser_Vacancy_JpDom_AllFareEn_Link() {
        return openExternalBrowserOrShowErrorMessageDialog("https://sp.airline.example/en/");
    }

    protected boolean openBrowser_Touch_And_Go_Link() {
        return openExternalBrowserOrShowErrorMessageDialog("https://sp-touchandgo.airline.example/tag/menu/");
    }

    protected boolean openUrl_Info() {
        // The eight listed codes share the English policy page, and any other code, "ja" included,
        // falls through to the return after the switch. For example, "ko" opens the English page
        // and "ja" opens the other one.
        switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
            case "en":
            case "zhhk":
            case "zhcn":
            case "zhtw":
            case "ko":
            case "vn":
            case "th":
            case "id":
                return tryChangeScreenUrl("https://www.airline.example/en/footer/policy/");
        }
        return tryChangeScreenUrl("https://www.airline.example/mobile/appli/html/goriyo.html");
    }

    protected boolean openWebView_Jal_MaaS_Top() {
        // The campaign query is written into the fixed url here rather than added through
        // addGetParameters.
        return tryChangeScreenUrl("https://www.airline.example/jp/ja/relations/maas/?utm_source=app&utm_medium=module&utm_campaign=maas");
    }

    protected boolean openWebView_Jal_MaaS_SearchToDeparture(String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openWebView_Jal_MaaS_SearchFromArrive(String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openBrowser_Wifi_Link() {
        // A plain http address opened in the external browser after the state and network checks.
        return openExternalBrowserOrShowErrorMessageDialog("http://wifi.airline.example/");
    }

    protected boolean openBrowser_WifiDetail_Link() {
        // Uses the same eight-code grouping as openUrl_Info. The page opens in the in-app web
        // screen through tryChangeScreenUrl.
        switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
            case "en":
            case "zhhk":
            case "zhcn":
            case "zhtw":
            case "ko":
            case "vn":
            case "th":
            case "id":
                return tryChangeScreenUrl("https://www.airline.example/en/dom/wifi_free/index.html");
        }
        return tryChangeScreenUrl("https://sp.airline.example/dom/wifi_free/index.html");
    }

    protected boolean openUrl_Jaloalo() {
        return tryChangeScreenUrl("https://www.airline.example/jp/ja/inter/route/hawaii/oalo/index.html/");
    }

    protected boolean openUrl_airportMapsLink_dom() {
        // Same eight-code grouping; any other code opens the Japanese airport page.
        switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
            case "en":
            case "zhhk":
            case "zhcn":
            case "zhtw":
            case "ko":
            case "vn":
            case "th":
            case "id":
                return tryChangeScreenUrl("https://www.airline.example/en/dom/airport/");
        }
        return tryChangeScreenUrl("https://www.airline.example/jp/ja/dom/airport/");
    }

    protected boolean openUrl_airportMapsLink_int() {
        // Same eight-code grouping; both variants share a host and differ only in the language
        // segment.
        switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
            case "en":
            case "zhhk":
            case "zhcn":
            case "zhtw":
            case "ko":
            case "vn":
            case "th":
            case "id":
                return tryChangeScreenUrl("https://www.airline.example/jp/en/inter/airport/");
        }
        return tryChangeScreenUrl("https://www.airline.example/jp/ja/inter/airport/");
    }

    protected boolean openUrlHNDCongestionInfo() {
        return tryChangeScreenUrl("https://www.confort.airline.example/hnd.html");
    }

    protected boolean openUrlLoungeDom() {
        // Same en-only choice; the branches differ in host and path.
        if ("en".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            return tryChangeScreenUrl("https://www.airline.example/en/dom/service/lounge/");
        } else {
            return tryChangeScreenUrl("https://sp.airline.example/dom/service/lounge/");
        }
    }

    protected boolean openUrlLoungeInt() {
        // Same eight-code grouping as the domestic lounge's counterparts.
        switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
            case "en":
            case "zhhk":
            case "zhcn":
            case "zhtw":
            case "ko":
            case "vn":
            case "th":
            case "id":
                return tryChangeScreenUrl("https://www.airline.example/en/inter/service/lounge/");
        }
        return tryChangeScreenUrl("https://sp.airline.example/inter/service/lounge/");
    }

    protected boolean openBrowser_Inflight_Content_Link() {
        String link;
        // This is the reverse of the other helpers: only "ja" gets the first host, and every other
        // code, "en" included, gets the global host.
        switch (AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources()))) {
            case "ja":
                link = "https://entertainment.airline.example/";
                break;
            default:
                link = "https://entertainment.airline-global.example/";
                break;
        }
        return openExternalBrowserOrShowErrorMessageDialog(link);
    }

    protected void openLocationSourceSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void openApplicationDetailsSettings() {
        // The "package:" scheme plus this app's package name is the data form that
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + AppHelper.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void openAppNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // ACTION_APP_NOTIFICATION_SETTINGS reads the target app from EXTRA_APP_PACKAGE rather than
        // from a data uri.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppHelper.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void openBrowserInfighterMealLink(final FlightInfoVo flightInfoVo) {
        // The boolean result is dropped. The url is whatever getMealMenuUrl returns, and
        // flightInfoVo must be non-null.
        openExternalBrowserOrShowErrorMessageDialog(flightInfoVo.getMealMenuUrl());
    }

    protected boolean openUrlUpgradeStandby(final Member usr, final boolean isDep, final boolean isLimit, final FlightInfoVo flightInfoVo) {
        // Going through tryChangeScreenWebParams means a null parameter from the factory returns
        // false.
        final WebParam dispatchWebParam = WebParams.createUpgradeStandbyWebParam(usr, isSelectedLangJp(), isDep, isLimit, flightInfoVo);
        return tryChangeScreenWebParams(dispatchWebParam);
    }

    protected void openBrowserJmbAppLink() {
        // Opens the member app page without a key parameter.
        openExternalBrowserOrShowErrorMessageDialog("https://memberapp.airline.example/view/memberapp");
    }

    /**
     * The encrypted member number is handed to the member app page as its key parameter.
     */
    protected void openBrowserJmbAppLink(String key) {
        // Uri.encode percent-escapes the key so characters such as '+', '/' or '=' keep their
        // meaning inside the query. For example, "a+b=" becomes "a%2Bb%3D".
        openExternalBrowserOrShowErrorMessageDialog("https://memberapp.airline.example/view/memberapp?key=" + Uri.encode(key));
    }

    /**
     * 機内エンターテイメントの使い方
     */
    protected boolean openUrl_inFlightContent_howToUse() {
        // Same language grouping as openBrowser_Inflight_Content_Link, shown in the in-app web screen.
        if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            // Only "ja" gets this host; every other code goes to the global host below.
            return tryChangeScreenUrl("https://entertainment.airline.example/howtouse/");
        }
        return tryChangeScreenUrl("https://entertainment.airline-global.example/howtouse/");
    }

    /**
     * AndroidのカレンダーAppに予約の詳細を登録する
     *
     * @param info FlightInfoVo
     */
    protected void registerCalendar(@NonNull FlightInfoVo info) {
        final Resources res = getResources();
        // The title string takes the flight code built as airlineCode + flightNumber, followed by
        // the departure and arrival airport names.
        final String title = getString(R.string.register_calendar_title,
                info.airlineCode + info.flightNumber,
                info.depAirportName,
                info.arrAirportName
        );
        // isDom picks the domestic or the international description resource. Both receive the
        // same six values, with boarding and arrival times formatted by TextFormatter from the
        // local-time getters.
        final String description = getString(info.isDom() ? R.string.register_calendar_description_dom : R.string.register_calendar_description_int,
                info.depAirportName,
                info.depAirportCode,
                TextFormatter.format_BoardingTime(res, info.getBoardLocalTime()),
                info.arrAirportName,
                info.arrAirportCode,
                TextFormatter.format_BoardingTime(res, info.getArrivalLocalTime())
        );

        // カレンダーに登録
        final Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, info.appBoardTime.utcTimeMillis)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, info.appArrivalTime.utcTimeMillis)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description);
        // The event's begin and end come from appBoardTime and appArrivalTime as UTC milliseconds.
        // resolveActivity checks for a calendar app first, so a device without one gets a toast
        // instead of an ActivityNotFoundException from startActivity.
        final ComponentName cmpName = intent.resolveActivity(App.getInstance().getPackageManager());
        if (cmpName == null) {
            showToast(getText(R.string.toast_calendar_app_not_found));
        } else {
            startActivity(intent);
        }
    }

    protected boolean openDialerApp(final String tel) {
        if (!isStateStabled()) {
            return false;
        }
        // AppHelper.openDialerApp reports whether a dialer was started. On false, a toast is shown
        // and false is returned.
        if (AppHelper.openDialerApp(requireContext(), tel)) {
            return true;
        }
        // 電話アプリが見つからない場合
        showToast(getText(R.string.toast_dialer_app_not_found));
        return false;
    }

    /*-**********************************************************************************************************************************************************
     * 処理
     ************************************************************************************************************************************************************/

    /**
     * Fragmentがアタッチされました
     *
     * @param context Context
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        // Each lifecycle override in this class logs the runtime subclass's simple name and then
        // calls super. @CallSuper asks lint to flag subclass overrides that skip the call, which
        // would also drop the log line.
        Logger.d(getClass().getSimpleName());
        super.onAttach(context);
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Logs, then leaves saved-state handling to the base Fragment.
        Logger.d(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    /**
     * ビューを生成します
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState Bundle
     * @return View
     */
    @CallSuper
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName());
        // The base Fragment returns null here unless a layout id was given to its constructor, so
        // subclasses that show a view return their own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * ActivityCreatedを設定します
     *
     * @param savedInstanceState Bundle
     */
    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.d(getClass().getSimpleName());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 子Fragmentがアタッチされました.
     *
     * @param fragment childFragment
     */
    @CallSuper
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // The child's name is logged too. For example, a subclass named HomeFragment attaching a
        // MessageDialogFragment logs "HomeFragment childFragment=MessageDialogFragment".
        Logger.d(getClass().getSimpleName() + " childFragment=" + fragment.getClass().getSimpleName());
        super.onAttachFragment(fragment);
    }

    /**
     * アニメーションを設定します
     *
     * @param transit transit
     * @param enter   enter
     * @param nextAnim    nextAnim
     * @return Animation
     */
    @CallSuper
    @Nullable
    @Override
    public Animation onCreateAnimation(@IntRange(from = FragmentTransaction.TRANSIT_NONE, to = FragmentTransaction.TRANSIT_FRAGMENT_FADE) int transit, boolean enter, @AnimRes int nextAnim) {
        Logger.d(getClass().getSimpleName());
        // Only logs; the animation comes from the base Fragment for nextAnim.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * アニメーターを作成します
     *
     * @param transit transit
     * @param enter   enter
     * @param nextAnim    nextAnim
     * @return Animator
     */
    @CallSuper
    @Nullable
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, @AnimatorRes @AnimRes int nextAnim) {
        Logger.d(getClass().getSimpleName());
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * ActivityResultを設定します
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The request and result codes are logged, but the data Intent is not.
        Logger.d(getClass().getSimpleName() + " requestCode=" + requestCode + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ビューを破棄します
     */
    @CallSuper
    @Override
    public void onDestroyView() {
        Logger.d(getClass().getSimpleName());
        super.onDestroyView();
    }

    /**
     * FragmentがDestroyされました
     */
    @CallSuper
    @Override
    public void onDestroy() {
        Logger.d(getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * FragmentがDetachされました
     */
    @CallSuper
    @Override
    public void onDetach() {
        Logger.d(getClass().getSimpleName());
        super.onDetach();
    }

    /**
     * @param <T> ViewModelの型
     * @return ViewModel（ViewModelOwner以外 => null）
     */
    @SuppressWarnings("unchecked")
    protected <T> T getViewModel() {
        // Fragments that do not implement ViewModelManager.ViewModelOwner get null, so callers
        // must null-check the result.
        if (!(this instanceof ViewModelManager.ViewModelOwner)) {
            return null;
        }
        final ViewModelManager.ViewModelOwner vmOwner = (ViewModelManager.ViewModelOwner) this;
        // The cast to T is unchecked. If T does not match the class from getOwnedViewModelClass,
        // the ClassCastException surfaces at the caller's assignment rather than here.
        final T viewModel = (T) ViewModelManager.getRelatedViewModel(this, vmOwner.getOwnedViewModelClass());
        return viewModel;
    }

    /**
     * The nearest resumed parent fragment, or else the resumed activity, implementing the listener
     * type; null when there is none.
     */
    @Nullable
    protected <L> L findListener(@NonNull Class<L> listenerClass) {
        // Delegates to BaseDialogFragment's static lookup, so fragments and dialogs search for
        // listeners the same way.
        return BaseDialogFragment.findListener(this, listenerClass);
    }

    @NonNull
    protected WebView getWebView() {
        // Creates a new WebView on each call and keeps no reference to it. A WebView must be built
        // on the main thread with an attached context.
        return new WebView(requireContext());
    }

    protected boolean isStateStabled() {
        // Acts as the gate in tryScreenBack, openExternalBrowserOrShowErrorMessageDialog and
        // openDialerApp.
        return ViewHelper.isStateStabled(this);
    }

    @NonNull
    protected MainViewModel getMainViewModel() {
        // Looked up through ViewModelManager on each call rather than cached, so it needs the same
        // attached state as the other helpers.
        return ViewModelManager.getRelatedViewModel(this, MainViewModel.class);
    }

    /*-**********************************************************************************************************************************************************
     * ProgressWaiting
     ************************************************************************************************************************************************************/

    /**
     * UI操作をブロックする処理を開始します。
     *
     * @return MainViewModelの結果
     */
    public boolean beginUiBlockingAction() {
        // Returns MainViewModel's own result.
        return getMainViewModel().beginUiBlockingAction();
    }

    public boolean beginUiBlockingAction(long progressMillis) {
        // progressMillis is forwarded unchanged.
        return getMainViewModel().beginUiBlockingAction(progressMillis);
    }

    public void showToast(final Locale locale, @StringRes int resId) {
        getMainViewModel().showToast(locale, resId);
    }

    public void showToast(final CharSequence message) {
        // registerCalendar and openDialerApp use this CharSequence overload with text from
        // getText.
        getMainViewModel().showToast(message);
    }

    public boolean isSmartPhone() {
        // Builds a throwaway WebView only to read its default user agent, so, like getWebView, it
        // needs an attached context and the main thread. For example, a user agent with "Android
        // 13; Pixel 7 … Mobile Safari" gives true, while a tablet one with "Android" but no later
        // "Mobile" gives false.
        final String ua = new WebView(requireContext()).getSettings().getUserAgentString();
        // matches() needs the whole string, hence the leading and trailing .*. Any one of the
        // listed tokens anywhere in the user agent gives true; Android counts only with Mobile after it.
        return ua.matches(".*(iPhone|iPod|Android.*Mobile|Windows Phone|Windows CE|BlackBerry|Symbian).*");
    }
}
