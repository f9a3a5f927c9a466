package jp.co.norvolin.dom.tasks;

import java.io.InputStream;

/**
 * パースする処理を吸収するためのインターフェース
 * @param <Entity> パースした結果
 */
public interface ParsingFunction<Entity> {
    /**
     * パースする
     * @param inputStream パースしたいInputStream
     * @return パースされたEntity
     * @throws Exception パースエラー時のException
     */
    Entity parse(InputStream inputStream) throws Exception;
}
