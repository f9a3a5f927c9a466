/*
 * Produces a download result from a local file instead of the network. It copies the source file
 * from one FileCreator to the destination from another, then parses the copy through the read side
 * of the InputStreamWrapper. Failures are returned as TaskDownloadResult values rather than
 * thrown: copy I/O errors become disk errors, any parsing failure becomes a parse error, and
 * everything else becomes FAILED_OTHERS. Unlike the API task, no status code is involved.
 */
package jp.co.norvolin.dom.tasks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.FileUtils;

public class TaskCopyCallable<Param, Entity>
        implements Callable<TaskDownloadResult<Param, Entity>> {

    private final Param param;

    private final FileCreator srcFileCreator;
    private final FileCreator destFileCreator;
    private final InputStreamWrapper inputStreamWrapper;

    private final ParsingFunction<Entity> parsingFunction;

    public TaskCopyCallable(Param param,
            FileCreator srcFileCreator,
            FileCreator destFileCreator,
            InputStreamWrapper inputStreamWrapper,
            ParsingFunction<Entity> parsingFunction) {
        this.param = param;

        this.srcFileCreator = srcFileCreator;
        this.destFileCreator = destFileCreator;
        this.inputStreamWrapper = inputStreamWrapper;

        this.parsingFunction = parsingFunction;
    }

    @Override
    public TaskDownloadResult<Param, Entity> call() throws Exception {
        try {
            File dest;
            try {
                File src = srcFileCreator.create();
                // A missing source or a directory throws a plain Exception, which the IOException
                // handler below does not catch, so it ends as FAILED_OTHERS rather than a disk
                // error.
                if (!src.isFile()) {
                    throw new Exception("!srcFile.isFile()");
                }
                dest = destFileCreator.create();
                // Overwrites the destination if it already exists; an IOException from creating
                // either file or from copying is reported as a disk error.
                FileUtils.copyFile(src, dest);
            } catch (IOException e) {
                Logger.d(e);
                return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_DISK_IO_ERROR);
            }

            Entity entity;
            // Parsing reads the copy, not the source, so the entity matches the returned file; a
            // failure to open it also counts as a parse error because this catch takes every
            // Exception.
            try (InputStream in = FileUtils.openInputStream(dest)) {
                InputStream inputStream = inputStreamWrapper.wrapForRead(in);
                entity = parsingFunction.parse(inputStream);
            } catch (Exception e) {
                Logger.d("failed to parse", e);
                return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_PARSE_ERROR);
            }
            TaskDownloadResponse<Param, Entity> downloadResponse =
                    TaskDownloadResponse.create(param, dest, entity);
            return TaskDownloadResult.success(downloadResponse);
        } catch (Exception e) {
            Logger.d("unknown error", e);
            return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_OTHERS);
        }
    }

}
