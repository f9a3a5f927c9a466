/*
 * Declares an empty class with no members or behaviour at all.
 */
package jp.co.norvolin.dom.heplers;

public class XmlHelper {
}
