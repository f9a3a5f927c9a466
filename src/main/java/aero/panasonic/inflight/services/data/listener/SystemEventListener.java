package aero.panasonic.inflight.services.data.listener;

/**
 * Receives the seat's system events read from IICore.
 */
public interface SystemEventListener {
    void onPaStatusChanged(int paStatus);

    void onDecompressionStatusChanged(boolean decompressed);

    void onError(String message);
}
