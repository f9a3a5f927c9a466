/*
 * Hands a parsed category list and its request to the request's listener when run. RequestCategory
 * posts it to the request's handler, and a null listener drops it.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;

public final class CategoryListTask implements Runnable {
    public RequestCategory request;
    public ArrayList categories;

    @Override
    public final void run() {
        Metadata.OnCategoryListReceivedListener listener = request.getClientListener();
        if (listener != null) {
            listener.onCategoryListReceived(this.categories, request);
        }
    }
}
