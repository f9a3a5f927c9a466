/*
 * Two-way string conversion in which decrypt turns encrypt's output back into the original text.
 */
package jp.co.norvolin.dom.cryptors;

/**
 * 暗号復号化インターフェースです。
 */
public interface Cryptor {

    String encrypt(String plain);

    String decrypt(String test);

}
