/*
 * Face check: after the camera permission is granted, the user takes a photo with the camera; the
 * photo is shown in place and uploaded, and a successful upload opens the borrow confirmation and
 * closes this screen. The permission request is a subscription held in disposables until
 * onDestroy. The camera result comes back through onActivityResult under REQUEST_FACE.
 */
package vn.norlano.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import vn.norlano.R;
import vn.norlano.borrow.BorrowDetail;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.ShowToast;
import vn.norlano.verify.camera.CameraActivity;

/**
 * Face check before borrowing: a face photo is taken with the camera, uploaded as livingPictures,
 * and the borrow confirmation follows.
 */
public class LoadingActivity extends BaseCommonTopbarActivity {

    /**
     * Request code sent to CameraActivity and matched in onActivityResult.
     */
    private static final int REQUEST_FACE = 300;

    private ImageView ivFace;
    /**
     * Holds the permission subscriptions so onDestroy can dispose them; each tap on the button
     * adds one.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.face_title);
        ivFace = findViewById(R.id.iv_face);
        findViewById(R.id.bt_take_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    private void takePhoto() {
        // requestEachCombined emits one combined result for the requested permission; only a grant
        // opens the camera, and a denial shows a toast.
        disposables.add(new RxPermissions(this).requestEachCombined(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            CameraActivity.startCamera(activity, 3, REQUEST_FACE);
                        } else {
                            ShowToast.show(activity, R.string.permission_camera);
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed capture that returns data is handled; a cancel leaves the screen
        // unchanged.
        if (requestCode == REQUEST_FACE && resultCode == Activity.RESULT_OK && data != null) {
            File file = new File(data.getStringExtra(CameraActivity.EXTRA_IMAGE_PATH));
            // Memory and disk caching are off, so each load reads the file as it is now.
            Glide.with(this).load(file).asBitmap().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivFace);
            upload(file);
        }
    }

    private void upload(File file) {
        // The loading dialog is dismissed on every callback path below.
        showLoadingDialog(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberId", memberId + "");
        params.put("token", userToken + "");
        OKhttpHelper.uploadLivingPictures(activity, params, file, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onSuccess(String body) {
                dismissDialogs();
                try {
                    // An empty body parses to null; the exception that follows is caught below and
                    // shown as the generic error.
                    SyncModel model = new Gson().fromJson(body, new TypeToken<SyncModel>() {
                    }.getType());
                    if (model.isSuccess()) {
                        ShowToast.showSuccess(activity, R.string.success_upload);
                        // BorrowDetail is started without extras, so it opens with no card chosen.
                        BorrowDetail.start(activity);
                        // finish removes the face screen, so Back from the confirmation skips it.
                        finish();
                    } else {
                        ShowToast.show(activity, R.string.err);
                    }
                } catch (Exception e) {
                    ShowToast.show(activity, R.string.err);
                }
            }

            @Override
            public void onFailure(String body) {
                dismissDialogs();
                ShowToast.show(activity, R.string.err_onSendFail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending permission callbacks from reaching a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
    }
}
