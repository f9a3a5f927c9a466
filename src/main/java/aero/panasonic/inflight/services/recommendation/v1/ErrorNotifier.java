package aero.panasonic.inflight.services.recommendation.v1;

/**
 * This is the Error Notifier class which delivers an error
 * to the {@link Recommendation.Listener} of a request.
 */

public final class ErrorNotifier implements Runnable {

    /**
     * Final fields fix the request and error before the notifier is posted to the client thread.
     */
    public final RequestBase request;
    public final Recommendation.Error error;

    /**
     * This constructor is used to construct the Error object with the following parameter.
     *
     * @param request Common request class.
     * @param error Error value to be set.
     */

    public ErrorNotifier(RequestBase request, Recommendation.Error error) {
        this.request = request;
        this.error = error;
    }

    /**
     * This method will notify the error event to the client.
     * <p>
     * It uses
     * {@link Recommendation.Listener#onError(Recommendation.Error)}
     * to return the failure value to the client, if the request has a listener.
     * </p>
     */
    @Override
    public void run() {
        // A request without a listener drops the error. request itself must be non-null.
        if(this.request.listener != null) {
            this.request.listener.onError(this.error);
        }
    }
}
