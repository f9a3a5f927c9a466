package aero.panasonic.inflight.services.ixrezo;

/**
 * Provides build information.
 */
public final class BuildConfig {

  /**
   * Package name containing IxreZo Module.
   */
  public static final String LIBRARY_PACKAGE_NAME = "aero.panasonic.inflight.services.ixrezo";
  /**
   * Identifies build type of IxreZo Module.
   */
  public static final String BUILD_TYPE = "rack";
  /**
   * Identifies debug status of IxreZo Module.
   */
  public static final boolean DEBUG = false;
  /**
   * Identifies emulator status of IxreZo Module.
   */
  public static final boolean IS_EMULATOR_VERSION = false;

  public static final long BUILD_TIME = 1579300832863L;
  public static final String VERSION = "04.37.00.0";
}
