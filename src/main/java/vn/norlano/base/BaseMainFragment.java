/*
 * Fragment base that shows a loading dialog over its host activity and keeps it in a static field,
 * so one dialog is tracked across all instances. showLoading does nothing while the fragment has
 * no activity. Otherwise it dismisses the previous dialog through dismissLoading before building a
 * new one. dismissLoading clears the field even when dismiss throws.
 */
package vn.norlano.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import vn.norlano.R;

public abstract class BaseMainFragment extends Fragment {
    private static AlertDialog loadingDialog;
    protected void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity was destroyed, and the dialog's window with it
            }
            // Cleared after the attempt, so a second call does nothing.
            loadingDialog = null;
        }
    }

    /**
     * 显示等待框提示
     */
    protected void showLoading() {
        // Defaults to a dialog that the back key can cancel.
        showLoading(true);
    }

    /**
     * @param cancelable 点击后退是否可取消对话框
     */
    protected void showLoading(boolean cancelable) {
        Activity activity=this.getActivity();
        if(activity==null){
            return;
        }
        dismissLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.customDialog2);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        builder.setView(view);
        loadingDialog = builder.create();
        loadingDialog.setCanceledOnTouchOutside(false);// 设置点击外部不可获取消对话框
        loadingDialog.setCancelable(cancelable);// 设置点击后退是否可取消对话框
        // 显示对话框
        if (!activity.isFinishing() && !loadingDialog.isShowing() && loadingDialog != null) {
            loadingDialog.show();
        }
    }
}
