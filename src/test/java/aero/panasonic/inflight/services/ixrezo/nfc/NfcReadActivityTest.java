/*
 * Checks how NfcReadActivity reports its outcome through the NfcData observable. Each test starts
 * the activity with NFC hardware present and enabled, and an observer records each notification as
 * the tag, or as the error when there is no tag. A dispatched tag gives one tag result and ends
 * the screen. The stop broadcast ends it with no result. Sixty idle seconds on the main looper
 * give one NFC_CANCELED error.
 */
package aero.panasonic.inflight.services.ixrezo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ixrezo.NfcData;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

/** The NFC read screen reports a dispatched tag, ends on the stop broadcast, and reports a cancel after 60 s. */
@RunWith(RobolectricTestRunner.class)
public class NfcReadActivityTest {

    /**
     * Filled by the NfcData observer in notification order; the tests compare it to the expected
     * sequence.
     */
    private final List<Object> results = new ArrayList<>();
    private ActivityController<NfcReadActivity> controller;
    private NfcReadActivity activity;

    @Before
    public void startScreen() {
        // Clears the singleton, so each test gets a fresh NfcData holding only this observer and
        // no tag or error left over.
        NfcData.instance = null;
        NfcData.getInstance().addObserver((data, arg) -> {
            NfcData nfc = (NfcData) data;
            results.add(nfc.getTag() != null ? nfc.getTag() : nfc.getError());
        });
        // Both the hardware flag and the package feature are set, so the activity gets a usable
        // NfcAdapter during setup.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // As IxreZoV1.startListeningforNfcPairing starts it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NfcReadActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(NfcReadActivity.class, start).setup();
        activity = controller.get();
        // Enabled after setup, on the adapter the activity itself holds.
        shadowOf(activity.nfcAdapter).setEnabled(true);
    }

    @Test
    public void aDispatchedTagIsReported() {
        // Foreground dispatch must point at this activity, or a discovered tag would not reach it.
        assertSame(activity, shadowOf(activity.nfcAdapter).getEnabledActivity());
        Tag tag = ShadowNfcAdapter.createMockTag();
        // newIntent delivers the NDEF_DISCOVERED intent with the tag extra through onNewIntent.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // Exactly one result, the tag object itself, and no error.
        assertEquals(List.of(tag), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStopBroadcastEndsTheScreen() {
        // Sent through the application, so it reaches the receiver the activity registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NfcReadActivity.ACTION_STOP_LISTEN_TO_NFC));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Stopping reports nothing to observers, neither tag nor error.
        assertEquals(List.of(), results);
    }

    @Test
    public void sixtySecondsWithoutATagCancel() {
        // At 59 s the timeout has not fired. One more second reaches 60 s, where it reports
        // NFC_CANCELED and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[NFC_CANCELED]", results.toString());
        assertTrue(activity.isFinishing());
    }
}
