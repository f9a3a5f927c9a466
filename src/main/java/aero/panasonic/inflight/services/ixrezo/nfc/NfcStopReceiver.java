package aero.panasonic.inflight.services.ixrezo.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the NFC read screen when the stop-listening action arrives (the NFC stop kind of the
 * R8-merged app/receiver/DispatchingReceiver). The isFinishing check keeps finish() from being
 * called on an activity that is already finishing.
 */
public final class NfcStopReceiver extends BroadcastReceiver {
    public final NfcReadActivity activity;

    public NfcStopReceiver(NfcReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NfcReadActivity.ACTION_STOP_LISTEN_TO_NFC.equals(intent.getAction()) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
