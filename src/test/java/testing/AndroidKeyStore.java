/*
 * Registers a JCA provider named AndroidKeyStore that offers a KeyStore and an AES KeyGenerator,
 * both backed by one static map from alias to key. Generator makes a real AES key at the spec's
 * size and files it under the spec's alias. Store then reads, lists and deletes those same
 * entries, so a key made through the KeyGenerator is found later through the KeyStore. install()
 * replaces the provider but never clears the map, so keys stay for as long as this class stays
 * loaded.
 */
package testing;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The device's "AndroidKeyStore" provider, which the JVM under Robolectric lacks: AES keys made
 * from a KeyGenParameterSpec are kept in memory under the spec's alias (secret keys only, no
 * certificates), so androidx.security's MasterKey and EncryptedSharedPreferences work in tests.
 */
public final class AndroidKeyStore {
    /**
     * Shared by every Store and Generator instance; a concurrent map lets threads other than the
     * main one read keys that were stored elsewhere.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStore() {
    }

    /** Installs the provider (again, replacing one another test's class loader installed). */
    public static void install() {
        // Security.addProvider ignores a provider whose name is already registered and returns −1,
        // so the earlier one is removed first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new Provider("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for tests") {
            {
                // newInstance hands back a new Store directly instead of letting the Service load
                // the class by its name.
                putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                    @Override
                    public Object newInstance(Object parameter) {
                        return new Store();
                    }
                });
                // AES is the only key algorithm this provider generates.
                putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                    @Override
                    public Object newInstance(Object parameter) {
                        return new Generator();
                    }
                });
            }
        });
    }

    static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any parameter type other than KeyGenParameterSpec fails here with a
            // ClassCastException.
            this.spec = (KeyGenParameterSpec) params;
            this.random = random;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // Without a spec there is no alias to file the key under, so these forms of init are
            // refused.
            throw new IllegalStateException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new IllegalStateException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps this lookup from resolving back to this provider's own AES
                // service.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                // A key size of 0 or less falls back to 256 bits; a null random falls back to a
                // new SecureRandom.
                generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256, random != null ? random : new SecureRandom());
                SecretKey key = generator.generateKey();
                // A second key made for the same alias replaces the first.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored; a missing alias gives null.
            return KEYS.get(alias);
        }

        /** As on a device, a key entry is read without a password (KeyStore.getEntry(alias, null)). */
        @Override
        public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter protection) {
            Key key = KEYS.get(alias);
            // Only secret keys are returned as entries; any other key type gives null.
            return key instanceof SecretKey ? new java.security.KeyStore.SecretKeyEntry((SecretKey) key) : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // The date is the time of the query, since no creation time is kept.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The password and chain are ignored, and any earlier key under the alias is replaced.
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("encoded keys are not kept");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("certificates are not kept");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            // No certificates are ever kept, so no entry is a certificate entry.
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Loading does nothing; the entries live in the static map, so KeyStore.load(null) only
         * satisfies the JCA rule that a store is loaded before use.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
