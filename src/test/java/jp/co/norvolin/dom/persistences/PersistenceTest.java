/*
 * Checks the stored state that Persistence.getInstance keeps in the default SharedPreferences
 * through AppPref. The first test stores an agreement and a login, reads the raw preference to see
 * that the login is not kept as typed, and checks that recover keeps the login but drops the
 * agreement version. The second test walks migrateAndSaveAppVersion through an unchanged, an old
 * and a repeated version. The third checks canReuse between a loaded and a saved unpairing input.
 */
package jp.co.norvolin.dom.persistences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.inputs.InputAgreement;
import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.Val;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native app's stored state (AppPref through Persistence). */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    @Test
    public void theJmbLoginIsStoredEncryptedAndIsAllThatARecoverKeeps() {
        Persistence persistence = Persistence.getInstance();
        persistence.saveInput(InputAgreement.createForSave(Val.of(3)));
        SharedPreferences.Editor editor = AppPref.edit();
        // The login is written through AppPref's editor; apply updates the in-memory preferences
        // before the raw read below.
        AppPref.Inputs.Login.put(editor, "123456789", "1234");
        editor.apply();

        // Reads the raw stored login: it must exist and must differ from the typed number.
        String stored = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString("V100.Inputs.Login.jmbInput", null);
        assertNotNull(stored);
        assertNotEquals("123456789", stored);
        assertEquals(Integer.valueOf(3), Val.getOrNull(persistence.getInputAgreement().lastAgreementVersion));

        // After recover the login reads back as typed, and the agreement version reads as null.
        persistence.recover();

        assertEquals("123456789", Val.getOrNull(persistence.getInputLogin().jmb));
        assertEquals("1234", Val.getOrNull(persistence.getInputLogin().pin));
        assertNull(Val.getOrNull(persistence.getInputAgreement().lastAgreementVersion));
    }

    @Test
    public void aNewAppVersionIsReportedAndOneFromVersion95OrOlderDropsTheMasterfileDates() throws Exception {
        // App's own start saves the version on its single application-task thread: let it finish first.
        ThreadPools.forApplicationTask().submit(() -> { }).get();
        Persistence persistence = Persistence.getInstance();
        persistence.putLastAppVersionCode(120);
        // The same code as the one stored is not reported as a new version.
        assertFalse(persistence.migrateAndSaveAppVersion(120));

        persistence.saveMasterfilesLastModified(123L);
        // A stored 95 with a new 121 is reported as new and also clears the master file date saved
        // just above.
        persistence.putLastAppVersionCode(95);
        assertTrue(persistence.migrateAndSaveAppVersion(121));
        assertNull(persistence.getMasterfileLastModified());
        // The call above saved 121, so repeating it reports nothing.
        assertFalse(persistence.migrateAndSaveAppVersion(121));
    }

    @Test
    public void aStoredUnpairingInputWithAnotherValueIsNotReused() {
        // canReuse is true for 1 against 1 and false for 1 against 0.
        assertTrue(PersistentUnPairingManuallyInput.createForLoad(1).canReuse(PersistentUnPairingManuallyInput.createForSave(1)));
        assertFalse(PersistentUnPairingManuallyInput.createForLoad(1).canReuse(PersistentUnPairingManuallyInput.createForSave(0)));
    }
}
