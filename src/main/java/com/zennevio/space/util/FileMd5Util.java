/*
 * Computes a file's MD5 as lowercase hex and checks it against an expected value. computeFileMd5
 * streams the file through MessageDigest, bytesToHex renders the digest, and verifyFileMd5
 * compares the result without regard to case.
 */
package com.zennevio.space.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileMd5Util {
    private static final String logTag = "SignUtils";

    /**
     * 计算文件的md5
     *
     * @param file 文件
     */
    public static String computeFileMd5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length = -1;
            // Reads 8 KB at a time, so the file is never held in memory whole; read returns -1 at
            // end of file, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                md5.update(buffer, 0, length);
            }
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            // Any failure, a missing file included, ends in a null result once the finally block
            // has closed the stream.
            Logger.logError(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Logger.logError(ioe.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Convert the byte array to a hex string.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
        int v;
        int pos = 0;
        for (int j = 0; j < bytes.length; j++) {
            // Masking drops sign extension: byte -85 becomes 171, written as "a" then "b".
            v = bytes[j] & 0xFF;
            hexChars[pos++] = HEX_CHARS[v >>> 4 & 0x0F];
            hexChars[pos++] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean verifyFileMd5(File file, String md5) {
        // TextUtils.isEmpty is true for null as well as "", so both throw.
        if (TextUtils.isEmpty(md5)) {
            throw new RuntimeException("md5 cannot be empty");
        }
        String fileMd5 = computeFileMd5(file);
        Logger.logDebug(logTag, String.format("file's md5=%s, real md5=%s", fileMd5, md5));
        // If the digest could not be computed, fileMd5 is null and the result is false.
        return md5.equalsIgnoreCase(fileMd5);
    }
}
