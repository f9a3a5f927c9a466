/*
 * Volley's ExecutorDelivery unchanged, posting responses and errors through the Executor passed to
 * the constructor.
 */
package aero.panasonic.inflight.services.service;

import com.android.volley.ExecutorDelivery;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors.
 */
public final class ExecutorResponseDelivery extends ExecutorDelivery {

    public ExecutorResponseDelivery(Executor executor) {
        super(executor);
    }

}
