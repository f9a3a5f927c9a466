package aero.panasonic.inflight.services.data.iicore.cp;

import android.net.Uri;

/**
 * Told by IICoreObserver which IICore provider URI changed.
 */
public interface IICoreListener {
    void onChange(Uri uri);
}
