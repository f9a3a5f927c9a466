/*
 * Checks that IfeFileProvider stores a cached response under a request URL and hands it back
 * through a content URI. parseKey turns the URL into that URI, and getResponseString reads the
 * stored body through a ContentResolver. The same call returns a string that is not such a URI as
 * it was given.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import com.android.volley.Cache;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IFE responses cached in files are handed to client apps as response URIs and read back through the provider. */
@RunWith(RobolectricTestRunner.class)
public class IfeFileProviderTest {

    @Test
    public void aCachedResponseIsReadBackThroughItsResponseUri() {
        IfeFileProvider provider = Robolectric.setupContentProvider(IfeFileProvider.class,
                "aero.panasonic.inflight.service.provider");
        // Initialized before put, as the test always does before storing an entry.
        provider.initialize();
        Cache.Entry entry = new Cache.Entry();
        entry.data = "{\"mediaUri\":\"/v1/media/42\"}".getBytes(StandardCharsets.UTF_8);
        // Stored under the full request URL. The body is UTF-8 bytes in the entry's data.
        provider.put("https://air.example/inflight/metadata/v1/42", entry);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // parseKey on the same URL gives the URI that getResponseString resolves back to the
        // stored body.
        String uri = IfeFileProvider.parseKey("https://air.example/inflight/metadata/v1/42").toString();
        assertEquals("{\"mediaUri\":\"/v1/media/42\"}", IfeFileProvider.getResponseString(resolver, uri));
        // Plain text is not a response URI, so it comes back unchanged.
        assertEquals("plain text", IfeFileProvider.getResponseString(resolver, "plain text"));
    }
}
