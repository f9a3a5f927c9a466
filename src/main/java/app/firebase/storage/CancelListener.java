package app.firebase.storage;

import com.google.android.gms.tasks.OnCanceledListener;

import io.flutter.plugins.firebase.storage.InternalStorageTaskState;

import events.LocationListener2;

import java.util.HashMap;

/**
 * Reports a cancelled task as an error event.
 */
public final class CancelListener implements OnCanceledListener {

  public final ImplTaskCallback owner;
  public final LocationListener2 callback;

  public CancelListener(ImplTaskCallback owner, LocationListener2 callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void onCanceled() {
    // After the plugin is destroyed, no event is sent and nothing is notified.
    if (owner.plugin.destroyed) {
      return;
    }

    // send the cancellation as an error event
    HashMap<String, Object> successResult =
            owner.buildResultMap(null, null);
    // The cancellation travels through callback.success as an ERROR-state result carrying code
    // "canceled", not as a channel failure.
    successResult.put("taskState", InternalStorageTaskState.ERROR.getRaw());
    HashMap<String, Object> error = new HashMap<>();
    error.put("code", "canceled");
    error.put("message", "User cancelled the operation.");
    successResult.put("error", error);
    callback.success(successResult);

    // wake up threads waiting on the task's lock
    synchronized (owner.plugin.lock) {
      owner.plugin.lock.notifyAll();
    }

    // Runs last, after the event has been sent and the waiters have been notified.
    owner.plugin.destroy();
  }
}
