/*
 * Lazily created singleton front end to the native "imagestream" library, which is loaded when the
 * class initialises. Streaming by address and port and streaming by channel number exclude each
 * other. Enabling one first disables the other, and native calls happen only when a flag actually
 * changes. imageReceived forwards a non-null path to the singleton's listener, creating the
 * singleton if it does not exist yet.
 */
package aero.panasonic.inflight.services.map;

public class ImageStream {

    public static ImageStream instance;
    public ImageStreamListener listener;

    public boolean streamEnabled = false;
    public boolean channelEnabled = false;

    public static ImageStream getInstance() {
        if (instance == null) {
            synchronized (ImageStream.class) {
                if (instance == null) {
                    ImageStream stream = new ImageStream();
                    // Native initialisation runs inside the lock, before the new instance is
                    // stored.
                    initImageStream();
                    instance = stream;
                }
            }
        }

        return instance;
    }

    public static void imageReceived(String path)
    {
        ImageStreamListener listener = getInstance().listener;
        if (listener != null && path != null) {
            listener.onImageReceived(path);
        }
    }

    public void enableStream(boolean enabled, String ipAddress, int port) {
        // Repeating the current flag does nothing, so a second enable with a different address or
        // port is ignored until the stream is disabled.
        if (streamEnabled != enabled) {
            streamEnabled = enabled;
            if (enabled) {
                enableChannel(false, 0);
                joinImageStream(ipAddress, port);
            } else {
                leaveImageStream();
            }
        }
    }

    /**
     * Disabling the stream goes through enableStream(false, "", 0), which calls leaveImageStream
     * only if the stream was on.
     */
    public void enableChannel(boolean enabled, int channelNumber) {
        if (channelEnabled != enabled) {
            channelEnabled = enabled;
            if (enabled) {
                enableStream(false, "", 0);
                joinImageStreamByChannel(channelNumber);
            } else {
                leaveImageStreamByChannel();
            }
        }
    }

    public void setImageListener(ImageStreamListener l) {
        listener = l;
    }

    public interface ImageStreamListener {
        void onImageReceived(String path);
    }

    public static native void initImageStream();
    public static native void joinImageStream(String ipAddress, int port);
    public static native void leaveImageStream();
    public static native void joinImageStreamByChannel(int channel);
    public static native void leaveImageStreamByChannel();

    static {
        System.loadLibrary("imagestream");
    }

}
