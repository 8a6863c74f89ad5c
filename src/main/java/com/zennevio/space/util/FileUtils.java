package com.zennevio.space.util;

import com.zennevio.space.config.AppPaths;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * File helpers: folder sizes, readable size text, deleting files and folders, reading bytes.
 */
public class FileUtils {

    /**
     * Total length of every file under the folder (or the file's own length); 0 when it is missing.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Readable size: bytes below 1 KB, then KB, MB and GB with two decimals, e.g. "1.50MB".
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return String.format(Locale.US, "%.2fKB", kiloByte);
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", gigaByte);
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteFolder(String path) {
        deleteFile(path);
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path is left alone.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Deletes the downloaded zip of a dance (dancePath/fileId.zip).
     */
    public static void deleteDanceFile(String fileId) {
        deleteFile(AppPaths.dancePath + fileId + ".zip");
    }

    /**
     * Reads up to buf.length bytes from the stream into buf and returns buf. Past the end of the
     * stream the rest of buf keeps what the caller put there (its 0xFF padding). Returns null when
     * the read fails or the stream has nothing left.
     */
    public static byte[] readBytes(DataInputStream in, byte[] buf) {
        try {
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return off == 0 ? null : buf;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
