package jp.co.norvolin.dom.tasks;

import java.io.InputStream;

/**
 * 入出力時のラッピング機能
 */
public interface InputStreamWrapper {
    /**
     * 読出時のラッピング
     * @param inputStream 入力ストリーム
     * @return ラッピングされた入力ストリーム
     */
    InputStream wrapForRead(InputStream inputStream);

    /**
     * 書込時のラッピング
     * @param inputStream 入力ストリーム
     * @return ラッピングされた入力ストリーム
     */
    InputStream wrapForWrite(InputStream inputStream);
}
