/*
 * Base for masterfile XML parsers, supplying the shared conversion of language-tagged elements
 * into Multilingual arrays.
 */
package jp.co.norvolin.dom.parsers;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.entities.MasterfileXmlEntity;
import jp.co.norvolin.dom.utils.XmlElement;

public abstract class MasterfileXmlParser<Entity> implements Parser<XmlElement, Entity> {

    /**
     * Each element contributes its text value paired with its languageCode attribute, in list
     * order; a null list returns null and an empty list an empty array.
     */
    protected static MasterfileXmlEntity.Multilingual[] createMultilingual(List<XmlElement> multilinguals) {
        if (multilinguals == null) {
            return null;
        }
        List<MasterfileXmlEntity.Multilingual> list = new ArrayList<>();
        for (XmlElement multilingual : multilinguals) {
            String value = multilingual.getValue();
            String languageCode = multilingual.findAttributeNonNull("languageCode");
            list.add(new MasterfileXmlEntity.Multilingual(value, languageCode));
        }
        return list.toArray(new MasterfileXmlEntity.Multilingual[0]);
    }
}
