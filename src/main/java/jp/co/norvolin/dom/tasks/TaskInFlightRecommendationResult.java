/*
 * Carries the outcome of an in-flight recommendation fetch: a result code plus, on success, the
 * request parameter and the entity. failure stores only the code. The getters throw
 * NullPointerException when their value is null, so isSucceeded should be checked first.
 */
package jp.co.norvolin.dom.tasks;

import java.util.Objects;

import jp.co.norvolin.dom.enums.InFlightRecommendGetResult;

public class TaskInFlightRecommendationResult<Param, Entity> {
    public final InFlightRecommendGetResult result;
    private final Param param;
    private final Entity entity;

    private TaskInFlightRecommendationResult(
            final InFlightRecommendGetResult result,
            final Param param,
            final Entity entity
    ) {
        this.result = result;
        this.param = param;
        this.entity = entity;
    }

    /**
     * The stored code is whatever the caller passes; success does not set SUCCEEDED on its own.
     */
    public static <Param, Entity> TaskInFlightRecommendationResult<Param, Entity> success(
            final InFlightRecommendGetResult result,
            final Param param,
            final Entity entity
    ) {
        return new TaskInFlightRecommendationResult<>(result, param, entity);
    }

    public static <Param, Entity> TaskInFlightRecommendationResult<Param, Entity> failure(
            final InFlightRecommendGetResult result
    ) {
        return new TaskInFlightRecommendationResult<>(result, null, null);
    }

    public boolean isSucceeded() {
        return this.result == InFlightRecommendGetResult.SUCCEEDED;
    }

    /**
     * Fails fast with NullPointerException on a failure result instead of returning null.
     */
    public Param getParam() {
        Objects.requireNonNull(this.param);
        return this.param;
    }

    public Entity getEntity() {
        Objects.requireNonNull(this.entity);
        return this.entity;
    }
}
