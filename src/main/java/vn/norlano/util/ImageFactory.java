package vn.norlano.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, shrinking and saving of photos before they are uploaded. Methods given a missing or
 * unreadable image return null.
 */
public class ImageFactory {

    /**
     * Target size of compressBitmap's JPEG data.
     */
    private static final int MAX_COMPRESSED_BYTES = 100 * 1024;

    /**
     * Decodes the image file as it is.
     */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the image file scaled down by a whole factor so that it is about reqWidth by
     * reqHeight pixels (never smaller than that unless the image already is): a 2080x1560 photo
     * with 520x390 is decoded at 520x390, a 400x300 one as it is.
     */
    public static Bitmap decodeSampledBitmap(String path, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (options.outWidth > 0 && options.outHeight > 0) {
            sampleSize = (int) Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);
            if (sampleSize < 1) {
                sampleSize = 1;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 (not below 10) until the
     * data is at most 100 KB, and returns the bitmap decoded from that data.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_COMPRESSED_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * Decodes the image file at about 480x800 pixels and compresses it as compressBitmap does.
     */
    public static Bitmap compressImage(String path) {
        return compressBitmap(decodeSampledBitmap(path, 480f, 800f));
    }

    /**
     * The bitmap in ARGB_8888, copied if it has another pixel format.
     */
    public static Bitmap convertToArgb8888(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Saves the bitmap as a JPEG in a new file of the app's cache directory (each call its own
     * file) and returns the file's path, or null if it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("img_", ".jpg", context.getCacheDir());
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
