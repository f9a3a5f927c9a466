/*
 * Static helpers for streams and files: reading a stream into text or bytes, computing a file's
 * CRC32 checksum, checking that a path exists, formatting bytes as Java source text, and reading
 * the first entry of an in-memory ZIP archive. The ZIP helpers hand the entry stream to the stream
 * readers, which read only until the end of that entry.
 */
package aero.panasonic.inflight.services.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static String inputStreamToString(InputStream inputStream) {
        return inputStreamToString(inputStream, true);
    }

    /**
     * @param newLine Whether to insert newLine or not at the end of line
     */
    public static String inputStreamToString(InputStream inputStream,
                                             boolean newLine) {
        // Scanner splits on any line terminator, so "\r\n" endings become "\n" when newLine is
        // true and vanish when it is false; with newLine, the result ends in a newline unless it
        // is empty. Closing the Scanner also closes the given stream.
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        Scanner in = new Scanner(bis);

        StringBuilder result = new StringBuilder();
        while (in.hasNextLine()) {
            result.append(in.nextLine());
            if (newLine)
                result.append("\n");
        }
        in.close();

        return result.toString();
    }

    /**
     * Returns {file length, CRC32 value}. The read loop only pushes every byte through the
     * CheckedInputStream; an empty file gives {0, 0}, because the CRC32 of no bytes is 0.
     * FileNotFoundException must be caught before its superclass IOException, and it is rethrown
     * without the error log that other I/O failures get.
     */
    public static long[] computeCRC32Checksum(String path) throws Exception {
        long[] cheksumData = new long[]{0l, 0l};
        // compute CRC32 Checksum of the file
        try {

            File file = FileUtil.isValidFile(path);
            if (file == null)
                return new long[]{0, 0};
            try (CheckedInputStream cis = new CheckedInputStream(
                    new BufferedInputStream(new FileInputStream(file)),
                    new CRC32())) {
                long filesize = cheksumData[0] = file.length();
                byte[] buf = new byte[128];
                while (cis.read(buf) >= 0) {
                }
                long value = cheksumData[1] = cis.getChecksum().getValue();
                Log.v("FileUtil", "CheckSum: " + (value) + ", FileSize: "
                        + filesize + "" + path);
            }
        } catch (FileNotFoundException e1) {
            throw e1;
        } catch (IOException e) {
            Log.e("FileUtil", e.getMessage());
            throw e;
        }

        return cheksumData;
    }

    /**
     * Copies the stream in 1024-byte blocks until read returns -1 and returns the bytes, or null
     * on an I/O error; the input stream is left open.
     */
    public static byte[] inputStreamToByteArray(InputStream in) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read bytes from the input stream and store them in buffer
            while ((len = in.read(buffer)) != -1) {
                // write bytes from the buffer into output stream
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception, including the one new File throws for a null path, is turned into
     * FileNotFoundException, so the method either returns an existing File or throws; an existing
     * directory also passes.
     */
    public static File isValidFile(String file)
            throws FileNotFoundException {

        try {
            File f = new File(file);
            if (!f.exists()) {
                throw new FileNotFoundException();
            }
            return f;
        } catch (Exception e) {
            throw new FileNotFoundException();
        }
    }

    /**
     * Formats each byte as two uppercase hex digits, with negative bytes shown as their unsigned
     * value, so {10, -1} gives "{(byte) 0x0A,(byte) 0xFF,}", with a comma after the last item too.
     */
    public static String printBytes(byte[] byteArray) {
        StringBuilder text = new StringBuilder("{");
        for (byte b : byteArray) {
            text.append(String.format("(byte) 0x%02X,", b));
        }
        text.append("}");
        return text.toString();
    }

    /**
     * Only the first entry is read, up to its end; an archive with no entries, or an I/O error,
     * gives null.
     */
    public static byte[] unzip(byte[] bytes) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new ByteArrayInputStream(bytes));
            {
                if (zis.getNextEntry() == null)
                    return null;
                return inputStreamToByteArray(zis);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String unzipBytesToString(byte[] bytes) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new ByteArrayInputStream(bytes));
            {
                if (zis.getNextEntry() == null)
                    return null;
                return inputStreamToString(zis);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
