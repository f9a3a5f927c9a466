/*
 * Forwards a task's success value to one of three targets chosen by kind: an AuthClient callback,
 * a TaskCompletionSource, or RemoteConfigManager.b with the value as a Boolean.
 */
package app.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.perf.config.RemoteConfigManager;

/**
 * Passes a successful result on to the target object; {@code kind} selects how the target is
 * called.
 */
public final class SuccessListener implements OnSuccessListener {
  /**
   * 0 calls AuthClient.invoke, 1 completes the TaskCompletionSource, and any other number takes
   * the RemoteConfigManager path.
   */
  public final int kind;
  public final Object functionToCall;

  public SuccessListener(Object functionToCall, int kind) {
    this.kind = kind;
    this.functionToCall = functionToCall;
  }

  @Override
  public final void onSuccess(Object arg) {
    switch (kind) {
      case 0:
        ((AuthClient) functionToCall).invoke(arg);
        return;
      case 1:
        ((TaskCompletionSource) functionToCall).setResult(arg);
        return;
      default:
        // The argument is cast to Boolean, so any other value type throws ClassCastException.
        RemoteConfigManager.b((RemoteConfigManager) functionToCall, (Boolean) arg);
        return;
    }
  }
}
