/*
 * Parser contract: parse takes an XML string and getDTO returns the result, with the same
 * current-tag and attribute fields as Handler.
 */
package jp.co.norvolin.dom.sakitoku.xml;

import java.util.HashMap;

import jp.co.norvolin.dom.sakitoku.dto.IDTO;

public abstract class Parser {
	/** 処理対象のタグ */
	protected String targetName;
	/** 対象タグ内の属性値 */
	protected HashMap<String, String> targetAttr = new HashMap<String, String>() ;

	/**
	 * タグの解析を行う
	 *
	 * @param xml
	 *
	 */
	public abstract void parse(String xml);
	/**
	 * タグの解析を行いDTOを返す
	 *
	 * @return dto
	 */
	public abstract IDTO getDTO();
}
