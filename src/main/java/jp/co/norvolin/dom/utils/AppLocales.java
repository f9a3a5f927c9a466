/*
 * Maps between app language codes, the Locale objects the app uses, and the codes sent to web
 * check-in, and reads or replaces the locale in the Resources configuration. The app codes such as
 * "zhcn" and "zhhk" are not plain ISO language codes. The methods therefore compare whole Locale
 * objects against the constants below instead of relying on getLanguage() alone. Lookups fall back
 * to Japanese for null or unknown input.
 */
package jp.co.norvolin.dom.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class AppLocales {
    private AppLocales() {
        //スタティックメソッドのみ持つ不正対策
    }

    public static final String COUNTRY_JP = "JP";
    public static final String COUNTRY_HK = "HK";
    public static final String COUNTRY_TW = "TW";
    public static final String COUNTRY_KO = "KO";
    public static final String COUNTRY_ID = "ID";
    public static final String COUNTRY_VN = "VN";
    public static final String COUNTRY_TH = "TH";

    /**
     * These values differ from the app codes "zhcn" and "zhtw". They go into LOCALE_CN_JP and into
     * web check-in results.
     */
    private static final String LOCAL_LANGUAGE_CN = "cn";
    private static final String LOCAL_LANGUAGE_TW = "tw";

    public static final String LANGUAGE_JA = "ja";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_CN = "zhcn";
    public static final String LANGUAGE_HK = "zhhk";
    public static final String LANGUAGE_TW = "zhtw";
    public static final String LANGUAGE_KO = "ko";
    public static final String LANGUAGE_ID = "id";
    public static final String LANGUAGE_VN = "vn";
    public static final String LANGUAGE_TH = "th";
    private static final String LOCAL_LANGUAGE_ZH = "zh";

    public static final Locale LOCALE_JA_JP = new Locale(LANGUAGE_JA, COUNTRY_JP);
    public static final Locale LOCALE_EN_JP = new Locale(LANGUAGE_EN, COUNTRY_JP);
    /**
     * Uses language "cn" with country JP, so getLanguage() on it gives "cn", not "zh".
     */
    public static final Locale LOCALE_CN_JP = new Locale(LOCAL_LANGUAGE_CN, COUNTRY_JP);
    /**
     * The HK and TW locales share language "zh", so only the country tells them apart.
     */
    public static final Locale LOCALE_HK_HK = new Locale(LOCAL_LANGUAGE_ZH, COUNTRY_HK);
    public static final Locale LOCALE_TW_TW = new Locale(LOCAL_LANGUAGE_ZH, COUNTRY_TW);
    public static final Locale LOCALE_KO_KO = new Locale(LANGUAGE_KO, COUNTRY_KO);
    public static final Locale LOCALE_ID_ID = new Locale(LANGUAGE_ID, COUNTRY_ID);
    public static final Locale LOCALE_VN_VN = new Locale(LANGUAGE_VN, COUNTRY_VN);
    public static final Locale LOCALE_TH_TH = new Locale(LANGUAGE_TH, COUNTRY_TH);

    /**
     * Keyed by app language code. Filled once in the static block and only read afterwards.
     */
    private static final HashMap<String, Locale> LANGUAGE_LOCALE_MAP = new HashMap<>();

    static {
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_JA, LOCALE_JA_JP);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_EN, LOCALE_EN_JP);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_CN, LOCALE_CN_JP);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_HK, LOCALE_HK_HK);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_TW, LOCALE_TW_TW);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_KO, LOCALE_KO_KO);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_ID, LOCALE_ID_ID);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_VN, LOCALE_VN_VN);
        LANGUAGE_LOCALE_MAP.put(LANGUAGE_TH, LOCALE_TH_TH);
    }

    /**
     * Any key not in the map falls back to ja_JP, and so does null, since HashMap.get(null) finds
     * no entry here. For example, "fr" returns ja_JP.
     */
    public static Locale getAppLocaleByLanguage(String language) {
        Locale appLocale = LANGUAGE_LOCALE_MAP.get(language);
        if (appLocale == null) {
            return LOCALE_JA_JP;
        }
        return appLocale;
    }

    /**
     * Locale から Language Code を取得する。
     *
     * @param appLocale ActiveなLocale
     * @return Language Code
     */
    public static String getLanguageCodeByAppLocale(Locale appLocale) {
        if (appLocale == null) {
            return LANGUAGE_JA;
        }
        String languageCode = appLocale.getLanguage();
        // localeではLanguageが共通になってしまうケースの国固有のLanguageコードに切り替え
        if (appLocale.equals(LOCALE_CN_JP)) {
            languageCode = LANGUAGE_CN;
        } else if (appLocale.equals(LOCALE_HK_HK)) {
            languageCode = LANGUAGE_HK;
        } else if (appLocale.equals(LOCALE_TW_TW)) {
            languageCode = LANGUAGE_TW;
        } else if (appLocale.equals(LOCALE_ID_ID)) {
            languageCode = LANGUAGE_ID;
        } else if (appLocale.equals(LOCALE_VN_VN)) {
            languageCode = LANGUAGE_VN;
        } else if (appLocale.equals(LOCALE_TH_TH)) {
            languageCode = LANGUAGE_TH;
        } else if (appLocale.equals(LOCALE_KO_KO)) {
            languageCode = LANGUAGE_KO;
        }

        return languageCode;
    }

    /**
     * webckin 用の言語コードを取得する
     * @param appLocale locale
     * @return code / default: ja
     */
    public static String getLanguageCodeByAppLocaleForWebCkIn(Locale appLocale) {
        if (appLocale == null) {
            return LANGUAGE_JA;
        } else if (appLocale.equals(LOCALE_EN_JP) || appLocale.equals(LOCALE_ID_ID) || appLocale.equals(LOCALE_VN_VN)) {
            return LANGUAGE_EN;
        } else if (appLocale.equals(LOCALE_CN_JP)) {
            return LOCAL_LANGUAGE_CN;
        } else if (appLocale.equals(LOCALE_HK_HK) || appLocale.equals(LOCALE_TW_TW)) {
            return LOCAL_LANGUAGE_TW;
        } else {
            if (appLocale.equals(LOCALE_KO_KO)) {
                return LANGUAGE_KO;
            } else if (appLocale.equals(LOCALE_TH_TH)) {
                return LANGUAGE_TH;
            }
            return LANGUAGE_JA;
        }
    }

    /**
     * Tests the country, not the language: en_JP counts as Japan here, but not in
     * isSelectedLangJp.
     */
    public static boolean isJp(Context context){
        return isJp(getLocale(context));
    }

    public static boolean isEn(Context context){
        return isEn(getLocale(context));
    }

    /**
     * appLocale must be non-null because getLanguage() is called on it directly.
     */
    public static boolean isEn(Locale appLocale){
        return LANGUAGE_EN.equals(appLocale.getLanguage());
    }

    public static boolean isSelectedLangJp(Context context){
        return isSelectedLangJp(getLocale(context));
    }

    public static boolean isSelectedLangJp(Locale appLocale){
        return LANGUAGE_JA.equals(appLocale.getLanguage());
    }

    public static boolean isJp(Locale appLocale){
        return COUNTRY_JP.equals(appLocale.getCountry());
    }

    /**
     * 国・言語の情報が等しいかどうかを調べる
     *
     * @return true: 両者が等しい
     */
    public static boolean equals(Locale appLocale1, Locale appLocale2) {
        return Objects.equals(getLanguageCodeByAppLocale(appLocale1), getLanguageCodeByAppLocale(appLocale2)) && Objects.equals(appLocale1.getCountry(), appLocale2.getCountry());
    }

    /**
     * configurationのLOCALEを更新する
     *
     * @param context   現在のコンテキスト
     * @param appLocale 更新するロケール
     * @return true: configuration が更新された false: なにもされなかった
     */
    public static boolean updateConfiguration(Context context, Locale appLocale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = getLocale(config);
        Logger.d("language-setting : applyAppLocale locale=" + locale.toString());
        Logger.d("language-setting : applyAppLocale newLocale=" + appLocale.toString());
        // The negation of equals(locale, appLocale). Reapplying the current language and country
        // returns false and leaves the configuration alone.
        boolean shouldUpdateConfiguration = !Objects.equals(getLanguageCodeByAppLocale(locale), getLanguageCodeByAppLocale(appLocale)) || !Objects.equals(locale.getCountry(), appLocale.getCountry());
        Logger.d("language-setting : applyAppLocale shouldUpdateConfiguration=" + shouldUpdateConfiguration);
        if (!shouldUpdateConfiguration) {
            //言語または国が異なる場合のみ変更
            return false;
        }
        // Changes a copy rather than the Configuration returned by getConfiguration, then applies
        // the copy to resources with no display metrics.
        Configuration definiteConfig = new Configuration(config);
        definiteConfig.setLocale(appLocale);
        resources.updateConfiguration(definiteConfig, null);
        return true;
    }

    /**
     * Get Current Locale
     *
     * @return Locale
     */
    public static Locale getLocale(Context context) {
        return getLocale(context.getResources());
    }

    public static Locale getLocale(Resources resource) {
        return getLocale(resource.getConfiguration());
    }

    /**
     * On API 24 and later, takes the first entry of the configuration's locale list. Older
     * releases only have the single locale field.
     */
    public static Locale getLocale(Configuration config) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale;
    }
}
