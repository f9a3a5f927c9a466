/*
 * Gathers many unrelated single-method interfaces into one class, and the integer kind fixed at
 * construction decides which branch each method runs. The cryptographic branches translate
 * XAES-GCM and XChaCha20-Poly1305 keys to and from ProtoKeySerialization, translate XAES-GCM,
 * XChaCha20-Poly1305 and AES-SIV parameters to and from KeyTemplateProto, and build AES-SIV and
 * legacy-key primitives. The other branches hand their arguments to storage, session,
 * installation, notification and secure-storage code and return the results. kind is the only
 * state, and it never changes after construction. When a method's tests do not match kind, the
 * method takes its last branch and casts its input to that branch's type.
 */
package crypto.keyset

import aead.XAesGcmKey
import aead.XAesGcmParameters
import aead.XChaCha20Poly1305Key
import aead.XChaCha20Poly1305Parameters
import android.content.Context
import api.KeyTemplate
import api.Parameters
import api.Primitive
import app.firebase.storage.CallbackHolder
import app.firebase.storage.TaskHolder
import cipher.AesGcmSivCipherHolder
import com.google.android.gms.internal.firebase_auth_api.B4_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.common.base.F
import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.google.firebase.sessions.K_2
import com.google.firebase.sessions.L
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.sfmc.SfmcManager
import components.CallContext
import components.CallHandler
import events.MessageEnvelope
import keys.Key
import legacy.LegacyPrimitive
import legacy.SivVariantConverter
import protos.AesSivKeyFormatProto
import protos.KeyTemplateProto
import protos.XAesGcmKeyFormatProto
import protos.XAesGcmKeyProto
import protos.XAesGcmParamsProto
import protos.XChaCha20Poly1305KeyFormatProto
import protos.XChaCha20Poly1305KeyProto
import secret.SecretBytes
import serialization.KeyManagerRegistry
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.internal.KeySerializer
import com.google.crypto.tink.internal.LegacyProtoKey
import serialization.OutputPrefixUtil
import com.google.crypto.tink.internal.ParametersParser
import com.google.crypto.tink.internal.ParametersSerializer
import com.google.crypto.tink.internal.PrimitiveConstructor
import com.google.crypto.tink.internal.ProtoKeySerialization
import serialization.ReplyChannel
import serialization.ThrowingSupplier
import siv.AesSivKey
import siv.AesSivParameters
import siv.AesSivValidator
import siv.AesSivVariant
import storage.StorageOptions
import subtle.AesSiv
import transport.MessageEncoder
import util.Bytes
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import javax.crypto.Cipher

// Each method picks one of several small implementations according to [kind].
class AuthClient : KeyParser, KeySerializer, PrimitiveConstructor, ParametersSerializer,
    com.google.android.material.textfield.A_2, F,
    Continuation<Any, Any>, MessageEncoder, CallHandler, com.google.firebase.storage.y_2,
    com.it_nomads.fluttersecurestorage.ciphers.c_2, com.it_nomads.fluttersecurestorage.ciphers.i,
    NotificationManager.NotificationBuilder, ParametersParser,
    ThrowingSupplier {
    /**
     * Every method except apply_2 and setupNotificationBuilder compares this value against its own
     * constants. The values tested are 0 to 4, 9, 11, 13 to 15, 17, 18, 23 and 24. One instance
     * therefore answers each interface with exactly one fixed branch.
     */
    @JvmField
    val kind: Int

    /**
     * The value is not range-checked. A value that no method tests sends every kind-switched
     * method to its final branch.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * The argument is not stored. kind 12 matches no explicit test, so apply encodes a session,
     * and every other kind-switched method uses its fallback branch.
     */
    constructor(sessions: com.google.firebase.sessions.k_2) {
        this.kind = 12
    }

    /**
     * Ignores kind and reports whether the given Class is an interface. A value that is not a
     * Class makes the cast throw ClassCastException.
     */
    override fun apply_2(value: Any?): Boolean {
        val type: Class<*> = value as Class<*>
        return type.isInterface
    }

    /**
     * With kind 11 the input must be a MessageEnvelope, which is written through the encoder into
     * a byte stream. Otherwise the input must be a K_2, and the string that L.b.m returns for it
     * is encoded as UTF-8 bytes.
     */
    override fun apply(input: Any?): Any? {
        if (kind == 11) {
            val envelope = input as MessageEnvelope
            val encoder = com.google.firebase.messaging.p_2.a
            // Each call creates its own stream, so the returned bytes hold only this call's
            // envelope.
            val outputStream = ByteArrayOutputStream()
            try {
                encoder.encode(outputStream, envelope)
            } catch (e: IOException) {
                // encoding errors are ignored; whatever was written so far is returned
            }
            return outputStream.toByteArray()
        } else {
            val session = input as K_2
            val base64String = L.b.m(session)
            return base64String.toByteArray(charset = kotlin.text.Charsets.UTF_8)
        }
    }

    /**
     * kind 2 reads XAES-GCM keys, and any other kind reads XChaCha20-Poly1305 keys. The type URL
     * must match exactly, or IllegalArgumentException is thrown before any bytes are decoded.
     * Protobuf decoding failures are rethrown as GeneralSecurityException.
     */
    override fun parseKey(serialization: ProtoKeySerialization): Key {
        if (kind == 2) {
            if ((serialization.typeUrl as String) == "type.googleapis.com/google.crypto.tink.XAesGcmKey") {
                try {
                    val keyProto = XAesGcmKeyProto.parseFrom(serialization.value as ByteString, com.google.crypto.tink.shaded.protobuf.y_2.a())
                    // The version is tested before the length. For example, a version-1 proto with
                    // a 16-byte key reports the version error, not the size error.
                    if (keyProto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    } else if (keyProto.getKeyValue().size() != 32) {
                        throw GeneralSecurityException("Only 32 byte key size is accepted")
                    } else {
                        // The variant comes from the serialization's output prefix type. The salt
                        // size is passed on as stored in the proto, with no range check in this
                        // method.
                        val variant = LocationUtils.toVariant(serialization.outputPrefixType as OutputPrefixType)
                        val parameters = XAesGcmParameters.create(keyProto.getParams().getSaltSize(), variant)
                        // The key bytes are copied out of the proto into SecretBytes.
                        // idRequirement is passed through unchanged and may be null.
                        return XAesGcmKey.create(parameters, SecretBytes(Bytes.copyFrom(keyProto.getKeyValue().toByteArray())), serialization.idRequirement as Int?)
                    }
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XAesGcmKey failed")
                }
            } else {
                throw IllegalArgumentException("Wrong type URL in call to XAesGcmProtoSerialization.parseKey")
            }
        } else {
            if ((serialization.typeUrl as String) == "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                try {
                    val keyProto = XChaCha20Poly1305KeyProto.parseFrom(serialization.value as ByteString, com.google.crypto.tink.shaded.protobuf.y_2.a())
                    if (keyProto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // Only the version is checked on this path. The key bytes go to
                    // XChaCha20Poly1305Key.create as they are.
                    val variant = ChaChaVariantConverter.toVariant(serialization.outputPrefixType as OutputPrefixType)
                    val keyBytes = keyProto.getKeyValue().toByteArray()

                    return XChaCha20Poly1305Key.create(variant, SecretBytes(Bytes.copyFrom(keyBytes)), serialization.idRequirement as Int?)

                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
            // Reached only when the type URL differs, because the try block above either returns
            // or throws.
            throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305ProtoSerialization.parseKey")
        }
    }


    /**
     * kind 15 expects a TaskHolder and any other kind a CallbackHolder. In both cases the holder's
     * stored function is invoked with the snapshot after it is cast.
     */
    override fun b(holder: Any?, snapshot: Any?) {
        if (kind == 15) {
            val taskHolder = holder as TaskHolder
            val result = snapshot as com.google.firebase.storage.r_2
            taskHolder.value.invoke(result)
        } else {
            val callbackHolder = holder as CallbackHolder
            val result = snapshot as com.google.firebase.storage.r_2
            callbackHolder.value.invoke(result)
        }
    }

    /**
     * kind 1 writes XAES-GCM keys, and any other kind writes XChaCha20-Poly1305 keys. The key
     * bytes are copied into a ByteString on the key proto. For XAES-GCM, the salt size is first
     * placed in a separate params message, which is then set on the key proto. The result is
     * marked SYMMETRIC and carries the variant's output prefix type and the key's idRequirement.
     */
    override fun serializeKey(key: Key): ProtoKeySerialization {
        if (kind == 1) {
            val xAesGcmKey = key as XAesGcmKey
            val keyBuilder = XAesGcmKeyProto.newBuilder()
            val copyFrom = ByteString.copyFrom((xAesGcmKey.keyBytes.value as Bytes).toByteArray())
            keyBuilder.h()
            XAesGcmKeyProto.setKeyValue(keyBuilder.e as XAesGcmKeyProto, copyFrom)
            val paramsBuilder = XAesGcmParamsProto.newBuilder()
            val saltSize = xAesGcmKey.parameters.saltSize
            paramsBuilder.h()
            XAesGcmParamsProto.setSaltSize(paramsBuilder.e as XAesGcmParamsProto, saltSize)
            val params = paramsBuilder.c() as XAesGcmParamsProto
            keyBuilder.h()
            XAesGcmKeyProto.setParams(keyBuilder.e as XAesGcmKeyProto, params)
            val keyProto = keyBuilder.c() as XAesGcmKeyProto
            return ProtoKeySerialization.create(
                "type.googleapis.com/google.crypto.tink.XAesGcmKey",
                keyProto.f(),
                KeyData.KeyMaterialType.SYMMETRIC,
                LocationUtils.toOutputPrefixType(xAesGcmKey.parameters.variant),
                xAesGcmKey.idRequirement
            )
        } else {
            val chaChaKey = key as XChaCha20Poly1305Key
            val keyBuilder = XChaCha20Poly1305KeyProto.newBuilder()
            val copyFrom = ByteString.copyFrom((chaChaKey.keyBytes.value as Bytes).toByteArray())
            keyBuilder.h()
            XChaCha20Poly1305KeyProto.setKeyValue(keyBuilder.e as XChaCha20Poly1305KeyProto, copyFrom)
            val keyProto = keyBuilder.c() as XChaCha20Poly1305KeyProto
            return ProtoKeySerialization.create(
                "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key",
                keyProto.f(),
                KeyData.KeyMaterialType.SYMMETRIC,
                ChaChaVariantConverter.toOutputPrefixType(chaChaKey.parameters.variant),
                chaChaKey.idRequirement
            )
        }
    }

    /**
     * kind 17 returns a B4_2 and kind 18 an e_2; both receive only the context. Every other kind
     * returns a d_2, the only branch that also receives the storage options.
     */
    override fun d(context: Context, options: StorageOptions): com.it_nomads.fluttersecurestorage.ciphers.a_2 {
        if(kind == 17) {
            return  B4_2(context)
        }
        else if(kind == 18) {
            return com.it_nomads.fluttersecurestorage.ciphers.e_2(context)
        }
        return com.it_nomads.fluttersecurestorage.ciphers.d_2(context, options)
    }

    /**
     * kind 23 builds an AesSiv directly from an AesSivKey. Any other kind wraps a LegacyProtoKey:
     * it gets an inner primitive from the global key manager registry and attaches the prefix
     * bytes derived from the key's output prefix type.
     */
    override fun constructPrimitive(key: Key): Any {
        if (kind == 23) {
            val sivKey = key as AesSivKey
            // The parameters are validated before the key bytes are read, so bad parameters fail
            // before the length test below.
            AesSivValidator.validate(sivKey.parameters)
            // reading the field makes sure AesSiv is initialised before it is used
            val compatibility = AesSiv.COMPATIBILITY
            val bArr = (sivKey.keyBytes.value as Bytes).toByteArray()
            // Only 64-byte keys pass. For example, a 32-byte key fails with "invalid key size: 32
            // bytes; key must have 64 bytes".
            if (bArr.size != 64) {
                throw InvalidKeyException("invalid key size: " + bArr.size + " bytes; key must have 64 bytes")
            }
            val outputPrefix = sivKey.outputPrefix
            return AesSiv(bArr, outputPrefix)
        } else {
            // Any key other than a LegacyProtoKey makes this cast throw ClassCastException.
            val serialization = (key as LegacyProtoKey).serialization
            // The serialization is checked before the registry lookup, so a rejected key never
            // reaches a key manager.
            LegacyProtoKey.checkSerialization(serialization)
            val idRequirement = serialization.idRequirement as Int?
            val keyManager = KeyManagerRegistry.GLOBAL.getKeyManager(Primitive::class.java, serialization.typeUrl as String)
            val primitive = keyManager.getPrimitive(serialization.value as ByteString) as Primitive
            val outputPrefixType = serialization.outputPrefixType as OutputPrefixType
            // RAW gets the empty prefix, LEGACY and CRUNCHY share the legacy prefix, and TINK uses
            // the Tink prefix, both of these built from idRequirement. Any other prefix type
            // throws, with its enum number in the message.
            val prefix = when (outputPrefixType) {
                OutputPrefixType.RAW -> OutputPrefixUtil.EMPTY_PREFIX.toByteArray()
                OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY -> OutputPrefixUtil.legacyPrefix(idRequirement).toByteArray()
                OutputPrefixType.TINK -> OutputPrefixUtil.tinkPrefix(idRequirement).toByteArray()
                else -> {
                    val sb = StringBuilder("unknown output prefix type ")
                    sb.append(outputPrefixType.number)
                    throw GeneralSecurityException(sb.toString())
                }
            }
            // The wrapper keeps the inner primitive, the prefix type and the computed prefix bytes
            // together.
            return LegacyPrimitive(primitive, outputPrefixType, prefix)
        }
    }

    /**
     * kind 13 passes the context to FirebaseSessionsRegistrar.b and kind 14 to
     * FirebaseSessionsRegistrar.a. Every other kind passes it to FirebaseInstallationsRegistrar.a.
     * The result is returned unchanged.
     */
    override fun create(context: CallContext): Any {
        if (kind == 13) {
            return FirebaseSessionsRegistrar.b(context)
        }else {
        if (kind == 14) {
            return FirebaseSessionsRegistrar.a(context)
        }
        return FirebaseInstallationsRegistrar.a(context)
    }
    }

    /**
     * kind 3 writes XChaCha20-Poly1305 parameters, and every other kind writes AES-SIV parameters.
     * Each is written as a KeyTemplateProto wrapped in a ReplyChannel.
     */
    override fun serializeParameters(parameters: Parameters): ReplyChannel {
        if (kind == 3) {
            val chaChaParameters = parameters as XChaCha20Poly1305Parameters
            val templateBuilder = KeyTemplateProto.newBuilder()
            templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key")
            // No field of the parameters goes into the ChaCha format, so the default instance is
            // serialized. The variant reaches the template only through its output prefix type.
            templateBuilder.setValue(XChaCha20Poly1305KeyFormatProto.getDefaultInstance().f())
            templateBuilder.setOutputPrefixType(ChaChaVariantConverter.toOutputPrefixType(chaChaParameters.variant))
            return ReplyChannel.create(templateBuilder.c() as KeyTemplateProto)
        } else {
            val sivParameters = parameters as AesSivParameters
            val templateBuilder = KeyTemplateProto.newBuilder()
            templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesSivKey")
            val formatBuilder = AesSivKeyFormatProto.newBuilder()
            // For AES-SIV, the key size goes into the format message and the variant into the
            // template's output prefix type. parseParameters reads these same two places back.
            val keySize = sivParameters.keySize
            formatBuilder.h()
            AesSivKeyFormatProto.setKeySize(formatBuilder.e as AesSivKeyFormatProto, keySize)
            val format = formatBuilder.c() as AesSivKeyFormatProto
            templateBuilder.setValue(format.f())
            templateBuilder.setOutputPrefixType(SivVariantConverter.toOutputPrefixType(sivParameters.variant))
            return ReplyChannel.create(templateBuilder.c() as KeyTemplateProto)
        }
    }

    /**
     * Both branches build the same AES-SIV parameters, passing 64 to s with the DEFAULT variant.
     * kind 24 wraps them in a KeyTemplate, and any other kind returns the parameters themselves.
     */
    override fun get(): Any {
        if(kind == 24) {
            val builder = AesSivParameters.builder()
            builder.s(64)
            builder.f = AesSivVariant.DEFAULT
            return  KeyTemplate(builder.j())
        }
        val builder = AesSivParameters.builder()
        builder.s(64)
        builder.f = AesSivVariant.DEFAULT
        return builder.j()
    }

    /**
     * kind 0 reads XAES-GCM templates and kind 4 XChaCha20-Poly1305 templates. Every other kind
     * reaches the AES-SIV code after the if-chain. Each path checks the type URL, then decodes the
     * format message, then requires version 0. A wrong URL throws IllegalArgumentException with
     * the received URL appended. A decoding error becomes GeneralSecurityException, with the
     * original error kept as its cause.
     */
    override fun parseParameters(serialization: ReplyChannel): Parameters {
        if(kind == 0) {
            val template = serialization.template as KeyTemplateProto
            if (template.getTypeUrl() != "type.googleapis.com/google.crypto.tink.XAesGcmKey") {
                val sb = StringBuilder()
                sb.append("Wrong type URL in call to XAesGcmProtoSerialization.parseParameters: ")
                sb.append(template.getTypeUrl())
                throw IllegalArgumentException(sb.toString())
            } else {
                try {
                    val messageLite: XAesGcmKeyFormatProto =
                        XAesGcmKeyFormatProto.parseFrom(template.getValue(), com.google.crypto.tink.shaded.protobuf.y_2.a())
                    if (messageLite.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 parameters are accepted")
                    }
                    // The variant is taken from the template's prefix type, not from the format
                    // message. The salt size comes from the format's params.
                    val variant = LocationUtils.toVariant(template.getOutputPrefixType())
                    return XAesGcmParameters.create(messageLite.getParams().getSaltSize(), variant)
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XAesGcmParameters failed: ", e)
                }
            }
        }else if(kind == 4) {
            val template = serialization.template as KeyTemplateProto
            if (template.getTypeUrl() != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                val sb = StringBuilder()
                sb.append("Wrong type URL in call to XChaCha20Poly1305ProtoSerialization.parseParameters: ")
                sb.append(template.getTypeUrl())
                throw IllegalArgumentException(sb.toString())
            } else {
                try {
                    val messageLite: XChaCha20Poly1305KeyFormatProto =
                        XChaCha20Poly1305KeyFormatProto.parseFrom(template.getValue(), com.google.crypto.tink.shaded.protobuf.y_2.a())
                    if (messageLite.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 parameters are accepted")
                    } else {
                        // Only the prefix type decides the result. The format message is decoded
                        // just so its version can be checked.
                        return XChaCha20Poly1305Parameters(ChaChaVariantConverter.toVariant(template.getOutputPrefixType()))
                    }
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Parameters failed: ", e)
                }
            }
        }
        // Reached for every kind other than 0 and 4, because both of those branches return or
        // throw.
        val template = serialization.template as KeyTemplateProto
        if (template.getTypeUrl() != "type.googleapis.com/google.crypto.tink.AesSivKey") {
            val sb = StringBuilder()
            sb.append("Wrong type URL in call to AesSivParameters.parseParameters: ")
            sb.append(template.getTypeUrl())
            throw IllegalArgumentException(sb.toString())
        } else {
            try {
                val parsedAESSiv = AesSivKeyFormatProto.parseFrom(
                    template.getValue(),
                    com.google.crypto.tink.shaded.protobuf.y_2.a()
                )
                // The version test is inside the try, so its GeneralSecurityException propagates
                // unchanged; only InvalidProtocolBufferException is rewrapped. The key size read
                // from the format goes to the builder as stored.
                return if (parsedAESSiv.getVersion() != 0)
                    throw GeneralSecurityException("Only version 0 keys are accepted")
                else
                    AesSivParameters.builder().apply {
                        s(parsedAESSiv.getKeySize())
                        f = SivVariantConverter.toVariant(template.getOutputPrefixType())
                    }.j()
            } catch (e: InvalidProtocolBufferException) {
                throw GeneralSecurityException("Parsing AesSivParameters failed: ", e)
            }
        }
    }

    /**
     * Ignores kind, passes both arguments to SfmcManager.a and returns its result.
     */
    override fun setupNotificationBuilder(
        context: Context,
        notificationMessage: NotificationMessage
    ): androidx.core.app.w_2 {
        return SfmcManager.a(context, notificationMessage)
    }

    /**
     * The task is never inspected. kind 9 yields 403, and any other kind yields -1.
     */
    override fun then(task: Task<Any>): Any {
        return  if(kind == 9) 403 else -1
    }

    companion object {
        /**
         * Reads the cipher held in AesGcmSivCipherHolder.LOCAL_CIPHER. A null value and an
         * IllegalStateException from the holder both become GeneralSecurityException, and the
         * latter keeps the original exception as its cause. Callers therefore handle a single
         * checked exception type.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun getAesGcmSivCipher(): Cipher {
            return try {
                AesGcmSivCipherHolder.LOCAL_CIPHER.get() as Cipher?
                    ?: throw GeneralSecurityException("AES GCM SIV cipher is invalid.")
            } catch (e: IllegalStateException) {
                throw GeneralSecurityException("AES GCM SIV cipher is not available or is invalid.", e)
            }
        }
    }
}
