/*
 * Drives MainRepository and MainMastersRepository against a local StubWeb server the way the more
 * menu and the settings screens do, then reads the saved state back through NativeApp.sources().
 * Every test starts from the forced master update run in the @Before, so the server and the
 * updated flag are shared fixture state. Tests that need other answers close the server and start
 * a new one before updating again. The @After closes whichever server is current at the end.
 */
package jp.co.norvolin.dom.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.inputs.InputJp;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.Val;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.NativeApp;
import testing.StubWeb;

/**
 * The more menu's master-data force update from the stand-in's master files (and the
 * start's app-version check), and the region and language changed later, through MainRepository
 * as the screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDataAndRegionTest {

    private final MainRepository repository = MainRepository.getInstance();
    private StubWeb web;
    private boolean updated;

    @Before
    public void forceUpdate() throws Exception {
        // The app is started before the server and the update so that the update writes into a
        // running app whose state NativeApp.sources() can read.
        NativeApp.start();
        // With no overrides, answersWith() serves the answer files as they are.
        web = StubWeb.start(NativeApp.answersWith());
        updated = repository.forceUpdateMasterFiles();
    }

    @After
    public void stopServer() throws Exception {
        web.close();
    }

    /** Every master the update reads comes from the server and passes the app's parsing; unchanged files are not fetched again. */
    @Test
    public void theForceUpdateFetchesEveryMasterAndShowsItsDate() throws Exception {
        assertTrue(updated);
        // The two notice masters and the app-version master are left out of this check; the
        // notices are fetched by updateNoticeMasterFilesIfNeeded in another test, and the app
        // version by the start's limitation check below.
        for (MasterFileEnum master : MasterFileEnum.values()) {
            switch (master) {
                case JAL_NOTICE: case JAL_IMPORTANT_NOTICE: case JAL_APP_VERSION:
                    continue;
                default:
                    // A master with no server URL has nothing to request; for the rest, the
                    // request log is matched as method, host and path.
                    if (master.serverfileUrl != null) {
                        URI url = URI.create(master.serverfileUrl);
                        assertTrue(master.name(), web.requests().contains("GET " + url.getHost() + url.getPath()));
                    }
            }
        }
        Sources sources = NativeApp.sources();
        assertNotNull(sources.common.masterfilesLastModified);
        assertEquals(Arrays.asList("TYO", "OSA", "HNL", "LAX"), sources.masters.cityOrderList);

        // A second forced update with nothing changed returns false and adds exactly one request:
        // the master list is fetched again, none of the unchanged files are.
        int asked = web.requests().size();
        assertFalse(repository.forceUpdateMasterFiles());
        assertEquals(asked + 1, web.requests().size());

        // The start's check of the served app-version master: it is kept and asks for no update.
        MainLimitationRepository.getInstance().updateMasterfileIfNeeded(null);
        assertNotNull(LimitationPersistence.getInstance().getPersistentAll().jalAppVersionMasterfileLastModified);
        assertEquals(LimitationTypeEnum.NONE, MainLimitationRepository.getInstance().loadLimitationStatus().limitationTypeEnum);
    }

    /** Masters built before the notices arrived are not reused for the new notice versions, though nothing else changed. */
    @Test
    public void noticesFetchedLaterReachTheMasters() throws Exception {
        MainMastersRepository masters = MainMastersRepository.getInstance();
        Locale locale = NativeApp.sources().inputs.appLocale;
        InputWorldwideSetting setting = InputWorldwideSetting.createForSave(Val.of("ja"), Val.of("OSA"), Val.of(false));
        PersistentMasterfilesLastModified files = Persistence.getInstance().getMasterfilesLastModified();
        // A fixed instant at which the served notices should be available, so a null list means
        // the notices never reached the masters.
        long day = Instant.parse("2026-12-18T00:00:00Z").toEpochMilli();
        assertNull(masters.loadMasters(locale, setting, files, Persistence.getInstance().getNoticeMasterfilesLastModified())
                .jpJalInformationInfoList.getAvailables(day));

        // Returns true because the forced update did not fetch notices; loading again with the
        // same master stamps but new notice stamps must then build new masters instead of
        // returning the earlier ones.
        assertTrue(masters.updateNoticeMasterFilesIfNeeded());
        assertNotNull(masters.loadMasters(locale, setting, files, Persistence.getInstance().getNoticeMasterfilesLastModified())
                .jpJalInformationInfoList.getAvailables(day));
    }

    /** A new version of the in-flight meal master alone reaches the masters: those built before are not reused. */
    @Test
    public void aNewInFlightMealMasterAloneReachesTheMasters() throws Exception {
        MainMastersRepository masters = MainMastersRepository.getInstance();
        Locale locale = NativeApp.sources().inputs.appLocale;
        InputWorldwideSetting setting = InputWorldwideSetting.createForSave(Val.of("ja"), Val.of("OSA"), Val.of(false));
        Persistence persistence = Persistence.getInstance();
        assertEquals("0005", masters.loadMasters(locale, setting, persistence.getMasterfilesLastModified(),
                persistence.getNoticeMasterfilesLastModified()).inflightMealList.get(0).flightNo);

        // Only this master's lastModified changes in the list, which makes the update fetch the
        // meal file again; the flightNo edit shows the new file was parsed rather than the earlier
        // masters reused.
        String list = "sp.airline.example/appli/121/json/master_last_modified.json";
        String meal = "sp.airline.example/appli/121/json/inflight_meal.json";
        // Closed before restarting so that the new server takes over and the @After closes that
        // one.
        web.close();
        web = StubWeb.start(NativeApp.answersWith(
                list, read(list).replace("\"inflight_meal\",\"lastModified\":\"20261201090000\"", "\"inflight_meal\",\"lastModified\":\"20261211090000\""),
                meal, read(meal).replace("\"flightNo\":\"0005\"", "\"flightNo\":\"0006\"")));
        assertTrue(masters.forceUpdateMasterFiles());
        assertEquals("0006", masters.loadMasters(locale, setting, persistence.getMasterfilesLastModified(),
                persistence.getNoticeMasterfilesLastModified()).inflightMealList.get(0).flightNo);
    }

    private static String read(String file) throws Exception {
        // Reads a served file as UTF-8 so that a test can serve an edited copy of it.
        return new String(Files.readAllBytes(StubWeb.FILES.toPath().resolve(file)), StandardCharsets.UTF_8);
    }

    /** Without the master list the update fails (the screen's error message) and the masters stay. */
    @Test
    public void anUpdateWithoutTheMasterListFails() throws Exception {
        web.close();
        // Answering the list with null makes the update fail with an ExecutionException, and the
        // four cities loaded by the @Before stay in place.
        web = StubWeb.start(NativeApp.answersWith("sp.airline.example/appli/121/json/master_last_modified.json", null));
        assertThrows(ExecutionException.class, repository::forceUpdateMasterFiles);
        assertEquals(4, NativeApp.sources().masters.cityOrderList.size());
    }

    /** A city outside the Japanese market turns the JP tabs to international; a Japanese city keeps them. */
    @Test
    public void aRegionAndLanguageChosenLaterSetTheLocaleAndTheJpMode() throws Exception {
        // DOM is set first so that the later switch to INT can come only from the region change.
        repository.saveInputs(InputJp.createForSave(Val.of(JpModeEnum.DOM), null));

        repository.saveInputs(InputWorldwideSetting.createForSave(Val.of("ja"), Val.of("OSA"), Val.of(false)));
        Sources sources = NativeApp.sources();
        assertEquals("ja", sources.inputs.appLocale.getLanguage());
        assertEquals(JpModeEnum.DOM, sources.inputs.inputJp.jpmode.get());

        // Choosing HNL with English changes the locale and turns jpmode to INT, while the chosen
        // city is saved as given.
        repository.saveInputs(InputWorldwideSetting.createForSave(Val.of("en"), Val.of("HNL"), Val.of(false)));
        sources = NativeApp.sources();
        assertEquals("en", sources.inputs.appLocale.getLanguage());
        assertEquals("HNL", sources.inputs.inputWorldwideSetting.selectedCity.get());
        assertEquals(JpModeEnum.INT, sources.inputs.inputJp.jpmode.get());
    }
}
