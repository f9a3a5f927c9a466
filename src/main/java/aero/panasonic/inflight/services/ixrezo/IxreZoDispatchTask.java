package aero.panasonic.inflight.services.ixrezo;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * One Runnable for several unrelated targets. kind decides how target is cast and what code means.
 */
public final class IxreZoDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;

    public IxreZoDispatchTask(Object target, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
    }

    public void run() {
        // Every kind except 0, 1 and 2 takes this branch, so target must match this cast.
        switch (this.kind) {
            default:
                io.flutter.plugin.platform.d_2 source = (io.flutter.plugin.platform.d_2)this.target;
                io.flutter.plugin.platform.g_2 platform = source.b;
                // bit 4 set means the system UI is hidden
                if ((this.code & 4) == 0) {
                    platform.b.systemChromeChanged(true);
                } else {
                    platform.b.systemChromeChanged(false);
                }

                return;
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)this.target;
                View view = (View)sideSheetBehavior.p.get();
                // Nothing is done when the stored view is null.
                if (view != null) {
                    sideSheetBehavior.y(view, this.code, false);
                }

                return;
            case 2:
                callback.PendingCallback callback = (callback.PendingCallback)this.target;
                callback.handle(this.code);
                return;
            case 0:
                // Throws ClassCastException unless target is a PairStatusRequest holding a
                // IxreZoCompleteListener.
                final IxreZoV1.IxreZoCompleteListener listener = (IxreZoV1.IxreZoCompleteListener) ((PairStatusRequest) this.target).listener;
                if (listener != null) {
                    // Only 4000 maps to bad request. Every other code reports unknown.
                    final IxreZoV1.Error error = this.code == SeatServiceErrorMap.ERROR_BAD_REQUEST_CODE ?
                            IxreZoV1.Error.SEAT_PAIRING_ERROR_BAD_REQUEST :
                            IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN;
                    listener.onIxreZoError(error);
                }
        }
    }
}
