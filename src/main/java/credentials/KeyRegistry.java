package credentials;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The login SDK's message keys: key name (e.g. "jalkey-202308v1") -> base64 AES key. The keys are
 * the app's own secret material and are not in the source tree: they are read from the setting
 * file credentials/keys.properties that ships with the app (src/main/resources). A key that the
 * file does not hold makes encryption fail with the SDK's code "99"; a message under a key id that
 * matches no entry is refused with JalInvalidKeyIdException.
 */
public final class KeyRegistry {
    public static final Properties keys = load();

    private KeyRegistry() {
    }

    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = KeyRegistry.class.getResourceAsStream("keys.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("credentials/keys.properties unreadable", e);
        }
        return properties;
    }
}
