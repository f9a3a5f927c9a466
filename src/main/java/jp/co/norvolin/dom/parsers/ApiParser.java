package jp.co.norvolin.dom.parsers;

import jp.co.norvolin.dom.utils.XmlElement;

/**
 * API用のParser
 *
 * @param <Entity> Response Entity。　{@link jp.co.norvolin.dom.utils.XmlElement} から、 Entityへ変換する
 */
public abstract class ApiParser<Entity> implements Parser<XmlElement, Entity> {
}
