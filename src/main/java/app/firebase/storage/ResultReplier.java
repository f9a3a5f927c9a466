/*
 * Turns a Kotlin Result into a reply on a ReplyChannel: a failure is wrapped by
 * LocationUtils.wrapError, a success by CollectionsUtil.wrapResult. The kind number, fixed at
 * construction, picks how the success value is cast before wrapping. Each invoke call sends
 * exactly one reply and returns NoValue.INSTANCE.
 */
package app.firebase.storage;

import channel.ReplyChannel;

import common.NoValue;

import functions.UnaryFunction;

import helpers.CollectionsUtil;

import util.LocationUtils;

import java.util.Map;

import kotlin.Result;

/**
 * Replies with either the error or the value of a {@link Result}; {@code kind} selects the
 * value type.
 */
@SuppressWarnings("all")
public final class ResultReplier implements UnaryFunction {
    /**
     * Selects the branch: 0 and 2 cast the value to String, 1 ignores it and wraps null, 3 expects
     * byte[], 4 a ListResult, and any other number a Map.
     */
    public final int kind;
    public final ReplyChannel reply;

    public ResultReplier(ReplyChannel reply, int kind) {
        this.kind = kind;
        this.reply = reply;
    }

    @Override
    public final Object invoke(Object p00) {
        // The argument must be a boxed Result; any other type throws ClassCastException here.
        Result result = (Result) p00;
        Throwable exception;
        Object response;
        switch (this.kind) {
            case 0:
                // exceptionOrNull_impl gives the failure's Throwable, or null for a success, so
                // the else branch runs only on success.
                exception = Result.exceptionOrNull_impl(result.unbox_impl());
                if (exception != null) {
                    response = LocationUtils.wrapError(exception);
                } else {
                    Object value = result.unbox_impl();
                    // Because the exception was null, isFailure_impl is false and the value is
                    // cast as is; a value of the wrong type throws ClassCastException.
                    response = CollectionsUtil.wrapResult((String) (Result.isFailure_impl(value) ? null : value));
                }
                
                this.reply.reply(response);
                return NoValue.INSTANCE;
            case 1:
                exception = Result.exceptionOrNull_impl(result.unbox_impl());
                if (exception != null) {
                    response = LocationUtils.wrapError(exception);
                } else {
                    // This kind replies with a wrapped null on success, whatever value the Result
                    // carries.
                    response = CollectionsUtil.wrapResult(null);
                }
                
                this.reply.reply(response);
                return NoValue.INSTANCE;
            case 2:
                exception = Result.exceptionOrNull_impl(result.unbox_impl());
                if (exception != null) {
                    response = LocationUtils.wrapError(exception);
                } else {
                    Object value = result.unbox_impl();
                    response = CollectionsUtil.wrapResult((String) (Result.isFailure_impl(value) ? null : value));
                }
                
                this.reply.reply(response);
                return NoValue.INSTANCE;
            case 3:
                exception = Result.exceptionOrNull_impl(result.unbox_impl());
                if (exception != null) {
                    response = LocationUtils.wrapError(exception);
                } else {
                    Object value = result.unbox_impl();
                    response = CollectionsUtil.wrapResult((byte[]) (Result.isFailure_impl(value) ? null : value));
                }
                
                this.reply.reply(response);
                return NoValue.INSTANCE;
            case 4:
                exception = Result.exceptionOrNull_impl(result.unbox_impl());
                if (exception != null) {
                    response = LocationUtils.wrapError(exception);
                } else {
                    Object value = result.unbox_impl();
                    response = CollectionsUtil.wrapResult((ListResult) (Result.isFailure_impl(value) ? null : value));
                }
                
                this.reply.reply(response);
                return NoValue.INSTANCE;
            default:
                exception = Result.exceptionOrNull_impl(result.unbox_impl());
                if (exception != null) {
                    response = LocationUtils.wrapError(exception);
                } else {
                    Object value = result.unbox_impl();
                    response = CollectionsUtil.wrapResult((Map) (Result.isFailure_impl(value) ? null : value));
                }
                
                this.reply.reply(response);
                return NoValue.INSTANCE;
        }
        
    }
}
