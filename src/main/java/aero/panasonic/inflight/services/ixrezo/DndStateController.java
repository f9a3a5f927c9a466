package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.ifedataservice.aidl.SetDndStateParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

@ExcludeFromJacocoGeneratedReport
public class DndStateController {

    public final String className = DndStateController.class.getName();

    public final ArrayList pendingRequests;

    public final DndStateConnection connection;

    public final HashMap requestsById;

    /**
     * Taken from hashCode(), so it is per instance but not guaranteed unique.
     */
    public final int controllerId;

    public final SeatController mController;

    public final DndStateHandler handler;

    public DndStateController(final Context context, final SeatController controller) {
        this.pendingRequests = new ArrayList();
        this.requestsById = new HashMap();
        this.mController = controller;

        final int i = hashCode();
        this.controllerId = i;
        this.connection = new DndStateConnection(this);
        this.handler = new DndStateHandler(this.connection);

        final ServiceUtil serviceUtil = new ServiceUtil(context);
        // Binding completes asynchronously, so requests made before the connection callback go to
        // pendingRequests.
        serviceUtil.bindToIfeDataService("dnd_state", this.connection);
    }

    public void executeRequest(final DndRequestBase<?> request) {
        final DndStateHandler handler = this.handler;
        if (handler == null) {
            Log.e(this.className, "Request Handler Thread is not created.");
            return;
        }
        Log.v(this.className, "Handler is not null");

        final DndStateConnection dndConnection = this.connection;
        // A non-null dataApi means the service is bound, so the request can be sent right away.
        // The queue stays locked from the check until the request is sent or queued, so the
        // connection callback, which sends the queue under the same lock, cannot miss it.
        synchronized (this.pendingRequests) {
            if (dndConnection.dataApi != null) {
                Log.v(this.className, "Service Connected");
                // send message to Handler (1: send request)
                Log.v(handler.tag, "send dnd state request");
                final Message msg = handler.obtainMessage(1);
                msg.obj = request;
                handler.sendMessage(msg);
            } else {
                Log.v(this.className, "Request added to the queue");
                // Add the requests into the queue,and execute them when 
                // the connection builds.
                this.pendingRequests.add(request);
            }
        }
    }

    /**
     * The service takes the state as the string "on" or "off". The request captures the calling
     * thread's handler in executeAsync.
     */
    public void setDndState(final boolean dnd, final DndStateV1.OnDndStateSetListener listener) {
        final String state = dnd ? "on" : "off";
        final SetDndStateParcelable setDndStateParcelable = new SetDndStateParcelable(this.mController.connection.authToken, state);
        final RequestSetDndState request = new RequestSetDndState(this, RequestType.REQUEST_SET_DND_STATE, setDndStateParcelable, listener);
        request.executeAsync();
    }
}
