/*
 * Holds the most recent NFC tag and pairing error in one lazily created shared instance. setData
 * stores both, marks the object changed and notifies every registered Observer, which then reads
 * them through the getters.
 */
package aero.panasonic.inflight.services.ixrezo;

import android.nfc.Tag;

import java.util.Observable;

public class NfcData extends Observable {
    public static NfcData instance;

    public Tag tag;
    public IxreZoV1.Error error;

    public static NfcData getInstance() {
        if (instance == null) {
            instance = new NfcData();
        }
        return instance;
    }

    public Tag getTag() {
        return tag;
    }

    public IxreZoV1.Error getError() {
        return error;
    }

    public void setData(final Tag tag, final IxreZoV1.Error error) {
        this.tag = tag;
        this.error = error;
        setChanged();
        notifyObservers();
    }
}
