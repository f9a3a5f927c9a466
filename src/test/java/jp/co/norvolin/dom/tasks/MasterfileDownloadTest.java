/*
 * Drives TaskDownloadCallable directly on the test thread: call() sends the request, writes the
 * body to a temp master file and parses it. The TaskDownloadResult it returns carries the parsed
 * response and saved file on success, and the error kind and HTTP status on failure.
 */
package jp.co.norvolin.dom.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.MasterFileEnum;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.StubWeb;

/**
 * A master file is downloaded with the app's client from the stand-in web server at the
 * enum's own https URL, saved and parsed;
 * a file the server lacks ends as a failure carrying the status code.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterfileDownloadTest {

    @Test
    public void masterFileIsDownloadedSavedAndParsed() throws Exception {
        try (StubWeb web = StubWeb.start()) {
            TaskDownloadResult<MasterFileEnum, MasterfileJsonJalAppVersionEntity> ok = download(MasterFileEnum.JAL_APP_VERSION.serverfileUrl);
            assertTrue(ok.isSucceeded());
            assertEquals("jal_app_version", ok.getResponse().getEntity().identifier);
            assertTrue(ok.getResponse().getResponseFile().isFile());
            // Requests are recorded as method, host and path without the scheme, so this confirms
            // the first call went to the enum's serverfileUrl.
            assertEquals("GET sp.airline.example/appli/121/json/jal_app_version_android.json", web.requests().get(0));

            TaskDownloadResult<MasterFileEnum, MasterfileJsonJalAppVersionEntity> missing = download("https://sp.airline.example/appli/121/json/none.json");
            // A 404 body cannot be parsed as the master, so the failure is reported as a parse
            // error while still carrying the HTTP status.
            assertEquals(DownloadTaskErrorEnum.FAILED_PARSE_ERROR, missing.getError());
            assertEquals(Integer.valueOf(404), missing.getStatusCode());
        }
    }

    private static TaskDownloadResult<MasterFileEnum, MasterfileJsonJalAppVersionEntity> download(String url) throws Exception {
        // The enum, temp-file creator and parser all match one another, and NO_WRAP leaves the
        // stream as it is; only the URL differs between the two downloads.
        return new TaskDownloadCallable<>(MasterFileEnum.JAL_APP_VERSION, new Request.Builder().url(url).build(),
                FileCreators.createTempMasterfileCreator(MasterFileEnum.JAL_APP_VERSION),
                InputStreamWrappers.NO_WRAP, ParsingFunctions.MASTERFILE_JAL_APP_VERSION).call();
    }
}
