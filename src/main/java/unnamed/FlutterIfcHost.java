/*
 * Sends the outcome of one asynchronous call back over a reply channel as a list. An instance is
 * built with a reply channel and a case number that picks which call it answers. invoke receives a
 * kotlin Result, replies once on that channel and returns the shared Empty value. A failure is
 * encoded by an error helper chosen per case, or as a code, message and details triple for a
 * FlutterFelicaError. A success carries the value cast to that call's result type, or null for
 * calls with no result.
 */
package unnamed;

import android.util.Log;

import java.util.List;

import core.Empty;
import errors.ErrorFactory;
import factory.LazyFactory;
import functions.Callback;
import kotlin.Result;
import location.LocationUtils;
import messaging.ReplyChannel;
import app.parcel.util.BaseOperation;
import util.CollectionsUtil;

public final class FlutterIfcHost implements Callback {
    /**
     * Selects the switch branch in invoke. Values 0 to 28 each have a branch, and any other value
     * takes the default branch.
     */
    public final int caseId;
    /**
     * Destination for every reply. Each branch of invoke calls reply on it exactly once and then
     * returns.
     */
    public final ReplyChannel replyChannel;

    /**
     * The channel comes first and the case number second. The number is not range-checked, so an
     * unknown value simply lands in the default branch.
     */
    public FlutterIfcHost(ReplyChannel reply, int i) {
        this.caseId = i;
        this.replyChannel = reply;
    }

    // Each case answers a different host call: a failure is encoded with that call's error encoder,
    // a success is wrapped in a single-element list.
    @Override
    public final Object invoke(Object obj) {
        int selected = this.caseId;
        ReplyChannel replyChannel = this.replyChannel;
        Empty unit = Empty.INSTANCE;
        // exceptionOrNull yields the throwable for a failed Result and null for a success. error
        // therefore decides which half of each branch runs.
        Object value = ((Result) obj).unbox_impl();
        Throwable error = Result.exceptionOrNull_impl(value);
        // Branches group by encoder. Case 0 is FeliCa-specific, 1 to 3 use the auth encoder, and 4
        // to 10 and 21 use the metadata encoder. 11 to 20 use LazyFactory, 22 to 27 use
        // LocationUtils, and 28 and default use ErrorFactory.
        switch (selected) {
            case 0:
                if (error != null) {
                    Object errorList;
                    // A FlutterFelicaError already carries a code, message and details. These are
                    // sent as a three-element list in that order.
                    if (error instanceof FlutterFelicaError) {
                        FlutterFelicaError flutterFelicaError = (FlutterFelicaError) error;
                        Object code = flutterFelicaError.getCode();
                        String message = flutterFelicaError.getMessage();
                        Object details = flutterFelicaError.getDetails();
                        errorList = CollectionsUtil.listOf(new Object[]{code, message, details});
                    } else {
                        // Any other throwable is reported as its simple class name, its toString
                        // text, and a string with its cause and full stack trace. For example, an
                        // IllegalStateException with message x and no cause gives
                        // IllegalStateException, java.lang.IllegalStateException: x, and Cause:
                        // null, Stacktrace: followed by the trace.
                        errorList = CollectionsUtil.listOf(new String[]{error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error)});
                    }
                    // The error list is sent in place of a success wrapper. Returning here keeps
                    // the branch from also sending the success reply.
                    replyChannel.reply(errorList);
                    return unit;
                }
                // error is null here, so the Result is a success and the ternary always picks
                // value. The cast then requires the payload to be a FlutterFelicaResponse and
                // throws ClassCastException for any other type.
                replyChannel.reply(CollectionsUtil.listOfSingle((FlutterFelicaResponse) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 1:
                if (error != null) {
                    replyChannel.reply(BaseOperation.authErrorToList(error));
                    return unit;
                }
                // Cases 1 and 2 share both encoder and result type and differ only in which caller
                // built the instance.
                replyChannel.reply(CollectionsUtil.listOfSingle((AuthorizationPlatformResponse) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 2:
                if (error != null) {
                    replyChannel.reply(BaseOperation.authErrorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((AuthorizationPlatformResponse) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 3:
                if (error != null) {
                    replyChannel.reply(BaseOperation.authErrorToList(error));
                    return unit;
                }
                // This uses the same auth encoder as cases 1 and 2, but the success payload is
                // cast to LogoutResponse.
                replyChannel.reply(CollectionsUtil.listOfSingle((LogoutResponse) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 4:
                if (error != null) {
                    // Cases 4 to 10 and 21 share this metadata encoder on failure. On success, 4,
                    // 7, 9 and 21 return a List, 5, 6 and 10 a Boolean, and 8 an
                    // InFlightFavoriteMediaInformation.
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                // The result list itself becomes the single element, so the reply nests the whole
                // list rather than spreading its items.
                replyChannel.reply(CollectionsUtil.listOfSingle((List) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 5:
                if (error != null) {
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((Boolean) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 6:
                if (error != null) {
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((Boolean) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 7:
                if (error != null) {
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((List) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 8:
                if (error != null) {
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                // This is the only case whose success is cast to InFlightFavoriteMediaInformation.
                replyChannel.reply(CollectionsUtil.listOfSingle((InFlightFavoriteMediaInformation) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 9:
                if (error != null) {
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((List) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 10:
                if (error != null) {
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((Boolean) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 11:
                if (error != null) {
                    // Cases 11 to 20 encode failures with LazyFactory. Only 11, which returns a
                    // Long, and 19, which returns a String, send a value on success.
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((Long) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 12:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                // Calls without a result still reply on success, with null as the only element, so
                // the caller can tell success from an error list.
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 13:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 14:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 15:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 16:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 17:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 18:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 19:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                // The String result is cast and wrapped; a null String would still be sent as the
                // single element.
                replyChannel.reply(CollectionsUtil.listOfSingle((String) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 20:
                if (error != null) {
                    replyChannel.reply(LazyFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 21:
                if (error != null) {
                    replyChannel.reply(BaseOperation.metadataErrorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((List) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 22:
                if (error != null) {
                    // Location cases 22 to 27 share this encoder. On success, 23 and 26 return a
                    // Long, 24 a Boolean, and 22, 25 and 27 reply with null.
                    replyChannel.reply(LocationUtils.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 23:
                if (error != null) {
                    replyChannel.reply(LocationUtils.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((Long) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 24:
                if (error != null) {
                    replyChannel.reply(LocationUtils.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((Boolean) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 25:
                if (error != null) {
                    replyChannel.reply(LocationUtils.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 26:
                if (error != null) {
                    replyChannel.reply(LocationUtils.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle((Long) (Result.isFailure_impl(value) ? null : value)));
                return unit;
            case 27:
                if (error != null) {
                    replyChannel.reply(LocationUtils.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            case 28:
                if (error != null) {
                    // Case 28 and the default branch are identical, so any caseId above 28 or
                    // below 0 behaves like 28.
                    replyChannel.reply(ErrorFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
            default:
                if (error != null) {
                    replyChannel.reply(ErrorFactory.errorToList(error));
                    return unit;
                }
                replyChannel.reply(CollectionsUtil.listOfSingle(null));
                return unit;
        }
    }
}
