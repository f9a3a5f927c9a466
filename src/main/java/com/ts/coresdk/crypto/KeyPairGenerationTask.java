package com.ts.coresdk.crypto;

import android.content.Context;

import com.ts.coresdk.ITSModuleInfo;

import java.security.KeyPairGenerator;

import tasks.BackgroundTask;
import tasks.TaskStatus;

/**
 * State for one background key generation; generator or error is filled in before runInBackground
 * runs.
 */
public final class KeyPairGenerationTask extends BackgroundTask {
    public final String keyAlias;
    public final ITSModuleInfo moduleInfo;
    public KeyPairGenerator generator;
    public KeyStoreError error;
    public final KeyStoreEncryptor encryptor;
    public final Encryptor.GenerateKeysListener listener;
    public final Context context;

    public KeyPairGenerationTask(
            KeyStoreEncryptor encryptor,
            Context context,
            ITSModuleInfo moduleInfo,
            String keyAlias,
            Encryptor.GenerateKeysListener listener,
            boolean userAuthRequired,
            String algorithm) {

        this.encryptor = encryptor;
        // Starts Idle; the runnable rejects any other status and marks it Busy before use.
        status = TaskStatus.Idle;
        this.keyAlias = keyAlias;
        this.listener = listener;
        this.moduleInfo = moduleInfo;
        this.context = context;
    }
}
