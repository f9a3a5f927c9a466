package jp.co.norvolin.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import jp.co.norvolin.dom.entities.MasterFileJsonInflightMealEntity;
import jp.co.norvolin.dom.entities.MasterfileEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonAccessListEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonConfMasterEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonHide2dbcConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomDpAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomDpEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomRmConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonPromotionDeleteTimesEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonRegionConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonReviewConfigEntity;
import jp.co.norvolin.dom.enums.BackgroundfileEnum;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.notifications.BackgroundfileEntityBackgroundConfig;
import jp.co.norvolin.dom.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in web server's JSON master files (stubs/web/files) pass the app's own parsing, Gson
 * then trimOrException as ParsingFunctions does, and the folder holds every file the app fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class StubWebMasterFilesTest {

    private static final File FILES = new File(System.getProperty("basedir", "."), "../stubs/web/files");

    @Test
    public void jsonMasterFilesParseAsTheAppParsesThem() throws Exception {
        json(MasterFileEnum.CONF_MASTER, MasterfileJsonConfMasterEntity.class);
        json(MasterFileEnum.JAL_DOM_DP, MasterfileJsonJalDomDpEntity.class);
        json(MasterFileEnum.JAL_DOM_DP_AIRPORT, MasterfileJsonJalDomDpAirportEntity.class);
        json(MasterFileEnum.INFLIGHT_MEAL, MasterFileJsonInflightMealEntity.class);
        json(MasterFileEnum.JAL_DOM_RM_CONFIG, MasterfileJsonJalDomRmConfigEntity.class);
        json(MasterFileEnum.REVIEW_CONFIG, MasterfileJsonReviewConfigEntity.class);
        json(MasterFileEnum.HIDE_2DBC_CONFIG, MasterfileJsonHide2dbcConfigEntity.class);
        json(MasterFileEnum.ACCESS_LIST, MasterfileJsonAccessListEntity.class);
        json(MasterFileEnum.PROMOTION_DELETE_TIMES, MasterfileJsonPromotionDeleteTimesEntity.class);
        MasterfileJsonRegionConfigEntity region = json(MasterFileEnum.REGION_CONFIG, MasterfileJsonRegionConfigEntity.class);
        assertEquals(2, region.marketData.size());
        try (InputStream in = new FileInputStream(file(BackgroundfileEnum.SETTING.serverfileUrl))) {
            new Gson().fromJson(new InputStreamReader(in), BackgroundfileEntityBackgroundConfig.class).trimOrException();
        }

        // The app-version master asks for no update from the version the app runs as.
        String appVersion = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        for (MasterfileJsonJalAppVersionEntity.Requirement requirement
                : json(MasterFileEnum.JAL_APP_VERSION, MasterfileJsonJalAppVersionEntity.class).requirements) {
            assertTrue(Util.compareVersionArray(Util.toVersionArray(appVersion), Util.toVersionArray(requirement.version)) >= 0);
        }

        // Every file the master update reads is listed, with a lastModified the app keeps as a
        // yyyyMMddHHmmss file version; every server file is in the folder.
        Map<String, String> listed = new HashMap<>();
        for (JsonElement master : JsonParser.parseString(read(MasterFileEnum.MASTER_LAST_MODIFIED)).getAsJsonObject().getAsJsonArray("master")) {
            JsonObject entry = master.getAsJsonObject();
            listed.put(entry.get("identifier").getAsString(), entry.get("lastModified").getAsString());
        }
        for (MasterFileEnum mfe : MasterFileEnum.values()) {
            if (mfe.serverfileUrl == null) {
                continue;
            }
            assertTrue(mfe.serverfileUrl, file(mfe.serverfileUrl).isFile());
            switch (mfe) {
                case MASTER_LAST_MODIFIED: case JAL_NOTICE: case JAL_IMPORTANT_NOTICE: case JAL_APP_VERSION:
                    break;
                default:
                    assertTrue(mfe.identifier, String.valueOf(listed.get(mfe.identifier)).matches("\\d{14}"));
            }
        }
    }

    private static File file(String url) {
        URI uri = URI.create(url);
        return new File(FILES, uri.getHost() + uri.getPath());
    }

    private static String read(MasterFileEnum mfe) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file(mfe.serverfileUrl).toPath()), "UTF-8");
    }

    private static <E extends MasterfileEntity<E>> E json(MasterFileEnum mfe, Class<E> type) throws Exception {
        try (InputStream in = new FileInputStream(file(mfe.serverfileUrl))) {
            return new Gson().fromJson(new InputStreamReader(in), type).trimOrException();
        }
    }
}
