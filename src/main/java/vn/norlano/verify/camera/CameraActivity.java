/*
 * Launches the system camera, which writes into a file this activity names and shares through a
 * FileProvider content Uri, and passes that file's path back to its caller. onCreate picks the
 * file and starts the capture. onSaveInstanceState keeps the path if the activity is recreated
 * while the camera is open. onActivityResult then turns the camera's answer into RESULT_OK with
 * the path, or RESULT_CANCELED.
 */
package vn.norlano.verify.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes one photo with the system camera and answers RESULT_OK with its file path in the extra
 * "image_path". It has no screen of its own.
 */
public class CameraActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    private static final String EXTRA_TYPE = "type";
    private static final int REQUEST_CAPTURE = 1;

    private File imageFile;

    /**
     * type only names the file (1 ID front, 2 ID back, 3 face).
     */
    public static void startCamera(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping the launch here keeps the capture from starting a second time after recreation.
        if (savedInstanceState != null && savedInstanceState.getString(EXTRA_IMAGE_PATH) != null) {
            // Recreated while the camera was open; its result still comes to onActivityResult.
            imageFile = new File(savedInstanceState.getString(EXTRA_IMAGE_PATH));
            return;
        }
        // External files storage can be unavailable (null), so the cache directory is used
        // instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        // For type 2 this gives "camera_2_<current millis>.jpg", so each capture gets a new file.
        imageFile = new File(dir, "camera_" + getIntent().getIntExtra(EXTRA_TYPE, 0) + "_"
                + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, "vn.bbdong.fileprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write to the file through the content Uri without any
        // storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // With no camera app installed, the caller gets a cancel at once.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString(EXTRA_IMAGE_PATH, imageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A RESULT_OK with no file on disk is reported as a cancel, so a returned path always
        // names a file that existed at that moment.
        if (resultCode == RESULT_OK && imageFile != null && imageFile.exists()) {
            Intent result = new Intent();
            result.putExtra(EXTRA_IMAGE_PATH, imageFile.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
