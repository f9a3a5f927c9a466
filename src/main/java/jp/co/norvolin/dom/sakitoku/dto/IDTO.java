package jp.co.norvolin.dom.sakitoku.dto;

/**
 * XML の解析結果を表す DTO の共通型です。
 */
public interface IDTO {
}
