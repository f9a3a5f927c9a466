/*
 * Base SAX handler holding the current tag name and its attribute values; getDTO hands back the
 * result built while parsing.
 */
package jp.co.norvolin.dom.sakitoku.xml;

import java.util.HashMap;

import jp.co.norvolin.dom.sakitoku.dto.IDTO;

import org.xml.sax.helpers.DefaultHandler;

public abstract class Handler extends DefaultHandler {
    /**
     * 処理対象のタグ
     */
    protected String targetName;

    /**
     * 対象タグ内の属性値
     */
    protected HashMap<String, String> targetAttr = new HashMap<>();

    /**
     * タグの解析を行いDTOを返す
     *
     * @return dto
     */
    public abstract IDTO getDTO();
}
