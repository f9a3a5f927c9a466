package jp.co.norvolin.dom.sakitoku.loadermanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

	public AbstractAsyncTaskLoader(@NonNull Context context) {
		super(context);
	}

	// the load is forced only on the first start of this loader instance
	boolean mIsStarted;

	@Override
	protected void onStartLoading() {
		// Later starts, such as after a configuration change, keep the delivered result instead of
		// loading again.
		if (mIsStarted) return;
		forceLoad();
		mIsStarted = true;
	}

}
