/*
 * Third step of identity verification: the user photographs themselves holding their ID card, and
 * that photo is uploaded together with the front and back images and the name and ID number from
 * the earlier steps. Tapping the image opens a guide dialog, which asks for camera and storage
 * permissions and, once they are granted, starts the system camera with a cache file as output.
 * onActivityResult previews that file, compresses and Base64-encodes it on a worker thread into
 * base64IdCardHand, then posts back to the main thread to enable submit. Submitting sends
 * everything in one upload; on success the main screen opens and this activity finishes.
 */
package vn.norlano.verify.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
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
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.stat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.util.Base64BitmapUtil;
import vn.norlano.util.DoubleClickHelper;
import vn.norlano.util.ImageFactory;
import vn.norlano.util.PermissionMediator;
import vn.norlano.util.ShowToast;
import vn.norlano.util.TypeConverter;
import vn.norlano.widget.CompatDialog;

/**
 * activity, memberId, userToken, setTitleText and the dialog helpers are not declared here, so
 * they come from BaseCommonTopbarActivity.
 */
public class IdStepThreeActivity extends BaseCommonTopbarActivity {


    /**
     * Base64 of the compressed hand-held photo. It is written by worker threads after a capture
     * and read on the main thread by isHandImageSet and the upload; null or empty means there is
     * no usable photo yet.
     */
    private String base64IdCardHand;

    @BindView(R.id.iv_id_card_hand)
    ImageView ivIdCardHand;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * Set only in launchCamera, so onActivityResult sees null when no capture was started by this
     * instance, for example after the activity was recreated while the camera was open.
     */
    private File handImageFile;
    /**
     * Created with the activity on the main thread, so runnables posted from the worker threads
     * below run where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Holds the permission-request subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables= new CompositeDisposable();
    /**
     * Built during construction with this activity, and reused for every permission request from
     * the dialog.
     */
    private RxPermissions rxPermissions = new RxPermissions(this);

    /**
     * Gates the submit button: it stays disabled until an encoded hand photo exists.
     */
    private boolean isHandImageSet() {
        return !TextUtils.isEmpty(base64IdCardHand);
    }


    private void launchCamera() {
        try {
            // The path is fixed, so each new capture overwrites the previous photo in the app
            // cache.
            handImageFile = new File(getCacheDir(), "images/hand_id.jpg");
            // Creates the images folder under the cache dir if it is missing; the boolean result
            // is ignored.
            handImageFile.getParentFile().mkdirs();
            // Java evaluates the concatenation left to right, so the old file is deleted before a
            // new empty one is created for the camera to fill. Both results are only logged.
            Log.e("IdStepThreeActivity", "useCamera2: file delete " + handImageFile.delete() + ", file createNew " + handImageFile.createNewFile());

            // getUriForFile throws IllegalArgumentException unless this authority names a
            // FileProvider whose configured paths cover the cache images folder.
            Uri imageUri = FileProvider.getUriForFile(activity,
                    "vn.bbdong.fileprovider",
                    handImageFile); //通过FileProvider创建一个content类型的Uri
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //FLAG_GRANT_READ_URI_PERMISSION是授予读取Uri的权限，一般用在ContentProvider中。大多时候使用这句的意思是给上面的Uri赋予临时的访问权限。
            //FLAG_GRANT_WRITE_URI_PERMISSION给某个Uri赋予写的权限
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            //为拍照的intent设置了Uri权限，为该intent指定Uri,还设置了隐式Intent(所有符合该Intnet的activity都必须要有该权限),所以此处我们需要对符合该Intent的Activity都进行显示授权
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // 859: request code of the hand-held ID card photo
            activity.startActivityForResult(intent, 859);
        } catch (IOException e) {
            // Reached when createNewFile fails; the user gets a retry toast and no camera is
            // started.
            e.printStackTrace();
            ShowToast.showError(activity, R.string.error_try_again);
        }
    }

    private void launchCameraAfterPermission() {
        launchCamera();
    }

    /**
     * Sets the main screen's tab index before the intent is started.
     */
    private void navigateToMain() {
        MainActivity.selectTab(1);
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Logs the submit step to several analytics SDKs, shows the loading dialog and sends the
     * upload. The images come from static fields of IdStepTwoActivity and from this instance's
     * base64IdCardHand.
     */
    private void submitVerification() {
        AdjustEvent event = new AdjustEvent("6w1h61");
        Adjust.trackEvent(event);
        AppsFlyerLib.getInstance().trackEvent(this,"身份认证提交3",null);

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("auth_id_3");

        StatService.trackCustomKVEvent(activity, "TakePhotoActivity_click", null);
        showLoadingDialog(false);
        // Text fields go into one map, which Gson turns into a single JSON string sent under the
        // key "json". Prefixing memberId with "" turns it into a string whatever its type.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("memberId", "" + memberId);
        hashMap.put("token", userToken);
        // The name and ID number come from static fields that IdStepOneActivity fills in step one.
        hashMap.put("name", IdStepOneActivity.cachedName);
        hashMap.put("idcard", IdStepOneActivity.cachedIdNumber);
        HashMap<String, Object> requestParams = new HashMap<>();
        String json = new Gson().toJson(hashMap);
        requestParams.put("json", json);

        // The argument order is back, front, then hand photo.
        OKhttpHelper.uploadIdentityByFile(activity, requestParams, IdStepTwoActivity.base64IdCardBack, IdStepTwoActivity.base64IdCardFront, base64IdCardHand, new OKhttpHelper.OnSendSuccessListener() {
            @Override
            public void onFailure(String errMsg) {
                // On a transport failure the loading dialog is closed and a send error is shown;
                // the screen stays open so the user can retry.
                dismissDialogs();
                ShowToast.showError(activity, R.string.err_onSendFail);
            }

            @Override
            public void onSuccess(String data) {
                // Success is decided by the "success" boolean in the body. A body that is not
                // JSON, or lacks that field, lands in the catch below and shows the generic error.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        ShowToast.showSuccess(activity, R.string.success_upload);
                        navigateToMain();
                        // finish removes this step, so Back from the main screen does not return
                        // to it.
                        finish();
                    } else {
                        dismissDialogs();
                        // org.json getString also converts a numeric status to its string form, so
                        // 403 sent as a number still matches "403". A missing status throws and
                        // goes to the catch.
                        String status = jsonObject.getString("status");
                        switch (status){
                            // 402 and 403 share the same message.
                            case "402":
                            case "403":
                                ShowToast.showError(activity, R.string.err_403);
                                break;
                            case "415":
                                ShowToast.showError(activity, R.string.err_415);
                                break;
                            case "417":
                                ShowToast.showError(activity, R.string.err_417);
                                break;
                            default:
                                ShowToast.showError(activity, R.string.err);
                                break;
                        }
                    }
                } catch (Exception e) {
                    dismissDialogs();
                    ShowToast.showError(activity, R.string.err);
                }
            }
        });
    }

    /**
     * Only updates the submit state. It runs each time an encoding attempt completes.
     */
    private void initViews() {
        submit.setEnabled(isHandImageSet());
    }

    /**
     * Guide dialog showing an example of the hand-held photo. Its button closes the dialog, then
     * starts the permission request.
     */
    private void showTakePhotoDialog() {
        final CompatDialog dialog = new CompatDialog(activity, R.layout.dialog_take_photo3);
        dialog.show();

        TextView dialog1 = dialog.findViewById(R.id.dialog_message1);
        ImageView illustration = dialog.findViewById(R.id.content);
        dialog1.setText(R.string.take_photo_hand);
        illustration.setImageResource(R.drawable.id_card_hand);
        Button button_takePhoto = dialog.findViewById(R.id.bt_takephoto);
        button_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // requestEachCombined emits one Permission for all three. granted is true only if
                // all three are granted; otherwise the rationale flag is true if any was denied
                // without "don't ask again".
                disposables.add(rxPermissions.requestEachCombined(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        handlePermission(permission);
                    }
                    public void handlePermission(Permission permission) throws Exception {
                        if (permission.granted){
                            launchCameraAfterPermission();
                        }else if(permission.shouldShowRequestPermissionRationale){
                            // Both buttons only close the explanation dialog, so the user must tap
                            // the image again to retry.
                            new AlertDialog.Builder(IdStepThreeActivity.this)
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
                            // At least one permission is permanently denied, so the user is sent
                            // to the system settings instead.
                            PermissionMediator.goToPermissionSettings(IdStepThreeActivity.this);
                        }
                    }
                }));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures are ignored, which keeps any earlier photo and its encoding.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 859:
                    if (handImageFile == null) {
                        ShowToast.showError(activity, R.string.error_try_again);
                        break;
                    } else {
                        // Memory and disk caches are skipped because every capture reuses the same
                        // path; a cached copy would show the previous photo.
                        Glide.with(this).load(handImageFile).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivIdCardHand);
                    }
                    try {
                        File handImageFile = new File(this.handImageFile.getAbsolutePath());

                        // Luban compresses the capture into another file in the background and
                        // hands it to onSuccess. Encoding then runs on its own thread so it does
                        // not block the callback.
                        Luban.with(this).load(handImageFile).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onSuccess(final File file) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // This field is written off the main thread, and the
                                        // posted runnable below reads it from the main thread.
                                        base64IdCardHand = TypeConverter.fileToBase64(file);
                                        if (TextUtils.isEmpty(base64IdCardHand)) {
                                            // ShowToast posts to the main thread itself.
                                            ShowToast.showError(activity, R.string.error_try_again);
                                        } else {
                                            // The submit state is refreshed only when encoding
                                            // produced a value; on an empty result the button
                                            // keeps its previous state.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initViews();
                                                }
                                            });
                                        }

                                    }
                                }.start();
                            }
                        }).launch();
                    } catch (Exception e) {
                        // fall back to compressing the photo by hand
                        final File imageFile = new File(this.handImageFile.getAbsolutePath());
                        // Shows the loading dialog for the fallback path; the runnable posted at
                        // the end always dismisses it.
                        showLoading();
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // Decodes, compresses, saves and then re-decodes the photo before
                                // encoding it at quality 60. If decoding or compression returns
                                // null, base64IdCardHand keeps its previous value.
                                Bitmap sampledBitmap =  ImageFactory.decodeBitmap(imageFile.getAbsolutePath());
                                if (sampledBitmap != null) {
                                    Bitmap bitmap = ImageFactory.compressBitmap(sampledBitmap);
                                    if (bitmap != null) {
                                        String filePath = ImageFactory.saveBitmap(activity, bitmap);
                                        File image = new File(filePath);
                                        base64IdCardHand = Base64BitmapUtil.bitmapToBase64(ImageFactory.decodeBitmap(image.getAbsolutePath()), 60);
                                    }
                                }
                                // Logs the encoded length in thousands of characters, or 0 when
                                // there is no value.
                                Log.e("IdStepThreeActivity", "run: base64IdCardHand count" + (base64IdCardHand == null ? 0 : base64IdCardHand.length()/1000));
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs even when encoding failed, so the dialog always
                                        // closes and submit reflects whatever value is now stored.
                                        dismissDialogs();
                                        initViews();
                                    }
                                });
                            }
                        }.start();
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.submit, R.id.iv_id_card_hand})
    public void onViewClicked(View view) {
        // A second tap in quick succession is dropped, so neither the upload nor the dialog starts
        // twice.
        if (DoubleClickHelper.isFastClick()) return;
        switch (view.getId()) {
            case R.id.submit:
                // The submit button is enabled only through initViews, so this is reached once a
                // hand photo is encoded.
                submitVerification();
                break;
            case R.id.iv_id_card_hand:
                showTakePhotoDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.id_verify);
        // Binding runs after super.onCreate, since it looks the bound views up in the activity's
        // view hierarchy.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_id_step_three;
    }

    @Override
    protected void onDestroy() {
        // Disposing the subscription stops permission results from reaching this activity after it
        // is destroyed.
        disposables.clear();
        super.onDestroy();
    }

}
