/*
 * Builds a GetAllItemRequest for a single package on its own thread and submits it to the
 * service's request queue. The thread ends once the request is submitted. The response comes back
 * through the GetAllItemsListener it creates, which reads the service and package name through
 * fetchTask.
 */
package aero.panasonic.inflight.services.globalcart;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.globalcart.request.GetAllItemRequest;
import com.android.volley.toolbox.StringRequest;

public final class FetchAllItemsThread extends Thread {
    public final GlobalCartService service;
    public final String packageName;

    public FetchAllItemsThread(GlobalCartService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        GetAllItemsListener listener = new GetAllItemsListener();
        // The listener reaches the service and the package name through this back-reference when
        // the response arrives.
        listener.fetchTask = this;
        StringRequest request = new GetAllItemRequest()
                .setOnShoppingCartReceiveListener(listener)
                .setPackageName(packageName)
                .getRequest();
        // Every fetch uses this same fixed tag, whereas write requests are tagged with their own
        // request id.
        request.setTag("GetAllItemRequest");
        JsonRequest.printRequest(request);
        service.requestQueue.submitRequest(request);
    }
}
