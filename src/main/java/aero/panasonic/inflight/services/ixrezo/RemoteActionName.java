package aero.panasonic.inflight.services.ixrezo;

/**
 * Maps each playback, volume, subtitle and soundtrack action to the string that toString returns,
 * so ACTION_VOLUMN_UP yields "up" and ACTION_STEP_FORWARD yields "stepForward".
 */
public enum RemoteActionName {
  ACTION_PLAY("play"),
  ACTION_PAUSE("pause"),
  ACTION_STOP("stop"),
  ACTION_PREVIOUS("previous"),
  ACTION_NEXT("next"),
  ACTION_STEP_FORWARD("stepForward"),
  ACTION_STEP_BACKWARD("stepBackward"),
  ACTION_VOLUMN_UP("up"),
  ACTION_VOLUMN_DOWN("down"),
  ACTION_SET_SUBTITLE("setSubtitle"),
  ACTION_SET_SOUNDTRACK("setSoundTrack");

  private String mActionName;

  RemoteActionName(final String actionName) {
    this.mActionName = actionName;
  }

  @Override
  public final String toString() {
    return this.mActionName;
  }

}
