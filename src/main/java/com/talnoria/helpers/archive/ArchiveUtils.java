package com.talnoria.helpers.archive;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks the .tgz archives the app ships and downloads (gzip around a tar), with a small tar
 * reader: plain files and folders, ustar name prefixes and GNU long names; other entries (links,
 * pax headers) are skipped.
 */
public final class ArchiveUtils {

    private static final int BLOCK = 512;

    private ArchiveUtils() {
    }

    /**
     * Extracts every file of a .tgz into a folder, creating the folders its paths name and
     * overwriting files already there.
     *
     * @param archive the .tgz file
     * @param destDir the folder the archive's paths are relative to
     * @throws IOException on a read or write failure, a truncated archive or an entry that would
     *         land outside destDir
     */
    public static void extract(File archive, File destDir) throws IOException {
        InputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(archive)));
        try {
            String destPath = destDir.getCanonicalPath();
            String root = destPath + File.separator;
            byte[] header = new byte[BLOCK];
            String longName = null;
            while (true) {
                readFully(in, header);
                if (isZero(header))
                    break;
                long size = parseOctal(header, 124, 12);
                char type = (char) header[156];
                String name = longName != null ? longName : headerName(header);
                longName = null;

                if (type == 'L') { // GNU long name: the data is the next entry's name
                    byte[] data = new byte[(int) size];
                    readFully(in, data);
                    skip(in, padding(size));
                    longName = cString(data, 0, data.length);
                    continue;
                }
                File target = new File(destDir, name);
                String path = target.getCanonicalPath();
                if (!path.startsWith(root) && !path.equals(destPath))
                    throw new IOException("Entry outside the destination: " + name);

                if (type == '5') {
                    mkdirs(target);
                } else if (type == '0' || type == '\0' || type == '7') {
                    mkdirs(target.getParentFile());
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(in, out, size);
                    } finally {
                        out.close();
                    }
                    skip(in, padding(size));
                } else {
                    skip(in, size + padding(size));
                }
            }
        } finally {
            in.close();
        }
    }

    private static String headerName(byte[] header) {
        String name = cString(header, 0, 100);
        if (header[257] == 'u' && header[258] == 's' && header[259] == 't' && header[260] == 'a' && header[261] == 'r') {
            String prefix = cString(header, 345, 155);
            if (prefix.length() > 0)
                name = prefix + "/" + name;
        }
        return name;
    }

    private static String cString(byte[] bytes, int offset, int length) {
        int end = offset;
        while (end < offset + length && bytes[end] != 0)
            end++;
        try {
            return new String(bytes, offset, end - offset, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parseOctal(byte[] bytes, int offset, int length) {
        // Octal digits, maybe after leading spaces, ended by a space or NUL.
        long value = 0;
        boolean started = false;
        for (int i = offset; i < offset + length; i++) {
            byte b = bytes[i];
            if (b >= '0' && b <= '7') {
                value = value * 8 + (b - '0');
                started = true;
            } else if (started) {
                break;
            }
        }
        return value;
    }

    private static boolean isZero(byte[] block) {
        for (byte b : block)
            if (b != 0)
                return false;
        return true;
    }

    private static long padding(long size) {
        return (BLOCK - size % BLOCK) % BLOCK;
    }

    private static void mkdirs(File dir) throws IOException {
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int n = in.read(buffer, done, buffer.length - done);
            if (n < 0)
                throw new EOFException("Truncated tar archive");
            done += n;
        }
    }

    private static void copy(InputStream in, OutputStream out, long size) throws IOException {
        byte[] buffer = new byte[8192];
        long left = size;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0)
                throw new EOFException("Truncated tar archive");
            out.write(buffer, 0, n);
            left -= n;
        }
    }

    private static void skip(InputStream in, long count) throws IOException {
        byte[] buffer = new byte[BLOCK];
        long left = count;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0)
                throw new EOFException("Truncated tar archive");
            left -= n;
        }
    }
}
