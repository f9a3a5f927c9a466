/*
 * checkFormatOfVersionName returns normally for a valid name and throws IllegalArgumentException
 * otherwise; one passing name and three failing ones pin down the format.
 */
package jp.co.norvolin.dom.heplers;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationHelperTest {

    @Test
    public void versionNameNeedsThreePartsWithoutLeadingZeros() {
        ValidationHelper.checkFormatOfVersionName("1.10.0");
        // "01" is rejected although it is numeric, while "10" in the passing name shows that
        // multi-digit parts are accepted.
        assertThrows(IllegalArgumentException.class, () -> ValidationHelper.checkFormatOfVersionName("01.2.3"));
        assertThrows(IllegalArgumentException.class, () -> ValidationHelper.checkFormatOfVersionName("1.2"));
        // Null also gives IllegalArgumentException, not a NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> ValidationHelper.checkFormatOfVersionName(null));
    }
}
