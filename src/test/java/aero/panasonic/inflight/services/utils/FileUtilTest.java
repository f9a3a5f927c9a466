/*
 * Checks FileUtil.computeCRC32Checksum on a temporary nine-byte file. It must return the byte
 * length and the CRC32 value, and afterwards no open descriptor of the process may point at the
 * file.
 */
package aero.panasonic.inflight.services.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** computeCRC32Checksum gives the file's size and CRC32 and leaves no handle on the file open. */
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theChecksumLeavesTheFileClosed() throws Exception {
        File file = folder.newFile("data.txt");
        Files.write(file.toPath(), "123456789".getBytes(StandardCharsets.US_ASCII));

        long[] checksum = FileUtil.computeCRC32Checksum(file.getPath());

        assertEquals(9L, checksum[0]);
        // 0xCBF43926 is the standard CRC-32 check value for the ASCII string 123456789.
        assertEquals(0xCBF43926L, checksum[1]);
        // Descriptor links resolve to real paths, so the file's path is resolved the same way
        // before comparing.
        Path real = file.toPath().toRealPath();
        // /proc/self/fd lists this process's open descriptors as symbolic links, so this check
        // needs Linux.
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(handles.anyMatch(handle -> real.equals(target(handle))));
        }
    }

    private static Path target(Path handle) {
        try {
            return Files.readSymbolicLink(handle);
        } catch (IOException e) {
            // A descriptor can close between listing and reading; null never equals the real path.
            return null;
        }
    }
}
