/*
 * OkHttp callback that toasts a send-failure message on a transport error. For any response it
 * logs the body and passes it to OKhttpHelper's shared successListener on the main thread, after
 * closing the tracked dialogs.
 */
package vn.norlano.sync;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import vn.norlano.R;
import vn.norlano.util.ShowToast;

/**
 * 异步上传
 */
final class UploadCallback implements Callback {
    final Activity activity;
    final String url;

    UploadCallback(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    public void onFailure(Call call, IOException e) {
        Log.e("下载失败:", "" + e);
        ShowToast.show(this.activity, R.string.err_onSendFail);
    }

    public void onResponse(Call call, Response response) throws IOException {
        final String responseBody = response.body().string();
        Log.e("下载:", "url= " + this.url + "\n && body = " + responseBody);
        // The null test runs on OkHttp's thread, but the runnable reads the field again when it
        // runs, so the listener stored at that later moment gets the body.
        if (OKhttpHelper.successListener != null) {
            OKhttpHelper.mainHandler.post(new Runnable() {
                public void run() {
                    OKhttpHelper.dismissDialogs();
                    OKhttpHelper.successListener.onSuccess(responseBody);
                }
            });
        }
    }
}
