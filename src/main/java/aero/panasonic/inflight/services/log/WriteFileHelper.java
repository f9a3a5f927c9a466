/*
 * Buffers log text in memory and appends it to files named "log-<number>" in a Download/Panasonic
 * folder on external storage, each capped at 500 KiB. saveLog copies text into the buffer while it
 * fits. Otherwise it flushes the buffer and writes the text straight to files, moving to a new
 * file as each one fills. getOrCreateLogFile reuses the highest-numbered file while it is under
 * the cap, or creates one named from the current time. Each call to getLatestLogFile deletes all
 * but the five highest-numbered files.
 */
package aero.panasonic.inflight.services.log;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WriteFileHelper {

    public static final String DEFAULT_DIRECTORY = Environment.getExternalStorageDirectory() + "/Download/Panasonic";
    public final String directoryPath = DEFAULT_DIRECTORY;
    /**
     * 512000 bytes. This caps both the in-memory buffer and the size of each file.
     */
    private static final int MAX_FILE_LENGTH = 500 * 1024;
    public final byte[] buffer = new byte[MAX_FILE_LENGTH];
    public File panasonicDirectory;
    /**
     * Count of bytes at the start of buffer that are not yet written to a file.
     */
    public int bufferLength = 0;

    public WriteFileHelper() {
        panasonicDirectory = new File(directoryPath);
        if (!panasonicDirectory.exists()) {
            panasonicDirectory.mkdirs();
        }
    }

    /**
     * Appends byteCount bytes of data from offset to an existing file and returns byteCount. It
     * returns 0 if data is null, the count is negative, the file is missing or the write fails,
     * and callers treat 0 as nothing written.
     */
    public static int appendBytes(File logFile, byte[] data, int offset, int byteCount) {
        // If some unexpected error happened, we'll give up changing the file.
        if (data == null || byteCount < 0 || !logFile.exists()) {
            return 0;
        }
        try (OutputStream out = new FileOutputStream(logFile, true)) {
            // This is actually the appending
            out.write(data, offset, byteCount);

            byte firstByte = data[offset];
            byte endByte = data[offset+byteCount-1];

            return byteCount;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Return the newest log file in the panasonic directory, or null if there is none.
     * All but the five newest log files are deleted.
     *
     * @return The newest log file, or null.
     */
    public final File getLatestLogFile() {
        List<File> listFiles = getLogFiles();
        listFiles.size();
        if (listFiles.size() <= 0)
            return null;
        // Each id is the name suffix after "log-". A non-numeric suffix is printed and counted as
        // 0, so it sorts first.
        long fileIds[] = new long[listFiles.size()];
        for (int i = 0; i < listFiles.size(); i++) {
            try {
                String idString = listFiles.get(i).getName().substring("log-".length());
                long id = Long.parseLong(idString);
                fileIds[i] = id;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                fileIds[i] = 0;
            }
        }
        Arrays.sort(fileIds);
        // With seven files, the two lowest ids are deleted and five remain.
        int deleteOldIndex = listFiles.size() - 5;
        for (int i = 0; i < deleteOldIndex; i++) {
            String fileName = "log-" + fileIds[i];
            File file = new File(directoryPath, fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        // The highest id after sorting names the newest file.
        String fileName = "log-" + fileIds[fileIds.length - 1];
        File file = new File(directoryPath, fileName);
        return file;
    }

    /**
     * Find the latest log file. If the file size is less than MAX_FILE_LENGTH, return it.
     * Otherwise, create the new file and return it.
     *
     * @return Fit file to write logs.
     * @throws IOException if cannot create a new file.
     */
    public final File getOrCreateLogFile() throws IOException {
        File latestFile = getLatestLogFile();
        if (latestFile != null) {
            latestFile.getName();
        }
        if (latestFile != null &&  latestFile.length() < MAX_FILE_LENGTH) {
            return latestFile;
        } else {
            String fileName;
            // Names start from the current time in milliseconds and step up by one until unused:
            // if log-1700 exists, log-1701 is tried next.
            long idx = System.currentTimeMillis();
            while (true) {
                fileName = "log-" + idx;
                File file = new File(directoryPath, fileName);
                if (!file.exists()) {
                    break;
                }
                idx += 1;
            }
            File newFile = new File(directoryPath, fileName);
            newFile.createNewFile();
            // Called again so that pruning counts the file just created.
            getLatestLogFile();
            return newFile;
        }
    }

    public void flush() {
        if (bufferLength > 0) {
            try {
                File file = getOrCreateLogFile();
                // Example: the file holds 500000 bytes and the buffer 20000. Capacity is 12000, so
                // 12000 bytes fill this file, which is now at the cap, so getOrCreateLogFile
                // returns a new file for the remaining 8000.
                int capacity = MAX_FILE_LENGTH - (int) file.length();
                if (bufferLength > capacity) {
                    byte[] buf = buffer;
                    int i = appendBytes(file, buf, 0, capacity);
                    file = getOrCreateLogFile();
                    appendBytes(file, buf, i, bufferLength - i);
                } else {
                    appendBytes(file, buffer, 0, bufferLength);
                }
                // Reached only after both appends. An IOException from getOrCreateLogFile skips
                // this line, so bufferLength stays unchanged.
                bufferLength = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists regular files whose names begin with "log-", or an empty list if the folder no longer
     * exists.
     */
    public List<File> getLogFiles() {
        List<File> listFiles = new ArrayList<>();
        if (panasonicDirectory.exists()) {
            for (File file : panasonicDirectory.listFiles()) {
                if (file.isFile() && file.getName().startsWith("log-")) {
                    listFiles.add(file);
                }
            }
        }
        return listFiles;
    }

    public void saveLog(String log) {
        "saveLog(): log = ".concat(String.valueOf(log)).length();
        int logLength = log.getBytes().length;
        // Strict less-than means text that exactly fills the rest of the buffer takes the direct
        // path. With 511990 bytes used, a 10-byte log is not buffered.
        if (logLength < buffer.length - bufferLength) {
            System.arraycopy(log.getBytes(), 0, buffer, bufferLength, logLength);
            bufferLength += logLength;
            return;
        }
        // Flushing first makes the older buffered text land in the files ahead of this text.
        flush();
        try {
            File file;
            int index = 0;
            byte[] data = log.getBytes();
            int dataSize = data.length;
            "saveLog(): log length = ".concat(String.valueOf(dataSize)).length();
            // Each pass fills the latest file, and getOrCreateLogFile moves to a new file once it
            // reaches the cap. 1200000 bytes into empty storage go out as 512000, 512000 and
            // 176000. A 0 return from appendBytes ends the loop.
            while (index < dataSize) {
                "saveLog(): index = ".concat(String.valueOf(index)).length();
                file = getOrCreateLogFile();
                file.getName();
                int fileRemainingCapacity = MAX_FILE_LENGTH - (int) file.length();
                int moreCapacityNeeded = dataSize - index;
                int byteCount = Math.min(fileRemainingCapacity, moreCapacityNeeded);
                int bytesAppendedCount = appendBytes(file, data, index, byteCount);
                if (bytesAppendedCount <= 0) {
                    break;
                }

                // increase the index;
                index += bytesAppendedCount;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }
}
