package com.google.android.exoplayer2.extractor;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer 2's extractors (no registry here serves ExoPlayer). No audio is decoded:
 * the stand-in reads only a WAV (RIFF/WAVE, PCM) header, for the media's duration; any other
 * format is refused as unrecognised, as a player without a matching extractor would.
 */
public class DefaultExtractorsFactory {

    /** Reads the WAV header at the start of in and returns the duration in ms. */
    public long readDurationMs(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] id = new byte[4];
        data.readFully(id);
        if (!"RIFF".equals(new String(id, "US-ASCII"))) {
            throw new IOException("unrecognised media format (the stand-in reads WAV only)");
        }
        data.readInt();
        data.readFully(id);
        if (!"WAVE".equals(new String(id, "US-ASCII"))) {
            throw new IOException("unrecognised media format (the stand-in reads WAV only)");
        }
        long byteRate = -1;
        while (true) {
            try {
                data.readFully(id);
            } catch (EOFException e) {
                throw new IOException("WAV without a data chunk");
            }
            long size = Integer.reverseBytes(data.readInt()) & 0xffffffffL;
            String chunk = new String(id, "US-ASCII");
            if ("fmt ".equals(chunk)) {
                byte[] fmt = new byte[(int) size];
                data.readFully(fmt);
                byteRate = (fmt[8] & 0xff) | (fmt[9] & 0xff) << 8 | (fmt[10] & 0xff) << 16 | (long) (fmt[11] & 0xff) << 24;
            } else if ("data".equals(chunk)) {
                if (byteRate <= 0) {
                    throw new IOException("WAV without a format chunk");
                }
                return size * 1000 / byteRate;
            } else {
                data.skipBytes((int) size);
            }
        }
    }
}
