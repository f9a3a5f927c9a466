package com.ts.coresdk.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ts.coresdk.ITSModuleInfo;
import com.ts.coresdk.TSLog;

import java.security.KeyPair;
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

    /**
     * Generates the key pair with the prepared generator, then reports on the main thread (this was
     * merged into app/dispatch/DispatchTask: its last kind and kind 28). A missing generator fails
     * inside generateKeyPair, so its error replaces the one recorded while preparing.
     */
    @Override
    public void runInBackground(Void... params) {
        KeyPair keyPair = null;
        try {
            keyPair = this.encryptor.generateKeyPair(this.generator, this.keyAlias);
        } catch (Exception e) {
            TSLog.e(this.context, this.moduleInfo, "Failed to generate key pair", e);
            this.error = new KeyStoreError("Failed to generate key pair", e);
        }
        final KeyPair result = keyPair;
        new Handler(Looper.getMainLooper()).post(() -> onGenerated(result));
    }

    private void onGenerated(KeyPair keyPair) {
        // NO_WRAP keeps the Base64 key on a single line.
        if (keyPair != null) {
            String publicKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
            this.listener.onKeyGenerated(new Encryptor.PublicKeyData(publicKey, keyPair.getPublic().getAlgorithm()));
        } else {
            this.listener.onKeyGenerationFailure(this.error);
        }
        this.status = TaskStatus.Done;
    }
}
