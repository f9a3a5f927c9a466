/*
 * Runnable that hands the NowPlayingManager's current controllers to its media-remote-controller
 * listener. Both are read at run time, so the list delivered is whatever the manager holds then,
 * and nothing is sent while either is null.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SeatMediaControllerChangedTask implements Runnable {
    public final NowPlayingManager state;

    public SeatMediaControllerChangedTask(final NowPlayingManager state) {
        this.state = state;
    }

    @Override
    public void run() {
        SeatRemoteControlV1.SeatMediaRemoteControllerChangedListener mediaRemoteControllerListener = this.state.mediaRemoteControllerListener;
        if (mediaRemoteControllerListener != null && this.state.controllers != null) {
            mediaRemoteControllerListener.onSeatMediaRemoteControllerChanged(this.state.controllers);
        }
    }
}
