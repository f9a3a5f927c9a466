package jp.co.norvolin.dom.tasks;

import java.io.File;
import java.io.IOException;

/**
 * ファイルの生成処理を吸収するためのインターフェース
 */
public interface FileCreator {
    /**
     * ファイルを生成する
     * @return ファイル
     * @throws IOException 入出力例外
     */
    File create() throws IOException;
}
