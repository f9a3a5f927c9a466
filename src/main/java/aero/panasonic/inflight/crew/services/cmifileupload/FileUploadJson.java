/*
 * Builds the flat JSON description of a FileUpload under the keys file_name, check_sum, size,
 * part_number, version and op_type, logging each value as it is read back from the object. One
 * lazily created instance is shared, and each call also stores its argument in the static
 * fileUpload field, replacing the previous one.
 */
package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build Json object for Files
 */
public class FileUploadJson {

    public static FileUpload fileUpload;
    public static FileUploadJson instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FileUploadJson getInstance() {

        if (instance == null) {

            instance = new FileUploadJson();
        }

        return instance;
    }

    /**
     * Builds the Json object describing a file upload.
     * 
     * @param fileUpload
     * @return
     */
    public JSONObject getFileUploadJson(FileUpload fileUpload) {

        FileUploadJson.fileUpload = fileUpload;

        Log.v("FileUploadJson", "getJsonArrayOfFileUploads().." + fileUpload.getFileName());

        JSONObject request = new JSONObject();
        try {

            // With org.json a null value removes the key, so the getString read-back throws, the
            // catch logs it, and the later keys are left out of the returned object.
            request.put("file_name", fileUpload.getFileName());
            Log.v("FileUploadJson", request.getString("file_name"));

            request.put("check_sum", fileUpload.getChecksum());
            Log.v("FileUploadJson", String.valueOf(request.getLong("check_sum")));

            request.put("size", fileUpload.getFileSize());
            Log.v("FileUploadJson", String.valueOf(request.getLong("size")));

            request.put("part_number", fileUpload.getPartNumber());
            Log.v("FileUploadJson", request.getString("part_number"));

            request.put("version", fileUpload.getVersion());
            Log.v("FileUploadJson", request.getString("version"));

            request.put("op_type", fileUpload.getOperationType());
            Log.v("FileUploadJson", request.getString("op_type"));

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("FileUploadJson", "Error getJsonArrayOfFileUploads().." + e.getMessage());
        }
        Log.v("FileUploadJson", "getJsonArrayOfFileUploads().." + request.toString());
        return request;
    }
}
