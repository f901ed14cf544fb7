/*
 * Base for screens with a shared top bar. onCreate reads the stored user token and member id, sets
 * the subclass layout from getLayoutId, finds the bar views and wires the back arrow; subclasses
 * then adjust the bar through the protected setters. Loading dialogs are tracked in one static
 * list, and each new one first dismisses everything tracked.
 */
package vn.norlano.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.norlano.R;
import vn.norlano.util.SharedPreferenceProvider;

public abstract class BaseCommonTopbarActivity extends AppCompatActivity {

    protected ImageView btBack;

    protected TextView tvTitle, btSet;

    protected ConstraintLayout rlBar;

    protected Activity activity;

    public String userToken, memberId;

    /**
     * Static, so it spans all instances: dismissDialogs called from one screen also closes dialogs
     * opened by another.
     */
    private static List<Dialog> mDialogs = new ArrayList<>();

    /**
     * Every subclass layout must contain bt_back, tv_title and rl_bar; if one is missing,
     * findViewById returns null and the next call on it throws.
     */
    private void initViews() {

        btBack = findViewById(R.id.bt_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        btSet = findViewById(R.id.bt_set);
        rlBar = findViewById(R.id.rl_bar);
        rlBar.setVisibility(View.VISIBLE);
        rlBar.setBackgroundResource(R.color.colorPrimary);

        btBack.setEnabled(true);
        btBack.setVisibility(View.VISIBLE);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Both fall back to an empty string when nothing is stored under the key.
        userToken = SharedPreferenceProvider.get("user_token", "");
        memberId = SharedPreferenceProvider.get("memberId", "");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The content view must exist before initViews searches it, which is also why subclasses
        // can bind their own views right after super.onCreate.
        setContentView(getLayoutId());
        initViews();
        showTopBar();
    }

    @Deprecated
    protected void showLoading() {
        showLoadingDialog(true);
    }

    protected void hideTopBar() {
        rlBar.setVisibility(View.GONE);
    }

    protected void hideBackButton() {
        btBack.setVisibility(View.GONE);
        btBack.setEnabled(false);
    }

    protected abstract int getLayoutId();

    protected void setTitleText(String text) {
        tvTitle.setText(text);
    }

    protected void setTitleText(int resId) {
        tvTitle.setText(resId);
    }

    protected void setLightStatusBar() {
        rlBar.setBackgroundResource(R.color.white);
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        // Setting the visibility replaces all earlier flags and asks only for dark status-bar
        // icons over the now white bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void setTopBarBackground(int resId) {
        rlBar.setBackgroundResource(resId);
    }

    protected void showTopBar() {
        rlBar.setVisibility(View.VISIBLE);
    }

    @Deprecated
    protected void showLoadingDialog(boolean cancelable) {
        // Dismissing first leaves at most one tracked loading dialog open; the new dialog is
        // tracked even if the activity is finishing and it was never shown.
        dismissDialogs();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.customDialog2);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        builder.setView(v);
        AlertDialog mLoadingDialog = builder.create();
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(cancelable);
        if (!activity.isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mDialogs.add(mLoadingDialog);
    }

    @Deprecated
    protected void dismissDialogs() {
        // The finally empties the list even when a dismiss throws, so old dialogs are never
        // processed again.
        try {
            for (Dialog dialog : mDialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {

        } finally {
            mDialogs.clear();
        }
    }

    /**
     * Takes a View so it can act as a click handler, and behaves like the top bar's back arrow.
     */
    public void setBack(View view) {
        this.onBackPressed();
    }
}
