package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File moves and deletes for the photo vault.
 */
public class FileOps {

    /**
     * Moves src to dst, creating dst's folder; copies and deletes where a rename can't cross
     * file systems. False when nothing was moved.
     */
    public static boolean move(String src, String dst) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            to.delete();
            return false;
        }
        return from.delete();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
