/*
 * Downloads the fare XML files for a route in both directions on a background loader and reports
 * one of four outcomes to a Callback. startLoading packs the two airport codes into a Bundle and
 * always restarts the loader; onCreateLoader reads them back into a LocalLoader.
 * LocalLoader.loadInBackground builds four download tasks, two data types each way. It first asks
 * the server whether every local copy already matches, and only otherwise cleans the XML directory
 * and downloads. The result code travels with the codes in a LocalResult, and onLoadFinished maps
 * it to one callback method.
 */
package jp.co.norvolin.dom.sakitoku.loadermanager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.File;
import java.net.HttpURLConnection;

import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.sakitoku.manager.SakitokuManager;
import jp.co.norvolin.dom.sakitoku.util.HttpUtil;
import jp.co.norvolin.dom.sakitoku.util.JalDomUtil;
import jp.co.norvolin.dom.sakitoku.xml.Handler;
import jp.co.norvolin.dom.sakitoku.xml.SakitokuDataHandler;
import jp.co.norvolin.dom.sakitoku.xml.TokubinDataHandler;
import jp.co.norvolin.dom.sakitoku.xml.XmlSaxParser;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class SakitokuFareXmlLoaderManager extends BaseLoaderManager {

	public interface Callback {
		void onSakitokuFareXmlFileLoaderDownloadFailed(String depCode, String arrCode);

		void onSakitokuFareXmlFileLoaderDownloadSucceeded(String depCode, String arrCode);

		void onSakitokuFareXmlFileLoaderFileNotFound(String depCode, String arrCode);

		void onSakitokuFareXmlFileLoaderNetworkError(String depCode, String arrCode);
	}

	private static final int UNIQUE_LOADER_ID = UNIQUE_LOADER_ID_SAKITOKU_FARE_XML;

	private static final String ARGS_DEP_CODE = "ARGS_DEP_CODE";
	private static final String ARGS_ARR_CODE = "ARGS_ARR_CODE";

	/**
	 * Uses the reset overload, so a second call with other codes discards the current loader and
	 * builds a new one from the new Bundle.
	 */
	public static void startLoading(
			final @NonNull FragmentActivity activity,
			@NonNull String depAirportCode, @NonNull String arrAirportCode,
			@NonNull     Callback callback) {
		final Bundle args = new Bundle();
		args.putString(ARGS_DEP_CODE, depAirportCode);
		args.putString(ARGS_ARR_CODE, arrAirportCode);
		// The activity becomes the context that onCreateLoader later builds the loader with.
		final LocalLoaderCallbacks loaderCallbacks = new LocalLoaderCallbacks(activity, callback);
		startLoading(LoaderManager.getInstance(activity),
				UNIQUE_LOADER_ID, args, loaderCallbacks);
	}

	private static class LocalLoader extends BaseLoaderManager.LocalLoader<LocalResult> {

		private String mDepCode, mArrCode;

		public LocalLoader(@NonNull Context context, String depCode, String arrCode) {
			super(context);
			Logger.v();
			mDepCode = depCode;
			mArrCode = arrCode;
		}

		/**
		 * Each result carries the route so the callback can tell which pair it belongs to.
		 */
		LocalResult createResult(final int result) {
			return new LocalResult(result, mDepCode, mArrCode);
		}

		@Override
		public LocalResult loadInBackground() {
			Logger.v();

			final Context context = getContext();

			try {
				// Without a network no server check is attempted, and the result is reported at
				// once.
				if (!AppHelper.isNetworkConnected()) {
					return createResult(LocalResult.RESULT_CODE_NETWORK_ERROR);
				}

				// One timestamp is taken so that all four URLs are built from the same moment.
				final long currentTimeMillis = System.currentTimeMillis();
				final LocalLoaderCallbacks.DownloadTasks downloadTasks = new LocalLoaderCallbacks.DownloadTasks(context, mDepCode, mArrCode, currentTimeMillis);
				// With mustMatchRemoteFile true, every task is checked, and local files the server
				// reports missing are deleted along the way. Only the forward files decide the
				// outcome: if neither exists, the route is reported not found even when backward
				// files do.
				if (LocalLoaderCallbacks.areSameFilesAsServerFiles(context, downloadTasks.allTasks, true)) {
					if (LocalLoaderCallbacks.countExistFiles(downloadTasks.forwardXmlFiles) == 0) {
						return createResult(LocalResult.RESULT_CODE_FILE_NOT_FOUND);
					}
					return createResult(LocalResult.RESULT_CODE_DOWNLOAD_SUCCEEDED);
				}

				// Reached when any file differs from the server or could not be matched; the
				// directory is cleaned before downloading.
				SakitokuManager.cleanXmlDir(context);

				// Forward tasks run before backward ones; an exception from either ends in the
				// catch below.
				LocalLoaderCallbacks.downloadIfNeeded(context, downloadTasks.forwardTasks);
				LocalLoaderCallbacks.downloadIfNeeded(context, downloadTasks.backwardTasks);
				// Both forward files being absent after downloading, for example because both
				// returned 404, counts as not found; missing backward files alone do not.
				if (LocalLoaderCallbacks.countExistFiles(downloadTasks.forwardXmlFiles) == 0) {
					return createResult(LocalResult.RESULT_CODE_FILE_NOT_FOUND);
				}
			} catch (Exception e) {
				// Any failure, including exhausted retries, ends with the directory cleaned. An
				// error while cleaning is ignored so that the failure code is still returned.
				Logger.d(e);
				try {
					SakitokuManager.cleanXmlDir(context);
				} catch (Exception ignore) {
				}
				return createResult(LocalResult.RESULT_CODE_DOWNLOAD_FAILED);
			}

			return createResult(LocalResult.RESULT_CODE_DOWNLOAD_SUCCEEDED);
		}

	}

	static class LocalResult {

		/**
		 * One code per Callback method; onLoadFinished maps each to its method.
		 */
		static final int RESULT_CODE_DOWNLOAD_SUCCEEDED = 1;
		static final int RESULT_CODE_DOWNLOAD_FAILED = 2;
		static final int RESULT_CODE_FILE_NOT_FOUND = 3;
		static final int RESULT_CODE_NETWORK_ERROR = 4;

		final int resultCode;
		final @NonNull String depCode;
		final @NonNull String arrCode;

		LocalResult(final int resultCode, final @NonNull String depCode, final @NonNull String arrCode) {
			this.resultCode = resultCode;
			this.depCode = depCode;
			this.arrCode = arrCode;
		}

	}

	private static class LocalLoaderCallbacks extends BaseLoaderManager.LocalLoaderCallbacks<LocalResult, Callback> {

		public LocalLoaderCallbacks(@NonNull Context context, @Nullable Callback callback) {
			super(context, callback);
			Logger.v();
		}

		@Override
		public Loader<LocalResult> onCreateLoader(int id, Bundle bundle) {
			Logger.v();
			// Keys must match those written by startLoading.
			String depAirportCode = bundle.getString(ARGS_DEP_CODE);
			String arrAirportCode = bundle.getString(ARGS_ARR_CODE);
			return new LocalLoader(getContext(), depAirportCode, arrAirportCode);
		}

		@Override
		protected final void onLoadFinished(
				@NonNull Callback callback,
				LocalResult result) {
			Logger.v();
			final int resultCode = result.resultCode;
			final String depCode = result.depCode;
			final String arrCode = result.arrCode;

			// A code outside the four constants reaches no case, and no callback is invoked.
			switch (resultCode) {
				case LocalResult.RESULT_CODE_DOWNLOAD_SUCCEEDED:
					callback.onSakitokuFareXmlFileLoaderDownloadSucceeded(depCode, arrCode);
					break;
				case LocalResult.RESULT_CODE_DOWNLOAD_FAILED:
					callback.onSakitokuFareXmlFileLoaderDownloadFailed(depCode, arrCode);
					break;
				case LocalResult.RESULT_CODE_FILE_NOT_FOUND:
					callback.onSakitokuFareXmlFileLoaderFileNotFound(depCode, arrCode);
					break;
				case LocalResult.RESULT_CODE_NETWORK_ERROR:
					callback.onSakitokuFareXmlFileLoaderNetworkError(depCode, arrCode);
					break;
			}
		}

		// ------------------------------------------------

		private static final boolean TYPE_SAKITOKU = true;
		/**
		 * Passed to createDownloadTask to choose between the two URL and file builders.
		 */
		private static final boolean TYPE_TOKUBIN = false;

		/**
		 * Builds the URL and local file for one data type and direction; callers pass the codes
		 * already swapped for the backward direction.
		 */
		private static DownloadTask createDownloadTask(
				@NonNull Context context, boolean isSakitoku,
				@NonNull String depCode, @NonNull String arrCode,
				@NonNull Handler handler,
				long currentTimeMillis) {
			String url;
			File file;
			if (isSakitoku) {
				url = SakitokuManager.getSakitokuXmlUrl(depCode, arrCode, currentTimeMillis);
				file = SakitokuManager.getSakitokuXmlFile(context, depCode, arrCode);
			} else {
				url = SakitokuManager.getTokubinXmlUrl(depCode, arrCode, currentTimeMillis);
				file = SakitokuManager.getTokubinXmlFile(context, depCode, arrCode);
			}
			return new DownloadTask(url, file, handler);
		}

		private static void downloadIfNeeded(
				@NonNull Context context,
				@NonNull DownloadTask[] downloadTasks) throws Exception {
			// Runs sequentially; the first exception stops the remaining tasks in the array.
			for (DownloadTask downloadTask : downloadTasks) {
				downloadIfNeeded(context, downloadTask.url, downloadTask.file, downloadTask.handler);
			}
		}

		/**
		 * Probes the URL up to three times, with count running 0 to 2. A 200 with a Last-Modified
		 * stops the loop and keeps that connection open for the download. A 200 without it, or any
		 * other status, closes the connection and tries again. A 404 deletes the local copy and
		 * returns without error. Example: a 503 followed by a 200 with a timestamp downloads on
		 * the second attempt.
		 */
		private static void downloadIfNeeded(
				@NonNull Context context,
				@NonNull String url, @NonNull File file, @NonNull final Handler handler) throws Exception {
			StringBuilder sb = new StringBuilder();
			HttpURLConnection connection = null;

			sb.append("sakitoku fare XML : url = [" + url + "]");

			// Zero means no timestamp yet and -1 an unknown length; only a 200 response replaces
			// them.
			long lastModified = 0;
			long length = -1;
			try {
				for (int count = 0; count <= 2; count++) {
					connection = HttpUtil.createCommonHttpURLConnection(url);
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						// 取得先サーバーにファイルが存在する
						lastModified = HttpUtil.getLastModified(connection);
						length = HttpUtil.getContentLength(connection);
						sb.append(" : server LastModified = [" + JalDomUtil.formatTimeMillis(lastModified) + "], ContentLength = [" + length + "]");
						if (lastModified != 0) {
							break;
						}
						sb.append(" : LastModifiedの取得に失敗しました。リトライします。(" + (count + 1) + "回目)");
						IOUtils.close(connection);
						continue;
					} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
						// ファイルが存在しない
						sb.append(" : サーバーにファイルがありません。");
						// ローカルファイルが存在する場合には、削除する
						if (file.exists()) {
							FileUtils.forceDelete(file);
							sb.append(" : 古いXMLを削除しました。");
						}
						return;
					} else {
						// 例外
						sb.append(" : responseCode=" + responseCode + " : リトライします。(" + (count + 1) + "回目)");
						IOUtils.close(connection);
					}
				}
				// Also reached after three responses that were neither 200 nor 404, since
				// lastModified is then still zero.
				if (lastModified == 0) {
					// 複数回リトライしたにも関わらず、lastModifiedが取得できなかった
					throw new Exception("LastModifiedの取得に失敗しました。DL失敗とします。");
				}

				// Compares against the headers of the connection left open by the loop; a match
				// skips the download and leaves the file as it is.
				if (isSameFile(file, lastModified, length)) {
					// ローカルディレクトリ内にサーバーファイルと一致するファイルが存在
					sb.append(" : ローカルディレクトリにサーバーファイルと一致するファイルが存在します。そのまま再利用します。");
					return;
				} else {
					// ローカルディレクトリ内にサーバーファイルと一致するファイルが存在しない
					sb.append(" : DLします。");
					// Reads the body from the open connection into the file, with the callback
					// judging the result.
					HttpUtil.copyToFile(context, connection, file, new HttpUtil.DownloadCallback() {
						@Override
						public boolean onDownloadedBeforeSuccess(String url, File file) {
							Object result = XmlSaxParser.parse(file, handler);
							if (result != null) {
								return true;
							}
							result = XmlSaxParser.parseSJIS(file, handler);
							if (result != null) {
								return true;
							}
							return false;
						}
					});
					sb.append(" : DL成功しました。");
					return;
				}
			} finally {
				// Closes whichever connection is current, including the one used for the download,
				// and logs the accumulated trace once per call.
				IOUtils.close(connection);
				Logger.d(sb.toString());
			}
		}

		/**
		 * Uses &= rather than && so every task is checked even after a mismatch. With
		 * mustMatchRemoteFile true, every server-missing local file is therefore deleted. Example:
		 * tasks giving true, false, true, true yield false after four requests.
		 */
		private static boolean areSameFilesAsServerFiles(
				@NonNull Context context,
				@NonNull DownloadTask[] downloadTasks,
				boolean mustMatchRemoteFile) throws Exception {
			boolean areSameFilesAsServerFiles = true;
			for (DownloadTask downloadTask : downloadTasks) {
				areSameFilesAsServerFiles &= isSameFile(context, downloadTask.url, downloadTask.file, mustMatchRemoteFile);
			}
			return areSameFilesAsServerFiles;
		}

		/**
		 * Same probe and retry rules as downloadIfNeeded, but this only answers whether the local
		 * file matches. On a 404 with localRemoteMustMatch, the local file is deleted and the pair
		 * counts as matching. Without it, an existing local file counts as different and an absent
		 * one as matching.
		 */
		private static boolean isSameFile(
				@NonNull Context context,
				@NonNull String url, @NonNull File file, boolean localRemoteMustMatch) throws Exception {
			StringBuilder sb = new StringBuilder();
			HttpURLConnection connection = null;

			sb.append("sakitoku fare XML : url = [" + url + "]");

			long lastModified = 0;
			long length = -1;
			try {
				for (int count = 0; count <= 2; count++) {
					connection = HttpUtil.createCommonHttpURLConnection(url);
					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						// 取得先サーバーにファイルが存在する
						lastModified = HttpUtil.getLastModified(connection);
						length = HttpUtil.getContentLength(connection);
						sb.append(" : server LastModified = [" + JalDomUtil.formatTimeMillis(lastModified) + "], ContentLength = [" + length + "]");
						if (lastModified != 0) {
							break;
						}
						sb.append(" : LastModifiedの取得に失敗しました。リトライします。(" + (count + 1) + "回目)");
						IOUtils.close(connection);
						continue;
					} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
						// ファイルが存在しない
						sb.append(" : サーバーにファイルがありません。");
						if (localRemoteMustMatch) {
							// ローカルファイルが存在する場合には、削除する
							if (file.exists()) {
								FileUtils.forceDelete(file);
								sb.append(" : ローカルファイルを削除しました。");
							}
							sb.append(" : 該当ファイルの状態は ローカル＝サーバー です。");
							return true;
						} else {
							if (file.exists()) {
								sb.append(" : ローカルファイルが存在します。 : 該当ファイルの状態は ローカル≠サーバー です。");
								return false;
							}
							sb.append(" : ローカルファイルは存在しません。 : 該当ファイルの状態は ローカル＝サーバー です。");
							return true;
						}
					} else {
						// 例外
						sb.append(" : responseCode=" + responseCode + " : リトライします。(" + (count + 1) + "回目)");
						IOUtils.close(connection);
					}
				}
				if (lastModified == 0) {
					// 複数回リトライしたにも関わらず、lastModifiedが取得できなかった
					throw new Exception("LastModifiedの取得に失敗しました。処理失敗とします。");
				}

				// True only if the file exists with the server's timestamp and length.
				if (isSameFile(file, lastModified, length)) {
					sb.append(" : 該当ファイルの状態は ローカル＝サーバー です。");
					return true;
				} else {
					sb.append(" : 該当ファイルの状態は ローカル≠サーバー です。");
					return false;
				}
			} finally {
				IOUtils.close(connection);
				Logger.v(sb.toString());
			}
		}

		/**
		 * Delegates to the AbstractUpdateTask rule; the three-argument isSameFile calls in this
		 * class resolve here.
		 */
		public static boolean isSameFile(@Nullable File baseFile, long lastModified, long length) {
			return AbstractUpdateTask.isSameFile(baseFile, lastModified, length);
		}

		/**
		 * Counts only non-null entries that exist and are regular files; a null array gives 0.
		 */
		public static int countExistFiles(File[] files) {
			int count = 0;
			if (files == null) {
				return count;
			}
			for (File file : files) {
				if (file != null && file.exists() && file.isFile()) {
					count++;
				}
			}
			return count;
		}

		/**
		 * A null array is a no-op; existing entries are force-deleted, and the first failure
		 * propagates.
		 */
		public static void deleteFiles(@Nullable File[] files) throws Exception {
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file.exists()) {
					FileUtils.forceDelete(file);
				}
			}
		}

		// ------------------------------------------------

		private static class DownloadTask {
			final @NonNull String url;
			final @NonNull File file;
			final @NonNull Handler handler;

			DownloadTask(
					@NonNull String url,
					@NonNull File file,
					@NonNull Handler handler) {
				this.url = url;
				this.file = file;
				this.handler = handler;
			}
		}

		/**
		 * Holds the four tasks for a route and the groupings loadInBackground uses. The forward
		 * and backward arrays set the download order, allTasks drives the match check, and the
		 * forward files decide not found.
		 */
		private static class DownloadTasks {
			final DownloadTask sakitokuForwardTask, sakitokuBackwardTask,
					tokubinForwardTask, tokubinBackwardTask;
			final DownloadTask[]
					forwardTasks, backwardTasks,
					allTasks;
			final File[] forwardXmlFiles, allXmlFiles;

			DownloadTasks(Context context, String depCode, String arrCode, long currentTimeMillis) {
				final SakitokuDataHandler sakitokuDataHandler = new SakitokuDataHandler();
				final TokubinDataHandler tokubinDataHandler = new TokubinDataHandler();

				// Backward tasks swap depCode and arrCode; forward and backward tasks of one type
				// share a single handler instance.
				sakitokuForwardTask = createDownloadTask(context, TYPE_SAKITOKU, depCode, arrCode, sakitokuDataHandler, currentTimeMillis);
				sakitokuBackwardTask = createDownloadTask(context, TYPE_SAKITOKU, arrCode, depCode, sakitokuDataHandler, currentTimeMillis);
				tokubinForwardTask = createDownloadTask(context, TYPE_TOKUBIN, depCode, arrCode, tokubinDataHandler, currentTimeMillis);
				tokubinBackwardTask = createDownloadTask(context, TYPE_TOKUBIN, arrCode, depCode, tokubinDataHandler, currentTimeMillis);

				forwardTasks = new DownloadTask[] {sakitokuForwardTask, tokubinForwardTask};
				backwardTasks = new DownloadTask[] {sakitokuBackwardTask, tokubinBackwardTask};
				// This order is the order in which areSameFilesAsServerFiles makes its server
				// requests.
				allTasks = new DownloadTask[] {sakitokuForwardTask, tokubinForwardTask, sakitokuBackwardTask, tokubinBackwardTask};

				forwardXmlFiles = new File[] {
						sakitokuForwardTask.file,
						tokubinForwardTask.file};

				allXmlFiles = new File[] {
						sakitokuForwardTask.file,
						tokubinForwardTask.file,
						sakitokuBackwardTask.file,
						tokubinBackwardTask.file};
			}
		}

	}

}
