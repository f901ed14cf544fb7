/*
 * Second step of identity verification: the user photographs the front and back of their ID card
 * with the in-app CameraActivity. Tapping either image shows a guide dialog, then
 * requestCameraPermission asks for camera and storage access and starts the camera with a mode and
 * request code for that side. onActivityResult previews the returned file and, on a worker thread,
 * downsamples, compresses and Base64-encodes it into a public static field. initViews, posted back
 * to the main thread, enables submit once both sides exist. Submit only logs analytics and opens
 * IdStepThreeActivity, which reads the static fields for its upload.
 */
package vn.norlano.verify.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.appevents.AppEventsLogger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.stat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.util.Base64BitmapUtil;
import vn.norlano.util.DoubleClickHelper;
import vn.norlano.util.ImageFactory;
import vn.norlano.util.PermissionMediator;
import vn.norlano.verify.camera.CameraActivity;
import vn.norlano.widget.CompatDialog;

public class IdStepTwoActivity extends BaseCommonTopbarActivity {

    /**
     * Static so IdStepThreeActivity can read both images directly. A new capture of a side
     * replaces its value, and the values persist for the life of the process, beyond this screen.
     */
    public static String base64IdCardFront;
    public static String base64IdCardBack;

    @BindView(R.id.iv_id_card_front)
    ImageView ivIdCardFront;
    @BindView(R.id.iv_id_card_back)
    ImageView ivIdCardBack;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * Created with the activity on the main thread, so worker threads can post view updates to it.
     */
    private Handler handler = new Handler();
    /**
     * Holds permission subscriptions so onDestroy can dispose them.
     */
    private CompositeDisposable disposables= new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_step_two;
    }

    /**
     * Submit needs both sides; one image on its own leaves it disabled.
     */
    private boolean areImagesSet() {
        return !TextUtils.isEmpty(base64IdCardFront) && !TextUtils.isEmpty(base64IdCardBack);
    }

    /**
     * Guide dialog for the back side; its button closes the dialog and requests permissions with
     * code 559.
     */
    private void showTakeBackDialog() {
        final CompatDialog dialog = new CompatDialog(activity, R.layout.dialog_take_photo3);
        dialog.show();

        TextView dialog1 = dialog.findViewById(R.id.dialog_message1);
        ImageView illustration = dialog.findViewById(R.id.content);
        dialog1.setText(R.string.take_id_card_back);
        illustration.setImageResource(R.drawable.id_card_back);
        Button button_takePhoto = dialog.findViewById(R.id.bt_takephoto);
        button_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestCameraPermission(559);
            }
        });
    }

    private void initViews() {
        // Runs after each encoding finishes; it only updates whether submit is enabled.
        submit.setEnabled(areImagesSet());
    }

    // requestCode 859: front side, 559: back side
    private void requestCameraPermission( final int requestCode){
        // A new RxPermissions is built for each request; every subscription joins disposables.
        RxPermissions rxPermissions = new RxPermissions(IdStepTwoActivity.this);
        // One combined result for all three permissions: granted only when all are granted, with
        // the rationale flag set if any denial can still be asked about again.
        disposables.add(rxPermissions.requestEachCombined(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            handlePermission(permission);
                        }
                        public void handlePermission(Permission permission) throws Exception {
                            if (permission.granted){
                                // camera mode 1 shoots the front side, mode 2 the back side
                                if (requestCode == 859){
                                    // Front: mode 1 with request code 859. Any other code, meaning
                                    // 559, takes the back branch with mode 2.
                                    CameraActivity.startCamera(activity, 1, 859);
                                }else{
                                    CameraActivity.startCamera(activity, 2, 559);
                                }
                            }else if(permission.shouldShowRequestPermissionRationale){
                                // Both buttons only close the explanation, so the user must tap
                                // the image again to retry.
                                new AlertDialog.Builder(IdStepTwoActivity.this)
                                        .setTitle("")
                                        .setMessage(R.string.permission_camera)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }else{
                                // At least one permission is permanently denied, so the user is
                                // sent to the system settings instead.
                                PermissionMediator.goToPermissionSettings(IdStepTwoActivity.this);
                            }
                        }
                    }));
    }

    /**
     * Guide dialog for the front side, using the same layout as the back dialog with a different
     * message and image.
     */
    private void showTakeFrontDialog() {
        final CompatDialog dialog = new CompatDialog(activity, R.layout.dialog_take_photo3);
        dialog.show();

        TextView dialog1 = dialog.findViewById(R.id.dialog_message1);
        ImageView illustration = dialog.findViewById(R.id.content);
        dialog1.setText(R.string.photo_idcard_dialog1);
        illustration.setImageResource(R.drawable.id_card_front);
        Button button_takePhoto = dialog.findViewById(R.id.bt_takephoto);
        button_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestCameraPermission(859);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful captures are handled; a cancelled camera leaves the previous image and
        // encoding in place.
        if (resultCode == Activity.RESULT_OK) {
            // The captured photo's path is read from the "image_path" extra of the result intent.
            String capturedImagePath = data.getStringExtra("image_path");
            final File loadingImage = new File(capturedImagePath);
            switch (requestCode) {
                case 859:
                    // The preview skips Glide's memory and disk caches, so it is always decoded
                    // from the file as it is now.
                    Glide.with(this).load(loadingImage).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivIdCardFront);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The photo is sampled to the 520 by 390 bounds, compressed and saved,
                            // then re-decoded and encoded with 80 as the second argument; step
                            // three's hand photo passes 60.
                            Bitmap sampledBitmap = ImageFactory.decodeSampledBitmap(loadingImage.getAbsolutePath(), 520.0F, 390.0F);
                            Bitmap bitmap = ImageFactory.compressBitmap(sampledBitmap);
                            String filePath = ImageFactory.saveBitmap(activity, bitmap);
                            base64IdCardFront = Base64BitmapUtil.bitmapToBase64(ImageFactory.decodeBitmap(new File(filePath).getAbsolutePath()), 80);
                            // initViews is posted to the main thread because this runs on the
                            // worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initViews();
                                }
                            });
                        }
                    }.start();
                    break;
                case 559:
                    // Same pipeline as the front side, writing base64IdCardBack instead.
                    Glide.with(this).load(loadingImage).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivIdCardBack);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Bitmap sampledBitmap = ImageFactory.decodeSampledBitmap(loadingImage.getAbsolutePath(), 520.0F, 390.0F);
                            Bitmap bitmap = ImageFactory.compressBitmap(sampledBitmap);
                            String filePath = ImageFactory.saveBitmap(activity, bitmap);
                            base64IdCardBack = Base64BitmapUtil.bitmapToBase64(ImageFactory.decodeBitmap(new File(filePath).getAbsolutePath()), 80);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initViews();
                                }
                            });
                        }
                    }.start();
                    break;
            }
        }
    }

    @OnClick({R.id.iv_id_card_front, R.id.iv_id_card_back, R.id.submit})
    public void onViewClicked(View view) {
        // Drops a second tap in quick succession, so dialogs and the next screen do not open
        // twice.
        if (DoubleClickHelper.isFastClick()) return;
        switch (view.getId()) {
            case R.id.iv_id_card_front:
                StatService.trackCustomKVEvent(activity, "TakePhotoActivity_id_front", null);
                showTakeFrontDialog();
                break;
            case R.id.iv_id_card_back:
                StatService.trackCustomKVEvent(activity, "TakePhotoActivity_id_back", null);
                showTakeBackDialog();
                break;
            // Reached only when submit is enabled, which initViews allows once both sides are
            // encoded.
            case R.id.submit:
                AdjustEvent event = new AdjustEvent("5rqx2d");
                Adjust.trackEvent(event);
                AppsFlyerLib.getInstance().trackEvent(this,"身份认证提交2",null);

                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                logger.logEvent("auth_id_2");
                // No extras are passed: the next step reads the images from this class's static
                // fields.
                startActivity(new Intent(activity, IdStepThreeActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.id_verify);
        ButterKnife.bind(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a configuration change reaches this callback, the screen is locked back to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    protected void onDestroy() {
        // Disposes pending permission subscriptions so their callbacks do not reach a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }

}
