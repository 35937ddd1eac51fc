package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The files the server replacement serves under /files/: plain generated placeholders, no art.
 * Images (*.png) are one solid colour picked from the path, audio (*.wav) is one second of
 * silence, a package (*.apk) is a fixed run of bytes. A "Range: bytes=N-" request gets the rest
 * of the file from N (206). Pages under /web/ (links of the data such as the splash's detailUrl)
 * are a plain HTML page naming their path.
 */
final class Files {

    /** Bytes of every served audio file. */
    static final int WAV_SIZE = 44 + 8000;
    private static final int APK_SIZE = 4096;

    private Files() {
    }

    static void register(ContentServer s) {
        s.path("/files/", call -> {
            String path = call.path();
            byte[] body;
            String type;
            if (path.endsWith(".png")) {
                body = png(path);
                type = "image/png";
            } else if (path.endsWith(".wav")) {
                body = wav();
                type = "audio/wav";
            } else if (path.endsWith(".apk")) {
                body = apk();
                type = "application/vnd.android.package-archive";
            } else {
                return new ContentServer.Reply(404, "text/plain", new byte[0]);
            }
            return ranged(call.header("Range"), type, body);
        });
        s.path("/web/", call -> new ContentServer.Reply(200, "text/html; charset=utf-8", ("<html><head><title>"
                + call.path() + "</title></head><body><p>" + call.path() + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 (hex) of the package served at an .apk path. */
    static String apkMd5() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk())) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int apkSize() {
        return APK_SIZE;
    }

    private static ContentServer.Reply ranged(String range, String type, byte[] body) {
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            int dash = spec.indexOf('-');
            try {
                int from = Integer.parseInt(spec.substring(0, dash).trim());
                if (from >= body.length) {
                    return new ContentServer.Reply(416, type, new byte[0])
                            .header("Content-Range", "bytes */" + body.length);
                }
                byte[] part = new byte[body.length - from];
                System.arraycopy(body, from, part, 0, part.length);
                return new ContentServer.Reply(206, type, part)
                        .header("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            } catch (RuntimeException e) {
                // not a "bytes=N-" range: the whole file
            }
        }
        return new ContentServer.Reply(200, type, body);
    }

    private static byte[] apk() {
        byte[] b = new byte[APK_SIZE];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    private static byte[] wav() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            int data = WAV_SIZE - 44;
            out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(Integer.reverseBytes(36 + data));
            out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(Integer.reverseBytes(data));
            for (int i = 0; i < data; i++) {
                out.write(128);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 32x32 PNG of one colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        int rgb = path.hashCode() & 0xffffff | 0x404040;
        int w = 32;
        int h = 32;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
