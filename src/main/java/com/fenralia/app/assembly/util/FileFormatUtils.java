/*
 * Opens the file, reads its first bytes once and compares them with fixed signatures in the order
 * GIF, JPEG, PNG, BMP, returning UNKNOWN when none matches.
 */
package com.fenralia.app.assembly.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells an image file's format from its first bytes (magic numbers), whatever its name says. */
public class FileFormatUtils {

    public enum FileType {
        GIF, JPEG, PNG, BMP, UNKNOWN
    }

    public static FileType getType(String path) throws IOException {
        byte[] head = new byte[8];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            // One read may return fewer than 8 bytes, or -1 for an empty file, so each check first
            // tests n; a missing file throws to the caller.
            n = in.read(head);
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return FileType.GIF;
        }
        // Java bytes are signed, so 0xFF is stored as -1; & 0xFF turns it back into 255 before the
        // compare.
        if (n >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return FileType.JPEG;
        }
        if (n >= 8 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G'
                && head[4] == 0x0D && head[5] == 0x0A && head[6] == 0x1A && head[7] == 0x0A) {
            return FileType.PNG;
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return FileType.BMP;
        }
        return FileType.UNKNOWN;
    }
}
