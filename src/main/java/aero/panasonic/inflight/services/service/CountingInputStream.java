/*
 * Wraps a file stream and keeps a public running total of the bytes that the read calls actually
 * return.
 */
package aero.panasonic.inflight.services.service;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Counts the bytes read through the wrapped stream.
 */
public final class CountingInputStream extends FilterInputStream
{
    /**
     * Never reset by the stream. End of stream (-1) adds nothing.
     */
    public int bytesRead = 0;
    
    public CountingInputStream(FileInputStream inputStream) {
        super(inputStream);
    }

    @Override
    public final int read() throws IOException
    {
        int result = super.read();
        if (result != -1)
            bytesRead++;
        return result;
    }

    @Override
    public final int read(byte[] buffer, int byteOffset, int byteCount) throws IOException
    {
        int result = super.read(buffer, byteOffset, byteCount);
        // Adds the count actually returned, which can be smaller than byteCount: a request for
        // 1024 bytes that returns 300 adds 300. FilterInputStream's read(byte[]) goes through this
        // method, so it is counted too.
        if (result != -1)
            bytesRead += result;
        return result;
    }
}
