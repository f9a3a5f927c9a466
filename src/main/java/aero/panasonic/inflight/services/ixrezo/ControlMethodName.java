package aero.panasonic.inflight.services.ixrezo;

/**
 * Maps each remote control operation to the method-name string that toString returns; volume
 * control uses "volumeStep".
 */
public enum ControlMethodName {
  METHOD_NAME_CONTROL_MEDIA("controlMedia"),
  METHOD_NAME_CONTROL_VOLUMN("volumeStep"),
  METHOD_NAME_CONTROL_SUBTITLE("setSubtitle"),
  METHOD_NAME_CONTROL_SOUNDTRACK("setSoundtrack");
  private String mMethodName;

  ControlMethodName(final String methodName) {
    this.mMethodName = methodName;
  }

  @Override
  public final String toString() {
    return this.mMethodName;
  }

}
