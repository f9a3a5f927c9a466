/*
 * Sends transaction sync requests to the seat as synchronous remote-control messages through the
 * SeatController taken from the IxreZoV1 pairing object at construction. Each send builds a
 * request with the command name and the caller's JSON, and gives the controller a pull or push
 * remote listener bound to the snapshot id and the callback. When there is no seat controller, or
 * the message is not queued, the callback runs at once on the calling thread. It receives an
 * ERROR_NOT_PAIRED error JSON through its success method, so callers must inspect the JSON to tell
 * a reply from an error.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.RequestType;

import org.json.JSONObject;

public class SeatTransactionV1
{
    /**
     * Carries the SeatController captured at construction and is handed to every remote listener
     * built here.
     */
    protected ErrorJsonFactory mSeatTransactionV1Controller;

    public SeatTransactionV1(IxreZoV1 pairing)
    {
        ErrorJsonFactory controller = new ErrorJsonFactory();
        // Read only once, so if the pairing object later returns a different controller, this
        // instance keeps the one captured now; a null result leads every send down the not-paired
        // path.
        controller.seatController = pairing.getIxreZoController();
        mSeatTransactionV1Controller = controller;
    }

    public void sendPullTransactions(String snapshotId, JSONObject transactions, final onTransactionsPullListener callback)
    {
        ErrorJsonFactory mSeatTransactionV1Controller = this.mSeatTransactionV1Controller;
        // The message is built before the controller check, so it is built even when it cannot be
        // sent.
        String message = RCMessageBuilder.buildRequest("pullTransactions", transactions).toString();
        SeatController seatController = mSeatTransactionV1Controller.seatController;
        SeatMediaRemoteController.Status status;
        if (seatController != null)
        {
            TransactionPullRemoteListener pullCallback = new TransactionPullRemoteListener(mSeatTransactionV1Controller, snapshotId, callback);
            status = seatController.sendRemoteControlMessage(message, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, pullCallback);
        } else
        {
            status = null;
        }
        // Only STATUS_QUEUED counts as sent. A null status, which means no controller, or any
        // other status falls through to the not-paired callback.
        if (status != null && status == SeatMediaRemoteController.Status.STATUS_QUEUED)
        {
            return;
        }
        // The request could not be queued, so the listener receives a not-paired error payload
        callback.onTransactionPullSuccess(snapshotId, ErrorJsonFactory.createErrorJsonForError(Error.ERROR_NOT_PAIRED));
    }

    public void sendPushTransactions(String snapshotId, JSONObject transactions, final onTransactionsPushListener callback)
    {
        ErrorJsonFactory mSeatTransactionV1Controller = this.mSeatTransactionV1Controller;
        String message = RCMessageBuilder.buildRequest("pushTransactions", transactions).toString();
        SeatController seatController = mSeatTransactionV1Controller.seatController;
        SeatMediaRemoteController.Status status;
        if (seatController != null)
        {
            // Push replies go to a push listener, while the other three requests share the pull
            // listener type.
            TransactionPushRemoteListener pushCallback = new TransactionPushRemoteListener(mSeatTransactionV1Controller, snapshotId, callback);
            status = seatController.sendRemoteControlMessage(message, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, pushCallback);
        } else
        {
            status = null;
        }
        if (status != null && status == SeatMediaRemoteController.Status.STATUS_QUEUED)
        {
            return;
        }
        // As in the pull path, the not-paired error arrives through the success method, keyed by
        // the snapshot id.
        callback.onTransactionPushSuccess(snapshotId, ErrorJsonFactory.createErrorJsonForError(Error.ERROR_NOT_PAIRED));
    }

    public void sendPullSnapshot(String snapshotId, JSONObject transactions, final onTransactionsPullListener callback)
    {
        ErrorJsonFactory mSeatTransactionV1Controller = this.mSeatTransactionV1Controller;
        // pullSnapshot differs from pullTransactions only in the command name; it uses the same
        // listener type and error path.
        String message = RCMessageBuilder.buildRequest("pullSnapshot", transactions).toString();
        SeatController seatController = mSeatTransactionV1Controller.seatController;
        SeatMediaRemoteController.Status status;
        if (seatController != null)
        {
            TransactionPullRemoteListener pullCallback = new TransactionPullRemoteListener(mSeatTransactionV1Controller, snapshotId, callback);
            status = seatController.sendRemoteControlMessage(message, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, pullCallback);
        } else
        {
            status = null;
        }
        if (status != null && status == SeatMediaRemoteController.Status.STATUS_QUEUED)
        {
            return;
        }
        callback.onTransactionPullSuccess(snapshotId, ErrorJsonFactory.createErrorJsonForError(Error.ERROR_NOT_PAIRED));
    }

    public void sendGetTransactionStatus(String snapshotId, JSONObject transactions, final onTransactionsPullListener callback)
    {
        ErrorJsonFactory mSeatTransactionV1Controller = this.mSeatTransactionV1Controller;
        // The status query also reports through onTransactionPullSuccess, with the snapshot id as
        // the first argument.
        String message = RCMessageBuilder.buildRequest("getTransactionStatus", transactions).toString();
        SeatController seatController = mSeatTransactionV1Controller.seatController;
        SeatMediaRemoteController.Status status;
        if (seatController != null)
        {
            TransactionPullRemoteListener pullCallback = new TransactionPullRemoteListener(mSeatTransactionV1Controller, snapshotId, callback);
            status = seatController.sendRemoteControlMessage(message, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, pullCallback);
        } else
        {
            status = null;
        }
        if (status != null && status == SeatMediaRemoteController.Status.STATUS_QUEUED)
        {
            return;
        }
        callback.onTransactionPullSuccess(snapshotId, ErrorJsonFactory.createErrorJsonForError(Error.ERROR_NOT_PAIRED));
    }

    /**
     * Receives both real replies and the not-paired error JSON; its first argument is the snapshot
     * id passed to the send method.
     */
    public interface onTransactionsPullListener
    {
        void onTransactionPullSuccess(String transactionId, JSONObject data);
    }

    /**
     * Unlike the pull listener, the push listener extends SeatParingListener.
     */
    public interface onTransactionsPushListener extends IxreZoV1.SeatParingListener
    {
        void onTransactionPushSuccess(String transactionId, JSONObject data);
    }
}
