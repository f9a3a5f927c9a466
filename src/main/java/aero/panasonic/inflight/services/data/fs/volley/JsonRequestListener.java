package aero.panasonic.inflight.services.data.fs.volley;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Receives the JSON answer of a request to the IFE server, or its failure.
 */
public interface JsonRequestListener extends RequestListener {
    /**
     * @param args the arguments the request was sent with
     * @param data the parsed answer
     */
    void onDataReceived(Bundle args, JSONObject data);
}
