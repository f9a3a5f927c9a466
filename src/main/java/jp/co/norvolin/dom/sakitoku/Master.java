/*
 * Base for master data files kept in one directory per last-modified timestamp, inside a
 * subclass-named folder under the app files directory. Subclasses supply the URL, the folder name,
 * timestamp storage and parsing. The stored timestamp picks the current directory and file, and -1
 * means nothing is stored, so the default DTO applies. Parsed DTOs are cached per timestamp
 * through weak references, and deleteOldDirs removes timestamp directories other than the current
 * one.
 */
package jp.co.norvolin.dom.sakitoku;

import android.content.Context;

import androidx.collection.LongSparseArray;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;

import jp.co.norvolin.dom.sakitoku.util.JalDomUtil;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 日付ベースでロードするデータを作成するクラス
 */
public abstract class Master<DTO> {

	/**
	 * Created on the first getDto call; weak references let the collector drop DTOs, which are
	 * then parsed again.
	 */
	private LongSparseArray<WeakReference<DTO>> mCreatedDtos;
	
	private String mFileName;
	
	public abstract long getLastModified(Context context);
	public abstract void setLastModified(Context context, long lastRefreshed);
	protected abstract String getUrl();
	protected abstract String getDirName();
	
	protected String getFileName() {
		// Cached only when isFixedFileName is true; otherwise the name is taken from getUrl again
		// on every call.
		if (mFileName != null)
			return mFileName;
		
		String urlFileName = JalDomUtil.getFileNameFromUrl(getUrl());
		if (isFixedFileName())
			mFileName = urlFileName;
		
		return urlFileName;
	}
	
	protected boolean isFixedFileName() {
		return true;
	}

	public abstract DTO parseDefaultDto(Context context);
	public abstract DTO parseDto(File data);
	
	public DTO getCurrentDto(Context context) {
		return getDto(context, getLastModified(context));
	}
	
	public File getCurrentFile(Context context) {
		final long lastModified = getLastModified(context);
		// -1 means no stored data, so there is no file to return.
		if (lastModified == -1)
			return null;
		
		return getFile(context, lastModified);
	}

	public File getCurrentDir(Context context) {
		if (getLastModified(context) == -1)
			return null;
		
		return getDir(context, getLastModified(context));
	}
	
	public File getFile(Context context, long date) {
		return FileUtils.getFile(getDir(context, date), getFileName());
	}
	
	public File getDir(Context context, long date) {
		// Example: date 1234 resolves to <filesDir>/<dirName>/1234, and getFile appends the file
		// name.
		return FileUtils.getFile(getRootDir(context), String.valueOf(date));
	}
	
	private File getRootDir(Context context) {
		return FileUtils.getFile(context.getFilesDir(), getDirName());
	}
	
	private DTO getDto(Context context, long date) {
		
		DTO dto = null;
		
		if (mCreatedDtos == null) {
			mCreatedDtos = new LongSparseArray<WeakReference<DTO>>();
			
		} else {
			
			WeakReference<DTO> ref = mCreatedDtos.get(date);
			if (ref != null)
				dto = ref.get();
		}
		
		if (dto == null) {
			
			if (date == -1)
				dto = parseDefaultDto(context);
			else
				dto = parseDto(getFile(context, date));
			
			// A null parse is not cached, so the next call tries again.
			if (dto != null)
				mCreatedDtos.put(date, new WeakReference<DTO>(dto));
		}
		
		return dto;
	}
	
	public void deleteOldDirs(Context context) {
		
		// 現在の最終更新日時と一致しないものは削除する
		
		long currentLastModified = getLastModified(context);
		
		try {
			
			// If the root folder does not exist, listFiles returns null and Arrays.asList throws,
			// so the outer catch only logs.
			Collection<File> dirs = Arrays.asList(getRootDir(context).listFiles(
					(FileFilter) DirectoryFileFilter.INSTANCE));
			
			for (File dir : dirs) {
				// The directory name is compared through NumberUtils.toLong, which yields 0 for a
				// name that is not numeric.
				if (NumberUtils.toLong(dir.getName()) != currentLastModified) {
					
					try {
						FileUtils.forceDelete(dir);
						Logger.d("古いマスタディレクトリを削除:" + dir.getPath());
						
					} catch (IOException ioe) {
						Logger.d("古いマスタディレクトリの削除に失敗しました:" + dir.getPath(), ioe);
					}
				}
			}
			
		} catch (Exception e) {
			Logger.d("古いマスタディレクトリの削除に失敗しました", e);
		}
	}
}
