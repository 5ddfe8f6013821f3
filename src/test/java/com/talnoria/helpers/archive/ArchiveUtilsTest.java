/*
 * Builds .tgz archives byte by byte and checks that ArchiveUtils.extract writes files and folders
 * where they belong and throws IOException for an entry whose path leaves the target folder.
 * header writes a 512-byte ustar header, entry adds the data padded to whole blocks, and tgz gzips
 * the entries followed by the two zero blocks that end an archive.
 */
package com.talnoria.helpers.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

/**
 * ArchiveUtils on .tgz files written by the test (a minimal ustar writer below).
 */
public class ArchiveUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsFilesAndFoldersOfATgz() throws Exception {
        // 700 bytes take a 512-byte block and 188 bytes of a second one, so the reader must follow
        // data across a block edge and skip 324 bytes of padding.
        byte[] image = new byte[700]; // more than one 512-byte block
        // The cast wraps every 256 bytes, so data read from the wrong offset shows up as a
        // mismatch.
        for (int i = 0; i < image.length; i++)
            image[i] = (byte) i;
        File tgz = tgz(entry("imageItem.json", "{\"splashscreen\":[]}".getBytes(StandardCharsets.UTF_8)),
                dir("loadingImages/"),
                entry("loadingImages/splash.png", image));
        File dest = tmp.newFolder("data");

        ArchiveUtils.extract(tgz, dest);

        assertEquals("{\"splashscreen\":[]}", new String(Files.readAllBytes(new File(dest, "imageItem.json").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(image, Files.readAllBytes(new File(dest, "loadingImages/splash.png").toPath()));
    }

    @Test
    public void refusesAnEntryOutsideTheFolder() throws Exception {
        // Against dest, "../evil.txt" would land in dest's parent folder, which is the file
        // checked afterwards.
        File tgz = tgz(entry("../evil.txt", "x".getBytes(StandardCharsets.UTF_8)));
        File dest = tmp.newFolder("data");
        try {
            ArchiveUtils.extract(tgz, dest);
            fail("extracted outside the folder");
        } catch (IOException expected) {
            assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
        }
    }

    private File tgz(byte[]... entries) throws IOException {
        File file = tmp.newFile();
        OutputStream out = new GZIPOutputStream(new FileOutputStream(file));
        for (byte[] e : entries)
            out.write(e);
        // Two zero blocks, 1024 bytes, mark the end of the archive.
        out.write(new byte[1024]); // end of archive
        out.close();
        assertTrue(file.length() > 0);
        return file;
    }

    private static byte[] dir(String name) {
        return header(name, 0, '5');
    }

    private static byte[] entry(String name, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header(name, data.length, '0'), 0, 512);
        out.write(data, 0, data.length);
        // Pads to the next multiple of 512. For 700 bytes that is (512 - 188) % 512 = 324, and for
        // exactly 512 bytes the outer % 512 turns 512 into 0.
        out.write(new byte[(512 - data.length % 512) % 512], 0, (512 - data.length % 512) % 512);
        return out.toByteArray();
    }

    /**
     * Field offsets follow ustar: name at 0, mode at 100, owner ids at 108 and 116, size at 124,
     * time at 136, type at 156, and magic at 257. The size is eleven octal digits, so 700 is
     * written as "00000001274".
     */
    private static byte[] header(String name, long size, char type) {
        byte[] h = new byte[512];
        put(h, 0, name);
        put(h, 100, "0000644");
        put(h, 108, "0000000");
        put(h, 116, "0000000");
        put(h, 124, String.format("%011o", size));
        put(h, 136, "00000000000");
        h[156] = (byte) type;
        put(h, 257, "ustar");
        put(h, 263, "00");
        // The checksum is the sum of all 512 unsigned bytes with its own eight bytes counted as
        // spaces, written in octal at offset 148.
        for (int i = 148; i < 156; i++)
            h[i] = ' ';
        long sum = 0;
        for (byte b : h)
            sum += b & 0xFF;
        put(h, 148, String.format("%06o", sum));
        return h;
    }

    /**
     * Copies the ASCII bytes only. The header's unused bytes stay zero from new byte[512], and
     * those zeros end each field.
     */
    private static void put(byte[] h, int offset, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, h, offset, bytes.length);
    }
}
