/*
 * Keeps a process-wide, insertion-ordered map of file upload requests keyed by request id and
 * hands out their files one at a time to FileUploadManager. addToQueue stores a request and starts
 * the manager only while the queue is idle. getNextFileUpload drains the active request's file
 * queue, then removes the oldest remaining request from the map and starts on its files, setting
 * idle once nothing is left. removeFromQueue and clearAll drop pending work, and removing the
 * active request also cancels it in the manager. stopLooper stops the manager and discards the
 * singleton, so the next getInstance builds a new, empty queue.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Provides interface to control addition and deletion of FileUploadRequest in the request queue
 */
public class FileUploadRequestQueue {

  private static final String TAG = "FileUploadRequestQueue";

  /**
   * Reset to null by stopLooper, after which getInstance builds a new queue and fetches
   * FileUploadManager.getInstance() again.
   */
  public static FileUploadRequestQueue INSTANCE;
  /**
   * Raw map from request id to FileUploadRequest; LinkedHashMap keeps insertion order, so the
   * oldest request is served first, and putting an existing id again replaces its value but keeps
   * its original position.
   */
  public LinkedHashMap requestMap;
  public String currentRequestId;
  public FileUploadRequest currentRequest;
  /**
   * Files still to upload for the active request; getNextFileUpload replaces it with the request's
   * own queue, so polling here consumes that request's files.
   */
  public ConcurrentLinkedQueue<FileUpload> currentUploads;
  /**
   * Starts true; addToQueue starts the manager only when this is true, getNextFileUpload clears it
   * for each file it returns and sets it when nothing remains.
   */
  public boolean idle;
  public FileUploadManager uploadManager;
  /**
   * Rebuilt whenever a new request is taken, and used only to read and remove the first map entry.
   */
  public Iterator entryIterator;

  /**
   * Get the instance of FileUploadRequestQueue
   */
  public static synchronized FileUploadRequestQueue getInstance() {
    if (INSTANCE == null) {
      Log.v(TAG, "Creating FileUploadRequestQueue INSTANCE..");
      FileUploadRequestQueue obj = new FileUploadRequestQueue();
      obj.requestMap = null;
      obj.idle = true;
      obj.uploadManager = FileUploadManager.getInstance();
      obj.requestMap = new LinkedHashMap();
      obj.currentUploads = new ConcurrentLinkedQueue<>();
      INSTANCE = obj;

    }
    return INSTANCE;
  }

  /**
   * Add the new file upload request to request queue
   * @param fileUploadRequest -- New FileUploadRequest object
   */
  @ExcludeFromJacocoGeneratedReport
  public synchronized void addToQueue(FileUploadRequest fileUploadRequest) {
    Log.v(TAG, "Add to queue: " + fileUploadRequest.getRequestId()
        + ", files to upload: " + fileUploadRequest.getFileUploads().size());
    try {
      if (requestMap != null) {
        requestMap.put(fileUploadRequest.getRequestId(), fileUploadRequest);
        Log.v(TAG, "Queue size: " + requestMap.size());
        // While files are being handed out, the new request just waits in the map until the active
        // request's files run out.
        if (idle) {
          uploadManager.setUpload();
        }
      }
    } catch (Exception e) {
      // Failures are only logged; a request already put into the map stays there.
      Log.e(TAG, "addToQueue(): " + e.getMessage());
    }

  }

  /**
   * Clear all the file upload requests in the queue and current uploads and stop the looper
   */
  public synchronized void clearAll() {
    if (requestMap != null && !requestMap.isEmpty()) {
      requestMap.clear();
    }

    Log.v(TAG, "clearAll() : ");
    currentUploads.clear();

    // Besides stopping the manager, this drops the singleton, so the next getInstance starts over
    // with an empty map.
    stopLooper();

  }

  @Override
  public void finalize() throws Throwable {
    stopLooper();
    super.finalize();
  }

  @ExcludeFromJacocoGeneratedReport
  public FileUploadRequest getCurrentFileUploadRequest() {
    return currentRequest;
  }

  /**
   * Provides interface to upload manager to know the next component to upload
   */
  @ExcludeFromJacocoGeneratedReport
  public synchronized FileUpload getNextFileUpload() {
    try {
      // The active request has no files left, so the oldest queued request is taken next.
      if (currentUploads.isEmpty()) {
        currentRequest = null;
        entryIterator = requestMap.entrySet().iterator();
        if (!requestMap.isEmpty()) {
          if (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            currentRequest = (FileUploadRequest) entry.getValue();
            // The entry leaves the map once taken, so later removeFromQueue calls for this id
            // reach it only through currentRequestId.
            entryIterator.remove();
            if (currentRequest != null) {
              Log.v(TAG, "getNextFileUpload()...: " + currentRequest.getRequestId());
              int FileUploadRequestSize = currentRequest.getNoOfFiles();
              currentUploads = currentRequest.getFileUploads();
              currentRequestId = currentRequest.getRequestId();
              if (!currentUploads.isEmpty()) {
                Log.v(TAG, "Current requestID: " + currentRequestId
                    + ", Currently uploading: " + currentUploads.peek().getFileName()
                    + ", file count : " + currentUploads.size());
                idle = false;
                return currentUploads.poll();
              } else {
                Log.v(TAG, "Current request: " + currentRequestId
                    + " does not have any files to upload. "
                    + currentUploads.size() + ". Get the next request from queue");
                // currentUploads is still empty, so the recursive call takes the next request;
                // each level removes one map entry, so recursion ends when the map is empty.
                // Example: map {A with no files, B with 2 files} removes A, recurses, removes B
                // and returns B's first file.
                return getNextFileUpload();
              }
            } else {
              Log.v(TAG, "Current request: " + currentRequest
                  + " is null. Get the next request from queue");
              return getNextFileUpload();
            }
          } else {
            Log.v(TAG, "Queue is empty");
            // Marking idle lets the next addToQueue start the manager again.
            idle = true;
            return null;
          }
        } else {
          Log.v(TAG, "Queue is empty");
          idle = true;
          return null;
        }
      } else {
        if (!currentUploads.isEmpty()) {
          Log.v(TAG, "Current requestID...1: " + currentRequestId
              + ", Currently uploading: " + currentUploads.peek().getFileName()
              + ", file count : " + currentUploads.size());
          idle = false;
          // poll returns and removes the head, so each file is handed out once.
          return currentUploads.poll();
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "getNextFileUpload()....1" + e);
    }
    // Reached after a logged exception or when nothing could be polled: report idle and return
    // null.
    idle = true;
    return null;
  }

  /**
   * Removes file upload request with the provided request Id
   * @param requestId - Request Id of the requested component to remove
   */
  @ExcludeFromJacocoGeneratedReport
  public synchronized void removeFromQueue(String requestId) {
    if (requestMap != null) {
      Log.v(TAG, "removeFromQueue() : Current request Id: " + currentRequestId
          + ": Requested requestId: " + requestId);
      if (!requestMap.isEmpty()) {
        // Drops a pending request; an id not in the map leaves it unchanged.
        requestMap.remove(requestId);
      }
      // The id match ignores case; for the active request its remaining files are dropped and the
      // manager cancels the file in progress.
      if (currentRequestId != null && currentRequestId.equalsIgnoreCase(requestId)) {
        Log.v(TAG, "remove current request : " + currentRequestId + ": from the queue. ");
        currentUploads.clear();
        uploadManager.cancelCurrentRequest();
      }
    }
  }

  /**
   * Skip the upload of current active upload
   */
  public synchronized void skipCurrentComponent() {
    Log.v(TAG, "Current requestID: " + currentRequestId);
    // The queue itself is not touched, so the active request's remaining files stay queued.
    uploadManager.skipCurrentFileUpload();
  }

  /**
   * Stop the looper of FileUploadManager and drop the manager and the singleton instance
   */
  public void stopLooper() {
    uploadManager.stopLooper();
    uploadManager = null;
    INSTANCE = null;
  }
}
