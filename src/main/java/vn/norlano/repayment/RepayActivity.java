/*
 * Shows the accounts a repayment can be sent to and collects a proof photo plus a remark for one
 * withdrawal. On creation it reads the withdrawal id and a message from the intent, shows the
 * withdrawal total, and fetches remit accounts into a horizontal pager that snaps to one card at a
 * time. If the first account has type 1, the upload form is hidden and only a deadline notice
 * shows. Otherwise the user grants permissions, picks a photo from the camera or gallery, and the
 * image is compressed off the main thread into a Base64 string in evidencePhoto. The submit button
 * requires both remark and photo, posts them as JSON, and opens MainActivity when the server
 * reports success.
 */
package vn.norlano.repayment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.borrow.utils.CommonUtils;
import vn.norlano.entity.RemitEntity;
import vn.norlano.http.BaseEntity;
import vn.norlano.http.BaseObserver;
import vn.norlano.http.RetrofitUtil;
import vn.norlano.http.RxTransformer;
import vn.norlano.main.activity.BaseCommonTopbarActivity;
import vn.norlano.repayment.adapter.RepayAccountAdapter;
import vn.norlano.sync.OKhttpHelper;
import vn.norlano.sync.model.CommUtil;
import vn.norlano.sync.model.MessageModel;
import vn.norlano.sync.model.SyncModel;
import vn.norlano.util.Base64BitmapUtil;
import vn.norlano.util.CommData;
import vn.norlano.util.CommonUtil;
import vn.norlano.util.DoubleClickHelper;
import vn.norlano.util.ImageFactory;
import vn.norlano.util.ImageUriUtils;
import vn.norlano.util.PermissionMediator;
import vn.norlano.util.ShowToast;
import vn.norlano.util.TypeConverter;

/**
 * Relies on activity, memberId, userToken, showLoading, showLoadingDialog and dismissDialogs,
 * which are not declared here and so come from the base class; the layout it inflates is the one
 * getLayoutId returns.
 */
public class RepayActivity extends BaseCommonTopbarActivity {


    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.upload_pic)
    RelativeLayout uploadPicGroup;
    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.repay_way_index)
    ImageView repayWayIndex;
    @BindView(R.id.repay_way_hint_title)
    LinearLayout repayWayHintTitle;
    @BindView(R.id.tv_money_remit)
    TextView tvMoneyRemit;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.repay_remark_image)
    ImageView repayRemarkImage;
    @BindView(R.id.repay_remark_text)
    TextView repayRemarkText;
    @BindView(R.id.repay_remark_group)
    LinearLayout repayRemarkGroup;
    @BindView(R.id.repay_upload_text_group)
    LinearLayout repayUploadTextGroup;
    @BindView(R.id.repay_way_hint)
    LinearLayout repayWayHint;
    @BindView(R.id.repay_deadline_remind_text)
    TextView repayDeadlineText;
    @BindView(R.id.account_recycler)
    RecyclerView accountRecycler;

    /**
     * Trimmed text of the remark field, captured on each submit press and sent unchanged as the
     * remark value.
     */
    String remark;
    /**
     * Base64 of the compressed chosen image, written from background threads after a pick; submit
     * refuses to run while it is empty.
     */
    String evidencePhoto;
    /**
     * Camera output file; onActivityResult reads it back after the camera returns, which is why
     * onCreate restores it from the saved state.
     */
    File photoFile;
    /**
     * Serializable intent extra; only its withdrawal total is read, in setupViews.
     */
    private MessageModel message;
    private String withdrawId;

    /**
     * Both codes are compile-time constants, which lets onActivityResult use them as switch
     * labels; requestPermissionAndPick uses the same values to choose camera or gallery.
     */
    private final int requestCameraCode = 100;
    private final int requestGalleryCode = 101;
    /**
     * Holds the permission subscriptions so onDestroy can cancel them before a late result reaches
     * a destroyed activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Created on the thread that builds the activity, so runnables posted from worker threads run
     * on the main thread, where dialogs may be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Uses the same "photoFile" key that onSaveInstanceState writes; without it a camera
        // result after process death would have no file to read.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }

        setLightStatusBar();

        setTitleText(R.string.repay_remark);

        // Must run before setupViews, because setupViews reads message, which initViews fills from
        // the intent.
        initViews();

        setupViews();

        // setStatusBarColor exists only from Lollipop, and it takes effect only with the
        // draws-system-bar-backgrounds flag set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }

        loadRepayInfo();
    }

    // The camera's output file outlives this activity when the system ends the app meanwhile.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops any pending permission callback from opening the
        // camera or a dialog afterwards.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repay;
    }

    private void initViews() {
        withdrawId = getIntent().getStringExtra("withdrawId");
        message = (MessageModel) getIntent().getSerializableExtra("message");
    }

    private void setupViews() {
        // Together with the raw text input type, the soft keyboard offers a Done action rather
        // than a newline key.
        etRemark.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etRemark.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Any null link in the message chain or a formatting failure is only logged, leaving the
        // amount view with its layout text.
        try {
            tvMoneyRemit.setText(CommonUtil.formatMoney(message.getResult().getMessage().getWithdrwa_total_money()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPhotoDialog() {

        // The dialog's three buttons each dismiss it first; take photo and gallery then go through
        // the permission request with their own request code.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_select_photo, null);
        builder.setCancelable(true);
        builder.setView(layout);
        final AlertDialog dialog = builder.show();

        layout.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermissionAndPick(requestCameraCode);
            }
        });

        layout.findViewById(R.id.select_galley).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestPermissionAndPick(requestGalleryCode);
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches remit accounts for this withdrawal; a failure, or a success whose result is null,
     * shows the generic error toast.
     */
    private void loadRepayInfo() {
        HashMap<String, Object> params = new HashMap<>();
        // Concatenating with an empty string turns memberId and userToken into strings whatever
        // their declared type; virtualCard is sent as the number 1.
        params.put("memberId", "" + memberId);
        params.put("token", "" + userToken);
        params.put("withdrawId", withdrawId);
        params.put("virtualCard", 1);

        RetrofitUtil.getApiService()
                .getRemitAccounts(params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new BaseObserver<BaseEntity<List<RemitEntity>>>() {
                    @Override
                    public void onFailure(String status, String errorMsg) {
                        ShowToast.showError(activity, R.string.err);
                    }

                    @Override
                    public void onSuccess(BaseEntity<List<RemitEntity>> listBaseEntity) {


                        if (listBaseEntity.getResult() != null) {
                            // Accounts are shown before the type check, so the pager fills in both
                            // the normal and the deadline-only layout.
                            showRemitAccounts(listBaseEntity.getResult());

                            // Only the first account decides the layout: if its type is 1, the
                            // upload form, remark and submit button are hidden and the deadline
                            // notice replaces them.
                            if (listBaseEntity.getResult().size() > 0
                                    && listBaseEntity.getResult().get(0).type == 1) {
                                showDeadlineOnly();


                                // The formatted reminder embeds the first account's expireDate
                                // into the string resource.
                                String deadline = getString(R.string.repay_deadline_remind, listBaseEntity.getResult().get(0).expireDate);
                                // With a comma at index 25, the scale and color spans cover
                                // characters 15 up to 25, the ten characters just before the first
                                // comma; a string with no comma, or one starting with a comma, is
                                // shown plain.
                                if (deadline.indexOf(",") > 0) {
                                    SpannableString span = new SpannableString(deadline);//需要传递一个String类型的参数
                                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);//设置字体缩放比例
                                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F80220"));

                                    span.setSpan(sizeSpan, deadline.indexOf(",") - 10, deadline.indexOf(","), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    span.setSpan(colorSpan, deadline.indexOf(",") - 10, deadline.indexOf(","), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                    repayDeadlineText.setText(span);
                                } else {
                                    repayDeadlineText.setText(deadline);
                                }


                            }
                        } else {
                            ShowToast.showError(activity, R.string.err);
                        }

                    }
                });
    }

    /**
     * Leaves only the deadline text and the expanded repayment hint; the arrow gets the up image
     * to match the open hint, though the arrow itself is hidden.
     */
    private void showDeadlineOnly() {
        repayDeadlineText.setVisibility(View.VISIBLE);
        repayWayHint.setVisibility(View.VISIBLE);
        repayWayIndex.setImageResource(R.drawable.repay_arrow_up);
        repayWayIndex.setVisibility(View.GONE);
        repayRemarkImage.setVisibility(View.GONE);
        repayUploadTextGroup.setVisibility(View.GONE);
        repayRemarkText.setVisibility(View.GONE);
        btOk.setVisibility(View.GONE);
        repayRemarkGroup.setVisibility(View.GONE);
        uploadPicGroup.setVisibility(View.GONE);
    }

    /**
     * Closes the soft keyboard on every handled click before acting, so a dialog or toast is not
     * covered by it.
     */
    @OnClick({R.id.upload_pic, R.id.bt_ok, R.id.repay_way_hint_title})
    public void onViewClicked(View view) {
        CommUtil.closeKeyboard(activity);
        switch (view.getId()) {
            case R.id.repay_way_hint_title:
                // Toggles the hint, and the arrow image follows: down when collapsed, up when
                // expanded.
                if (repayWayHint.getVisibility() == View.VISIBLE) {
                    repayWayHint.setVisibility(View.GONE);
                    repayWayIndex.setImageResource(R.drawable.repay_arrow_down);
                } else {
                    repayWayHint.setVisibility(View.VISIBLE);
                    repayWayIndex.setImageResource(R.drawable.repay_arrow_up);
                }
                break;
            case R.id.upload_pic:
                showPhotoDialog();
                break;
            case R.id.bt_ok:
                // Validation order is remark first, then photo, so with both missing only the
                // remark error appears.
                remark = etRemark.getText().toString().trim();

                if (TextUtils.isEmpty(remark)) {
                    ShowToast.showError(activity, R.string.err_repay_remark);
                } else if (TextUtils.isEmpty(evidencePhoto)) {
                    ShowToast.showError(activity, R.string.err_repay_upload);
                } else {
                    // isFastClick gates submission so a click it reports as fast does not send the
                    // evidence twice.
                    if (!DoubleClickHelper.isFastClick()) {
                        submitEvidence();
                    }
                }
                break;
        }
    }

    private void requestPermissionAndPick(final int requestCode) {
        // requestEachCombined emits a single Permission that is granted only when all three
        // permissions are granted.
        disposables.add(rxPermissions.requestEachCombined
                (Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // The stored request code picks the action; any other code does nothing
                        // even when permissions are granted.
                        if (permission.granted) {
                            if (requestCode == requestCameraCode) {
                                startCamera(activity, requestCameraCode);
                            } else if (requestCode == requestGalleryCode) {
                                openGallery(requestGalleryCode);
                            }
                        } else {
                            // Oups permission denied
                            if (permission.shouldShowRequestPermissionRationale) {
                                // When the system still allows asking, a dialog explains the
                                // camera need, and both of its buttons only dismiss it; otherwise
                                // PermissionMediator sends the user to the settings screen.
                                new android.support.v7.app.AlertDialog.Builder(RepayActivity.this)
                                        .setTitle("")
                                        .setMessage(R.string.permission_camera)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                PermissionMediator.goToPermissionSettings(RepayActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * The camera writes the full image into photoFile through a content URI instead of returning a
     * thumbnail.
     */
    public void startCamera(Activity activity, int requestCode) {
        //调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置图片输出地址
        photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/images/" + System.currentTimeMillis() + ".jpg");
        // The images folder may not exist yet; the camera app cannot create it for us.
        photoFile.getParentFile().mkdirs();
        Uri uriForFile = FileProvider.getUriForFile(activity, "vn.bbdong.fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        // Each activity that can handle the capture intent is granted read and write on the URI,
        // since the camera runs in another app and must write through it.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        //返回CODE
        activity.startActivityForResult(intent, requestCode);
    }

    private void openGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // setAction replaces ACTION_PICK with ACTION_GET_CONTENT while keeping the image MIME type
        // and content URI set just above.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestCode);
    }

    private void showRemitAccounts(List<RemitEntity> list) {
        RepayAccountAdapter adapter = new RepayAccountAdapter(activity, list);
        // Horizontal layout with vertical scroll turned off; with the snap helper below, one
        // account card settles in view per swipe.
        accountRecycler.setLayoutManager(new RepayLinearManager(activity, LinearLayoutManager.HORIZONTAL, false));
        accountRecycler.setAdapter(adapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(accountRecycler);

        // The drawable gives the divider its look, while RepayDividerDecoration decides the
        // spacing each card gets.
        DividerItemDecoration decoration = new RepayDividerDecoration(activity, DividerItemDecoration.HORIZONTAL);
        decoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.divider_repay_pager));
        accountRecycler.addItemDecoration(decoration);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the preview stays hidden and evidencePhoto
        // keeps its previous value.
        if (resultCode == RESULT_OK) {
            ivPic.setVisibility(View.VISIBLE);
            switch (requestCode) {
                case requestCameraCode://拍照
                    // Both caches are skipped so a new capture reusing the view never shows a
                    // stale image.
                    Glide.with(this)
                            .load(photoFile)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(ivPic);
                    try {

                        // Luban compresses on its own; its onSuccess starts a thread that turns
                        // the result into Base64 and shows a retry toast if that string is empty.
                        final File file = new File(photoFile.getAbsolutePath());
                        Luban.with(RepayActivity.this)
                                .load(file)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onSuccess(final File mfile) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                evidencePhoto = TypeConverter.fileToBase64(mfile);
                                                if (TextUtils.isEmpty(evidencePhoto)) {
                                                    // ShowToast posts to the main thread itself.
                                                    ShowToast.showError(activity, R.string.error_try_again);
                                                }

                                            }
                                        }.start();


                                    }

                                }).launch();

                    } catch (Exception e) {

                        final File file = new File(photoFile.getAbsolutePath());
                        showLoading();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();

                                //压缩图片
                                Bitmap bitmap = ImageFactory.compressImage(file.getAbsolutePath());

                                // Pipeline: compress the bitmap, convert it to ARGB_8888, save it
                                // as a new file, compress that file again and encode it as Base64
                                // with 50 passed as the second argument; if either bitmap step
                                // yields null, evidencePhoto is not updated.
                                if (bitmap != null) {
                                    //转换画质为8888
                                    Bitmap argbBitmap = ImageFactory.convertToArgb8888(bitmap);
                                    if (argbBitmap != null) {
                                        //保存为新图片
                                        String filePath = ImageFactory.saveBitmap(activity, argbBitmap);
                                        File fileCompress = new File(filePath);
                                        //获取图片base64字符串
                                        evidencePhoto = Base64BitmapUtil.bitmapToBase64(ImageFactory.compressImage(fileCompress.getAbsolutePath()), 50);

                                    }
                                }
                                // Posted through the main-thread handler so the loading dialog
                                // closes on the UI thread, whether or not encoding worked.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialogs();
                                    }
                                });
                            }
                        }.start();
                    }
                    break;
                case requestGalleryCode://相册选择
                    try {
                        // A null data intent throws here and lands in the outer catch, which shows
                        // the generic error.
                        Uri uri = data.getData();
                        String mPath = ImageUriUtils.getPath(activity, uri);

                        // ImageUriUtils must resolve the content URI to a file path, because both
                        // Glide and the compressors below load from a File.
                        if (TextUtils.isEmpty(mPath)) {
                            ShowToast.showError(activity, R.string.err);
                            return;
                        }

                        final File file = new File(mPath);

                        Glide.with(RepayActivity.this)
                                .load(file)
                                .asBitmap()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(ivPic);

                        try {

                            // Same Luban-then-Base64 flow as the camera branch, applied to the
                            // gallery file.
                            Luban.with(RepayActivity.this)
                                    .load(file)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onSuccess(final File mfile) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    evidencePhoto = TypeConverter.fileToBase64(mfile);
                                                    if (TextUtils.isEmpty(evidencePhoto)) {
                                                        // ShowToast posts to the main thread itself.
                                                        ShowToast.showError(activity, R.string.error_try_again);
                                                    }

                                                }
                                            }.start();


                                        }

                                    }).launch();

                        } catch (Exception e) {
                            // Manual fallback identical to the camera branch, reading from the
                            // resolved gallery path.
                            final File galleryFile = new File(mPath);
                            showLoading();
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();

                                    //压缩图片
                                    Bitmap bitmap = ImageFactory.compressImage(galleryFile.getAbsolutePath());

                                    if (bitmap != null) {
                                        //转换画质为8888
                                        Bitmap argbBitmap = ImageFactory.convertToArgb8888(bitmap);
                                        if (argbBitmap != null) {
                                            //保存为新图片
                                            String filePath = ImageFactory.saveBitmap(activity, argbBitmap);
                                            File fileCompress = new File(filePath);
                                            //获取图片base64字符串
                                            evidencePhoto = Base64BitmapUtil.bitmapToBase64(ImageFactory.compressImage(fileCompress.getAbsolutePath()), 50);

                                        }
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissDialogs();
                                        }
                                    });
                                }
                            }.start();
                        }

                    } catch (Exception e) {
                        // Catches failures in path resolution or loading, shows the generic error
                        // and logs the exception.
                        ShowToast.showError(activity, R.string.err);
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    private void submitEvidence() {


        // Both callbacks below close this dialog before showing any toast.
        showLoadingDialog(false);

        // Unlike loadRepayInfo, which goes through the Retrofit service, this request posts a JSON
        // body built with Gson through OKhttpHelper.
        String url = CommData.baseUrl + "loan/save_repayment_evidence";

        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", "" + memberId);
        map.put("token", userToken);
        // The withdrawal id is sent here under withdraw_id, while loadRepayInfo sends it as
        // withdrawId.
        map.put("withdraw_id", withdrawId);
        map.put("remark", remark);
        map.put("evidence_photo", evidencePhoto);

        OKhttpHelper.postJson(activity, new Gson().toJson(map), url, false,
                new OKhttpHelper.OnSendSuccessListener() {
                    @Override
                    public void onFailure(String msg) {

                        dismissDialogs();
                        ShowToast.showError(activity, R.string.err_onSendFail);
                    }

                    @Override
                    public void onSuccess(String msg) {

                        dismissDialogs();
                        try {
                            // If parsing fails, the dialog is already closed and the generic
                            // error is shown.
                            SyncModel syncModel = new Gson().fromJson(msg, new TypeToken<SyncModel>() {
                            }.getType());

                            // Only an explicit success shows the upload toast and opens
                            // MainActivity; every other status falls to the default branch and
                            // shows the generic error.
                            if (syncModel.isSuccess()) {
                                ShowToast.showSuccess(activity, R.string.success_upload);

                                startActivity(new Intent(activity, MainActivity.class));
                            } else {
                                switch (syncModel.getStatus()) {

                                    default:
                                        ShowToast.showError(activity, R.string.err);
                                        break;
                                }
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            ShowToast.showError(activity, R.string.err);

                        }


                    }
                });
    }

    /**
     * LinearLayoutManager that refuses vertical scrolling, so the account pager only moves
     * sideways.
     */
    static class RepayLinearManager extends LinearLayoutManager {

        RepayLinearManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * DividerItemDecoration that sets its own item spacing; the context and orientation it keeps
     * are what getItemOffsets reads.
     */
    static class RepayDividerDecoration extends DividerItemDecoration {

        int orientation;
        Context context;

        RepayDividerDecoration(Context context, int orientation) {
            super(context, orientation);
            this.context = context;
            this.orientation = orientation;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offsets from super are replaced below for the last item, and for every other
            // item when the orientation is horizontal.
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            // The last card gets zero offsets so no gap follows it; with three cards, positions 0
            // and 1 get a right gap and position 2 gets none.
            if (position == parent.getAdapter().getItemCount() - 1) {
                // skip last View for divider
                outRect.set(0, 0, 0, 0);
            } else {
                // make space for divider
                if (orientation == HORIZONTAL) {
                    // A horizontal pager leaves a 10 dp gap to the right of each card except the
                    // last; in vertical orientation the offsets from super are left unchanged.
                    outRect.set(0, 0, CommonUtils.dp2px(context, 10.0F), 0);
                }
            }
        }
    }
}
