/*
 * Helpers for AndroidX LiveData: mapping a source, feeding a MediatorLiveData from one or several
 * sources while dropping repeated equal values, observing with the option to retry a value later,
 * and picking setValue or postValue by the calling thread.
 */
package jp.co.norvolin.dom.utils;

import android.os.Looper;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.Objects;

public class LiveDataUtil {
	
	private LiveDataUtil() {
		
	}
	
	public static <X, Y> LiveData<Y> map(
			LiveData<X> source,
			Function<X, Y> mapFunction) {
		// The method reference adapts the arch Function to the function type Transformations.map
		// takes.
		return	Transformations.map(source, mapFunction::apply);
	}
	
	public static <X, Y> void addSource(
			final MediatorLiveData<Y> mediatorLiveData,
			LiveData<X> source,
			final Function<X, Y> mapFunction) {
		mediatorLiveData.addSource(source, new Observer<X>() {
			// The first delivery always sets the mediator, even if equal to its current value;
			// later deliveries are dropped when Objects.equals matches.
			boolean isInitialized = false;
			
			@Override
			public void onChanged(X x) {
				Y oldValue = mediatorLiveData.getValue();
				Y newValue =mapFunction.apply(x);
				if (isInitialized && Objects.equals(oldValue, newValue))
					return;
				
				if (!isInitialized)
					isInitialized = true;

				mediatorLiveData.setValue(newValue);
			}
			
		});
	}

	public static <Y> void addSources(
			final MediatorLiveData<Y> mediatorLiveData,
			LiveData<?>[] sourceList,
			final Function<Void, Y> mapFunction) {

		// Each source gets its own observer and flag; any change calls mapFunction with null, so
		// the function must read the sources' current values itself.
		for (LiveData<?> source : sourceList)
			mediatorLiveData.addSource(source, new Observer<Object>() {
				private boolean isInitialized = false;
				
				@Override
				public void onChanged(Object o) {
					Y oldValue = mediatorLiveData.getValue();
					Y newValue =mapFunction.apply(null);
					if (isInitialized && Objects.equals(oldValue, newValue))
						return;
					
					if (!isInitialized)
						isInitialized = true;

					mediatorLiveData.setValue(newValue);
				}
			});
	
	}

	public static <T> void observePostponable(final LiveData<T> liveData, final LifecycleOwner owner, final PostponableObserver<T> observer) {
		// inner mirrors liveData so a value can be posted again to inner without touching the
		// source.
		final MediatorLiveData<T> inner = new MediatorLiveData<>();
		inner.addSource(liveData, new Observer<T>() {
			@Override
			public void onChanged(T data) {
				inner.setValue(data);
			}
		});
		inner.observe(owner, new Observer<T>() {
			@Override
			public void onChanged(T data) {
				// Returning true ends handling; false posts the same data again, so the observer
				// runs on a later main-thread pass, repeating until it returns true.
				if (observer.onChanged(data))
					return;
				inner.postValue(data);
			}
		});
	}

	public interface PostponableObserver<T> {
		boolean onChanged(T data);
	}

	public static <T> void setOrPost(
			boolean calledOnMainThread,
			MutableLiveData<T> liveData,
			T value) {
		// setValue applies at once and must run on the main thread; postValue hands the value to
		// the main thread later.
		if (calledOnMainThread)
			liveData.setValue(value);
		else
			liveData.postValue(value);
	}
	
	public static <T> void setOrPost(
			MutableLiveData<T> liveData,
			T value) {
		
		setOrPost(isMainThread(), liveData, value);
	}
	
	/** value が null なら何もしない。 */
	public static <T> void setOrPostIfNotNull(
			MutableLiveData<T> liveData,
			T value) {
		if (value != null) {
			setOrPost(liveData, value);
		}
	}

	private static boolean isMainThread() {
		// Main thread means the current thread is the one owning the main Looper.
		return	Looper.getMainLooper().getThread() == Thread.currentThread();
	}
}
