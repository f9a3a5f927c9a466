/*
 * Reports an unknown seat-rating error to the rating-list request's listener when run, and does
 * nothing if that listener is null.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class RatingListErrorTask
    implements Runnable
{
    public RequestGetRatingList request;

    @Override
    public final void run()
    {
        SeatRatingV1.Listener listener = request.listener;
        if (listener != null)
        {
            listener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
        }
    }
}
