/*
 * Carries the master file's last-modified time as text; create converts the Long with toString, so
 * 1500L becomes "1500", and a null Long stays null rather than becoming the string "null".
 */
package jp.co.norvolin.dom.repositories;

/**
 * 制限回避Persistence マスターファイルの最終更新日プロパティ
 */
public class LimitationPersistentMasterfilesLastModified {

    // ##################################
    // 永続化情報：マスターファイルの最終更新日
    // ##################################
    /** マスターファイルの最終更新日 */
    public final String jalAppVersionLastModified;

    /**
     * コンストラクタ
     */
    private LimitationPersistentMasterfilesLastModified(String jalAppVersionLastModified) {

        this.jalAppVersionLastModified = jalAppVersionLastModified;
    }

    /**
     * インスタンス生成
     */
    public static LimitationPersistentMasterfilesLastModified create(Long jalAppVersionMasterfileLastModified) {

        return new LimitationPersistentMasterfilesLastModified(
                jalAppVersionMasterfileLastModified == null ? null : jalAppVersionMasterfileLastModified.toString());
    }

}
