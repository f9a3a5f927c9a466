package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.SeatAccessibility;

import android.content.Context;

/**
 * Client entry point for seat accessibility; building one registers it on the pairing controller
 * and creates its own accessibility controller with a separate service binding.
 */
public class SeatAccessibilityV1 {

    public final SeatAccessibilityController accessibilityController;
    public final SeatController pairingController;
    public OnSeatAccessibilityChangeListener eventListener;

    public SeatAccessibilityV1(Context context, SeatController pairingController) {
        this.pairingController = pairingController;
        // A second instance on the same SeatController replaces the first one here.
        this.pairingController.seatAccessibility=this;
        accessibilityController = new SeatAccessibilityController(context, pairingController);

    }

    /**
     * Registers an event listener to receive notifications of changes in seat accessibility.
     *
     * @param listener The listener to receive events.
     */
    public void setSeatAccessibilityEventListener(
            OnSeatAccessibilityChangeListener listener) {
        // Only one change listener is kept; a later call replaces it.
        eventListener = listener;
    }

    /**
     * Sets the seat accessibility settings. Reports an error if the device is not paired.
     *
     * @param seatAccessibility  Accessibility settings to apply.
     * @param listener Listener that will receive the response.
     */
    public void setSeatAccessibilitySetting(SeatAccessibility seatAccessibility,
                                            OnSetSeatAccessibilityListener listener) {
        // Pair status is checked only here, at call time; the controller sends the request without
        // checking it again.
        if (pairingController.connection.pairStatus
                == IxreZoV1.PairStatus.PAIRED) {
            accessibilityController.setSeatAccessibilitySetting(
                    seatAccessibility, listener);
        } else {
            // This error is reported synchronously on the caller's thread, unlike responses, which
            // are posted; listener must be non-null on both paths.
            listener.onSeatAccessibilityError(Error.SEAT_ACCESSIBILITY_ERROR_DEVICE_NOT_PAIRED);
        }

    }

    /**
     * {@link OnSeatAccessibilityChangeListener} This interface initiates the process of implementing the callback methods
     * that deliver seat accessibility changes to the client. The client implements the callback methods.
     */
    public interface OnSeatAccessibilityChangeListener {
        /**
         * @param seatAccessibility It contains current changed seat accessibility settings of passenger..
         */

       void onSeatAccessibilityChanged(SeatAccessibility seatAccessibility);
    }

    /**
     * {@link Error} This describes the possible error conditions returned when
     * processing a request.
     * The client uses these Error constants to report failure of request.
     */
    public enum Error {
        /**
         * Unknown error.
         */
        SEAT_ACCESSIBILITY_ERROR_UNKNOWN,
        /**
         * Bad request. Missing or incorrect parameter/value.
         */
        SEAT_ACCESSIBILITY_ERROR_BAD_REQUEST_MISSING_OR_INCORRECT_PARAMETER,
        /**
         * Invalid auth token. Seat pairing/unpairing required.
         */
        SEAT_ACCESSIBILITY_ERROR_INVALID_AUTH_TOKEN,
        /**
         * Device is not paired.
         */
        SEAT_ACCESSIBILITY_ERROR_DEVICE_NOT_PAIRED,
        /**
         * Couldn't complete request.
         */
        SEAT_ACCESSIBILITY_ERROR_COULD_NOT_COMPLETE_REQUEST,
        /**
         * Pairing Authorization in progress.
         */
        SEAT_ACCESSIBILITY_ERROR_PA_IN_PROGRESS,
        /**
         * Pairing service is disabled.
         */
        SEAT_ACCESSIBILITY_ERROR_PAIRING_SERVICE_IS_DISABLED;
    }

    /**
     * {@link Listener} initiates the process of implementing the callback methods
     * that will receive results for each request present in
     *
     * @see SeatAccessibilityV1 interface. The client implements the callback methods.
     */
    public interface Listener{
        /**
         * Reports error Enum.
         * @param error Reports error Enum.
         */

        void onSeatAccessibilityError(Error error);
    }

    /**
     * {@link OnSetSeatAccessibilityListener} This is to implement the callback methods
     * that will receive results for set seat Accessibility call from
     * @see SeatAccessibilityV1 interface.  The client implements the callback methods.
     */
    public interface OnSetSeatAccessibilityListener extends Listener{

        /**
         * Reports set seat Accessibility request result.
         */
        void onSeatAccessibilitySet();
    }

}
