/*
 * Language choice for a sound track, with a mutable isSelected that starts false. Instances come
 * only from the createOrNull factories, which store their index argument as langCode.
 */
package jp.co.norvolin.dom.viewobjects;

public class SoundTrackItemViewObject {

    public final String langCode;
    public final String language;
    public final int languageNameResId;
    public boolean isSelected = false;

    private SoundTrackItemViewObject(String langCode, String language, int languageNameResId) {
        this.langCode = langCode;
        this.language = language;
        this.languageNameResId = languageNameResId;
    }

    public static SoundTrackItemViewObject createOrNull(String index, String language) {
        if(index != null && language != null) {
            return new SoundTrackItemViewObject(index, language, 0);
        }
        return null;
    }

    /**
     * A resource id of 0 counts as missing here. The other factory stores 0 together with a
     * language string, so languageNameResId 0 marks the string form.
     */
    public static SoundTrackItemViewObject createOrNull(String index, int languageNameResId) {
        if(index != null && languageNameResId != 0) {
            return new SoundTrackItemViewObject(index,null, languageNameResId);
        }
        return null;
    }

}
