package com.dortedex.stubs.portal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in of the hosting service for local runs and tests: the media it hands out, made in code.
 * Snapshots are PNG images; exported recordings are MP4 files (a file type box and a media data
 * box of bytes derived from the recording) packed in a zip.
 */
final class Media {

    private Media() {
    }

    /** A PNG of the size: a gradient whose red follows the seed, under a white band. */
    static byte[] png(int width, int height, int seed) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream pixels = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        boolean band = y < height / 10;
                        row[1 + x * 3] = (byte) (band ? 255 : seed * 53);
                        row[2 + x * 3] = (byte) (band ? 255 : x * 255 / Math.max(1, width - 1));
                        row[3 + x * 3] = (byte) (band ? 255 : y * 255 / Math.max(1, height - 1));
                    }
                    pixels.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static void chunk(DataOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = ascii(type);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.writeInt(content.length);
        out.write(typeBytes);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }

    /**
     * An MP4 file for the part of a recording: 'ftyp', then 'mdat' with 250 bytes per second of
     * the part (at least 256, at most 64 KiB) from a generator seeded with the recording and times.
     */
    static byte[] mp4(String recordingId, long fromMillis, long toMillis) {
        int length = (int) Math.max(256, Math.min(64 * 1024, (toMillis - fromMillis) / 4));
        // The file holds only an 'ftyp' box and an 'mdat' box, with no 'moov' box. The 'mdat'
        // bytes are pseudo-random rather than encoded video, so no player can decode them, unlike
        // a real MP4 recording.
        ByteBuffer file = ByteBuffer.allocate(32 + length).putInt(24).put(ascii("ftypisom")).putInt(0x200)
                .put(ascii("isommp41")).putInt(8 + length).put(ascii("mdat"));
        long state = (recordingId + ":" + fromMillis + ":" + toMillis).hashCode();
        while (file.hasRemaining()) {
            state = state * 6364136223846793005L + 1442695040888963407L;
            file.put((byte) (state >>> 56));
        }
        return file.array();
    }

    /** A zip of the named files, in the map's order. */
    static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
