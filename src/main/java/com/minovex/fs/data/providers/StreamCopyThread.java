/*
 * Copies an input stream to an output stream on its own thread in 8 KB chunks, closing both when
 * done.
 */
package com.minovex.fs.data.providers;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StreamCopyThread extends Thread {
    InputStream input;
    OutputStream output;

    StreamCopyThread(InputStream in, OutputStream out) {
        input = in;
        output = out;
    }

    @Override
    public void run() {
        byte[] buf = new byte[8192];
        int len;

        // Both streams are closed on exit, including after an IOException, which is logged rather
        // than rethrown.
        try (InputStream in = input; OutputStream out = output) {
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.flush();
        }
        catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Exception transferring file", e);
        }
    }
}
