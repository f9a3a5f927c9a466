/*
 * Tracks one multi-file request and turns byte counts into progress, completion and failure
 * notices. Request progress is (progressBase + fileBytesRead) / totalRequestSize. progressBase
 * collects the bytes of earlier files, fileBytesRead holds the current file's count, and
 * updateRequestSize removes skipped bytes from the total. Each notice is built as JSON and passed
 * to a FileUploadProgressUpdateController, whose run method is called directly on the caller's
 * thread.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.service.FileUploadProgressUpdateController;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadRequest {

    // File Upload Request Progress
    public long totalRequestSize;
    public long fileBytesRead = 0;
    public long progressBase = 0;
    public float progressPerByte = 0.0f;

    public FileUpload currentFileUpload;
    /**
     * Fixed at the queue's size when constructed; later changes to the queue do not change it.
     */
    public final int noOfFiles;
    public final int remoteRefId;
    public final ConcurrentLinkedQueue fileUploads;
    public String requestId;

    public FileUploadRequest(String requestId, long totalRequestSize, ConcurrentLinkedQueue<FileUpload> fileUploads, int remoteRefId) {
        this.requestId = requestId;
        this.fileUploads = fileUploads;
        this.noOfFiles = fileUploads.size();
        this.remoteRefId = remoteRefId;
        this.totalRequestSize = totalRequestSize;
    }

    /**
     * Returns 0 when the total is not positive or the counted bytes exceed it. Example: a base of
     * 30000 plus 10000 read over a total of 80000 gives 40000 / 80000 * 100 = 50, which is then
     * passed through Utils.format.
     */
    public final float computeRequestProgress() {

        float progress = 0.0f;
        Log.v("FileUploadRequest", "Request progress base: " + progressBase + ": Total Request Size: " + totalRequestSize);
        Log.v("FileUploadRequest", "Request progress per fileUpload: " + fileBytesRead);

        if (totalRequestSize > 0L && ((fileBytesRead + progressBase) <= totalRequestSize)) {
            float bytes = (float) (fileBytesRead + progressBase);
            float ft = (bytes / ((float) totalRequestSize)) * 100.0f;
            progress = Utils.format(ft);
        }
        return progress;
    }

    /**
     * Needs currentFileUpload set; a null there throws outside the JSON catch.
     */
    public final String buildProgressJson(float progress, float requestProgress) {
        JSONObject json = new JSONObject();
        try {

            json.put("file_name", currentFileUpload.getFileName());
            json.put("file_upload_progress", progress);
            json.put("req_upload_progress", requestProgress);

        } catch (JSONException e) {
            Log.e("FileUploadRequest", e.getMessage());
        }
        return json.toString();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public ConcurrentLinkedQueue<FileUpload> getFileUploads() {
        return fileUploads;
    }

    public int getNoOfFiles() {
        return noOfFiles;
    }

    public int getRemoteRefId() {
        return remoteRefId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setCurrentFileUpload(FileUpload fileUpload) {
        this.currentFileUpload = fileUpload;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Must run once as each file starts, before that file's first progress update overwrites
     * fileBytesRead. For example, a finished 50000-byte file followed by this call leaves
     * progressBase at 50000, and a second call would count it twice.
     */
    public void setRequestProgressBase() {
        this.progressBase += fileBytesRead;
    }

    /**
     * Maps a server status to a DataError id, with 416 and unknown codes falling to the generic
     * server error. Needs currentFileUpload set. A JSON error is only logged, and the partial JSON
     * is still sent, with true as the controller's third argument, which the progress calls do not
     * pass.
     */
    public void updateFileUploadFailure(int errorCode) {

        int dataError;
        JSONObject json = new JSONObject();
        try {

            json.put("file_name", currentFileUpload.getFileName());
            json.put("part_number", currentFileUpload.getPartNumber());
            json.put("version", currentFileUpload.getVersion());

            switch (errorCode) {

            case 400:
                dataError = DataError.DATA_ERROR_LMS_UPLOAD_UNRECOGNIZED_FILE.getErrorId();
                break;

            case 404:
                dataError = DataError.DATA_ERROR_LMS_UPLOAD_INVALID_SESSION_ID.getErrorId();
                break;

            case 500:
                dataError = DataError.DATA_ERROR_LMS_UPLOAD_OPERATION_UNAUTHORIZED.getErrorId();
                break;

            case 409:
                dataError = DataError.DATA_ERROR_LMS_UPLOAD_SESSION_ID_EXIST.getErrorId();
                break;

            case 406:
                dataError = DataError.DATA_ERROR_LMS_UPLOAD_CHECKSUM_DID_NOT_MATCH.getErrorId();
                break;

            case 416:
            default:
                dataError = DataError.DATA_ERROR_SERVER_ERROR.getErrorId();
            }

            json.put("error", dataError);

        } catch (JSONException e) {
            Log.e("FileUploadRequest", e.getMessage());
        }

        new FileUploadProgressUpdateController(this, json.toString(), true).run();
    }

    /**
     * File progress is relative to the part being sent: fileSize 50000, startOffset 10000 and
     * readSize 20000 give 20000 / 40000 * 100 = 50. Nothing is sent once this reaches 100, so the
     * 100% notice comes only from updateFileUploadProgressComplete. fileBytesRead is overwritten
     * rather than added to, since the manager passes a running total.
     */
    public void updateFileUploadProgress(FileUpload fileUpload, long readSize) {

        if (fileUpload != null) {
            Log.v("FileUploadRequest", "Bytes Read : " + String.valueOf(readSize));

            currentFileUpload = fileUpload;
            fileBytesRead = readSize;

            if (progressPerByte == 0.0f) {
                progressPerByte = 0.01f * fileUpload.getFileSize();
            }
            float uploadProgress = 0.0f;
            if (currentFileUpload != null) {

                uploadProgress = ((float) readSize / (float) (currentFileUpload.getFileSize() - currentFileUpload.getStartOffset())) * 100.0f;
                uploadProgress = Utils.format(uploadProgress);

            }
            uploadProgress = Utils.format(uploadProgress);
            float requestProgress = computeRequestProgress();
            requestProgress = Utils.format(requestProgress);

            if (uploadProgress < 100.0f) { // Send only if file upload is not yet complete

                Log.v("FileUploadRequest", "Upload % for : " + currentFileUpload.getFileName() + " is " + uploadProgress);
                Log.v("FileUploadRequest", "Request progress %: " + String.valueOf(requestProgress));
                new FileUploadProgressUpdateController(this, buildProgressJson(uploadProgress, requestProgress)).run();
            }
        }
    }

    /**
     * Reports the file as 100% whatever its byte count, with request progress taken from the
     * current base and fileBytesRead.
     */
    public void updateFileUploadProgressComplete(FileUpload fileUpload) {

        if (fileUpload != null) {

            currentFileUpload = fileUpload;

            float requestProgress = computeRequestProgress();
            requestProgress = Utils.format(requestProgress);
            Log.v("FileUploadRequest", "Upload % for : " + currentFileUpload.getFileName() + " is 100.0");
            Log.v("FileUploadRequest", "Request progress %: " + String.valueOf(requestProgress));
            new FileUploadProgressUpdateController(this, buildProgressJson(100.0f, requestProgress)).run();
        }
    }

    /**
     * Example: a total of 100000 with 40000 skipped leaves 60000, and fileBytesRead stays at 0
     * until the next progress update sets it.
     */
    public void updateRequestSize(long skippedBytes) {
        Log.v("FileUploadRequest", "Request bytes read: " + fileBytesRead + ": Total request size: " + totalRequestSize);
        totalRequestSize -= skippedBytes;
        fileBytesRead = 0;
        Log.v("FileUploadRequest", "After deduction Request bytes read: " + progressBase + ": Total request size: " + totalRequestSize);
    }
}
