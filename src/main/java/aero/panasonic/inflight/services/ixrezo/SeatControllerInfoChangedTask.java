/*
 * Runnable that reads the remote-control info listener from the NowPlayingManager when it runs
 * and, if one is set, reports the stored controller with both integer arguments zero.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SeatControllerInfoChangedTask implements Runnable {
    public NowPlayingManager state;
    public SeatMediaRemoteController controller;

    @Override
    public void run() {
        SeatRemoteControlV1.SeatRemoteControllerInfoChangedListener remoteControlInfoListener = this.state.remoteControlInfoListener;
        if (remoteControlInfoListener != null) {
            remoteControlInfoListener.onSeatMediaRemoteControllerInfoChanged(this.controller, 0, 0);
        }
    }
}
