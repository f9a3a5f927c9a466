/*
 * Loads a native library when the class is first used and hands out one lazily created shared
 * instance, whose native methods receive screen, language and application state events.
 */
package aero.panasonic.inflight.services.analytics;

import aero.panasonic.inflight.services.map.ImageStream;

public class PaxusNative {
    public static PaxusNative instance = null;

    static {
        System.loadLibrary("imagestream");
    }

    public static PaxusNative getInstance() {
        if (instance == null) {
            // The lock is on ImageStream's class object, not on this class.
            synchronized (ImageStream.class) {
                if (instance == null) {
                    instance = new PaxusNative();
                }
            }
        }
        return instance;
    }

    public native void screenChange(String id, String json);
    public native void languageTransition(String id, String json);
    public native void applicationState(String id, int depth);
}
