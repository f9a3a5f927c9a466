/*
 * Builds a MasterfileXmlJalIntEntity from a parsed XML master file by walking down from the root
 * element. parse reads the data element's identifier, the domainData entries under data/myBooking,
 * and the round and award sections. Round and award have the same shape, with class, root and
 * groupSet children, and the same helpers build both. Each list helper returns null for a null
 * element list and otherwise an array in document order. Apart from the data element and its
 * identifier, every attribute here is read with plain findAttribute.
 */
package jp.co.norvolin.dom.parsers;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.entities.MasterfileXmlEntity.Multilingual;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity.Award;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity.Class;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity.DomainData;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity.GroupSet;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity.Root;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity.Round;
import jp.co.norvolin.dom.utils.XmlElement;

/**
 * Stateless singleton: the only field is the shared INSTANCE, and all parsing runs in static
 * helpers.
 */
public class MasterfileXmlJalIntParser extends MasterfileXmlParser<MasterfileXmlJalIntEntity> {
    private static final MasterfileXmlJalIntParser INSTANCE = new MasterfileXmlJalIntParser();

    private MasterfileXmlJalIntParser() {
    }

    public static MasterfileXmlJalIntParser getInstance() {
        return INSTANCE;
    }

    /**
     * The identifier is read from the data element found by findElementNonNull. domainData, round
     * and award are looked up by path from rootElement, so a missing section leaves a null field
     * in the entity.
     */
    @Override
    public MasterfileXmlJalIntEntity parse(final XmlElement rootElement) throws Exception {
        final XmlElement dataElement = rootElement.findElementNonNull("data");
        final String identifier = dataElement.findAttributeNonNull("identifier");
        final DomainData[] domainData =
                createDomainData(rootElement.findElements("data", "myBooking", "domainData"));
        final Round round = createRound(rootElement.findElement("data", "round"));
        final Award award = createAward(rootElement.findElement("data", "award"));
        return new MasterfileXmlJalIntEntity(identifier, domainData, round, award);
    }

    /**
     * Each domainData supplies its countryCode attribute and the value findValue returns for its
     * market child. Neither uses a NonNull lookup.
     */
    private static DomainData[] createDomainData(final List<XmlElement> domainDataElements) {
        if(domainDataElements == null) {
            return null;
        }
        final ArrayList<DomainData> result = new ArrayList<>();
        for (final XmlElement e : domainDataElements) {
            final String countryCode = e.findAttribute("countryCode");
            final String market = e.findValue("market");
            result.add(new DomainData(countryCode, market));
        }
        return result.toArray(new DomainData[0]);
    }

    /**
     * Round and Award are filled from the same three child kinds in the same order. The local is
     * spelled classs because class is a reserved word in Java.
     */
    private static Round createRound(final XmlElement roundElement) {
        if(roundElement == null) {
            return null;
        }
        final Class[] classs = createClass(roundElement.findElements("class"));
        final Root[] root = createRoot(roundElement.findElements("root"));
        final GroupSet[] groupSet = createGroupSet(roundElement.findElements("groupSet"));

        return new Round(classs, root, groupSet);
    }

    /**
     * Identical to createRound, but for the award section.
     */
    private static Award createAward(final XmlElement awardElement) {
        if(awardElement == null) {
            return null;
        }
        final Class[] classs = createClass(awardElement.findElements("class"));
        final Root[] root = createRoot(awardElement.findElements("root"));
        final GroupSet[] groupSet = createGroupSet(awardElement.findElements("groupSet"));

        return new Award(classs, root, groupSet);
    }

    /**
     * Each class element supplies its key, code and ugFlg attributes plus its multilingual
     * className children.
     */
    private static Class[] createClass(final List<XmlElement> classElements) {
        if(classElements == null) {
            return null;
        }
        final ArrayList<Class> result = new ArrayList<>();
        for (final XmlElement e : classElements) {
            final String key = e.findAttribute("key");
            final String code = e.findAttribute("code");
            final String ugFlg = e.findAttribute("ugFlg");
            final Multilingual[] className = createMultilingual(e.findElements("className"));
            result.add(new Class(key, code, ugFlg, className));
        }
        return result.toArray(new Class[0]);
    }

    /**
     * Each root element links a groupSetKey attribute to three text lists, read from its
     * marketCode, depAreaCode and arrAreaCode children.
     */
    private static Root[] createRoot(final List<XmlElement> rootElements) {
        if(rootElements == null) {
            return null;
        }
        final ArrayList<Root> result = new ArrayList<>();
        for (final XmlElement e : rootElements) {
            final String groupSetKey = e.findAttribute("groupSetKey");
            final String[] marketCode = createMarketCode(e.findElements("marketCode"));
            final String[] depAreaCode = createDepAreaCode(e.findElements("depAreaCode"));
            final String[] arrAreaCode = createArrAreaCode(e.findElements("arrAreaCode"));
            result.add(new Root(groupSetKey, marketCode, depAreaCode, arrAreaCode));
        }
        return result.toArray(new Root[0]);
    }

    /**
     * The default attribute is held in defaultValue because default is a Java keyword. fareKey
     * children become a String array.
     */
    private static GroupSet[] createGroupSet(final List<XmlElement> groupSetElements) {
        if(groupSetElements == null) {
            return null;
        }
        final ArrayList<GroupSet> result = new ArrayList<>();
        for (final XmlElement e : groupSetElements) {
            final String key = e.findAttribute("key");
            final String defaultValue = e.findAttribute("default");
            final String[] fareKey = createFareKey(e.findElements("fareKey"));
            result.add(new GroupSet(key, defaultValue, fareKey));
        }
        return result.toArray(new GroupSet[0]);
    }


    /**
     * This helper and the three after it share one pattern. A null list gives null, and otherwise
     * each child's getValue is taken in document order, so an empty list gives an empty array.
     */
    private static String[] createMarketCode(final List<XmlElement> marketCodeElements) {
        if(marketCodeElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : marketCodeElements) {
            result.add(e.getValue());
        }
        return result.toArray(new String[0]);
    }

    private static String[] createDepAreaCode(final List<XmlElement> depAreaCodeElements) {
        if(depAreaCodeElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : depAreaCodeElements) {
            result.add(e.getValue());
        }
        return result.toArray(new String[0]);
    }

    private static String[] createArrAreaCode(final List<XmlElement> arrAreaCodeElements) {
        if(arrAreaCodeElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : arrAreaCodeElements) {
            result.add(e.getValue());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Called only from createGroupSet, once for each groupSet element.
     */
    private static String[] createFareKey(final List<XmlElement> fareKeyElements) {
        if(fareKeyElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : fareKeyElements) {
            result.add(e.getValue());
        }
        return result.toArray(new String[0]);
    }
}
