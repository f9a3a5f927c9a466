package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/** Utils.format rounds to two decimals on a device whose locale writes a decimal comma. */
public class UtilsTest {

    @Test
    public void formatRoundsUnderADecimalCommaLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14f, Utils.format(3.14159f), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
