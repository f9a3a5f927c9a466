/*
 * Base for update tasks that holds the context, its files directory and a Master, and supplies
 * file helpers. The helpers delete a per-task scratch directory, compare a local file with a
 * remote timestamp and size, and move a file over an existing one. Subclasses name their scratch
 * directory through getTempWorkingDirName.
 */
package jp.co.norvolin.dom.sakitoku.loadermanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import jp.co.norvolin.dom.sakitoku.Master;

import org.apache.commons.io.FileUtils;

public abstract class AbstractUpdateTask implements UpdateTaskManager.UpdateTask {

	protected AbstractUpdateTask(@NonNull Context c, @NonNull Master m) {
		mContext = c;
		// The files directory is read once here; clearTempWorkingDir builds its path under it as
		// <filesDir>/temp/<name>.
		mContextFilesDir = mContext.getFilesDir();
		mMaster = m;
	}

	private @NonNull Context mContext;
	private @NonNull File mContextFilesDir;
	private @NonNull Master mMaster;

	protected @NonNull Context getContext() {
		return mContext;
	}

	protected @NonNull Master getMaster() {
		return mMaster;
	}

	private static final String TEMP_ROOT_DIR_NAME = "temp";
	abstract String getTempWorkingDirName();

	protected void clearTempWorkingDir() {
		File tempWorkingDir = FileUtils.getFile(mContextFilesDir, TEMP_ROOT_DIR_NAME, getTempWorkingDirName());
		try {
			// Any IOException, such as the directory not existing, is swallowed, so calling this
			// with nothing to clear does not fail.
			FileUtils.forceDelete(tempWorkingDir);
		} catch (IOException ignore) {
		}
	}

	protected static long getFileLastModified(File file) {
		return file.lastModified();
	}

	protected static long getFileLength(File file) {
		return file.length();
	}

	/**
	 * True only when the file is non-null, exists and matches both values exactly. A length of -1
	 * never matches, since an existing file reports a length of zero or more.
	 */
	public static boolean isSameFile(@Nullable File baseFile, long lastModified, long length) {
		boolean isSameFile = false;
		if (baseFile != null) {
			if (baseFile.exists()) {
				if (getFileLastModified(baseFile) == lastModified) {
					if (getFileLength(baseFile) == length) {
						isSameFile = true;
					}
				}
			}
		}
		return isSameFile;
	}

	protected static class FileMover {
		private final @NonNull File mSrc, mDst;

		public FileMover(@NonNull File src, @NonNull File dst) {
			mSrc = src;
			mDst = dst;
		}

		public void move() throws IOException {
			// The destination is deleted first because Commons IO moveFile refuses to overwrite an
			// existing file.
			if (mDst.exists()) {
				FileUtils.forceDelete(mDst);
			}
			FileUtils.moveFile(mSrc, mDst);
		}
	}

}
