/*
 * Runs discovery events on the main thread and turns each message code into listener calls on its
 * controller. Code 1 (service list fetched) and code 2 (fetch error) both fire the one-time
 * discovered callback, and code 1 also reports the new list. Code 3 forwards the ServiceInfo
 * carried in message.obj to the state listener, and code 4 reports the list only. Codes 5 and 6
 * (reconnection and disconnection) start a fresh server reachability check, and any other code is
 * only logged.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ControllerHandler extends Handler {

    public final ServiceDiscoveryController controller;

    /**
     * Bound to the main looper, so every listener call below runs on the main thread, whichever
     * thread sent the message.
     */
    public ControllerHandler(ServiceDiscoveryController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        ServiceDiscoveryController.rotateState();
        String tag = ServiceDiscoveryController.logTag;
        StringBuilder sb = new StringBuilder("handleMessage()");
        LogHelper.appendIntAndLog(message.what, tag, sb);
        switch (message.what) {
            case 1:
                ServiceDiscoveryController.rotateState();
                Log.d(tag, "handleMessage(): GET_AVAILABLE_SERVICE_SUCCEED");
                // notifyDiscovered clears the discovered callback after calling it, so only the
                // first code 1 or 2 message reaches that callback.
                ServiceDiscoveryController.notifyDiscovered(this.controller);
                ServiceDiscoveryController.notifyServiceListChanged(this.controller);
                break;
            case 2:
                ServiceDiscoveryController.rotateState();
                Log.e(tag, "handleMessage(): GET_AVAILABLE_SERVICE_ERROR");
                ServiceDiscoveryController.notifyDiscovered(this.controller);
                break;
            case 3: {
                ServiceDiscoveryController.rotateState();
                Log.d(tag, "handleMessage(): SERVICE_STATE_CHANGE");
                // For code 3, message.obj must hold a ServiceDiscoveryV1.ServiceInfo; any other
                // object fails this cast.
                ServiceDiscoveryV1.ServiceInfo serviceInfo = (ServiceDiscoveryV1.ServiceInfo) message.obj;
                ServiceDiscoveryController.controlState = (ServiceDiscoveryController.controlIndex + 97) % 128;
                int state = ServiceDiscoveryController.controlIndex + 95;
                ServiceDiscoveryController.controlState = state % 128;
                if (state % 2 == 0) {
                    throw null;
                }
                ServiceDiscoveryV1.ServiceStateChangedListener serviceStateListener = this.controller.serviceStateListener;
                // With no state listener set, the event is dropped after logging.
                if (serviceStateListener != null) {
                    serviceStateListener.onServiceStateChanged(serviceInfo);
                }
                ServiceDiscoveryController.controlIndex = ((ServiceDiscoveryController.controlState = (ServiceDiscoveryController.controlIndex + 1) % 128) + 53) % 128;
                break;
            }
            case 4:
                ServiceDiscoveryController.rotateState();
                Log.d(tag, "handleMessage(): SERVICE_LIST_CHANGE");
                ServiceDiscoveryController.notifyServiceListChanged(this.controller);
                break;
            case 5:
            case 6:
                ServiceDiscoveryController.rotateState();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("handleMessage(): ");
                // Codes 5 and 6 differ only in the name that is logged; both lead to the same
                // server check.
                String event = message.what == 5 ? "SERVER_RECONNECTION" : "SERVER_DISCONNECTION";
                stringBuilder.append(event);
                Log.d(tag, stringBuilder.toString());
                // The callback is given this handler; checkServerStatus runs the check on a new
                // thread and passes the callback along to it.
                ServerStatusCheckCallback notifier = new ServerStatusCheckCallback();
                notifier.handler = this;
                ServiceDiscoveryController.checkServerStatus(notifier);
                break;
            default:
                break;
        }
    }
}
