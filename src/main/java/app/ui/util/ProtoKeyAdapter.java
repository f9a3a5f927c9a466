/*
 * Packs many single-purpose callbacks into one class: the final id chosen at construction selects
 * the branch each interface method runs, and any id a method does not match falls into that
 * method's default branch. Several branches convert KMS-backed AEAD keys and their parameters
 * between key objects and protobuf-based serializations, and the parse and serialize methods
 * mirror each other over the same type URLs and converters. constructPrimitive turns a key into a
 * working AEAD object for several algorithms and attaches the key's output prefix, while get
 * builds preset AES-GCM and AES-EAX parameters. The remaining branches read transport contexts
 * from an SQLite database, test a cursor for rows, forward listener events and check view focus.
 * The only field is id, so instances carry no data between calls.
 */
package app.ui.util;

import keys.Key;

import transport.TransportContext;

import persistence.StoreFunction;

import listeners.Listener;
import listeners.ListenerAction;
import listeners.ListenerEvent;

import primitives.AeadPrimitive;
import primitives.KeyParameters;
import primitives.KeyTemplate;
import primitives.KmsClients;
import primitives.PrimitiveWrapper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import aead.AeadVariant;
import aead.AesCtrHmacKey;
import aead.AesCtrHmacParameters;
import aead.AesEaxKey;
import aead.AesEaxParameters;
import aead.AesGcmKey;
import aead.AesGcmParameters;
import aead.AesGcmSivKey;
import aead.ChaChaKey;
import aead.DekParameters;
import aead.EnvelopeAead;
import aead.EnvelopeAeadFormats;
import aead.EnvelopeAeadKey;
import aead.EnvelopeAeadParameters;
import aead.KmsAeadKey;
import aead.KmsAeadParameters;
import aead.PrefixedAead;
import aead.VariantConverter;

import builders.AesGcmParametersBuilder;

import ciphers.AesGcmSiv;
import ciphers.ChaChaCipher;
import ciphers.CipherFactory;
import ciphers.CipherProvider;

import com.google.crypto.tink.config.internal.TinkFipsUtil$AlgorithmFipsCompatibility;
import com.google.crypto.tink.proto.KeyData$KeyMaterialType;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.y_2;

import internal.KeyParser;
import internal.KeySerializer;
import internal.LegacyProtoKey;
import internal.OutputPrefixes;
import internal.ParametersFactory;
import internal.ParametersParser;
import internal.ParametersSerializer;
import internal.PrimitiveConstructor;
import internal.PrimitiveRegistry;
import internal.ProtoKeySerialization;
import internal.ProtoParametersSerialization;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import priorities.Priorities;

import protos.KeyTemplateBuilder;
import protos.KeyTemplateProto;
import protos.KmsAeadKeyFormat;
import protos.KmsAeadKeyProto;
import protos.KmsEnvelopeAeadKeyFormat;
import protos.KmsEnvelopeAeadKeyProto;

import providers.CipherProviders;

import remote.RemoteAead;

import serialization.ParametersEncoder;

import subtle.AesCtrCipher;
import subtle.AesEax;
import subtle.AesGcm;
import subtle.EncryptThenAuthenticate;
import subtle.PrfHmac;
import subtle.PrfMac;

import util.Bytes;

public final class ProtoKeyAdapter
    implements FocusChecker,
        StoreFunction,
        ListenerAction,
        KeyParser,
        KeySerializer,
        ParametersParser,
        ParametersSerializer,
        PrimitiveConstructor,
        ParametersFactory {

    // Selects which of the implemented behaviours this instance performs.
    public final int id;

    /**
     * Every method switches on this one id, and the numbers differ per method. An adapter made
     * with 22 parses KMS AEAD keys, yet its serializeKey takes the envelope branch, because only
     * 21 selects the KMS AEAD serializer.
     */
    public ProtoKeyAdapter(int id) {
        this.id = id;
    }

    private final void accept(PrimitiveWrapper wrapper) {}

    /**
     * Rebuilds a key object from a stored serialization. Id 22 reads a KMS AEAD key and any other
     * id reads a KMS envelope AEAD key, each after confirming that the type URL matches.
     */
    @Override
    public Key parseKey(ProtoKeySerialization serialization) throws GeneralSecurityException {
        switch (id) {
            case 22:
                // A mismatched URL raises the unchecked IllegalArgumentException rather than
                // GeneralSecurityException, so callers that catch only the checked type will not
                // see it.
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseKey");
                }
                try {
                    // Malformed value bytes surface as InvalidProtocolBufferException, which the
                    // catch below rewraps as GeneralSecurityException.
                    KmsAeadKeyProto proto = KmsAeadKeyProto.parseFrom((ByteString) serialization.value, y_2.a());
                    // Only version 0 passes; a proto carrying version 1 is rejected, and the
                    // message embeds the whole parsed proto.
                    if (proto.getVersion() != 0) {
                        throw new GeneralSecurityException("KmsAeadKey are only accepted with version 0, got " + proto);
                    }
                    String keyUri = proto.getParams().getKeyUri();
                    // The proto stores only the key URI. The variant comes from the
                    // serialization's output prefix type, the inverse of the toOutputPrefix call
                    // in serializeKey.
                    AeadVariant variant = VariantConverter.fromOutputPrefix((OutputPrefixType) serialization.outputPrefixType);
                    // The boxed id requirement is passed through unchanged, so the key keeps
                    // whatever id the serialization recorded.
                    return KmsAeadKey.create(new KmsAeadParameters(keyUri, variant), (Integer) serialization.idRequirement);
                } catch (InvalidProtocolBufferException e10) {
                    throw new GeneralSecurityException("Parsing KmsAeadKey failed: ", e10);
                }
            default:
                if (!((String) serialization.typeUrl).equals("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to LegacyKmsEnvelopeAeadProtoSerialization.parseKey");
                }
                try {
                    KmsEnvelopeAeadKeyProto proto = KmsEnvelopeAeadKeyProto.parseFrom((ByteString) serialization.value, y_2.a());
                    if (proto.getVersion() != 0) {
                        throw new GeneralSecurityException("KmsEnvelopeAeadKeys are only accepted with version 0, got "
                                + proto);
                    }
                    // Envelope parameters need both the proto params and the output prefix type.
                    // fromFormat combines them, mirroring the toFormat and toOutputPrefix calls
                    // used when serializing.
                    return EnvelopeAeadKey.create(
                            EnvelopeAeadFormats.fromFormat(proto.getParams(), (OutputPrefixType) serialization.outputPrefixType),
                            (Integer) serialization.idRequirement);
                } catch (InvalidProtocolBufferException e10) {
                    throw new GeneralSecurityException("Parsing KmsEnvelopeAeadKey failed: ", e10);
                }
        }
    }

    /**
     * The input type depends on id. Id 1 expects a SQLiteDatabase and returns the transport
     * contexts that have events; any other id expects a Cursor and reports whether it holds rows.
     * A mismatched argument fails with ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        switch (id) {
            case 1:
                {
                    // The join keeps only contexts referenced by at least one event, and DISTINCT
                    // collapses a context with many events into one row. Column indexes 1, 2 and 3
                    // below are backend_name, priority and extras; _id is selected but not read.
                    Cursor cursor = ((SQLiteDatabase) obj).rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    ArrayList list;
                    try {
                        list = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            com.google.common.reflect.y_2 builder = TransportContext.builder();
                            builder.T(cursor.getString(1));
                            // The stored integer priority is mapped back through
                            // Priorities.fromInt.
                            builder.g = Priorities.fromInt(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Extras are stored as Base64 text, and a null column stays null
                            // instead of becoming an empty array. Flag 0 is the DEFAULT decoding
                            // mode, which throws IllegalArgumentException on malformed input.
                            builder.e = extras == null ? null : Base64.decode(extras, 0);
                            list.add(builder.j());
                        }
                    } finally {
                        // Closing in finally releases the cursor even when a row fails to decode.
                        cursor.close();
                    }
                    return list;
                }
            default:
                // An empty cursor yields false; this branch leaves the cursor open.
                return Boolean.valueOf(((Cursor) obj).getCount() > 0);
        }
    }

    /**
     * Ignores id. View.hasFocus is true when the view itself or any of its descendants holds
     * focus.
     */
    @Override
    public boolean isFocused(View view) {
        return view.hasFocus();
    }

    /**
     * Inverse of parseKey: id 21 writes a KMS AEAD key and any other id a KMS envelope AEAD key.
     * Both are tagged REMOTE because the serialized value holds only parameters such as the key
     * URI and no secret bytes.
     */
    @Override
    public ProtoKeySerialization serializeKey(Key key) throws GeneralSecurityException {
        switch (id) {
            case 21:
                {
                    KmsAeadKey kmsKey = (KmsAeadKey) key;
                    com.google.crypto.tink.shaded.protobuf.F keyBuilder = KmsAeadKeyProto.newBuilder();
                    com.google.crypto.tink.shaded.protobuf.F formatBuilder = KmsAeadKeyFormat.newBuilder();
                    // The key URI goes into a format message, which is then set as the params of
                    // the key proto. No version is set, which leaves the protobuf default of 0
                    // that parseKey demands.
                    String keyUri = kmsKey.parameters.keyUri;
                    formatBuilder.h();
                    KmsAeadKeyFormat.setKeyUri((KmsAeadKeyFormat) formatBuilder.e, keyUri);
                    KmsAeadKeyFormat format = (KmsAeadKeyFormat) formatBuilder.c();
                    keyBuilder.h();
                    KmsAeadKeyProto.setParams((KmsAeadKeyProto) keyBuilder.e, format);
                    // The variant becomes an output prefix type via VariantConverter, and the
                    // key's id requirement is copied, so parseKey can restore both.
                    return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink.KmsAeadKey",
                            ((KmsAeadKeyProto) keyBuilder.c()).f(),
                            KeyData$KeyMaterialType.REMOTE,
                            VariantConverter.toOutputPrefix(kmsKey.parameters.variant), kmsKey.idRequirement);
                }
            default:
                {
                    EnvelopeAeadKey envelopeKey = (EnvelopeAeadKey) key;
                    com.google.crypto.tink.shaded.protobuf.F keyBuilder = KmsEnvelopeAeadKeyProto.newBuilder();
                    // Envelope parameters are flattened into a format message by the same helper
                    // serializeParameters uses, which keeps the key and parameter encodings
                    // consistent.
                    KmsEnvelopeAeadKeyFormat format = EnvelopeAeadFormats.toFormat(envelopeKey.parameters);
                    keyBuilder.h();
                    KmsEnvelopeAeadKeyProto.setParams((KmsEnvelopeAeadKeyProto) keyBuilder.e, format);
                    return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey",
                            ((KmsEnvelopeAeadKeyProto) keyBuilder.c()).f(),
                            KeyData$KeyMaterialType.REMOTE,
                            EnvelopeAeadFormats.toOutputPrefix(envelopeKey.parameters.variant), envelopeKey.idRequirement);
                }
        }
    }

    /**
     * Forwards one event to the listener by id: 3 updated, 4 changed, 5 added, 6 cleared and
     * anything else reset. The flag is never read, and the cleared and reset callbacks receive no
     * event.
     */
    @Override
    public void dispatch(Listener listener, ListenerEvent event, boolean flag) {
        switch (id) {
            case 3:
                listener.onUpdated(event);
                return;
            case 4:
                listener.onChanged(event);
                return;
            case 5:
                listener.onAdded(event);
                return;
            case 6:
                listener.onCleared();
                return;
            default:
                listener.onReset();
                return;
        }
    }

    /**
     * Builds a working AEAD object from a key, chosen by id: 10 legacy proto keys, 11
     * AES-CTR-HMAC, 12 AES-EAX, 13 AES-GCM, 15 AES-GCM-SIV, 16 ChaCha, 17 KMS AEAD, and any other
     * id KMS envelope AEAD. Each case casts the key to its own class, so a wrong key type fails
     * with ClassCastException.
     */
    @Override
    public Object constructPrimitive(Key key) throws GeneralSecurityException {
        switch (id) {
            case 10:
                {
                    ProtoKeySerialization serialization = ((LegacyProtoKey) key).serialization;
                    // Validation runs before the registry lookup, so an invalid serialization is
                    // rejected before any primitive is built.
                    LegacyProtoKey.validate(serialization);
                    Integer idRequirement = (Integer) serialization.idRequirement;
                    // The manager registered for the type URL builds the inner AEAD from the raw
                    // serialized value.
                    AeadPrimitive aead = (AeadPrimitive) PrimitiveRegistry.INSTANCE
                            .getManager(AeadPrimitive.class, (String) serialization.typeUrl)
                            .getPrimitive((ByteString) serialization.value);
                    OutputPrefixType prefixType = (OutputPrefixType) serialization.outputPrefixType;
                    byte[] prefix;
                    // The prefix depends on the output prefix type. RAW gives an empty prefix,
                    // LEGACY and CRUNCHY share the legacy form built from the id requirement, TINK
                    // uses the tink form, and any other value throws.
                    switch (prefixType) {
                        case RAW:
                            prefix = OutputPrefixes.EMPTY.toByteArray();
                            break;
                        case LEGACY:
                        case CRUNCHY:
                            prefix = OutputPrefixes.legacy(idRequirement).toByteArray();
                            break;
                        case TINK:
                            prefix = OutputPrefixes.tink(idRequirement).toByteArray();
                            break;
                        default:
                            {
                                String message = "unknown output prefix type " + prefixType;
                                throw new GeneralSecurityException(message);
                            }
                    }
                    // PrefixedAead pairs the inner AEAD with the chosen prefix bytes.
                    return new PrefixedAead(aead, prefix);
                }
            case 11:
                {
                    AesCtrHmacKey aesCtrHmacKey = (AesCtrHmacKey) key;
                    Object cipherFips = AesCtrCipher.FIPS;
                    byte[] aesKey = ((Bytes) aesCtrHmacKey.aesKeyBytes.bytes).toByteArray();
                    AesCtrHmacParameters parameters = aesCtrHmacKey.parameters;
                    int ivSize = parameters.ivSize;
                    // The AES-CTR half uses the key's IV size and its AES key bytes.
                    AesCtrCipher cipher = new AesCtrCipher(ivSize, aesKey);
                    Object prfFips = PrfHmac.FIPS;
                    // The JCE Mac name is "HMAC" plus the hash type, so a hash type that prints as
                    // SHA256 gives "HMACSHA256".
                    String algorithm = "HMAC" + parameters.hashType;
                    byte[] hmacKey = ((Bytes) aesCtrHmacKey.hmacKeyBytes.bytes).toByteArray();
                    SecretKeySpec spec = new SecretKeySpec(hmacKey, "HMAC");
                    PrfHmac prf = new PrfHmac(algorithm, spec);
                    int tagSize = parameters.tagSize;
                    // The same tagSize goes to the MAC and to EncryptThenAuthenticate, so both
                    // work with one tag length.
                    PrfMac mac = new PrfMac(prf, tagSize);
                    byte[] prefix = aesCtrHmacKey.outputPrefix.toByteArray();
                    return new EncryptThenAuthenticate(cipher, mac, tagSize, prefix);
                }
            case 12:
                {
                    AesEaxKey aesEaxKey = (AesEaxKey) key;
                    // The FIPS check comes first, so AES-EAX is refused in FIPS mode before any
                    // parameter is read.
                    if (!AesEax.FIPS.isCompatible()) {
                        throw new GeneralSecurityException("Can not use AES-EAX in FIPS-mode.");
                    }
                    AesEaxParameters parameters = aesEaxKey.parameters;
                    // Only 16-byte tags are accepted; a key with a 12-byte tag fails here, and the
                    // message gives its size.
                    if (parameters.tagSize != 16) {
                        String message = "AesEaxJce only supports 16 byte tag size, not " + parameters.tagSize;
                        throw new GeneralSecurityException(message);
                    }
                    byte[] keyBytes = ((Bytes) aesEaxKey.keyBytes.bytes).toByteArray();
                    int ivSize = parameters.ivSize;
                    byte[] prefix = aesEaxKey.outputPrefix.toByteArray();
                    return new AesEax(ivSize, keyBytes, prefix);
                }
            case 13:
                {
                    AesGcmKey aesGcmKey = (AesGcmKey) key;
                    TinkFipsUtil$AlgorithmFipsCompatibility fips = AesGcm.FIPS;
                    AesGcmParameters parameters = aesGcmKey.parameters;
                    int ivSize = parameters.ivSize;
                    int tagSize = parameters.tagSize;
                    // Only a 12-byte IV and a 16-byte tag pass. For example, ivSize 16 fails with
                    // "Expected IV Size 12, got 16".
                    if (ivSize != 12) {
                        String message = "Expected IV Size 12, got " + parameters.ivSize;
                        throw new GeneralSecurityException(message);
                    }
                    if (tagSize != 16) {
                        String message = "Expected tag Size 16, got " + tagSize;
                        throw new GeneralSecurityException(message);
                    }
                    byte[] keyBytes = ((Bytes) aesGcmKey.keyBytes.bytes).toByteArray();
                    Bytes prefix = aesGcmKey.outputPrefix;
                    // Unlike the other cases, the prefix is handed over as Bytes rather than as a
                    // byte array.
                    return new AesGcm(keyBytes, prefix);
                }
            case 15:
                {
                    AesGcmSivKey sivKey = (AesGcmSivKey) key;
                    CipherProvider provider = CipherProviders.DEFAULT;
                    CipherFactory factory = new CipherFactory(22);
                    byte[] sivBytes = AesGcmSiv.DEFAULT_BYTES;
                    // Support is probed on a fresh cipher before the key is read. A cipher without
                    // AES-GCM-SIV raises IllegalStateException, not GeneralSecurityException.
                    if (!AesGcmSiv.isSupported(CipherFactory.newCipher())) {
                        throw new IllegalStateException("Cipher does not implement AES GCM SIV.");
                    }
                    byte[] keyBytes = ((Bytes) sivKey.keyBytes.bytes).toByteArray();
                    byte[] prefix = sivKey.outputPrefix.toByteArray();
                    // The factory created above goes to AesGcmSiv together with the key bytes and
                    // the prefix.
                    return new AesGcmSiv(keyBytes, prefix, factory);
                }
            case 16:
                {
                    ChaChaKey chaChaKey = (ChaChaKey) key;
                    try {
                        // This first getCipher call only probes availability. If it throws, the
                        // catch falls back to a PrefixedAead built from the same key bytes and
                        // prefix.
                        ChaChaCipher.getCipher();
                    } catch (GeneralSecurityException unused) {
                        byte[] keyBytes = ((Bytes) chaChaKey.keyBytes.bytes).toByteArray();
                        byte[] prefix = chaChaKey.outputPrefix.toByteArray();
                        return new PrefixedAead(2, keyBytes, prefix);
                    }
                    // After a successful probe getCipher runs again, and the provider of that
                    // cipher is handed to ChaChaCipher.
                    Cipher cipher = ChaChaCipher.getCipher();
                    byte[] keyBytes = ((Bytes) chaChaKey.keyBytes.bytes).toByteArray();
                    byte[] prefix = chaChaKey.outputPrefix.toByteArray();
                    Provider provider = cipher.getProvider();
                    return new ChaChaCipher(keyBytes, prefix, provider);
                }
            case 17:
                {
                    KmsAeadKey kmsKey = (KmsAeadKey) key;
                    // The KMS client is looked up by the key URI and asked for an AEAD for that
                    // same URI; no key bytes are held locally.
                    RemoteAead remoteAead = KmsClients.get(kmsKey.parameters.keyUri).getAead(kmsKey.parameters.keyUri);
                    byte[] prefix = kmsKey.outputPrefix.toByteArray();
                    // The remote AEAD is wrapped with the key's output prefix.
                    return new PrefixedAead(remoteAead, prefix);
                }
            default:
                {
                    EnvelopeAeadKey envelopeKey = (EnvelopeAeadKey) key;
                    EnvelopeAeadParameters parameters = envelopeKey.parameters;
                    String kekUri = parameters.kekUri;
                    DekParameters dekParameters = parameters.dekParameters;
                    // The KEK is a remote AEAD found by its URI, while the DEK parameters are
                    // turned into a template below.
                    RemoteAead remoteAead = KmsClients.get(kekUri).getAead(kekUri);
                    byte[] defaultBytes = EnvelopeAead.DEFAULT_BYTES;
                    KeyTemplateProto template;
                    try {
                        // The DEK parameters are encoded and reparsed as a key template proto; a
                        // parse failure is rethrown as GeneralSecurityException.
                        template = KeyTemplateProto.parseFrom(ParametersEncoder.encode(dekParameters), y_2.a());
                    } catch (InvalidProtocolBufferException e10) {
                        throw new GeneralSecurityException(e10);
                    }
                    // EnvelopeAead receives the DEK template and the remote KEK, and the result is
                    // then wrapped with the key's output prefix.
                    EnvelopeAead envelopeAead = new EnvelopeAead(template, remoteAead);
                    byte[] prefix = envelopeKey.outputPrefix.toByteArray();
                    return new PrefixedAead(envelopeAead, prefix);
                }
        }
    }

    /**
     * Turns parameters into a key template: id 19 for KMS AEAD and any other id for KMS envelope
     * AEAD. Each template holds the type URL, the encoded format and the output prefix type, which
     * parseParameters checks and reads back.
     */
    @Override
    public ProtoParametersSerialization serializeParameters(KeyParameters keyParameters) throws GeneralSecurityException {
        switch (id) {
            case 19:
                {
                    KmsAeadParameters parameters = (KmsAeadParameters) keyParameters;
                    KeyTemplateBuilder templateBuilder = KeyTemplateProto.newBuilder();
                    templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.KmsAeadKey");
                    com.google.crypto.tink.shaded.protobuf.F formatBuilder = KmsAeadKeyFormat.newBuilder();
                    String keyUri = parameters.keyUri;
                    formatBuilder.h();
                    KmsAeadKeyFormat.setKeyUri((KmsAeadKeyFormat) formatBuilder.e, keyUri);
                    // Only the key URI is encoded into the template value; the variant travels
                    // separately as the output prefix type.
                    templateBuilder.setValue(((KmsAeadKeyFormat) formatBuilder.c()).f());
                    templateBuilder.setOutputPrefixType(VariantConverter.toOutputPrefix(parameters.variant));
                    return ProtoParametersSerialization.create((KeyTemplateProto) templateBuilder.c());
                }
            default:
                {
                    EnvelopeAeadParameters parameters = (EnvelopeAeadParameters) keyParameters;
                    KeyTemplateBuilder templateBuilder = KeyTemplateProto.newBuilder();
                    templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey");
                    templateBuilder.setValue(EnvelopeAeadFormats.toFormat(parameters).f());
                    templateBuilder.setOutputPrefixType(EnvelopeAeadFormats.toOutputPrefix(parameters.variant));
                    return ProtoParametersSerialization.create((KeyTemplateProto) templateBuilder.c());
                }
        }
    }

    /**
     * Returns preset parameters by id. Id 14 wraps AES-GCM parameters with a 32-byte key in a
     * KeyTemplate, 27 and 28 return bare AES-GCM parameters with 16- and 32-byte keys, and any
     * other id returns AES-EAX parameters.
     */
    @Override
    public Object get() throws GeneralSecurityException {
        switch (id) {
            case 14:
                {
                    AesGcmParametersBuilder builder = AesGcmParameters.builder();
                    builder.useDefaultIvSize();
                    builder.setKeySize(32);
                    builder.useDefaultTagSize();
                    // Apart from the KeyTemplate wrapper, case 14 produces the same settings as
                    // case 28.
                    builder.variant = AeadVariant.NO_PREFIX;
                    AesGcmParameters parameters = builder.build();
                    return new KeyTemplate(parameters);
                }
            case 27:
                {
                    AesGcmParametersBuilder builder = AesGcmParameters.builder();
                    builder.useDefaultIvSize();
                    builder.setKeySize(16);
                    builder.useDefaultTagSize();
                    builder.variant = AeadVariant.NO_PREFIX;
                    return builder.build();
                }
            case 28:
                {
                    AesGcmParametersBuilder builder = AesGcmParameters.builder();
                    builder.useDefaultIvSize();
                    builder.setKeySize(32);
                    builder.useDefaultTagSize();
                    builder.variant = AeadVariant.NO_PREFIX;
                    return builder.build();
                }
            default:
                {
                    com.google.firebase.messaging.s_2 builder = AesEaxParameters.builder();
                    builder.y(16);
                    builder.z(16);
                    builder.A();
                    // The AES-EAX preset uses the TINK variant, while every AES-GCM preset here
                    // uses NO_PREFIX.
                    builder.g = AeadVariant.TINK;
                    return builder.m();
                }
        }
    }

    /**
     * Inverse of serializeParameters: id 20 reads KMS AEAD parameters and any other id KMS
     * envelope AEAD parameters, after a type URL check like the one in parseKey.
     */
    @Override
    public KeyParameters parseParameters(ProtoParametersSerialization serialization) throws GeneralSecurityException {
        switch (id) {
            case 20:
                {
                    KeyTemplateProto template = (KeyTemplateProto) serialization.template;
                    // Unlike parseKey's messages, this one also names the offending type URL.
                    if (!template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
                        throw new IllegalArgumentException(
                                "Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseParameters: "
                                        + template.getTypeUrl());
                    }
                    KmsAeadKeyFormat format;
                    try {
                        format = KmsAeadKeyFormat.parseFrom(template.getValue(), y_2.a());
                    } catch (InvalidProtocolBufferException e10) {
                        throw new GeneralSecurityException(
                                "Parsing KmsAeadKeyFormat failed: ", e10);
                    }
                    String keyUri = format.getKeyUri();
                    // The variant is recovered from the template's output prefix type, because the
                    // format holds only the key URI.
                    AeadVariant variant = VariantConverter.fromOutputPrefix(template.getOutputPrefixType());
                    return new KmsAeadParameters(keyUri, variant);
                }
            default:
                {
                    KeyTemplateProto template = (KeyTemplateProto) serialization.template;
                    if (!template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey")) {
                        throw new IllegalArgumentException(
                                "Wrong type URL in call to LegacyKmsEnvelopeAeadProtoSerialization.parseParameters: "
                                        + template.getTypeUrl());
                    }
                    KmsEnvelopeAeadKeyFormat format;
                    try {
                        format = KmsEnvelopeAeadKeyFormat.parseFrom(template.getValue(), y_2.a());
                    } catch (InvalidProtocolBufferException e10) {
                        throw new GeneralSecurityException(
                                "Parsing KmsEnvelopeAeadKeyFormat failed: ", e10);
                    }
                    // fromFormat rebuilds the envelope parameters from the format and the prefix
                    // type together, the same path parseKey uses.
                    return EnvelopeAeadFormats.fromFormat(format, template.getOutputPrefixType());
                }
        }
    }
}
