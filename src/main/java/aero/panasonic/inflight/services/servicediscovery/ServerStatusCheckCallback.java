/*
 * Receives ServiceDiscoveryV1's server-status result and applies it to the controller reached
 * through handler. It stores the availability, logs it, asks the data connection to fetch service
 * info when the server is up, then passes the stored value to the controller's status listener.
 * handler must be set before the callback runs.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.utils.Log;

public final class ServerStatusCheckCallback implements ServiceDiscoveryV1.ServerStatusCallback {
  public ControllerHandler handler;
  
  public ServerStatusCheckCallback() {}
  
  @Override
  public final void isServerAvailable(boolean available) {
    ServiceDiscoveryController controller = this.handler.controller;
    ServiceDiscoveryController.setServerAvailable(controller, available);
    ServiceDiscoveryController.rotateState();
    String tag = ServiceDiscoveryController.logTag;
    StringBuilder builder = new StringBuilder("isServerAvailable : ");
    int i = ServiceDiscoveryController.controlIndex = (ServiceDiscoveryController.controlState + 109) % 128;
    boolean serverAvailable = controller.serverAvailable;
    ServiceDiscoveryController.controlState = (i + 35) % 128;
    Log.v(tag, builder.append(serverAvailable).toString());
    // The null check on the data connection means a missing connection skips the fetch.
    if (available && ServiceDiscoveryController.getDataConnection(controller) != null) {
      ServiceDiscoveryController.getDataConnection(controller).fetchServiceInfo();
    }
    int j = ServiceDiscoveryController.controlIndex = (ServiceDiscoveryController.controlState + 109) % 128;
    // Reads the value setServerAvailable stored, not the argument, so the listener sees the
    // controller's recorded state.
    boolean currentAvailable = controller.serverAvailable;
    int k = ((ServiceDiscoveryController.controlState = (j + 35) % 128) + 71) % 128;
    ServiceDiscoveryController.controlIndex = k;
    ServiceDiscoveryV1.ServerStatusChangedListener listener = controller.serverStatusListener;
    // With no listener registered, the notification is skipped.
    if (listener != null) {
      k += 11;
      ServiceDiscoveryController.controlState = k % 128;
      listener.onServerStatusChangedListener(currentAvailable);
    }
    int state = ServiceDiscoveryController.controlIndex + 63;
    int next = state % 128;
    ServiceDiscoveryController.controlState = next;
    if (state % 2 == 0) {
      throw null;
    }
    next += 25;
    ServiceDiscoveryController.controlIndex = next % 128;
  }
}
