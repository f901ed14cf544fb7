package vn.norlano.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts images between files and Base64 text.
 */
public class TypeConverter {

    /**
     * Decodes the Base64 text into a new file in the app's cache directory; each call writes its
     * own file, so several images can be converted for one upload. Returns null for empty or
     * invalid text or when the file cannot be written.
     */
    public static File base64ToFile(Context context, String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        OutputStream out = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            File file = File.createTempFile("upload_", ".jpg", context.getCacheDir());
            out = new FileOutputStream(file);
            out.write(bytes);
            out.flush();
            return file;
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The file's bytes Base64-encoded without line breaks, or null if it cannot be read.
     */
    public static String fileToBase64(File file) {
        if (file == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
