/*
 * Posts the outcome of a file upload request to the service's response handler when run. The
 * message carries the request's remote reference id in arg1, its request id in obj, and a bundle
 * holding the response data and the request id.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequest;

import android.os.Bundle;
import android.os.Message;

/**
 * To handle the send response in remote app
 * based on reference id's
 *
 */


public class FileUploadProgressUpdateController implements Runnable
{
    public final FileUploadRequest request;
    public final String data;
    public boolean success;


    public FileUploadProgressUpdateController(FileUploadRequest request, String data)
    {
        this.request = request;
        this.data = data;
    }

    public FileUploadProgressUpdateController(FileUploadRequest request, String data, boolean success)
    {
        this.request = request;
        this.data = data;
        this.success = success;
    }

    @Override
    public void run()
    {
        // send the information to the top level application
        Message m = new Message();
        m.arg1 = request.getRemoteRefId();
        m.obj = request.getRequestId();

        Bundle b = new Bundle();
        b.putString("data_response",data);
        b.putString("request_id",request.getRequestId());
        m.setData(b);

        // The two-argument constructor leaves success false, so runs built with it post code 93;
        // only success set to true posts code 94.
        if(!success)
        {
            m.what = 93;
        }else
        {
            m.what = 94;

        }

        IfeDataService.responseHandler.sendMessage(m);
    }
}
