/*
 * A kept singleton implements TSCryptographyManager by forwarding every call, with unchanged
 * arguments, to the TSCryptographyManagerImp object and returning whatever it returns. It adds no
 * checks and holds no state besides that one reference, so all behaviour lives in the delegate.
 * Key pair generation and loading report results through callbacks, while encrypt, decrypt and
 * deletelKey return directly. The AES and secret key members are suspend functions, so they must
 * be called from a coroutine.
 */
package com.ts.coresdk.crypto.api

import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.N_2
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.TSCryptographyManager
import com.ts.coresdk.crypto.TSCryptographyManagerImp
import javax.crypto.SecretKey

@Keep
object CryptographyManager: TSCryptographyManager {
    /**
     * Typed as the concrete implementation rather than the interface, so every forwarded call goes
     * to this one object.
     */
    private val delegate: TSCryptographyManagerImp = TSCryptographyManagerImp

    override fun generateKeyPair(context: Context, alias: String?, isOverwrite: Boolean, moduleInfo: ITSModuleInfo, cryptographyCallback: ICryptographyCallback)
            = delegate.generateKeyPair(context, alias, isOverwrite, moduleInfo, cryptographyCallback)

    override fun loadKeyPair(context: Context, alias: String?, isNewAllow: Boolean, moduleInfo: ITSModuleInfo, cryptographyCallback: ICryptographyCallback)
            = delegate.loadKeyPair(context, alias, isNewAllow, moduleInfo, cryptographyCallback)

    override fun loadDeviceKey(context: Context, moduleInfo: ITSModuleInfo, callback: ICryptographyCallback) = delegate.loadDeviceKey(context, moduleInfo, callback)

    override fun encrypt(context: Context, message: String, moduleInfo: ITSModuleInfo) = delegate.encrypt(context, message, moduleInfo)

    override fun decrypt(context: Context, encryptMessage: String, moduleInfo: ITSModuleInfo): String? = delegate.decrypt(context, encryptMessage, moduleInfo)

    override fun loadKeyForSign(fragmentContext: Context, alias: String?, moduleInfo: ITSModuleInfo, callback: IKeyPairSCryptographyCallback)
        = delegate.loadKeyForSign(fragmentContext, alias, moduleInfo, callback)

    /**
     * Unlike the other loaders, this one takes an N_2 argument in place of a Context and forwards
     * it as given.
     */
    override fun loadKeyForSignWithBiometric(fragment: N_2, alias: String?, moduleInfo: ITSModuleInfo, callback: IBiometricKeyPairSCryptographyCallback)
        = delegate.loadKeyForSignWithBiometric(fragment, alias, moduleInfo, callback)

    /**
     * The Boolean result and the includeBioMetricKey flag pass straight through.
     */
    override fun deletelKey(context: Context, alias: String?, moduleInfo: ITSModuleInfo, includeBioMetricKey: Boolean): Boolean
        = delegate.deletelKey(context, alias, moduleInfo, includeBioMetricKey)

    /**
     * Nullable context, moduleInfo, data and key are not checked here, so the delegate must handle
     * null.
     */
    override suspend fun encryptAES(context: Context?, moduleInfo: ITSModuleInfo?, data: ByteArray?, key: SecretKey?) = delegate.encryptAES(context, moduleInfo, data, key)

    override suspend fun decryptAES(encryptedData: String?, key: SecretKey?) = delegate.decryptAES(encryptedData, key)

    /**
     * No validation happens here, so a zero iterCount or keySize, or a null password, salt or
     * algo, reaches the delegate as given.
     */
    override suspend fun generateSecretKey(password: CharArray?, salt: ByteArray?, iterCount: Int, keySize: Int, algo: String?)
        = delegate.generateSecretKey(password, salt, iterCount, keySize, algo)
}
