package com.dortedex.stubs.portal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in of the hosting service for local runs and tests: the media it hands out, made in code.
 * Snapshots are PNG images, exported recordings are MP4 files with a file type box and a media
 * data box of bytes derived from the recording, packed in a zip.
 */
final class Media {

    private Media() {
    }

    /** A PNG of the size: a gradient whose colour follows the seed, with a band at the top. */
    static byte[] png(int width, int height, int seed) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream pixels = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean band = y < height / 10;
                    row[1 + x * 3] = (byte) (band ? 255 : (seed * 53) & 0xff);
                    row[2 + x * 3] = (byte) (band ? 255 : x * 255 / Math.max(1, width - 1));
                    row[3 + x * 3] = (byte) (band ? 255 : y * 255 / Math.max(1, height - 1));
                }
                pixels.write(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        try {
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.write(new byte[] {8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        data.writeInt(content.length);
        data.write(typeBytes);
        data.write(content);
        data.writeInt((int) crc.getValue());
    }

    /**
     * An MP4 file for the part of a recording: 'ftyp' then 'mdat' with 250 bytes per second of
     * the part (at least 256, at most 64 KiB), from a generator seeded with the name and times.
     */
    static byte[] mp4(String recordingId, long fromMillis, long toMillis) {
        int length = (int) Math.max(256, Math.min(64 * 1024, (toMillis - fromMillis) / 4));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        try {
            data.writeInt(24);
            data.writeBytes("ftypisom");
            data.writeInt(0x200);
            data.writeBytes("isommp41");
            data.writeInt(8 + length);
            data.writeBytes("mdat");
            long state = (recordingId + ":" + fromMillis + ":" + toMillis).hashCode();
            for (int i = 0; i < length; i++) {
                state = state * 6364136223846793005L + 1442695040888963407L;
                data.write((int) (state >>> 56));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A zip of the named files, in the map's order. */
    static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
