package jp.co.norvolin.dom.vos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Terms agreed under an older version are asked for again at start; the current version's are not. */
public class AgreementVoTest {

    @Test
    public void termsAgreedUnderAnOlderVersionAreAskedAgain() {
        assertTrue(AgreementVo.create(AgreementVo.CURRENT_VERSION - 1).shouldShowAgreement());
        assertFalse(AgreementVo.create(AgreementVo.CURRENT_VERSION).shouldShowAgreement());
    }
}
