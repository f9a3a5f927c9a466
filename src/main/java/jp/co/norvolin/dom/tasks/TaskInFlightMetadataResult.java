/*
 * Carries the outcome of an in-flight metadata fetch: a result code plus, on success, the request
 * parameter, the response file and the parsed entity. failure leaves all three null. Callers
 * should check isSucceeded before calling getParam or getEntity, which throw NullPointerException
 * on a null value.
 */
package jp.co.norvolin.dom.tasks;

import java.io.File;
import java.util.Objects;

import jp.co.norvolin.dom.enums.InFlightMetadataGetResult;

public class TaskInFlightMetadataResult<Param, Entity> {
    public final InFlightMetadataGetResult result;
    private final Param param;
    public final File responseFile;
    private final Entity entity;

    private TaskInFlightMetadataResult(
            final InFlightMetadataGetResult result,
            final Param param,
            final File responseFile,
            final Entity entity
    ) {
        this.result = result;
        this.param = param;
        this.responseFile = responseFile;
        this.entity = entity;
    }

    /**
     * The caller supplies the result code, so success does not force SUCCEEDED; isSucceeded only
     * compares the stored code.
     */
    public static <Param, Entity> TaskInFlightMetadataResult<Param, Entity> success(
            final InFlightMetadataGetResult result,
            final Param param,
            final File responseFile,
            final Entity entity
    ) {
        return new TaskInFlightMetadataResult<>(result, param, responseFile, entity);
    }

    public static <Param, Entity> TaskInFlightMetadataResult<Param, Entity> failure(
            final InFlightMetadataGetResult result
    ) {
        // responseFile is public and has no guard, so readers see null here.
        return new TaskInFlightMetadataResult<>(result, null, null, null);
    }

    public boolean isSucceeded() {
        return this.result == InFlightMetadataGetResult.SUCCEEDED;
    }

    public Param getParam() {
        // Throws NullPointerException rather than returning null, for example after failure(...).
        Objects.requireNonNull(this.param);
        return this.param;
    }

    public Entity getEntity() {
        Objects.requireNonNull(this.entity);
        return this.entity;
    }
}
