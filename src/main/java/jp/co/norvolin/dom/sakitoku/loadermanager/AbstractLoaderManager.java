/*
 * Static helpers that start a loader through a LoaderManager, either replacing whatever loader is
 * registered under the id or reusing it. Subclasses call startLoading with a callbacks object.
 * With reset it goes to restartLoader; otherwise it goes to initLoader, which starts only a loader
 * that did not exist before the call.
 */
package jp.co.norvolin.dom.sakitoku.loadermanager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public abstract class AbstractLoaderManager {

	/**
	 * Defaults reset to true, so each call through this overload replaces the loader under that id
	 * with a fresh one.
	 */
	protected static <LOCALCALLBACK extends LoaderManager.LoaderCallbacks> void startLoading(
			@NonNull LoaderManager loaderManager,
			int uniqueLoaderId,
			@Nullable Bundle bundle,
			@NonNull LOCALCALLBACK callbacks) {
		startLoading(loaderManager, uniqueLoaderId, bundle, callbacks, true);
	}

	protected static <LOCALCALLBACK extends LoaderManager.LoaderCallbacks> void startLoading(
			@NonNull LoaderManager loaderManager,
			int uniqueLoaderId,
			@Nullable Bundle bundle,
			@NonNull LOCALCALLBACK callbacks,
			boolean reset) {
		if (reset) {
			restartLoader(loaderManager, uniqueLoaderId, bundle, callbacks);
		} else {
			initLoader(loaderManager, uniqueLoaderId, bundle, callbacks);
		}
	}

	private static <LOCALCALLBACK extends LoaderManager.LoaderCallbacks> void restartLoader(
			@NonNull LoaderManager loaderManager,
			int uniqueLoaderId,
			@Nullable Bundle bundle,
			@NonNull LOCALCALLBACK callbacks) {
		loaderManager.restartLoader(uniqueLoaderId, bundle, callbacks);
	}

	private static <LOCALCALLBACK extends LoaderManager.LoaderCallbacks> void initLoader(
			@NonNull LoaderManager loaderManager,
			int uniqueLoaderId,
			@Nullable Bundle bundle,
			@NonNull LOCALCALLBACK callbacks) {
		// Checked before initLoader, which creates the loader when it is absent; after that call a
		// new loader can no longer be told from a retained one.
		boolean load = loaderManager.getLoader(uniqueLoaderId) == null;
		Loader loader = loaderManager.initLoader(uniqueLoaderId, bundle, callbacks);
		// Only a newly created loader is reset and started here; one that already existed is left
		// as initLoader returns it.
		if (load) {
			loader.reset();
			loader.startLoading();
		}
	}

}
