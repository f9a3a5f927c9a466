/*
 * Each constant pairs a language code with a country code, which is empty when no region is
 * needed; DEFAULT maps to English. The getters expose both codes for building a locale.
 */
package jp.co.norvolin.jalloginapp.enums;

/**
 * 表示言語: language and country code of the login screens' locale.
 */
public enum JALanguage {
    DEFAULT("en", ""),
    JA("ja", ""),
    ZHCN("zh", "CN"),
    ZHHK("zh", "HK"),
    ZHTW("zh", "TW"),
    KO("ko", ""),
    TH("th", ""),
    VI("vi", ""),
    ID("id", "");

    private final String language;
    private final String country;

    JALanguage(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
