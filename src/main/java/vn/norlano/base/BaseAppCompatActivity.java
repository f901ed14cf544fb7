/*
 * Base activity that keeps one static list of dialogs, shared by every instance of this class and
 * its subclasses, and shows a loading dialog that does not close on an outside touch. showLoading
 * first dismisses and forgets every tracked dialog, then builds, shows and registers a new one. As
 * a result, only one loading dialog stays tracked through this path.
 */
package vn.norlano.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vn.norlano.R;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private static AlertDialog loadingDialog;
    /**
     * Static, so a dialog opened from one activity stays listed after that activity finishes,
     * until dismissAllDialogs runs.
     */
    private static List<Dialog> dialogs = new ArrayList<>();
    protected Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached so subclasses and dialog builders can use this activity as their Context.
        activity = this;
    }

    protected void dismissAllDialogs(){
        try{
            for(Dialog mDialog : dialogs){
                if(mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }
        }catch (Exception e){
        }finally {
            // Runs even if a dismiss throws, so the static field and the list are cleared either
            // way.
            loadingDialog = null;
            dialogs.clear();
        }
    }

    /**
     * 显示等待框提示
     */
    protected void showLoading() {
        dismissAllDialogs();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.customDialog2);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        builder.setView(view);
        loadingDialog = builder.create();
        loadingDialog.setCanceledOnTouchOutside(false);
        // 显示对话框
        if (!activity.isFinishing() && !loadingDialog.isShowing() && loadingDialog != null) {
            loadingDialog.show();
        }
        dialogs.add(loadingDialog);
    }
}
