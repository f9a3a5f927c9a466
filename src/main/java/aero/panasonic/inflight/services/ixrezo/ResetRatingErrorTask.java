/*
 * Reports an unknown seat-rating error to the reset request's resetListener when run, and does
 * nothing if that listener is null.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class ResetRatingErrorTask
    implements Runnable
{
    public RequestResetSeatRating request;

    @Override
    public final void run()
    {
        SeatRatingV1.Listener listener = request.resetListener;
        if (listener != null)
        {
            listener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
        }
    }
}
