/*
 * A timer task whose run asks the FileUploadManager singleton to begin the next upload, passing
 * -1.
 */
package upload;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadManager;

import java.util.TimerTask;

public final class BeginNextUploadTask extends TimerTask {
    @Override
    public final void run() {
        FileUploadManager.getInstance().beginNextUpload(-1);
    }
}
