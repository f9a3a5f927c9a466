/*
 * Base for master file entities read from XML. It also defines Multilingual, a value paired with a
 * language code, and static helpers that look values up in Multilingual arrays.
 */
package jp.co.norvolin.dom.entities;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public abstract class MasterfileXmlEntity<Entity extends MasterfileXmlEntity> extends MasterfileEntity<Entity> {
    protected MasterfileXmlEntity(MasterFileEnum type) {
        super(type);
    }

    public static class Multilingual implements Trimmable<Multilingual> {
        public final String value;
        public final String languageCode;

        public Multilingual(String value, String languageCode) {
            this.value = value;
            this.languageCode = languageCode;
        }

        public static Multilingual createOrNull(String value, String languageCode) {
            return Util.isAllNull(value, languageCode)
                    ? null
                    : new Multilingual(value, languageCode);
        }

        /**
         * value goes through Util.emptyToNull and then StringUtils.trimToNull, so whitespace-only
         * text becomes null. languageCode is only trimmed, and the pair becomes null when both end
         * up null.
         */
        @Override
        public Multilingual trimToNull() {
            return Multilingual.createOrNull(StringUtils.trimToNull(Util.emptyToNull(value)), StringUtils.trim(languageCode));
        }

        public static String findValueByLanguageCode(Multilingual[] multilinguals, String targetLanguageCode) {
            Multilingual resultCandidate = findByLanguageCode(multilinguals, targetLanguageCode);
            return resultCandidate == null
                    ? null
                    : Util.emptyToNull(resultCandidate.value);
        }

        /**
         * Returns the first element whose languageCode equals the target; Objects.equals lets a
         * null target match a null code. Otherwise, including for a null array, it returns a new
         * entry with a null value and code en, so the result is never null. For [{A, ja}, {B, en}]
         * and target fr, the result is that fallback and not the existing element {B, en}. Array
         * elements must be non-null.
         */
        public static Multilingual findByLanguageCode(Multilingual[] multilinguals, String targetLanguageCode) {
            Multilingual resultCandidate = new Multilingual(null, "en");
            if (multilinguals == null) {
                return resultCandidate;
            }
            for (Multilingual multilingual : multilinguals) {
                if (Objects.equals(multilingual.languageCode, targetLanguageCode)) {
                    return multilingual;
                }
            }
            return resultCandidate;
        }

        /**
         * Collects, in array order, the values that come back non-null from Util.emptyToNull. It
         * returns null instead of an empty array when none do.
         */
        public static String[] findAllValues(MasterfileXmlEntity.Multilingual[] multilinguals) {
            if (multilinguals == null) {
                return null;
            }
            ArrayList<String> multilingualList = new ArrayList<>();
            for (MasterfileXmlEntity.Multilingual multilingual : multilinguals) {
                String trimmedValue = Util.emptyToNull(multilingual.value);
                if (trimmedValue == null) {
                    continue;
                }
                multilingualList.add(trimmedValue);
            }
            if (multilingualList.isEmpty()) {
                return null;
            }
            String[] strs = new String[0];
            return multilingualList.toArray(strs);
        }
    }
}
