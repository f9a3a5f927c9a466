/*
 * Holds the outcome of a successful fetch, the caller's param and the parsed entity, both fixed at
 * creation through create, since the constructor is private.
 */
package jp.co.norvolin.dom.tasks;

/**
 * フェッチJobの結果 - 成功時
 *
 * @param <Param>  引数
 * @param <Entity> 結果を格納する型
 */
public class TaskFetchResponse<Param, Entity> {
    /**
     * 引数
     */
    private final Param param;
    /**
     * 処理結果
     */
    private final Entity entity;

    private TaskFetchResponse(Param param, Entity entity) {
        this.param = param;
        this.entity = entity;
    }

    public static <Param, Entity> TaskFetchResponse<Param, Entity> create(Param param, Entity entity) {
        return new TaskFetchResponse<>(param, entity);
    }

    public Param getParam() {
        return param;
    }

    public Entity getEntity() {
        return entity;
    }
}
