/*
 * Shared base for the loader managers: distinct loader ids plus generic callback and loader bases.
 * LocalLoaderCallbacks holds a context for building loaders and an optional listener. It forwards
 * each finished result to the subclass's typed onLoadFinished only when a listener is present.
 */
package jp.co.norvolin.dom.sakitoku.loadermanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public abstract class BaseLoaderManager extends AbstractLoaderManager {

	/**
	 * Ids must stay distinct because the LoaderManager keys loaders by id; a shared id would make
	 * one manager replace another's loader.
	 */
	protected static final int UNIQUE_LOADER_ID_SAKITOKU_FARE_XML = 1901;
	protected static final int UNIQUE_LOADER_ID_SAKITOKU_SELECTABLE_MONTH = 1902;
	protected static final int UNIQUE_LOADER_ID_INTER_ENC = 901;

	protected static abstract class LocalLoaderCallbacks<DATA, CALLBACK> implements LoaderManager.LoaderCallbacks<DATA> {

		private Context mContext;
		private CALLBACK mCallback;

		protected Context getContext() {
			return mContext;
		}

		public LocalLoaderCallbacks(@NonNull Context context, @Nullable CALLBACK callback) {
			mContext = context;
			mCallback = callback;
		}

		/**
		 * Final so subclasses handle results only through the typed overload; with a null callback
		 * the result is dropped.
		 */
		@Override
		public final void onLoadFinished(@NonNull Loader<DATA> loader, DATA data) {
			if (mCallback != null) {
				onLoadFinished(mCallback, data);
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<DATA> loader) {
			// no operation
		}

		protected abstract void onLoadFinished(@NonNull CALLBACK callback, DATA data);

	}

	/**
	 * Adds nothing to AbstractAsyncTaskLoader, so each subclass loader forces its load only on its
	 * first start.
	 */
	protected static abstract class LocalLoader<DATA> extends AbstractAsyncTaskLoader<DATA> {

		public LocalLoader(@NonNull Context context) {
			super(context);
		}

	}

}
