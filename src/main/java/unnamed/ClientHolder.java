/*
 * Holds one client's context, registry and listener, plus a reference count that starts at 1; the
 * main-looper Handler and the DispatchHandler built with 10 are static, so all holders share them.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.bridge2.DispatchHandler;
import com.google.common.reflect.y_2;

public final class ClientHolder {
  public final JsonPayload listener;

  public final y_2 registry;
  public final Context context;

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  public static final DispatchHandler cache = new DispatchHandler(10);

  public int refCount = 1;

  public ClientHolder(Context context, y_2 registry, JsonPayload listener) {
    this.context = context;
    this.registry = registry;
    this.listener = listener;
  }
}
