package jp.co.norvolin.dom.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.MasterFileEnum;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.web.StubWebServer;

/**
 * L0: a master file is downloaded over HTTP with the app's client from the stand-in web server
 * (the enum's URL, sent to the server's local port under the URL's own Host), saved and parsed;
 * a file the server lacks ends as a failure carrying the status code.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterfileDownloadTest {

    @Rule
    public TemporaryFolder settings = new TemporaryFolder();

    @Test
    public void masterFileIsDownloadedSavedAndParsed() throws Exception {
        StubWebServer server = new StubWebServer(new File(System.getProperty("basedir", "."), "../stubs/web/files"));
        server.writeSettings(settings.getRoot());
        int port = freePort();
        server.start(settings.getRoot(), freePort(), port);
        try {
            TaskDownloadResult<MasterFileEnum, MasterfileJsonJalAppVersionEntity> ok = download(port, MasterFileEnum.JAL_APP_VERSION.serverfileUrl);
            assertTrue(ok.isSucceeded());
            assertEquals("jal_app_version", ok.getResponse().getEntity().identifier);
            assertTrue(ok.getResponse().getResponseFile().isFile());
            assertEquals("GET sp.airline.example/appli/121/json/jal_app_version_android.json", server.requests().get(0));

            TaskDownloadResult<MasterFileEnum, MasterfileJsonJalAppVersionEntity> missing = download(port, "https://sp.airline.example/appli/121/json/none.json");
            assertEquals(DownloadTaskErrorEnum.FAILED_PARSE_ERROR, missing.getError());
            assertEquals(Integer.valueOf(404), missing.getStatusCode());
        } finally {
            server.stop();
        }
    }

    private static TaskDownloadResult<MasterFileEnum, MasterfileJsonJalAppVersionEntity> download(int port, String url) throws Exception {
        HttpUrl app = HttpUrl.get(url);
        Request request = new Request.Builder()
                .url(app.newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                .header("Host", app.host())
                .build();
        return new TaskDownloadCallable<>(MasterFileEnum.JAL_APP_VERSION, request,
                FileCreators.createTempMasterfileCreator(MasterFileEnum.JAL_APP_VERSION),
                InputStreamWrappers.NO_WRAP, ParsingFunctions.MASTERFILE_JAL_APP_VERSION).call();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
