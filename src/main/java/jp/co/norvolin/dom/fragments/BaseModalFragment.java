/*
 * Shapes dialogs as bottom-anchored, full-width application panels that resize for the soft
 * keyboard, and gives modal screens helpers that leave the modal by switching the main screen. Web
 * destinations go through tryChangeScreenUrl. It checks connectivity first and shows a network
 * error message dialog when offline. Otherwise it wraps the URL in a GET WebParam and passes it to
 * the WEB screen as ExtraWebFragment arguments. The in-flight entertainment helpers pass tab or
 * search arguments to tryChangeScreen, which hands the target and its arguments to
 * PresentationHelper.FragmentStackHierarchyManager.
 */
package jp.co.norvolin.dom.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.enums.MainScreenEnum;
import jp.co.norvolin.dom.enums.SelectionInFlightEntertainmentTabEnum;
import jp.co.norvolin.dom.inflight.InFlightSearchCondition;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.WebParam;

public abstract class BaseModalFragment<Listener> extends BaseDialogFragment<Listener> {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reuses the themed, input-blocking Dialog from BaseDialogFragment and only adjusts its
        // window afterwards.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        //noinspection ConstantConditions
        final Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Bottom gravity plus horizontal fill makes the dialog a full-width sheet on the screen's
        // lower edge. The leading 0 only starts the flag OR chain.
        window.setGravity(0
                | Gravity.BOTTOM
                | Gravity.FILL_HORIZONTAL
        );
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so inputs near the bottom stay
        // visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    protected boolean isEn() {
        return AppLocales.isEn(requireContext());
    }

    protected boolean isJp() {
        return AppLocales.isSelectedLangJp(requireContext());
    }

    @Deprecated
    protected boolean tryChangeScreen(MainScreenEnum mainScreenEnum) {
        return tryChangeScreen(mainScreenEnum, null);
    }
    @Deprecated
    private boolean tryChangeScreenUrl(MainScreenEnum mainScreenEnum, String url) {
        return tryChangeScreenUrl(url);
    }
    private boolean tryChangeScreenUrl(String url) {
        // When offline, the error is shown through this modal's child fragment manager and false
        // is returned without any screen change. This is the only path on which the URL helpers
        // return false.
        if (!AppHelper.isNetworkConnected()) {
            // ネットワークに接続されていない場合、エラーダイアログを出す
            MessageDialogFragment.show(getChildFragmentManager(),
                    MessageParams.messageNetworkNotConnected());
            return false;
        }
        // The URL becomes a GET parameter built through createBuilder4Sjis. It reaches the WEB
        // main screen inside ExtraWebFragment's argument bundle.
        final WebParam webParam = createWebParam(url);
        final Bundle args = ExtraWebFragment.createArgs(webParam);
        return tryChangeScreen(MainScreenEnum.WEB, args);
    }

    @Deprecated
    protected boolean tryChangeScreen(MainScreenEnum mainScreenEnum, Bundle activateArgs) {
        // Always returns true, because nothing here reports whether the hierarchy update took
        // effect. A true result from the helpers therefore only means the request was issued.
        PresentationHelper.FragmentStackHierarchyManager.updateAllFragmentHierarchy(this, mainScreenEnum, activateArgs);
        return true;
    }

    private static WebParam createWebParam(String url) {
        return WebParam.Builder.createBuilder4Sjis(url).buildGet();
    }

    protected boolean openUrl_Register_Link(final String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_Password_Link(final String url){
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_About_FlightTicketNumber_Link(){
        // Chooses between the two localized pages using isJp, which reads the selected app
        // language.
        final String url = isJp()
                ? "https://www.airline.example/jp/ja/dom/reservation/open/tktno/index.html"
                : "https://www.airline.example/jp/en/dom/reservation/open/tktno/index.html";
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_Service_Status_List_Link(final String url) {
        return tryChangeScreenUrl(url);
    }

    protected boolean openUrl_Kana_Roma_Dom_Link(){
        return tryChangeScreenUrl("https://www.airline.example/guidance/dom/reservation/assist/");
    }

    protected boolean openUrl_Kana_Roma_Int_Link(){
        return tryChangeScreenUrl("https://www.airline.example/5931/readme/hebon.html");
    }

    protected boolean openUrl_Sakitoku_Pre_Link(){
        return tryChangeScreenUrl("https://sp.airline.example/dom/waribiki/jmb_pre/");
    }

    protected boolean openUrl_Sakitoku_Info_Link(){
        return tryChangeScreenUrl("https://www.airline.example/jp/ja/dom/waribiki/readme/sakitoku_appli.html");
    }

    /**
     * 機内エンターテイメントの使い方 (BaseFragment と同じ)
     */
    protected boolean openUrl_inFlightContent_howToUse() {
        // Unlike the isJp-based helpers, this compares the language code derived from the
        // resources' locale with "ja". Any other code takes the second host.
        if ("ja".equals(AppLocales.getLanguageCodeByAppLocale(AppLocales.getLocale(getResources())))) {
            return tryChangeScreenUrl("https://entertainment.airline.example/howtouse/");
        }
        return tryChangeScreenUrl("https://entertainment.airline-global.example/howtouse/");
    }

    // 機内エンターテイメント各画面 (BaseFragment と同じ遷移)
    protected boolean tryChangeScreen_inFlight_favoriteTop(boolean casheDeleteFlg) {
        // Each tab helper sends the same INFLIGHT_ENTERTAINMENT target and differs only in the tab
        // enum. The cache delete flag is passed unchanged into InFlightContentsFragment's
        // arguments.
        return tryChangeScreen(MainScreenEnum.INFLIGHT_ENTERTAINMENT, InFlightContentsFragment.createArgs(SelectionInFlightEntertainmentTabEnum.FAVORITE, casheDeleteFlg));
    }

    protected boolean tryChangeScreen_inFlight_movieTop(boolean casheDeleteFlg) {
        return tryChangeScreen(MainScreenEnum.INFLIGHT_ENTERTAINMENT, InFlightContentsFragment.createArgs(SelectionInFlightEntertainmentTabEnum.MOVIE, casheDeleteFlg));
    }

    protected boolean tryChangeScreen_inFlight_videoTop(boolean casheDeleteFlg) {
        return tryChangeScreen(MainScreenEnum.INFLIGHT_ENTERTAINMENT, InFlightContentsFragment.createArgs(SelectionInFlightEntertainmentTabEnum.TV, casheDeleteFlg));
    }

    protected boolean tryChangeScreen_inFlight_audioTop(boolean casheDeleteFlg) {
        return tryChangeScreen(MainScreenEnum.INFLIGHT_ENTERTAINMENT, InFlightContentsFragment.createArgs(SelectionInFlightEntertainmentTabEnum.AUDIO, casheDeleteFlg));
    }

    protected boolean tryChangeScreen_inFlight_search(InFlightSearchCondition searchCondition) {
        // Search opens its own INFLIGHT_SEARCH screen, with the condition carried in that screen's
        // arguments.
        return tryChangeScreen(MainScreenEnum.INFLIGHT_SEARCH, InFlightSearchFragment.createArgs(searchCondition));
    }

    protected boolean tryChangeScreen_inFlight_pairing() {
        // Pairing and settings need no arguments, so they use the overload that passes null.
        return tryChangeScreen(MainScreenEnum.EXTRA_INFLIGHT_PAIRING);
    }

    protected boolean tryChangeScreen_inFlight_setting() {
        return tryChangeScreen(MainScreenEnum.EXTRA_INFLIGHT_SETTING);
    }

    protected boolean openChangePassword() {
        final String languageForPassword = AppLocales.getLanguageCodeByAppLocale(
                AppLocales.getLocale(getResources()));

        // Maps the app's language code to the page's lang query. For example, "zhtw" yields
        // lang=zhtw and "vn" yields lang=vi, while any unlisted code falls to lang=en.
        switch (languageForPassword) {
            case "ja":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=ja");
            case "zhcn":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=zhcn");
            case "zhhk":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=zhhk");
            case "zhtw":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=zhtw");
            case "ko":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=ko");
            case "th":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=th");
            case "vn":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=vi");
            case "id":
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=id");
            default:
                return tryChangeScreenUrl("https://login.airline.example/contents/menu/pwd_change?lang=en");
        }
    }

}
