package provider;

import di.InstanceProvider;

/**
 * Provider that caches the first value produced by its delegate and returns it on every later
 * {@link #get()} call.
 */
public final class ScopedProvider implements InstanceProvider {

  /**
   * Sentinel for "nothing cached yet". It is distinct from null, so a delegate that returns null
   * still has its null cached and is not called again.
   */
  public static final Object UNINITIALIZED = new Object();

  /**
   * Wraps {@code delegate} in a {@link ScopedProvider}. A delegate that already is a
   * {@link ScopedProvider} is returned as it is.
   */
  public static InstanceProvider of(DelegateProvider delegate) {
      // Wrapping a ScopedProvider again would only add a second cache layer over the same single
      // value.
      if ((Object) delegate instanceof ScopedProvider) {
          return (InstanceProvider) delegate;
      }
      else {
          ScopedProvider scopedProvider = new ScopedProvider();
          scopedProvider.value = UNINITIALIZED;
          scopedProvider.delegate = delegate;
          return scopedProvider;
      }
  }

  public volatile DelegateProvider delegate;
  public volatile Object value;

    @Override
    public final Object get() {
      // Unlocked fast path. Value is volatile, so a value stored by another thread is seen here
      // without taking the lock.
      Object currentValue = value;
        Object localResult = currentValue;
        if (localResult == UNINITIALIZED) {
          synchronized (this) {
          // Re-read under the lock, because another thread may have filled the value between the
          // first check and acquiring the lock.
          localResult = value;
            if (localResult == UNINITIALIZED) {
          localResult = delegate.get();
                  // Re-read after the delegate call. The lock is reentrant, so a recursive get()
                  // on this thread can already have stored a value.
                  Object reentrant = value;

              // A recursive call may already have stored a value; it has to be the same one.
              if (reentrant != UNINITIALIZED && reentrant != localResult)
                throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                        + reentrant
                        + " & "
                        + localResult
                        + ". This is likely due to a circular dependency.");

                // Cache the value and drop the delegate so it can be garbage collected
                value = localResult;
              delegate = null;
          }
          }
      }

      return localResult;
    }
}
