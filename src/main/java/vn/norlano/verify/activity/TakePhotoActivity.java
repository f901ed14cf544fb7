/*
 * Collects a user's name, an ID-card number and two card photos, then uploads both photos in one
 * request, with the text fields packed as JSON. Tapping a photo area shows a guide dialog; its
 * button calls openCamera, which requests permissions and starts CameraActivity with request code
 * 859 or 559. onActivityResult shows a preview of the returned image and, on a background thread,
 * shrinks and re-encodes it into idCardFile or workCardFile. The text watchers and those threads
 * call updateSubmitButton, which enables the button according to isInputValid. submit shows a
 * loading dialog and starts a five-second tip timer, and dismissLoading undoes both when the
 * upload fails or is rejected.
 */
package vn.norlano.verify.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.stat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import vn.norlano.R;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.util.Base64BitmapUtil;
import vn.norlano.util.CommData;
import vn.norlano.util.IOSDialog;
import vn.norlano.util.ImageFactory;
import vn.norlano.util.PermissionMediator;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.util.ShowToast;
import vn.norlano.util.TypeConverter;
import vn.norlano.verify.camera.CameraActivity;

/**
 * Extends BaseCommonTopbarActivity, which supplies the inherited activity reference and
 * setTitleText used below and receives the layout from getLayoutId.
 */
public class TakePhotoActivity extends BaseCommonTopbarActivity {


    /**
     * Filled by TakePhotoActivity_ViewBinding when ButterKnife.bind runs in onCreate, and set back
     * to null by its unbind.
     */
    @BindView(R.id.img_idcard)
    ImageView imgIdcard;
    @BindView(R.id.img_workcard)
    ImageView imgWorkcard;
    /**
     * The submit button's clickability is gated in two ways: setEnabled follows input validity,
     * and setClickable is turned off while a submission runs.
     */
    @BindView(R.id.bt_submit)
    TextView btSubmit;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.tv_id_card)
    EditText tvIdCard;


    /**
     * Path of the most recent raw camera photo, read by the processing thread that
     * onActivityResult starts.
     */
    File tempImageFile;
    private String userToken;
    private String memberId;

    /**
     * The File fields are what submit uploads and what isInputValid checks for null; the Base64
     * strings are intermediate and are set to empty after a rejected upload.
     */
    private String workCardBase64;
    private File workCardFile;
    private String idCardBase64;
    private File idCardFile;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, which is the main thread, so updates posted from the processing threads run there.
     */
    private Handler uiHandler = new Handler();
    /**
     * Holds the permission subscriptions from openCamera and is disposed in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    AlertDialog loadingDialog;
    Handler timeoutHandler = new Handler();
    /**
     * submit posts this with a 5000 ms delay, and dismissLoading removes it; if it fires, a tip
     * dialog appears on top of the loading dialog. The isFinishing check stops a dialog from
     * opening after finish() has run on a successful upload.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                IOSDialog dialog = new IOSDialog(TakePhotoActivity.this, R.style.customDialog,
                        R.layout.dialog_tip);
                dialog.show();
                Button bt_ok = dialog.findViewById(R.id.bt_ok);
                TextView dialog_message2 = dialog.findViewById(R.id.dialog_message2);
                dialog_message2.setText(R.string.takephoto_tip);
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * 判断用户信息是否输入完整
     */
    private boolean isInputValid() {
        // The name must be non-blank after trimming. The ID length is measured without trimming
        // and must be exactly 9 or 12, so 10 characters fail. Both processed photo files must also
        // be non-null.
        return !TextUtils.isEmpty(tvName.getText().toString().trim())
                && (tvIdCard.getText().toString().length() == 9 || tvIdCard.getText().toString().length() == 12)
                && idCardFile != null && workCardFile != null;
    }

    /**
     * onViewClicked makes the button unclickable before it calls this method. Each exit path that
     * keeps the activity open restores clickability, either directly or through dismissLoading.
     */
    private void submit() {
        // This check catches a tap while a photo is still being processed, or after a rejected
        // upload has cleared both files.
        if (idCardFile == null || workCardFile == null) {
            ShowToast.showError(this, R.string.tip_takephoto);
            btSubmit.setClickable(true);
            return;
        }
        // The analytics event is recorded only when both files exist.
        StatService.trackCustomKVEvent(activity, "TakePhotoActivity_click", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.customDialog2);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogview = inflater.inflate(R.layout.dialog_loading, null);
        builder.setView(dialogview);
        // Kept in a field so that dismissLoading and onStop can close it. Touches outside the
        // dialog do not cancel it.
        loadingDialog = builder.create();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        timeoutHandler.postDelayed(timeoutTask, 5000);

        // The name and ID number are sent untrimmed, inside one JSON string under the form key
        // json.
        String url = CommData.baseUrl + "information/save_identity_authenticationByFile";
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", memberId + "");
        map.put("token", userToken);
        map.put("name", tvName.getText().toString());
        map.put("idcard", tvIdCard.getText().toString());
        HashMap<String, Object> params = new HashMap<>();
        params.put("json", new Gson().toJson(map));
        // uploadFiles receives workCardFile as file1 and idCardFile as file2. Swapping them
        // changes which photo goes in which slot.
        File file1 = workCardFile;
        File file2 = idCardFile;
        OKhttpHelper.uploadFiles(this, url, params, file1, file2, null, false,
                new OKhttpHelper.OnSendSuccessListener() {
                    @Override
                    public void onFailure(String data) {
                        // A transport failure closes the loader and cancels the timer but keeps
                        // both photos, so the user can tap submit again.
                        dismissLoading();
                        ShowToast.showError(TakePhotoActivity.this, R.string.err_onSendFail);
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            // The reply must be JSON with a boolean success field. Malformed JSON
                            // or a missing key throws into the catch below.
                            JSONObject object = new JSONObject(data);
                            boolean success = object.getBoolean("success");
                            if (success) {
                                ShowToast.showSuccess(TakePhotoActivity.this, R.string.success_upload);
                                // This path finishes without calling dismissLoading; onStop closes
                                // the loader, and the isFinishing check stops the pending tip.
                                finish();
                            } else {
                                dismissLoading();
                                // A rejection resets both previews to the camera icon and clears
                                // every photo field, so both photos must be retaken. The button is
                                // not re-disabled here, so submit's null check handles the next
                                // tap.
                                Glide.with(TakePhotoActivity.this)
                                        .load(R.drawable.icon_camera)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(imgWorkcard);
                                Glide.with(TakePhotoActivity.this)
                                        .load(R.drawable.icon_camera)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(imgIdcard);
                                workCardBase64 = "";
                                idCardBase64 = "";
                                workCardFile = null;
                                idCardFile = null;
                                // status is read as a string. 402 and 403 share one message, 417
                                // and 415 each have their own, and any other value, for example
                                // 500, shows the generic error. A missing status throws into the
                                // catch, which shows that same generic message.
                                String status = object.getString("status");
                                switch (status) {
                                    case "402":
                                    case "403":
                                        ShowToast.showError(TakePhotoActivity.this, R.string.err_403);
                                        break;
                                    case "417":
                                        ShowToast.showError(TakePhotoActivity.this, R.string.err_417);
                                        break;
                                    case "415":
                                        ShowToast.showError(TakePhotoActivity.this, R.string.err_415);
                                        break;
                                    default:
                                        ShowToast.showError(TakePhotoActivity.this, R.string.err);
                                        break;
                                }

                            }
                        } catch (Exception e) {
                            dismissLoading();
                            ShowToast.showError(TakePhotoActivity.this, R.string.err);
                        }
                    }
                });
    }

    /**
     * This can run twice for one response, for example a rejection with no status. The isShowing
     * check skips a dialog that is already closed, and the catch absorbs an exception such as a
     * null loadingDialog.
     */
    private void dismissLoading() {
        btSubmit.setClickable(true);
        try {
            timeoutHandler.removeCallbacks(timeoutTask);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // At 9 or 12 characters the field is activated and its error icon is cleared. Any other
        // length, including an empty field, shows ic_input_error at the end. For example, typing a
        // 10th character turns a valid 9-character entry invalid. Length is measured untrimmed,
        // the same way isInputValid measures it.
        tvIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.length();
                if (length == 9 || length == 12) {
                    tvIdCard.setActivated(true);
                    tvIdCard.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    tvIdCard.setActivated(false);
                    Drawable wrongIcon = getResources().getDrawable(R.drawable.ic_input_error);
                    tvIdCard.setCompoundDrawablesWithIntrinsicBounds(null, null, wrongIcon, null);
                }
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A name change only re-checks whether the button should be enabled.
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * requestEachCombined emits a single Permission for all three permissions. It is granted only
     * if every one is granted. Otherwise, if any can still be asked, a rationale dialog appears
     * whose two buttons both just close it. If none can be asked, the app opens the settings
     * screen.
     */
    private void openCamera(final int requestCode) {
        RxPermissions rxPermissions = new RxPermissions(this);
        disposables.add(rxPermissions.requestEachCombined("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // Request code 859 starts CameraActivity with 1 and 559 starts it with
                            // 2. Any other code starts nothing. The same code comes back to
                            // onActivityResult.
                            if (requestCode == 859) {
                                CameraActivity.startCamera(activity, 1, 859);
                            } else if (requestCode == 559) {
                                CameraActivity.startCamera(activity, 2, 559);
                            }
                        }else if (permission.shouldShowRequestPermissionRationale){
                            android.support.v7.app.AlertDialog.Builder builder =
                                    new android.support.v7.app.AlertDialog.Builder(TakePhotoActivity.this);
                            builder.setTitle("")
                                    .setMessage(R.string.permission_camera)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }else {
                            PermissionMediator.goToPermissionSettings(TakePhotoActivity.this);
                        }
                    }
                }));
    }

    /**
     * Called on every keystroke in either field, and posted from each photo-processing thread once
     * it has finished.
     */
    private void updateSubmitButton() {
        btSubmit.setEnabled(isInputValid());
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves the current previews and files as they were. On RESULT_OK, the
        // returned data must carry image_path, because new File(null) throws.
        if (resultCode == Activity.RESULT_OK) {
            String image_path = data.getStringExtra("image_path");
            switch (requestCode) {
                case 859://身份证正面
                    tempImageFile = new File(image_path);
                    // Skipping both Glide caches makes the view decode the file as it is now,
                    // instead of showing an earlier cached image.
                    Glide.with(this)
                            .load(tempImageFile)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imgIdcard);
                    // Decoding, compression and re-encoding run off the UI thread; only the button
                    // update is posted back through uiHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The photo goes through decodeSampledBitmap with 520 and 390, then
                            // compressBitmap and saveBitmap. It is then Base64-encoded at quality
                            // 80 and written back to a file. The file from base64ToFile is what
                            // gets uploaded.
                            Bitmap bitmap = ImageFactory.compressBitmap(
                                    ImageFactory.decodeSampledBitmap(tempImageFile.getAbsolutePath(), 520, 390));
                            String savedPath = ImageFactory.saveBitmap(TakePhotoActivity.this, bitmap);
                            // idCardFile holds the saveBitmap output only until two lines below,
                            // where it is replaced by the result of base64ToFile.
                            idCardFile = new File(savedPath);
                            idCardBase64 = Base64BitmapUtil.bitmapToBase64(ImageFactory.decodeBitmap(idCardFile.getAbsolutePath()), 80);
                            idCardFile = TypeConverter.base64ToFile(TakePhotoActivity.this, idCardBase64);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateSubmitButton();
                                }
                            });
                            try {
                                // The try block catches any exception from reading the final file,
                                // such as one thrown when idCardFile is null.
                                Log.e("tag", "idCardFile " + idCardFile.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                // This case mirrors 859 but fills imgWorkcard, workCardFile and workCardBase64.
                case 559://身份证反面
                    tempImageFile = new File(image_path);
                    Glide.with(this)
                            .load(tempImageFile)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imgWorkcard);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Bitmap bitmap = ImageFactory.compressBitmap(
                                    ImageFactory.decodeSampledBitmap(tempImageFile.getAbsolutePath(), 520, 390));
                            String savedPath = ImageFactory.saveBitmap(TakePhotoActivity.this, bitmap);
                            workCardFile = new File(savedPath);
                            workCardBase64 = Base64BitmapUtil.bitmapToBase64(ImageFactory.decodeBitmap(workCardFile.getAbsolutePath()), 80);
                            workCardFile = TypeConverter.base64ToFile(TakePhotoActivity.this, workCardBase64);
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateSubmitButton();
                                }
                            });
                            try {
                                Log.e("tag", "workCardFile " + workCardFile.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_takephoto2_norlano;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token and member id are read once at creation, with empty strings as defaults.
        // submit sends these cached values.
        userToken = SharedPreferenceProvider.getString("user_token", "");
        memberId = SharedPreferenceProvider.getString("memberId", "");
        setTitleText(R.string.title_photo);
        // This must run before initViews, because the listeners are attached to the bound EditText
        // fields.
        ButterKnife.bind(this);
        // Writes 1 under the preference key TAB each time the activity is created.
        SharedPreferenceProvider.putInt("TAB", 1);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending permission results from reaching a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // loadingDialog stays null until the first submit. Closing it here keeps it from outliving
        // the screen, for example after finish() on success.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @OnClick({R.id.getIdcard, R.id.getWorkcard, R.id.bt_submit})
    public void onViewClicked(View view) {
        // The keyboard closes on every handled click, before the switch runs.
        CommUtil.closeKeyboard(this);
        switch (view.getId()) {
            // Shows a guide dialog with the card-front picture; only its take-photo button goes on
            // to openCamera(859).
            case R.id.getIdcard:
                StatService.trackCustomKVEvent(activity, "TakePhotoActivity_id_front", null);
                final IOSDialog dialog1 = new IOSDialog(TakePhotoActivity.this, R.style.customDialog,
                        R.layout.dialog_take_photo);
                dialog1.show();
                TextView dialog_message1 = dialog1.findViewById(R.id.dialog_message1);
                ImageView imageView1 = dialog1.findViewById(R.id.content);
                imageView1.setBackgroundResource(R.drawable.id_card_front);
                dialog_message1.setText(R.string.photo_idcard_dialog1);
                Button bt_takephoto1 = dialog1.findViewById(R.id.bt_takephoto);
                bt_takephoto1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                        openCamera(859);
                    }
                });
                break;
            // Same flow for the back picture, leading to openCamera(559).
            case R.id.getWorkcard:
                StatService.trackCustomKVEvent(activity, "TakePhotoActivity_id_back", null);
                final IOSDialog dialog2 = new IOSDialog(TakePhotoActivity.this, R.style.customDialog,
                        R.layout.dialog_take_photo);
                dialog2.show();
                TextView dialog_message2 = dialog2.findViewById(R.id.dialog_message1);
                ImageView imageView2 = dialog2.findViewById(R.id.content);
                imageView2.setBackgroundResource(R.drawable.id_card_back);
                dialog_message2.setText(R.string.take_id_card_back);
                Button bt_takephoto2 = dialog2.findViewById(R.id.bt_takephoto);
                bt_takephoto2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.dismiss();
                        openCamera(559);
                    }
                });
                break;
            case R.id.bt_submit:
                // Only emptiness is checked here. ID length and photo presence depend on the
                // button's enabled state and on submit's file check. Turning clickability off
                // before submit stops a second tap from starting another upload.
                if (TextUtils.isEmpty(tvName.getText().toString().trim())) {
                    ShowToast.showError(this, R.string.input_name);
                } else if (TextUtils.isEmpty(tvIdCard.getText().toString().trim())) {
                    ShowToast.showError(this, R.string.input_id_card);
                } else {
                    btSubmit.setClickable(false);
                    submit();
                }

                break;
        }
    }

}
