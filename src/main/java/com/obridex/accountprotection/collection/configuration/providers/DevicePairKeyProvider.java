/*
 * Loads the device signing key pair by turning a callback-based CryptographyManager call into a
 * coroutine continuation. The callback object resumes the continuation, and loadKeyPair returns
 * whatever that continuation's await() yields.
 */
package com.obridex.accountprotection.collection.configuration.providers;

import android.content.Context;

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;
import com.ts.coresdk.crypto.api.CryptographyManager;

import intrinsics.CoroutineIntrinsics;

import coroutines.ResumableContinuation;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import unnamed.ConfigLoadLambda;

public abstract class DevicePairKeyProvider {
    public static Object loadKeyPair(Context context, ConfigLoadLambda configLoadLambda) {
        ResumableContinuation resumableContinuation = new ResumableContinuation(CoroutineIntrinsics.intercepted(configLoadLambda));
        try {
            CryptographyManager.INSTANCE.loadKeyForSign(context, null, TSModuleInfoRiskIDImp.INSTANCE, new TSDevicePairKeyProvider$KeyPairSCryptographyCallbackImp(resumableContinuation));
        } catch (Throwable e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to load device key pair", e);
            // Resuming with a null result when the load call throws gives await() a result, even
            // though the callback may never fire.
            resumableContinuation.resumeWith(Result.constructor_impl(null));
        }
        Object await = resumableContinuation.await();
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        return await;
    }

}
