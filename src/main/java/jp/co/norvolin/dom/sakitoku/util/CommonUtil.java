/*
 * Declares an empty class with no members, which JalDomUtil extends.
 */
package jp.co.norvolin.dom.sakitoku.util;

public class CommonUtil {
}
