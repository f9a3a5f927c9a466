/*
 * Drives Log.appendLog through its static state: logFile, logWriter and logDate. forgetTheLogFile
 * closes the writer and clears all three after each test, and it is also called mid-test to act as
 * a new run. The first test blocks the log directory; the second checks that the same day's file
 * is appended to.
 */
package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** appendLog writes the day's log file under the external storage's Download folder. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @After
    public void forgetTheLogFile() throws IOException {
        if (Log.logWriter != null) {
            Log.logWriter.close();
        }
        Log.logWriter = null;
        Log.logFile = null;
        Log.logDate = null;
    }

    @Test
    public void nothingIsWrittenWhileTheLogDirectoryCannotBeCreated() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Creating Download as a plain file means the directory cannot be made there, so appendLog
        // must leave both file and writer null.
        assertTrue(new File(storage, "Download").createNewFile());

        Log.appendLog("first line");

        assertNull(Log.logFile);
        assertNull(Log.logWriter);
    }

    @Test
    public void aNewRunAppendsToTheDaysLogFile() throws IOException {
        Log.appendLog("first run");
        File file = Log.logFile;
        // Clearing the static state acts as a restart while the file stays on disk.
        forgetTheLogFile();

        Log.appendLog("second run");

        assertEquals(file, Log.logFile);
        // Both lines, in order, show the file was appended to rather than overwritten.
        assertEquals("first run\nsecond run\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
