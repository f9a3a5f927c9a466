/*
 * Language entry for a soundtrack or subtitle track, converted from the in-flight SDK's Soundtrack
 * and Subtitle objects. Each source track is copied and then validated by trimToNull. Entries
 * without both a language code and an ISO value are dropped, and a list with no remaining entries
 * yields null instead of an empty array.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class SoundTrackSubTitles implements Trimmable<SoundTrackSubTitles> {
    @SerializedName("language_code")
    public final String languageCode;
    @SerializedName("language_iso")
    public final String languageIso;
    @SerializedName("language_name")
    public final Map<String, String> languageName;

    public SoundTrackSubTitles(String languageCode, String languageIso, Map<String, String> languageName) {
        this.languageCode = languageCode;
        this.languageIso = languageIso;
        this.languageName = languageName;
    }

    @Override
    public SoundTrackSubTitles trimToNull() {
        // trim
        String languageCode = StringUtils.trimToNull(this.languageCode);
        String languageIso = StringUtils.trimToNull(this.languageIso);

        // Both values are required. For example, code "en" with ISO "  " trims the ISO to null,
        // and the whole entry is rejected.
        if (StringUtils.isEmpty(languageCode) || StringUtils.isEmpty(languageIso)) {
            return null;
        }

        return new SoundTrackSubTitles(
                languageCode,
                languageIso,
                Util.trimMap(this.languageName)
        );
    }

    public static SoundTrackSubTitles[] createFromSoundTracks(List<Soundtrack> soundTracks) {
        if (soundTracks == null) {
            return null;
        }

        List<SoundTrackSubTitles> list = new ArrayList<>();

        for (Soundtrack st : soundTracks) {
            // A null language code is not dereferenced; the blank substitute is rejected by
            // trimToNull, so the track is dropped instead of throwing.
            String languageCode = st.getLanguageCode() != null ? st.getLanguageCode().toString() : "";
            SoundTrackSubTitles stInfo = new SoundTrackSubTitles(languageCode, st.getLanguageISO(), st.getLanguageName()).trimToNull();
            if (stInfo != null) {
                list.add(stInfo);
            }
        }

        // Returns null both for a null input and when every track was dropped, so callers never
        // receive an empty array.
        return !list.isEmpty() ? list.toArray(new SoundTrackSubTitles[0]) : null;
    }

    public static SoundTrackSubTitles[] createFromSubTitles(List<Subtitle> subtitles) {
        if (subtitles == null) {
            return null;
        }

        List<SoundTrackSubTitles> list = new ArrayList<>();

        for (Subtitle st : subtitles) {
            // Same rule as for soundtracks: a null language code gets a blank substitute, and the
            // entry is then rejected.
            String languageCode = st.getLanguageCode() != null ? st.getLanguageCode().toString() : "";
            SoundTrackSubTitles stInfo = new SoundTrackSubTitles(languageCode, st.getLanguageISO(), st.getLanguageName()).trimToNull();
            if (stInfo != null) {
                list.add(stInfo);
            }
        }

        return !list.isEmpty() ? list.toArray(new SoundTrackSubTitles[0]) : null;
    }
}
