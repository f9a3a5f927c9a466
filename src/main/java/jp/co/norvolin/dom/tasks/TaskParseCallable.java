/*
 * Runs one parse task: it opens an input stream from one of three sources, passes it through the
 * InputStreamWrapper, and returns whatever the ParsingFunction reads from it. The source is a
 * fixed file, a file built by the FileCreator on each call, or a raw app resource. call() checks
 * the file first, then the creator, and falls back to the resource id only when both are null. Any
 * failure is logged and rethrown as a bare Exception.
 */
package jp.co.norvolin.dom.tasks;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.FileUtils;

// ファイルのパース
public class TaskParseCallable<Entity> implements Callable<Entity> {
    /**ファイル*/
    private final File file;
    /**パース時にファイルを作る*/
    private final FileCreator fileCreator;
    /**デフォルトにリソースのファイルを使う*/
    private final @RawRes int defaultFileResId;
    /**入力変換*/
    private final InputStreamWrapper inputStreamWrapper;
    /**ファイルパース*/
    private final ParsingFunction<Entity> parsingFunction;

    public TaskParseCallable(@NonNull File file, @NonNull InputStreamWrapper inputStreamWrapper, @NonNull ParsingFunction<Entity> parsingFunction) {
        // Each public constructor fills exactly one source; the other two stay null or 0, which is
        // how call() tells them apart.
        this(file, null, 0, inputStreamWrapper, parsingFunction);
    }
    public TaskParseCallable(@NonNull FileCreator fileCreator, @NonNull InputStreamWrapper inputStreamWrapper, @NonNull ParsingFunction<Entity> parsingFunction) {
        this(null, fileCreator, 0, inputStreamWrapper, parsingFunction);
    }
    public TaskParseCallable(@RawRes int defaultFileResId, @NonNull InputStreamWrapper inputStreamWrapper, @NonNull ParsingFunction<Entity> parsingFunction) {
        // The resource id is only read when both file and fileCreator are null, so this
        // constructor is the only path that reaches openRawResource.
        this(null, null, defaultFileResId, inputStreamWrapper, parsingFunction);
    }
    private TaskParseCallable(@Nullable File file, @Nullable FileCreator fileCreator, @RawRes int defaultFileResId, @NonNull InputStreamWrapper inputStreamWrapper, @NonNull ParsingFunction<Entity> parsingFunction) {
        this.file = file;
        this.fileCreator = fileCreator;
        this.defaultFileResId = defaultFileResId;
        this.inputStreamWrapper = inputStreamWrapper;
        this.parsingFunction = parsingFunction;
    }

    @Override
    public Entity call() throws Exception {
        try {
            File f = file;
            InputStream source;
            // Check order matters: a non-null file wins, then the creator, then the resource.
            if (f == null) {
                if (fileCreator == null) {
                    // リソースから
                    source = App.getInstance().getResources().openRawResource(defaultFileResId);
                } else {
                    // 都度ファイル作成
                    f = fileCreator.create();
                    // The creator runs on every call(), so two calls on the same instance may
                    // parse two different files.
                    source = FileUtils.openInputStream(f);
                }
            } else {
                source = FileUtils.openInputStream(f);
            }
            // The raw source is closed after parsing even when wrapping or parsing throws;
            // try-with-resources on an effectively final local needs Java 9 or later.
            try (source) {
                InputStream input = inputStreamWrapper.wrapForRead(source);
                return parsingFunction.parse(input);
            }
        } catch (Exception e) {
            Logger.d("failed to parse", e);
            // The new Exception carries no cause or message, so the original error is visible only
            // in the log.
            throw new Exception();
        }
    }
}
