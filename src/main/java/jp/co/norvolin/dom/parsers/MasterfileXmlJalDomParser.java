/*
 * Converts the domDataList XML tree into a MasterfileXmlJalDomEntity. The identifier comes from
 * the domDataList element. Six data children are then picked out by their id attribute. Each is
 * turned into a Data holding that id and an array of Param entries, each with a code and
 * multilingual names. A list whose id is not found leaves its field null.
 */
package jp.co.norvolin.dom.parsers;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.entities.MasterfileXmlEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalDomEntity;
import jp.co.norvolin.dom.utils.XmlElement;

public class MasterfileXmlJalDomParser extends MasterfileXmlParser<MasterfileXmlJalDomEntity> {
    //--------------------------------------------------
    // class
    //--------------------------------------------------
    private static final MasterfileXmlJalDomParser INSTANCE = new MasterfileXmlJalDomParser();
    public static MasterfileXmlJalDomParser getInstance() {
        return INSTANCE;
    }
    private MasterfileXmlJalDomParser() {
        super();
    }
    //--------------------------------------------------
    // implements MasterfileXmlParser
    //--------------------------------------------------
    @Override
    public MasterfileXmlJalDomEntity parse(XmlElement response) throws Exception {
        final String _identifier = response.findElementNonNull("domDataList").findAttributeNonNull("identifier");
        // The data list is fetched again for each of the six lookups, and each scan starts from
        // its first element.
        final MasterfileXmlJalDomEntity.Data _classData =
                createData(findDataElement(response.findElements("domDataList", "data"), "ClassList"));
        final MasterfileXmlJalDomEntity.Data _airlineData =
                createData(findDataElement(response.findElements("domDataList", "data"), "AirlineList"));
        final MasterfileXmlJalDomEntity.Data _awardClassList =
                createData(findDataElement(response.findElements("domDataList", "data"), "AwardClassList"));
        final MasterfileXmlJalDomEntity.Data _rmClassList =
                createData(findDataElement(response.findElements("domDataList", "data"), "RmClassList"));
        final MasterfileXmlJalDomEntity.Data _discountTypeList =
                createData(findDataElement(response.findElements("domDataList", "data"), "DiscountTypeList"));
        final MasterfileXmlJalDomEntity.Data _discountTypeTodayOnly =
                createData(findDataElement(response.findElements("domDataList", "data"), "DiscountTypeTodayOnly"));

        return new MasterfileXmlJalDomEntity(_identifier, _classData, _airlineData, _awardClassList, _rmClassList, _discountTypeList, _discountTypeTodayOnly);
    }

    /**
     * Returns the first element whose id attribute equals dataId, so later duplicates are ignored.
     * Example: with ids ClassList, AirlineList, ClassList, the lookup for ClassList returns the
     * first one. An element without an id never matches, since equals with null is false.
     */
    private static XmlElement findDataElement(List<XmlElement> response, final String dataId) {
        if (response == null) {
            return null;
        }

        for(XmlElement _childNode : response) {
            if(dataId.equals(_childNode.findAttribute("id"))) {
                return _childNode;
            }
        }

        return null;
    }

    /**
     * A null element, meaning the list was not found, gives a null Data, so the six entity fields
     * can each be null independently.
     */
    private static MasterfileXmlJalDomEntity.Data createData(final XmlElement response) {
        if (response == null) {
            return null;
        }
        final String _id = response.findAttribute("id");
        final MasterfileXmlJalDomEntity.Param[] _param = createParam(response.findElements("param"));

        return new MasterfileXmlJalDomEntity.Data(_id, _param);
    }

    /**
     * One Param per param element, in document order, each with its code attribute and
     * multilingual name list; a null list gives null.
     */
    private static MasterfileXmlJalDomEntity.Param[] createParam(final List<XmlElement> response) {
        if (response == null) {
            return null;
        }
        final ArrayList<MasterfileXmlJalDomEntity.Param> _result = new ArrayList<>();
        for (XmlElement _childNode : response) {
            final String _code = _childNode.findAttribute("code");
            final MasterfileXmlEntity.Multilingual[] _name = createMultilingual(_childNode.findElements("name"));

            _result.add(new MasterfileXmlJalDomEntity.Param(_code, _name));
        }
        return _result.toArray(new MasterfileXmlJalDomEntity.Param[0]);
    }

}
