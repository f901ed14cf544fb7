package vn.norlano.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps as Base64 text for upload.
 */
public class Base64BitmapUtil {

    /**
     * The bitmap as JPEG data at the given quality (0-100), Base64-encoded without line breaks;
     * null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
