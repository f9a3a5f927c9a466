/*
 * Turns data into Base64 ciphertext with a hybrid scheme. encryptWithAes seals the data with
 * AES-GCM. encryptSecretKey packs an AES key and IV into JSON and seals that with RSA-OAEP, using
 * a public key that createPublicKey rebuilds from Base64 exponent and modulus strings. The
 * encryption and key methods catch exceptions, log them through TSLog with the stored context and
 * return null. initialize hands an InitRunnable to a one-thread background executor, and
 * logPayloadAttributes logs the attribute key names of device events found in a JSON payload.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskPublicKeyModel;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.json.JSONObject;

import common.ErrorFactory;

public final class RiskEncryptor implements initialization.InitCallback {
    /**
     * Volatile, so a value written on one thread is seen by reads on any other thread.
     */
    public static volatile RiskEncryptor instance;
    /**
     * Used only as the context argument of the TSLog calls below.
     */
    public final Context context;

    public RiskEncryptor(Context context, int kind) {
        // kind 1 keeps the application context, any other kind keeps the given context
        switch (kind) {
            case 1:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }

    @Override
    public void initialize(ErrorFactory errorFactory) {
        initialization.NamedThreadFactory threadFactory = new initialization.NamedThreadFactory("EmojiCompatInitializer");
        // At most one thread and an unbounded queue, so submitted tasks run one after another;
        // with zero core threads, execute still starts a worker because the pool is empty.
        ThreadPoolExecutor submittersExecutor = new ThreadPoolExecutor(
                0, 1,
                15L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(),
                threadFactory);
        // Lets the worker thread end after 15 seconds idle, so no thread stays alive once the init
        // work is done.
        submittersExecutor.allowCoreThreadTimeOut(true);
        // The executor is passed into the runnable along with this callback, the error factory and
        // the value 0.
        submittersExecutor.execute(new initialization.InitRunnable(this,0,errorFactory, submittersExecutor));
    }

    /**
     * The result is the RSA ciphertext of a JSON object such as {"symKey":"...","iv":"..."}, or
     * null when the key has no encoding or any step throws.
     */
    public String encryptSecretKey(SecretKey secretKey, TSRiskPublicKeyModel publicKeyModel, byte[] iv) {
        try {
            byte[] encodedKey = secretKey.getEncoded();

            // Key.getEncoded returns null for keys that do not support an encoding, and there is
            // then nothing to wrap.
            if (encodedKey == null) {
                return null;
            }

            String base64Key = Base64.encodeToString(encodedKey, Base64.NO_WRAP);
            String base64iv = Base64.encodeToString(iv, Base64.NO_WRAP);
            JSONObject encKeyJson = new JSONObject();
            encKeyJson.put("symKey", base64Key);
            encKeyJson.put("iv", base64iv);
            Charset UTF8_CHARSET = Charset.forName("UTF-8");
            byte[] encKeyBytes = encKeyJson.toString().getBytes(UTF8_CHARSET);

            // createPublicKey already logs and returns null on its own failures; this catch covers
            // errors outside it, such as a null model. In both cases a null key reaches
            // encryptWithRsa, which then logs and returns null when the cipher rejects it.
            PublicKey publicKey = null;
            try {
                publicKey = createPublicKey(publicKeyModel.getE(), publicKeyModel.getN());
            } catch (Exception e) {
                TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "couldn't create public", e);
            }

            return encryptWithRsa(encKeyBytes, publicKey);
        } catch (Throwable t) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Could not encrypt secret key", t);
        }

        return null;
    }

    public String encryptWithRsa(byte[] rawSecretKey, PublicKey publicKey) {
        try {
            String RSA_CIPHER = "RSA/ECB/OAEPPadding";
            Cipher cipher = Cipher.getInstance(RSA_CIPHER);
            // OAEP with SHA-256 for both the digest and MGF1; the decrypting side must use the
            // same parameters.
            OAEPParameterSpec oaepParameters = new OAEPParameterSpec(
                    "SHA-256", // default would be with sha1
                    "MGF1",
                    new MGF1ParameterSpec("SHA-256"), // default would be with sha1
                    PSource.PSpecified.DEFAULT);

            cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParameters);

            // Feeds the input in 1000-byte slices: for 2500 bytes, sections is 2 and remain is
            // 500, so update covers bytes 0 to 1999 and doFinal covers bytes 2000 to 2499. Empty
            // input gives a single doFinal on zero bytes.
            int sections = rawSecretKey.length / 1000;
            int remain = rawSecretKey.length % 1000;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            for (int i = 0; i < sections; i += 1) {
                byte[] out = cipher.update(rawSecretKey, i * 1000, 1000);
                byteArrayOutputStream.write(out);
            }

            // encrypt the remaining bytes
            byte[] out = cipher.doFinal(rawSecretKey, sections * 1000, remain);
            byteArrayOutputStream.write(out);
            // Base64.DEFAULT inserts line breaks and a trailing newline, unlike the NO_WRAP output
            // of encryptWithAes.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Could not encrypt with RSA", e);
        } return null;
    }

    public String encryptWithAes(byte[] data, SecretKey secretKey, byte[] iv) {
        try {
            // The inner catch logs cipher and stream failures. The outer catch logs anything else,
            // such as a NullPointerException from null data. Both paths fall through to return
            // null.
            try {
                // A 128-bit tag is appended by doFinal, so 2500 input bytes give 2516 output
                // bytes. GCM requires each key and IV pair to seal only one message.
                GCMParameterSpec ivSpec = new GCMParameterSpec(128, iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

                int sections = data.length / 1000;
                int remain = data.length % 1000;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                for (int i = 0; i < sections; i += 1) {
                    byte[] out = cipher.update(data, i * 1000, 1000);
                    outputStream.write(out);
                }

                // encrypt the remaining bytes
                byte[] out = cipher.doFinal(data, sections * 1000, remain);
                outputStream.write(out);
                return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);

            } catch (GeneralSecurityException | IOException e) {
                TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed encrypting data with AES", e);
            }
        } catch (Exception e) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Could not encrypt events payload", e);
        }

        return null;
    }

    // Generating keys from the modulus and exp (text-based)
    public PublicKey createPublicKey(String e, String n) {
        PublicKey pubKey;
        try {
            byte[] decE = Base64.decode(e, Base64.DEFAULT);
            byte[] decN = Base64.decode(n, Base64.URL_SAFE);

            // Signum 1 reads the bytes as unsigned, so a leading byte 0x80 counts as 128, not
            // -128, and the value stays positive.
            final BigInteger exponent = new BigInteger(1, decE);
            final BigInteger modulus = new BigInteger(1, decN);

            // Create RSA public key
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            pubKey = factory.generatePublic(keySpec);
            return pubKey;

        } catch (Exception ex) {
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "caught in test", ex);
        }

        return null;
    }

    /**
     * The string must be JSON text holding an "events" array. Only key names are logged, never
     * values.
     */
    public void logPayloadAttributes(String encrypted) {
        try {
            JsonObject obj = (JsonObject) new Gson().b(JsonObject.class, encrypted);

            ArrayList<JsonElement> jsonElements = ((JsonArray) obj.members.get("events")).elements;

            for (Iterator<JsonElement> iterator = jsonElements.iterator(); iterator.hasNext(); ) {
                JsonElement element = iterator.next();
                // A non-object element throws, and the catch below ends the loop, so the events
                // after it are not logged.
                if (!(element instanceof JsonObject)) {
                    throw new IllegalStateException("Not a JSON Object: " + element);
                }

                final LinkedTreeMap<String, JsonElement> deviceEvent = ((JsonObject) element).members;
                // A missing type field throws here and is caught below as a single warning.
                String type = deviceEvent.get("type").a();
                if(type.equals("device")) {
                    JsonObject attributes = (JsonObject) deviceEvent.get("attributes");
                    TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Payload attributes list: " + attributes.members.keySet().toString());

                    JsonObject rootDetection = (JsonObject) attributes.members.get("rootDetection");
                    // Events without a rootDetection object skip the second log line.
                    if(rootDetection != null) {
                        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Payload root detection attributes list: " + rootDetection.members.keySet().toString());
                    }
                }
            }
        } catch (Throwable e) {
            // The cause is not passed along, so the warning carries no stack trace.
            TSLog.w(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to print attributes list");
        }
    }
}
