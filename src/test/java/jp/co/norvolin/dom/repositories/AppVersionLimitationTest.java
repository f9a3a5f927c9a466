package jp.co.norvolin.dom.repositories;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.norvolin.dom.enums.LimitationTypeEnum;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.threadpools.ThreadPools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C1: a stored jal_app_version_android master that requires a version above the app's own
 * (versionName from the manifest) with force "1" makes the app-version status FORCE_UPDATE.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionLimitationTest {

    @Test
    public void requiredNewerVersionForcesUpdate() throws Exception {
        // App's own start works on the master files on its application-task thread: let it finish first.
        ThreadPools.forApplicationTask().submit(() -> { }).get();
        File stored = FileHelper.Files.Masterfiles.getFile(MasterFileEnum.JAL_APP_VERSION, "1700000000000");
        Files.write(stored.toPath(), ("{\"identifier\":\"jal_app_version\",\"requirement\":["
                + "{\"version\":\"999.0.0\",\"force\":\"1\",\"title\":{\"ja\":\"t\"},\"message\":{\"ja\":\"m\"}}]}")
                .getBytes(StandardCharsets.UTF_8));

        LimitationStatus status = LimitationLoadingLimitationStatusFun.getInstance()
                .load(AppHelper.getVersionName(), 1700000000000L).limitationStatus;

        assertEquals(LimitationTypeEnum.FORCE_UPDATE, status.limitationTypeEnum);
    }
}
