/*
 * Writes a JAL_APP_VERSION master file holding one requirement under a lastModified value, then
 * has LimitationLoadingLimitationFun load it against the app's own version name and reads the
 * Limitation it gives. Each test uses its own lastModified (1, 2 or 3), and the file path is built
 * from it. The first two tests require "999.0.0", with force "1" and "0" for a forced and an
 * announced update; the third requires exactly the app's version.
 */
package jp.co.norvolin.dom.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.sources.Limitation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app-version rules the limitation rests on: a forced update offers no "later" and shows every
 * time; an announced one keeps the app usable, offers "later" and stays quiet for a day after it;
 * a requirement the app's version meets asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionLimitationRulesTest {

    /**
     * One day in milliseconds, 86,400,000, the quiet time after "later".
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * laterChosenAt is when "later" was chosen, or null when it never was.
     */
    private static Limitation limitation(long lastModified, String version, String force, Long laterChosenAt) throws Exception {
        // App's own start works on the master files on its application-task thread: let it finish first.
        ThreadPools.forApplicationTask().submit(() -> { }).get();
        // One requirement with a Japanese and an English title and message; the English ones apply
        // because Locale.ENGLISH is passed.
        Files.write(FileHelper.Files.Masterfiles.getFile(MasterFileEnum.JAL_APP_VERSION, String.valueOf(lastModified)).toPath(),
                ("{\"identifier\":\"jal_app_version\",\"requirement\":[{\"version\":\"" + version + "\",\"force\":\"" + force
                        + "\",\"title\":{\"ja\":\"更新\",\"en\":\"Update\"},\"message\":{\"ja\":\"m\",\"en\":\"m\"}}]}")
                        .getBytes(StandardCharsets.UTF_8));
        // The app's own version name is what the requirement's version is compared with.
        return LimitationLoadingLimitationFun.getInstance()
                .load(AppHelper.getVersionName(), Locale.ENGLISH, lastModified, laterChosenAt).limitation;
    }

    @Test
    public void forcedUpdateOffersNoLaterAndAlwaysShows() throws Exception {
        Limitation forced = limitation(1L, "999.0.0", "1", 0L);
        assertFalse(forced.limitationTypeEnum.isAppAvailable);
        assertEquals("Update", forced.appUpdateInfo.title);
        assertNull(forced.appUpdateInfo.negativeButton);
        // One millisecond after "later" at 0 it still shows, because a forced update has no quiet
        // time.
        assertTrue(forced.appUpdateInfo.shouldShowNow(1L));
    }

    @Test
    public void announcedUpdateOffersLaterAndWaitsADay() throws Exception {
        Limitation announced = limitation(2L, "999.0.0", "0", 0L);
        assertEquals(LimitationTypeEnum.ANNOUNCE_UPDATE, announced.limitationTypeEnum);
        assertTrue(announced.limitationTypeEnum.isAppAvailable);
        assertNotNull(announced.appUpdateInfo.negativeButton);
        // With "later" chosen at 0 it stays quiet at DAY - 1 and shows at DAY + 1.
        assertFalse(announced.appUpdateInfo.shouldShowNow(DAY - 1));
        assertTrue(announced.appUpdateInfo.shouldShowNow(DAY + 1));
    }

    @Test
    public void metRequirementAsksNothing() throws Exception {
        // The requirement equals the app's version, so force "1" leads to nothing, and no "later"
        // time is given.
        Limitation none = limitation(3L, AppHelper.getVersionName(), "1", null);
        assertEquals(LimitationTypeEnum.NONE, none.limitationTypeEnum);
        assertNull(none.appUpdateInfo);
    }
}
