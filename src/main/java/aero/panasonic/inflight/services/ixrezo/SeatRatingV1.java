package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.ParentalRating;

import android.content.Context;

import java.util.List;

public class SeatRatingV1 {

    /**
     * An error code that the listener might received.
     */
    public enum  Error {
        /**
         * The rating service could not complete the request.
         */
        SEAT_RATING_ERROR_UNKNOWN,

        /**
         * Rating service could not complete the request because Missing / incorrect parameter(s)
         */
        SEAT_RATING_ERROR_BAD_REQUEST_MISSING_OR_INCORRECT_PARAMETER,

        /**
         * Invalid auth token
         */
        SEAT_RATING_ERROR_INVALID_AUTH_TOKEN,

        /**
         * Device not paired
         */
        SEAT_RATING_ERROR_DEVICE_NOT_PAIRED,

        /**
         * Seat rating controller could not complete the request.
         */
        SEAT_RATING_ERROR_COULD_NOT_COMPLETE_REQUEST,

        /**
         * Seat pairing controller failed because PA is in progress
         */
        SEAT_RATING_ERROR_PA_IN_PROGRESS,

        /**
         * Service disabled
         */
        SEAT_RATING_ERROR_PAIRING_SERVICE_IS_DISABLED;
    }

    /**
     * Base listener for {@link Error}
     */
    public interface Listener
    {
        /**
         * Notifies the listener when error occurred in seat rating operation.
         * @param error - an instance of error received regarding seat rating operation's failure.
         */
        void onSeatRatingError(Error error);
    }

    /**
     * Listener to know seat rating reset result.
     */
    public interface OnRatingResetListener extends Listener
    {
        /**
         * Notifies the listener that the seat rating
         * is restored to its default value, if applicable
         */
        void onRatingReset();
    }

    /**
     * Listener for the parental rating list. Failures arrive through onSeatRatingError.
     */
    public interface OnRatingListReceivedListener extends Listener
    {
        /**
         * Notifies the listener the rating list obtained
         *
         * @param ratings - parental rating list
         */
        void onRatingObtained(List<ParentalRating> ratings);
    }


    /**
     * Listener to know seat rating setting result.
     */
    public interface OnRatingSetListener extends Listener
    {
        /**
         * Notifies the listener when a passenger rating has been set
         * to persist as the rating for the seat.
         */
        void onRatingSet();
    }


    /**
     * Listener for rating change and reset events, held in eventListener.
     */
    public interface SeatRatingEventListener
    {
        void onSeatRatingChanged(String ratingId, String rating, int ageGroup);
        void onSeatRatingReset();
    }

    /**
     * May stay null. Only one listener is held, and setting another replaces it.
     */
    public SeatRatingEventListener eventListener;

    public final SeatController seatController;
    public final SeatRatingController ratingController;

    public SeatRatingV1(Context context, SeatController seatController)
    {
        this.seatController = seatController;
        // Each SeatRatingV1 creates its own SeatRatingController, which binds to the data service
        // in its constructor.
        this.ratingController = new SeatRatingController( context, seatController);

        // seatController must be non-null. This instance registers itself on it, replacing any
        // earlier SeatRatingV1.
        seatController.seatRating = this;
    }

    /**
     * Get parental rating list
     */
    public void getParentalRatingList(final OnRatingListReceivedListener onRatingListReceivedListener) {
        // No pair-status check here, unlike set and reset.
        ratingController.getParentalRatingList(onRatingListReceivedListener);
    }

    /**
     * Reset seat rating
     * Will restore the seat's rating to its default value, if applicable.
     * @param onRatingResetListener           : A listener that responds when rating reset was successful or not
     */
    public void resetSeatRating(final OnRatingResetListener onRatingResetListener) {

        // Any status other than PAIRED is reported synchronously as
        // SEAT_RATING_ERROR_DEVICE_NOT_PAIRED, so the listener must be non-null on that path.
        if(seatController.connection.pairStatus == IxreZoV1.PairStatus.PAIRED) {
            ratingController.resetSeatRating(onRatingResetListener);
        }else{
            onRatingResetListener.onSeatRatingError(Error.SEAT_RATING_ERROR_DEVICE_NOT_PAIRED);
        }
    }

    /**
     * Send passenger rating
     *
     * Sends a passenger rating to persist as the seat's rating until changed.
     * @param seatRatingId            : The ID for the preferred rating of the user
     * @param onRatingSetListener     : A listener that responds when rating set was successful or not
     */
    public void setSeatRating(String seatRatingId, final OnRatingSetListener onRatingSetListener) {

        // Same pair check as resetSeatRating. seatRatingId is passed on without validation.
        if(seatController.connection.pairStatus == IxreZoV1.PairStatus.PAIRED) {
            ratingController.setSeatRating(seatRatingId, onRatingSetListener);
        }else{
            onRatingSetListener.onSeatRatingError(Error.SEAT_RATING_ERROR_DEVICE_NOT_PAIRED);
        }
    }

    /**
     * Set the listener for seat rating change and reset events.
     */
    public void setSeatRatingEventListener(SeatRatingEventListener seatRatingEventListener)
    {
        this.eventListener = seatRatingEventListener;
    }
}
