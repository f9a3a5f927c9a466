package aero.panasonic.inflight.services.ixrezo.nfc;

import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.NfcData;

import android.nfc.Tag;

/**
 * Counts the NFC screen's timeoutSeconds down once a second; when none are left, the read ends
 * as cancelled and the screen finishes.
 */
final class NfcTimeoutTask implements Runnable {
    final NfcReadActivity activity;

    NfcTimeoutTask(NfcReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (--activity.timeoutSeconds <= 0) {
            NfcData.getInstance().setData((Tag) null, IxreZoV1.Error.NFC_CANCELED);
            activity.finish();
        } else if (activity.handler != null) {
            activity.handler.postDelayed(this, 1000);
        }
    }
}
