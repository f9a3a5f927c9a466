package aero.panasonic.inflight.services.recommendation.v1;

import java.util.Map;

/**
 * Delivers genres to the listener. listener must be set before run, and genres is passed on as is,
 * including null.
 */
public final class GenreReceivedNotifier implements Runnable {

    public Recommendation.OnGenreReceivedListener listener;
    public Map genres;


    /**
     * This method will notify the genres to the client.
     * <p>
     * It uses
     * {@link Recommendation.OnGenreReceivedListener#onGenreReceived(Map)}
     * to return the success value to the client.
     * </p>
     */
    @Override
    public void run() {
        this.listener.onGenreReceived(genres);
    }
}
