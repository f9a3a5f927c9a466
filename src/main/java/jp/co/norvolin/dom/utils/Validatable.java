/*
 * Contract for self-checking objects; validate() reports failure by throwing.
 */
package jp.co.norvolin.dom.utils;

/**
 * 項目チェック用Interface
 */
public interface Validatable {
    void validate() throws Exception;
}
