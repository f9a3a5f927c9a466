/*
 * Sends the outcome of a call, given as a kotlin Result, to the reply object, with kind choosing
 * how the outcome is read. invoke first asks Result for its Throwable. If there is one, it is
 * converted by one of three error helpers and sent. Otherwise the success value is cast to the
 * type that kind expects, passed through g2.a_2.q and sent. Kinds 0 to 18 convert errors with
 * ErrorFactory.wrapError, kinds 19 to 21 with LocationUtils.wrapError, and kind 22 onward,
 * including the default, with LocationUtils.wrapException. Both fields are fixed at construction,
 * so one instance serves one kind of call.
 */
package unnamed;

import errors.ErrorFactory;
import kotlin.Result;
import location.LocationUtils;
import app.firebase.storage.FullMetaData;
import app.firebase.storage.ListResult;

/**
 * Passes a finished Result on to a reply: the wrapped error when it failed,
 * otherwise the wrapped value (or null for calls without a return value).
 */
public final class CommandReplyCallback implements p6.b_2 {
    /**
     * Receives exactly one reply per invoke call: either a converted error or the value from
     * g2.a_2.q, never both.
     */
    public final j3.H_2 reply;
    /**
     * Selects the switch branch in invoke. Values 0 to 28 have their own cases, and any other
     * value, negative ones included, falls to the default ListResult branch.
     */
    public final int kind;

    /**
     * Stores both arguments unchanged. kind is not range-checked here, so an out-of-range value
     * only shows up later as the default branch.
     */
    public CommandReplyCallback(j3.H_2 reply, int kind) {

        this.kind = kind;
        this.reply = reply;
    }

    /**
     * Replies before returning on every branch. A null result, or one that is not a kotlin Result,
     * throws at the cast before any reply is sent.
     */
    @Override
    public final Object invoke(Object result) {
        int i = this.kind;
        // Example: kind 16 with a successful Result holding true sends g2.a_2.q(Boolean.TRUE). The
        // same kind with a failed Result sends ErrorFactory.wrapError(thatThrowable) and never
        // reads the value.
        switch (i) {
            // Kinds 0, 1, 3, 4, 6, 7, 9, 10, 12, 14, 15, 17, 18 and 20 ignore the success payload
            // and send g2.a_2.q(null), so only their error path carries information.
            case 0: {
                // exceptionOrNull is non-null exactly when the Result failed, so this one check
                // decides between the error branch and the value branch.
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    // Errors in kinds 0 to 18 go through ErrorFactory.wrapError rather than the
                    // LocationUtils helpers used from kind 19 on.
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                // The returned object is the same for success and failure, so callers cannot tell
                // the outcome from it.
                return e6.j_2.a;
            }
            case 1: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Kinds 2 and 11 forward a java.util.List. The cast is unchecked, so the elements are
            // whatever the producer put in.
            case 2: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    // Reads the payload again; on this branch exceptionOrNull has already returned
                    // null.
                    java.util.List list = (java.util.List) ((Result) result).unbox_impl();
                    // Mirrors Result.getOrNull: a failure payload would become null instead of
                    // being sent as a value.
                    if (Result.isFailure_impl(list)) {
                        list = null;
                    }
                    // A null list reaches g2.a_2.q either through the check above or when the call
                    // succeeded with null.
                    replyChannel.reply(g2.a_2.q(list));
                }
                return e6.j_2.a;
            }
            case 3: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            case 4: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Kinds 5 and 8 handle an InFlightIxreZoStatusPlatformResponse payload identically;
            // they differ only in the kind value that selects them.
            case 5: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    unnamed.InFlightIxreZoStatusPlatformResponse
                            inFlightAirlineStatusResponse = (unnamed.InFlightIxreZoStatusPlatformResponse)
                                    ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(inFlightAirlineStatusResponse)) {
                        inFlightAirlineStatusResponse = null;
                    }
                    replyChannel.reply(g2.a_2.q(inFlightAirlineStatusResponse));
                }
                return e6.j_2.a;
            }
            case 6: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            case 7: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Same handling as kind 5: the same payload type and ErrorFactory errors.
            case 8: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    unnamed.InFlightIxreZoStatusPlatformResponse
                            inFlightAirlineStatusResponse = (unnamed.InFlightIxreZoStatusPlatformResponse)
                                    ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(inFlightAirlineStatusResponse)) {
                        inFlightAirlineStatusResponse = null;
                    }
                    replyChannel.reply(g2.a_2.q(inFlightAirlineStatusResponse));
                }
                return e6.j_2.a;
            }
            case 9: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            case 10: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Identical to kind 2: a List payload with ErrorFactory error conversion.
            case 11: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    java.util.List list = (java.util.List) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(list)) {
                        list = null;
                    }
                    replyChannel.reply(g2.a_2.q(list));
                }
                return e6.j_2.a;
            }
            case 12: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Kind 13 forwards a SeatLoginStatus value, or null when the payload check turns it to
            // null.
            case 13: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    unnamed.SeatLoginStatus activationStatus = (unnamed.SeatLoginStatus)
                            ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(activationStatus)) {
                        activationStatus = null;
                    }
                    replyChannel.reply(g2.a_2.q(activationStatus));
                }
                return e6.j_2.a;
            }
            case 14: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            case 15: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Kind 16 forwards a Boolean; a successful null stays null rather than becoming false.
            case 16: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    java.lang.Boolean bool = (java.lang.Boolean) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(bool)) {
                        bool = null;
                    }
                    replyChannel.reply(g2.a_2.q(bool));
                }
                return e6.j_2.a;
            }
            case 17: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            case 18: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(ErrorFactory.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Kinds 19 to 21 switch error conversion to LocationUtils.wrapError. Kind 19 forwards
            // a String payload.
            case 19: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapError(error));
                } else {
                    java.lang.String str = (java.lang.String) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(str)) {
                        str = null;
                    }
                    replyChannel.reply(g2.a_2.q(str));
                }
                return e6.j_2.a;
            }
            // Kind 20 converts errors with LocationUtils.wrapError and sends g2.a_2.q(null) on
            // success, ignoring any value.
            case 20: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapError(error));
                } else {
                    replyChannel.reply(g2.a_2.q(null));
                }
                return e6.j_2.a;
            }
            // Kind 21 matches kind 16's Boolean handling except for the error helper.
            case 21: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapError(error));
                } else {
                    java.lang.Boolean bool = (java.lang.Boolean) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(bool)) {
                        bool = null;
                    }
                    replyChannel.reply(g2.a_2.q(bool));
                }
                return e6.j_2.a;
            }
            // From kind 22 through the default branch, errors go through
            // LocationUtils.wrapException instead of wrapError. Kind 22 forwards a String.
            case 22: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    java.lang.String str = (java.lang.String) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(str)) {
                        str = null;
                    }
                    replyChannel.reply(g2.a_2.q(str));
                }
                return e6.j_2.a;
            }
            // Kinds 23 and 25 forward a java.util.Map, passed on unchecked like the List kinds.
            case 23: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    java.util.Map map = (java.util.Map) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(map)) {
                        map = null;
                    }
                    replyChannel.reply(g2.a_2.q(map));
                }
                return e6.j_2.a;
            }
            // Kinds 24 and 26 forward a FullMetaData from the storage package, with identical
            // handling.
            case 24: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    FullMetaData fullMetaData = (FullMetaData)
                            ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(fullMetaData)) {
                        fullMetaData = null;
                    }
                    replyChannel.reply(g2.a_2.q(fullMetaData));
                }
                return e6.j_2.a;
            }
            case 25: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    java.util.Map map = (java.util.Map) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(map)) {
                        map = null;
                    }
                    replyChannel.reply(g2.a_2.q(map));
                }
                return e6.j_2.a;
            }
            case 26: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    FullMetaData fullMetaData = (FullMetaData)
                            ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(fullMetaData)) {
                        fullMetaData = null;
                    }
                    replyChannel.reply(g2.a_2.q(fullMetaData));
                }
                return e6.j_2.a;
            }
            // Kinds 27 and 28 repeat kind 22 exactly: a String payload with wrapException errors.
            case 27: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    java.lang.String str = (java.lang.String) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(str)) {
                        str = null;
                    }
                    replyChannel.reply(g2.a_2.q(str));
                }
                return e6.j_2.a;
            }
            case 28: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    java.lang.String str = (java.lang.String) ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(str)) {
                        str = null;
                    }
                    replyChannel.reply(g2.a_2.q(str));
                }
                return e6.j_2.a;
            }
            // Catches every kind not listed above, so any value below 0 or above 28 is read as a
            // ListResult. A success payload of another type fails this cast after the error check,
            // before any reply.
            default: {
                Throwable error = Result.exceptionOrNull_impl(((Result) result).unbox_impl());
                j3.H_2 replyChannel = this.reply;
                if (error != null) {
                    replyChannel.reply(LocationUtils.wrapException(error));
                } else {
                    ListResult listResult = (ListResult)
                            ((Result) result).unbox_impl();
                    if (Result.isFailure_impl(listResult)) {
                        listResult = null;
                    }
                    replyChannel.reply(g2.a_2.q(listResult));
                }
                return e6.j_2.a;
            }
        }
    }
}
