/*
 * Prepares a KeyPairGenerationTask on the thread that runs it (the main thread, when posted by
 * KeyStoreEncryptor.generateKeys), then sends the key generation itself to
 * BackgroundTask.executor. The constructor values pass straight into the task, and
 * userAuthRequired becomes the isSign flag that also ties the key to biometric enrollment.
 */
package com.ts.coresdk.crypto;

import android.content.Context;

import com.ts.coresdk.ITSModuleInfo;
import com.ts.coresdk.TSLog;

import tasks.BackgroundTask;
import tasks.TaskStatus;

public final class KeyPairGenerationRunnable implements Runnable {
    public final KeyStoreEncryptor encryptor;
    public final Context context;
    public final ITSModuleInfo moduleInfo;
    public final String keyAlias;
    public final Encryptor.GenerateKeysListener listener;
    public final boolean userAuthRequired;
    public final String algorithm;

    public KeyPairGenerationRunnable(KeyStoreEncryptor encryptor, Context context, ITSModuleInfo moduleInfo, String keyAlias, Encryptor.GenerateKeysListener listener, boolean userAuthRequired, String algorithm) {
        this.encryptor = encryptor;
        this.context = context;
        this.moduleInfo = moduleInfo;
        this.keyAlias = keyAlias;
        this.listener = listener;
        this.userAuthRequired = userAuthRequired;
        this.algorithm = algorithm;
    }

    @Override
    public final void run() {
        final KeyPairGenerationTask task =
                new KeyPairGenerationTask(encryptor, context, moduleInfo, keyAlias, listener, userAuthRequired, algorithm);

        final Void[] params = new Void[0];
        // Prepares the generator on this thread, then hands the task to the background executor
        synchronized (task) {
            if (task.status != TaskStatus.Idle) {
                throw new IllegalStateException("Task is busy or done");
            }
            // Set before preparing; onGenerated later sets Done.
            task.status = TaskStatus.Busy;
            try {
                // On failure the generator stays null and the error is recorded.
                task.generator = KeyStoreEncryptor.createKeyPairGenerator(encryptor, keyAlias, algorithm, userAuthRequired);
            } catch (Exception e) {
                TSLog.e(task.context, task.moduleInfo, "Failed to initialize encryption key pair generator", e);
                // Because generator is null, generateKeyPair will also throw, and runInBackground
                // overwrites this error with its own.
                task.error = new KeyStoreError("Failed to initialize encryption key pair generator", e);
            }
            // Runs even after a failure, so the listener is always answered on the main thread.
            BackgroundTask.executor.execute(() -> task.runInBackground(params));
        }
    }
}
