/*
 * Runs on its own thread and copies one cached entry from an input stream into the write end of a
 * pipe that the provider hands to a reader. Closing both streams when the copy ends gives the
 * reader end-of-file.
 */
package com.telbero.android.lib.controller.provider;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a cached entry into the write end of the provider's pipe and closes both, which ends the
 * reader's data.
 */
final class StreamPipeWriter extends Thread {
    private final SGContentProvider provider;
    private final String key;
    private final InputStream in;
    private final ParcelFileDescriptor.AutoCloseOutputStream out;

    StreamPipeWriter(SGContentProvider provider, String key, InputStream in, ParcelFileDescriptor.AutoCloseOutputStream out) {
        this.provider = provider;
        this.key = key;
        this.in = in;
        this.out = out;
    }

    @Override
    public void run() {
        // read returns -1 at the end of the stream, which ends the loop. A read of 0 bytes writes
        // nothing and the loop goes on.
        byte[] buffer = new byte[8192];
        try {
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // An error stops the copy early. The reader then gets only the bytes written so far
            // before the pipe closes.
            Log.w(provider.tag, "writing " + key + " stopped: " + e);
        } finally {
            try {
                // Closing the AutoCloseOutputStream also closes its ParcelFileDescriptor. That is
                // what ends the pipe for the reader.
                in.close();
                out.close();
            } catch (IOException e) {
                Log.w(provider.tag, "closing " + key + ": " + e);
            }
        }
    }
}
