/*
 * Encrypts and decrypts log entities for subclasses of TSBaseDao. Both directions cast the entity
 * to TSLogEntity, pass three of its string fields through CryptographyManager with the same
 * context and module info, copy the other four fields unchanged, and build a new TSLogEntity. The
 * two conversions are final; subclasses only supply resolveType.
 */
package app.logging.dao

import android.content.Context

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSBaseDao
import com.ts.coresdk.crypto.api.CryptographyManager
import com.ts.coresdk.db.TSBaseEntity
import com.ts.coresdk.logger.db.TSLogEntity

abstract class EncryptedLogDao(name: String) : TSBaseDao(name) {
    final override fun decryptEntity(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        t: TSBaseEntity
    ): TSBaseEntity? {
        // The cast is outside the try, so an argument that is not a TSLogEntity throws
        // ClassCastException to the caller instead of returning null.
        val entity = t as TSLogEntity
        return try {
            val severity = entity.t()
            val cryptographyManager = CryptographyManager
            // A null result from decrypt is stored as an empty string, so one unreadable field
            // still yields an entity.
            val className = cryptographyManager.decrypt(context, entity.u(), tsModuleInfo) ?: ""
            val methodName = cryptographyManager.decrypt(context, entity.v(), tsModuleInfo) ?: ""
            val text = cryptographyManager.decrypt(context, entity.w(), tsModuleInfo) ?: ""
            val packageName = entity.x()
            val subSystemName = entity.y()
            val timestamp = entity.z()
            TSLogEntity(severity, className, methodName, text, packageName, subSystemName, timestamp)
        } catch (throwable: Throwable) {
            // Any other failure during conversion returns null, so the caller never gets a
            // half-converted entity.
            null
        }
    }

    final override fun encryptEntity(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        t: TSBaseEntity
    ): TSBaseEntity? {
        val entity = t as TSLogEntity
        return try {
            val severity = entity.t()
            val cryptographyManager = CryptographyManager
            // Mirrors decryptEntity field for field, so an encrypted entity decrypts back into the
            // same seven-field layout.
            val className = cryptographyManager.encrypt(context, entity.u(), tsModuleInfo) ?: ""
            val methodName = cryptographyManager.encrypt(context, entity.v(), tsModuleInfo) ?: ""
            val text = cryptographyManager.encrypt(context, entity.w(), tsModuleInfo) ?: ""
            val packageName = entity.x()
            val subSystemName = entity.y()
            val timestamp = entity.z()
            TSLogEntity(severity, className, methodName, text, packageName, subSystemName, timestamp)
        } catch (throwable: Throwable) {
            null
        }
    }

    abstract fun resolveType(type: String): Int
}
