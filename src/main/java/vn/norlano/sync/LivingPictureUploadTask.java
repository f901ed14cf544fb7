/*
 * Sends one picture and a set of text parameters as a multipart POST through OkHttp's asynchronous
 * queue, and delivers the outcome to OKhttpHelper's shared successListener on the main thread.
 * OKhttpHelper.uploadLivingPictures builds it with a fixed url and starts it on a new thread. run
 * only builds and enqueues the call, so the dispatcher thread invokes the callbacks later. Both
 * callbacks close every dialog tracked by OKhttpHelper before touching the listener, and they read
 * the listener when they run, not when the task was made.
 */
package vn.norlano.sync;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import vn.norlano.login.LoginActivity;

/**
 * 上传图片
 */
final class LivingPictureUploadTask implements Runnable {
    /**
     * Context for LoginActivity.launch when the body's status is "201"; it is not attached to the
     * request.
     */
    final Activity activity;
    final File file;
    final Map<String, Object> params;
    final String url;

    LivingPictureUploadTask(File file, Map<String, Object> params, Activity activity, String url) {
        this.file = file;
        this.params = params;
        this.activity = activity;
        this.url = url;
    }

    /**
     * Uploads file as the image/png part "livingPictures", with params as text fields; the
     * file must be non-null. Results go to the shared OKhttpHelper.successListener. onSuccess runs
     * even for a "201" body, and login opens after it. A body that is not JSON or lacks status
     * goes to onFailure.
     */
    public void run() {
        OkHttpClient client = new OkHttpClient();
        // The part is labelled image/png whatever the file holds. OkHttp reads the file when it
        // writes the body, so the file has to remain until the upload is sent.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("livingPictures", this.file.getName(), RequestBody.create(MediaType.parse("image/png"), this.file));
        if (this.params != null) {
            for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                // Concatenation turns a null key or value into the text "null".
                builder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
            }
        }
        MultipartBody requestBody = builder.build();
        final Request request = new Request.Builder().url(this.url).post(requestBody).build();
        client.newBuilder().connectTimeout(OKhttpHelper.timeoutSeconds, TimeUnit.SECONDS).readTimeout(OKhttpHelper.timeoutSeconds, TimeUnit.SECONDS).build().newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, final IOException e) {
                Log.e("下载失败:", "" + e);
                OKhttpHelper.mainHandler.post(new Runnable() {
                    public void run() {
                        OKhttpHelper.dismissDialogs();
                        OKhttpHelper.successListener.onFailure("" + String.valueOf(e));
                    }
                });
            }

            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread. The HTTP code is not checked, so a
                // non-2xx response with a JSON body is handled like a 2xx one.
                final String responseBody = response.body().string();
                OKhttpHelper.mainHandler.post(new Runnable() {
                    public void run() {
                        OKhttpHelper.dismissDialogs();
                        try {
                            Log.e("下载成功:", "" + responseBody);
                            JSONObject rep = new JSONObject(responseBody);
                            String status = rep.getString("status");
                            OKhttpHelper.successListener.onSuccess(responseBody);
                            if (status.equals("201")) {
                                LoginActivity.launch(activity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            OKhttpHelper.successListener.onFailure("" + e);
                        }
                    }
                });
            }
        });
    }
}
