/*
 * Parses an XML stream into a tree of elements with XmlPullParser and offers path-based lookups
 * over that tree. parse keeps a cursor element that descends on each start tag and climbs back to
 * the parent on each end tag, all under a synthetic root that has no name and no attributes. Each
 * element groups its children by tag name in a HashMap of lists, so document order is kept among
 * same-named siblings but not across names. The lookup methods return null when nothing is found,
 * while the NonNull variants throw NullPointerException instead.
 */
package jp.co.norvolin.dom.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XMLを扱うクラス
 */
public class XmlElement {

    private String name;
    private String value;
    private HashMap<String, String> attributes;

    /**
     * Key is the child's tag name; each list holds that tag's children in parse order.
     */
    private HashMap<String, ArrayList<XmlElement>> childrenMap = new HashMap<>();
    /**
     * Null only for the synthetic root; parse uses it to climb back on END_TAG.
     */
    private XmlElement parent;

    public enum InputEncoding {
        UTF8("UTF-8"),
        SHIFT_JIS("Shift_JIS");

        final String inputEncoding;

        InputEncoding(String code) {
            inputEncoding = code;
        }
    }

    /**
     * ルートをUTF-8でパースする
     *
     * @param in パースするinput
     * @return ルート要素
     */
    public static XmlElement parse(InputStream in) throws XmlPullParserException, IOException {
        return parse(in, InputEncoding.UTF8);
    }

    /**
     * ルートをパースする
     *
     * @param in       パースするinput
     * @param encoding XMLエンコード指定
     * @return ルート要素
     */
    public static XmlElement parse(InputStream in, InputEncoding encoding) throws XmlPullParserException, IOException {

        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserFactory.newPullParser();

        // Uses the caller's encoding to decode the stream, e.g. SHIFT_JIS for Shift_JIS payloads.
        parser.setInput(in, encoding.inputEncoding);
        int eventType = parser.getEventType();

        XmlElement root = null;
        XmlElement now = null;
        boolean isText = false;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    parser.getInputEncoding();
                    // The returned root is this unnamed wrapper, so the document element is
                    // reached as a child of it, e.g. findElement("response", ...).
                    root = new XmlElement(null, null, null);
                    now = root;
                    break;
                case XmlPullParser.START_TAG:

                    HashMap<String, String> attributes = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }

                    XmlElement child = new XmlElement(parser.getName(), attributes, now);

                    now.addChild(child);
                    now = child;
                    // Marks that text belongs to the element just opened until its end tag or a
                    // child tag.
                    isText = true;
                    break;

                case XmlPullParser.END_TAG:
                    // After the closing tag, later text such as trailing whitespace belongs to the
                    // parent's mixed content and is ignored.
                    now = now.getParent();
                    isText = false;
                    break;

                case XmlPullParser.TEXT:
                    // For "<a>\n <b>x</b>\n</a>", a gets "\n " and b gets "x"; the "\n" after </b>
                    // is dropped because isText is false. A later TEXT event in the same span
                    // overwrites the earlier one.
                    if (isText) {
                        now.setValue(parser.getText());
                    }

                default:
                    break;
            }
            eventType = parser.next();
        }
        return root;
    }

    XmlElement(String name, HashMap<String, String> attributes, XmlElement parent) {
        this.name = name;
        this.attributes = attributes;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    /**
     * The root built by parse has a null attribute map, so call this only on parsed elements.
     */
    public String findAttribute(String nodeName) {
        return attributes.get(nodeName);
    }

    public String findAttributeNonNull(String nodeName) {
        return Objects.requireNonNull(findAttribute(nodeName));
    }

    /**
     * Looks up or creates the list for the child's name and stores it back, so repeated tags
     * accumulate in order.
     */
    void addChild(XmlElement child) {
        ArrayList<XmlElement> children = childrenMap.get(child.name);
        if (children == null) {
            children = new ArrayList<>();
        }

        children.add(child);

        childrenMap.put(child.name, children);
    }

    public boolean hasChildren(String tagName) {
        List<XmlElement> xmlElementList = childrenMap.get(tagName);
        if (xmlElementList != null) {
            return true;
        } else {
            return false;
        }
    }

    public List<XmlElement> getChildrenOrEmpty(String tagName) {
        List<XmlElement> children = getChildren(tagName);

        return children != null ? children : Collections.<XmlElement>emptyList();
    }

    /**
     * Returns the stored list itself, or null when no child has that name.
     */
    public List<XmlElement> getChildren(String tagName) {
        return childrenMap.get(tagName);
    }

    public List<XmlElement> getChildrenNonNull(String tagName) {

        List<XmlElement> children = childrenMap.get(tagName);

        return children != null ? children : Collections.<XmlElement>emptyList();
    }

    public XmlElement getParent() {
        return parent;
    }

    /**
     * First child in parse order among those with this tag, or null when there is none.
     */
    public XmlElement getChildFirst(String tagName) {
        List<XmlElement> allElementList = childrenMap.get(tagName);
        if (allElementList != null && !allElementList.isEmpty()) {
            return allElementList.get(0);
        } else {
            return null;
        }
    }

    public String getChildFirstValue(String tagName) {
        return getChildFirstValue(tagName, null);
    }

    /**
     * The default is used only when the child is absent; a child with no text still returns null.
     */
    public String getChildFirstValue(String tagName, String defaultValue) {
        XmlElement element = getChildFirst(tagName);
        if (element != null) {
            return element.getValue();

        } else {
            return defaultValue;
        }
    }

    public XmlElement findElement(String tag) {
        return getChildFirst(tag);
    }

    public XmlElement findElementNonNull(String tag) {
        return Objects.requireNonNull(findElement(tag));
    }

    /**
     * Follows the first matching child at each step, e.g. ("a","b") means first b under first a;
     * no tags returns this element.
     */
    public XmlElement findElement(String... tags) {
        XmlElement element = this;
        for (String tag : tags) {
            element = element.getChildFirst(tag);
            if (element == null) {
                return null;
            }

        }
        return element;
    }

    public XmlElement findElementNonNull(String... tags) {
        return Objects.requireNonNull(findElement(tags));
    }

    public List<XmlElement> findElements(String tag) {
        return getChildren(tag);
    }

    public List<XmlElement> findElementsNonNull(String tag) {
        return Objects.requireNonNull(findElements(tag));
    }

    /**
     * At least one tag is required: all but the last select first children, and the last returns
     * the whole list, e.g. ("a","b","c") gives every c under the first b of the first a.
     */
    public List<XmlElement> findElements(String... tags) {
        XmlElement element = this;
        for (int i = 0; i < tags.length - 1; i++) {
            element = element.getChildFirst(tags[i]);
            if (element == null) {
                return null;
            }
        }
        return element.findElements(tags[tags.length - 1]);
    }

    public List<XmlElement> findElementsNonNull(String... tags) {
        return Objects.requireNonNull(findElements(tags));
    }

    /**
     * Null either when a step of the path is missing or when the element holds no text.
     */
    public String findValue(String... tags) {
        XmlElement element = findElement(tags);
        if (element == null) return null;
        return element.getValue();
    }

    public String findValueNonNull(String... tags) {
        return Objects.requireNonNull(findValue(tags));
    }

    /* デバック用 */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[name=");
        sb.append(name);
        sb.append("]");
        sb.append("[value=");
        sb.append(value);
        sb.append("]");
        sb.append("[attributes={");
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                sb.append("[");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("]");
            }
        }
        sb.append("}]");
        sb.append("[children={");

        // Recurses into every child; children appear grouped by name in HashMap iteration order,
        // not document order.
        for (Map.Entry<String, ArrayList<XmlElement>> entry : childrenMap.entrySet()) {
            for (XmlElement child : entry.getValue()) {
                sb.append(child.toString());
            }
        }
        sb.append("}]");
        return sb.toString();
    }

}
