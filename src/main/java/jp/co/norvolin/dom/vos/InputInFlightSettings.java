/*
 * Immutable pair of the user's chosen sound-track and subtitle languages, made only through create
 * since the constructor is private; either value may be null because nothing is checked.
 */
package jp.co.norvolin.dom.vos;

/**
 * 機内視聴ユーザ設定入力VO
 */
public class InputInFlightSettings {
    public final String soundTrackLang;
    public final String subtitleLang;

    private InputInFlightSettings(final String soundTrackLang,
                                  final String subtitleLang) {
        this.soundTrackLang = soundTrackLang;
        this.subtitleLang = subtitleLang;
    }

    public static InputInFlightSettings create(String soundTrackLang, String subtitleLang) {
        return new InputInFlightSettings(soundTrackLang, subtitleLang);
    }
}
