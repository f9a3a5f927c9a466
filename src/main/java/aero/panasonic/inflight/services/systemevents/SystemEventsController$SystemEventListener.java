package aero.panasonic.inflight.services.systemevents;

/**
 * Callbacks for capsense, decompression and PA changes, plus an error message text.
 */
public interface SystemEventsController$SystemEventListener {
   void onCapsenseStateChanged(boolean capsenseState);

   void onDecompressionChanged(boolean decompressed);

   void onError(String error);

   void onPaStatusChanged(int paStatus);
}
