/*
 * Copies the whole content of one file stream into another by transferring between their channels,
 * then closes both channels.
 */
package com.minovex.video.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class StreamCopier {

    public static void copy(FileInputStream from, FileOutputStream to) throws IOException {
        FileChannel in = null, out = null;
        try {
            in = from.getChannel();
            out = to.getChannel();
            in.transferTo(0, in.size(), out);
        } finally {
            // The nested finally makes sure the output channel is still closed when closing the
            // input channel throws.
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (out != null)
                    out.close();
            }
        }
    }

}
