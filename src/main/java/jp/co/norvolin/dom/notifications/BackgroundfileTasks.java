/*
 * Builds, for a file kind, a TaskFetchCallable that carries that kind's fetch parameter, a request
 * to its serverfileUrl, and the parser for the response.
 */
package jp.co.norvolin.dom.notifications;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import jp.co.norvolin.dom.enums.BackgroundfileEnum;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.tasks.TaskFetchCallable;
import jp.co.norvolin.dom.tasks.TaskFetchResult;

import okhttp3.Request;

public class BackgroundfileTasks {

    public static <Entity> Callable<TaskFetchResult<BackgroundfileTaskFetchParam, Entity>> createFetchCallable(BackgroundfileEnum fileEnum, @NonNull ParsingFunction<Entity> parser) {
        return createFetchCallable(new BackgroundfileTaskFetchParam(fileEnum), parser);
    }

    private static <Entity> Callable<TaskFetchResult<BackgroundfileTaskFetchParam, Entity>> createFetchCallable(BackgroundfileTaskFetchParam taskParam, @NonNull ParsingFunction<Entity> parser) {
        // create new-request
        Request request = new Request.Builder()
                .url(taskParam.fileEnum.serverfileUrl)
                .build();
        return new TaskFetchCallable<>(taskParam, request, parser);
    }
}
