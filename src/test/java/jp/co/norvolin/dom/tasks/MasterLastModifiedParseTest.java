/*
 * Checks the parser for the master-last-modified list: an entry whose identifier and timestamp are
 * both empty is dropped, and a document whose own identifier names another master file is refused
 * with an exception.
 */
package jp.co.norvolin.dom.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import jp.co.norvolin.dom.entities.MasterfileJsonMasterLastModifiedEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasterLastModifiedParseTest {

    private static MasterfileJsonMasterLastModifiedEntity parse(String json) throws Exception {
        // The JSON is encoded as UTF-8 and read through the same ParsingFunction the download task
        // takes, so each case runs the real parser over a byte stream.
        return ParsingFunctions.MASTERFILE_MASTER_LAST_MODIFIED.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void keepsFilledEntriesAndRejectsAnotherMasterFile() throws Exception {
        MasterfileJsonMasterLastModifiedEntity entity = parse("{\"identifier\":\"master_last_modified\",\"master\":["
                + "{\"identifier\":\"conf_master\",\"lastModified\":\"2026-12-01T00:00:00+09:00\"},"
                + "{\"identifier\":\"\",\"lastModified\":\"\"}]}");
        // Two entries go in, and only the filled one may come out.
        assertEquals(1, entity.master.length);
        assertEquals("conf_master", entity.master[0].identifier);
        assertEquals("2026-12-01T00:00:00+09:00", entity.master[0].lastModified);

        assertThrows(Exception.class, () -> parse("{\"identifier\":\"conf_master\",\"master\":[]}"));
    }
}
