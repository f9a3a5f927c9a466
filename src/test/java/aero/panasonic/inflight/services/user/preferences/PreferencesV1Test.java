/*
 * Checks that subtitle and soundtrack languages set on one PreferencesV1 and written with
 * saveToDisk are read back by a second instance built on the same Robolectric application.
 */
package aero.panasonic.inflight.services.user.preferences;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saved preferences come back when the next PreferencesV1 is built from disk. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesV1Test {

    @Test
    public void savedPreferencesComeBackFromDisk() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesV1 saved = new PreferencesV1(app);
        saved.setSubtitleLanguage("ja");
        saved.setSoundtrackLanguage("en");
        saved.saveToDisk(app);

        // Building a new instance makes the values come from disk rather than from the first
        // object's fields.
        PreferencesV1 restored = new PreferencesV1(app);
        assertEquals("ja", restored.getSubtitleLanguage());
        assertEquals("en", restored.getSoundtrackLanguage());
    }
}
