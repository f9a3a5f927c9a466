/*
 * Base for ad-logger HTTP requests: the constructor wires an ObteBexListener that points back at
 * this request, so transport results can reach whatever AdLoggedListener is set later, while
 * subclasses supply the method and path.
 */
package aero.panasonic.inflight.services.advertisementlogger.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;

import org.json.JSONObject;

public abstract class ObteBexBaseRequest extends JsonRequest {
    public AdLoggedListener adLoggedListener;

    public ObteBexBaseRequest() {
        ObteBexListener listener = new ObteBexListener();
        listener.request = this;
        this.setListener(listener);
    }

    /**
     * Returns this so it can be chained, as the service does right before getRequest().
     */
    public ObteBexBaseRequest setAdLoggedListener(AdLoggedListener adLoggedListener) {
        this.adLoggedListener = adLoggedListener;
        return this;
    }

    @Override
    public abstract int getMethod();

    @Override
    public abstract String getRequestPath();

    public interface AdLoggedListener extends RequestListener {
        void onAdLogged(JSONObject response);
    }


}
