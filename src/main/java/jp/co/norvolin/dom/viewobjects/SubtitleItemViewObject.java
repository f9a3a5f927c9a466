/*
 * Subtitle language choice whose only factory, createOrNull, returns null unless both arguments
 * are non-null. It stores the index argument as langCode.
 */
package jp.co.norvolin.dom.viewobjects;

public class SubtitleItemViewObject {

    public final String langCode;
    public final String language;

    private SubtitleItemViewObject(String langCode, String language) {
        this.langCode = langCode;
        this.language = language;
    }

    public static SubtitleItemViewObject createOrNull(String index, String language) {
        if(index != null && language != null) {
            return new SubtitleItemViewObject(index, language);
        }
        return null;
    }

}
