/*
 * Builds master file tasks as Callables but never runs them. Download and fetch tasks request the
 * enum's serverfileUrl. Parse tasks read a master from a downloaded file or from the enum's
 * default resource. The object passed as param, either a MasterfileTask*Param or the bare enum,
 * also sets the first type argument of the result. Every task gets the caller's ParsingFunction,
 * plus NO_WRAP wherever a stream wrapper is taken.
 */
package jp.co.norvolin.dom.masterfiles;

import java.io.File;
import java.util.concurrent.Callable;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.tasks.FileCreators;
import jp.co.norvolin.dom.tasks.InputStreamWrappers;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.tasks.TaskDownloadCallable;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchCallable;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.tasks.TaskParseCallable;

import okhttp3.Request;

public class MasterfileTasks {

    /**
     * Static factories only; the private constructor blocks instances.
     */
    private MasterfileTasks() {}

    /**
     * ダウンロードタスク
     * <code>File</code>にダウンロードしてから実行させます。
     */
    public static <Entity> Callable<TaskDownloadResult<MasterfileTaskDownloadParam, Entity>> createDownloadCallable(
            final MasterFileEnum masterFileEnum,
            final String masterfileLastModified,
            final ParsingFunction<Entity> execute) {
        // Java picks the private overload because the first argument is a
        // MasterfileTaskDownloadParam, so the result type carries both the enum and the
        // last-modified value.
        return createDownloadCallable(
                new MasterfileTaskDownloadParam(masterFileEnum, masterfileLastModified),
                execute);
    }
    private static <Entity> Callable<TaskDownloadResult<MasterfileTaskDownloadParam, Entity>> createDownloadCallable(
            final MasterfileTaskDownloadParam param,
            final ParsingFunction<Entity> execute) {
        // The Request is built here, not when call() runs, so an invalid serverfileUrl makes
        // OkHttp throw IllegalArgumentException from this factory; the builder's default method is
        // GET.
        return new TaskDownloadCallable<>(
                param,
                new Request.Builder()
                        .url(param.masterFileEnum.serverfileUrl)
                        .build(),
                FileCreators.createTempMasterfileCreator(param.masterFileEnum),
                InputStreamWrappers.NO_WRAP,
                execute);
    }
    public static <Entity> Callable<TaskDownloadResult<MasterFileEnum, Entity>> createDownloadCallable(
            final MasterFileEnum masterFileEnum,
            final ParsingFunction<Entity> execute) {
        // Uses the same request, temp-file creator and wrapper as the overload above, but the enum
        // itself is the param, so the result type holds no last-modified value.
        return new TaskDownloadCallable<>(
                masterFileEnum,
                new Request.Builder()
                        .url(masterFileEnum.serverfileUrl)
                        .build(),
                FileCreators.createTempMasterfileCreator(masterFileEnum),
                InputStreamWrappers.NO_WRAP,
                execute);
    }


    /**
     * フェッチタスク
     */
    public static <Entity> Callable<TaskFetchResult<MasterfileTaskFetchParam, Entity>> createFetchCallable(
            final MasterFileEnum masterFileEnum,
            final ParsingFunction<Entity> execute) {
        return createFetchCallable(
                new MasterfileTaskFetchParam(masterFileEnum),
                execute);
    }
    private static <Entity> Callable<TaskFetchResult<MasterfileTaskFetchParam, Entity>> createFetchCallable(
            final MasterfileTaskFetchParam param,
            final ParsingFunction<Entity> execute) {
        // Unlike the download task there is no file creator or stream wrapper; the request is
        // likewise built as soon as the factory runs.
        return new TaskFetchCallable<>(
                param,
                new Request.Builder()
                        .url(param.masterFileEnum.serverfileUrl)
                        .build(),
                execute);
    }


    /**
     * パースタスク
     * ファイルをパースしてマスタオブジェクトを作成します。
     * @param downloadedFileLastModified ダウンロードしたファイルのLastModified。nullの場合はデフォルトファイルを読み込ませる。
     */
    public static <Entity> Callable<Entity> createParseCallableOrNullOrThrow(
            final MasterFileEnum masterFileEnum,
            final ParsingFunction<Entity> execute,
            final String downloadedFileLastModified) throws Exception {
        // デフォルトファイル
        if (downloadedFileLastModified == null) {
            // A null from the default path is returned as is: with a null last-modified value and
            // an enum whose hasDefaultFile() is false, the caller gets null, not a task or an
            // exception.
            return createParseDefaultCallable(masterFileEnum, execute);
        }
        // ダウンロードしたファイル
        return createParseDownloadedCallable(masterFileEnum, execute, downloadedFileLastModified);
    }
    private static <Entity> Callable<Entity> createParseDownloadedCallable(
            final MasterFileEnum masterFileEnum,
            final ParsingFunction<Entity> execute,
            final String downloadedFileLastModified) throws Exception {
        // FileHelper resolves the location from the enum and the last-modified string; this method
        // only tests that the resulting file exists.
        final File file = FileHelper.Files.Masterfiles.getFile(masterFileEnum, downloadedFileLastModified);
        // Existence is checked once, when the callable is built, not inside it. For identifier A
        // and value v1 the message reads "file not found. A : v1".
        if (!file.exists()) {
            throw new Exception("file not found. " + masterFileEnum.identifier + " : " + downloadedFileLastModified);
        }
        return new TaskParseCallable<>(
                file,
                InputStreamWrappers.NO_WRAP,
                execute);
    }
    private static <Entity> Callable<Entity> createParseDefaultCallable(
            final MasterFileEnum masterFileEnum,
            final ParsingFunction<Entity> execute) {
        // Checked first so that an enum without a default file yields null instead of a parse
        // task.
        if (!masterFileEnum.hasDefaultFile()) {
            return null;
        }
        // Reads from the resource id rather than a File, through the other TaskParseCallable
        // constructor.
        return new TaskParseCallable<>(
                masterFileEnum.defaultFileResId,
                InputStreamWrappers.NO_WRAP,
                execute);
    }

}
