/*
 * Reports an unknown seat-rating error to the set-rating request's listener when run, without
 * reading any reply.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SetRatingErrorTask
    implements Runnable
{
    public RequestSetSeatRating request;

    @Override
    public final void run()
    {
        request.listener.onSeatRatingError(aero.panasonic.inflight.services.ixrezo.SeatRatingV1.Error.SEAT_RATING_ERROR_UNKNOWN);
    }
}
