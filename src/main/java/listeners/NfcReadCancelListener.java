package listeners;

import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.NfcData;

import android.app.Activity;
import android.nfc.Tag;
import android.view.View;

/**
 * Cancel button of the NFC read screen: the read ends as cancelled and the screen finishes.
 */
public final class NfcReadCancelListener implements View.OnClickListener {
    public Activity owner;

    @Override
    public void onClick(View view) {
        NfcData.getInstance().setData((Tag) null, IxreZoV1.Error.NFC_CANCELED);
        owner.finish();
    }
}
