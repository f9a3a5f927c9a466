package aero.panasonic.inflight;

import android.os.Bundle;

/**
 * The data service's UI-test switch: whether an instrumented UI test (AndroidX Espresso) drives the
 * app, and the flight-data reply the service then gives in place of the air server's, built from
 * the flight data the test hands it.
 */
public final class TestHelper {

    /**
     * Flight-data fields a UI test hands the service, under the field ids the seatback source uses
     * (IfeDataService's buildDataBundle).
     */
    public static final Bundle flightData = new Bundle();

    private static Boolean uiRunningTest;

    private TestHelper() {
    }

    public static synchronized boolean isUiRunningTest() {
        if (uiRunningTest == null) {
            boolean espresso;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                espresso = true;
            } catch (ClassNotFoundException e) {
                espresso = false;
            }
            uiRunningTest = espresso;
        }
        return uiRunningTest;
    }

    /**
     * The flight-data reply: the test's fields under "databundle_response", as the seatback branch
     * of IfeDataService.fetchFlightDataV2 sends them.
     */
    public static Bundle buildDataBundle() {
        Bundle bundle = new Bundle();
        synchronized (flightData) {
            bundle.putBundle("databundle_response", new Bundle(flightData));
        }
        return bundle;
    }
}
