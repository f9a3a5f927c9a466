/*
 * Holds the outcome of a successful download: the caller's param, the file the body was saved to
 * and the parsed entity. It is built only through create, since the constructor is private.
 */
package jp.co.norvolin.dom.tasks;

import java.io.File;

/**
 * ダウンロードJob結果：成功時
 *
 * @param <Param>  引数
 * @param <Entity> 結果を格納する型
 */
public class TaskDownloadResponse<Param, Entity> {
    /**
     * 引数
     */
    private final Param param;
    /**
     * ファイル格納先
     */
    private final File responseFile;
    /**
     * 処理結果
     */
    private Entity entity;

    private TaskDownloadResponse(Param param, File responseFile, Entity entity) {
        this.param = param;
        this.responseFile = responseFile;
        this.entity = entity;
    }

    public static <Param, Entity> TaskDownloadResponse<Param, Entity> create(Param param, File file, Entity entity) {
        return new TaskDownloadResponse<>(param, file, entity);
    }

    public Param getParam() {
        return param;
    }

    public File getResponseFile() {
        return responseFile;
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Unlike param and responseFile, the entity can be replaced after creation.
     */
    public void setEntity(Entity entity) {
        this.entity = entity;
    }
}
