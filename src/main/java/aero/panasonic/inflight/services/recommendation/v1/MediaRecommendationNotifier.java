package aero.panasonic.inflight.services.recommendation.v1;

import java.util.List;

/**
 * This is the Notifier class which delivers the received media list
 * to a {@link Recommendation.OnMediaRecommendationReceivedListener}.
 */
public final class MediaRecommendationNotifier implements Runnable {

    /**
     * Must be set before run; run calls the listener without a null check.
     */
    public Recommendation.OnMediaRecommendationReceivedListener listener;
    /**
     * Passed to the listener unchanged, so a null list reaches the client as null.
     */
    public List mediaList;


    /**
     * This method will notify the media recommendation to the client.
     * <p>
     * It uses
     * {@link Recommendation.OnMediaRecommendationReceivedListener#onMediaRecommendationReceived(java.util.List)}
     * to return the success value to the client.
     * </p>
     */
    @Override
    public void run() {
        this.listener.onMediaRecommendationReceived(mediaList);
    }

}
