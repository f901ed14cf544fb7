/*
 * Builds one multipart form from a map of files and a map of text parameters, posts it to url
 * through OkHttp's asynchronous queue, and reports the outcome on the main thread. OKhttpHelper's
 * listener variant of uploadFiles creates it and runs it on a new thread. run only builds and
 * enqueues the call, so that thread ends at once and OkHttp's dispatcher thread invokes the
 * callbacks. Each callback posts to OKhttpHelper.mainHandler, closes the tracked dialogs, and
 * reads the static OKhttpHelper.successListener at that moment, so the result goes to whichever
 * listener was stored last.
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
 * 上传文件
 */
final class FilesUploadTask implements Runnable {
    /**
     * Serves only as the request tag and as the context passed to LoginActivity.launch when the
     * body's status is "201".
     */
    final Activity activity;
    /**
     * Maps part name to file. Parts are added in the map's iteration order, and a null map sends
     * the parameters alone.
     */
    final Map<String, File> files;
    final Map<String, Object> params;
    final String url;

    FilesUploadTask(Map<String, File> files, Map<String, Object> params, Activity activity, String url) {
        this.files = files;
        this.params = params;
        this.activity = activity;
        this.url = url;
    }

    /**
     * Uploads each file as an image/jpeg part named by its map key, with params as text fields; a
     * null file value throws here. A "201" body only opens login, and other JSON bodies with a
     * status reach successListener. A body that is not JSON or lacks status goes to onFailure.
     */
    public void run() {
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (this.files != null) {
                for (Map.Entry<String, File> entry : this.files.entrySet()) {
                    // Every file is labelled image/jpeg whatever its content, and its own name
                    // becomes the part's filename. OkHttp reads the file when it writes the body,
                    // so the file has to exist until the upload is sent.
                    builder.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(MediaType.parse("image/jpeg"), entry.getValue()));
                }
            }
            if (this.params != null) {
                for (Map.Entry<String, Object> entry : this.params.entrySet()) {
                    // Key and value both go through string concatenation, so a null value is sent
                    // as the text "null" and any other object as its toString.
                    builder.addFormDataPart(entry.getKey() + "", entry.getValue() + "");
                }
            }
            final Request request = new Request.Builder().url(this.url).post(builder.build()).tag(this.activity).build();
            // Only the connect timeout is set here, to 5000 ms. Read and write keep the client's
            // defaults rather than OKhttpHelper.timeoutSeconds.
            client.newBuilder().connectTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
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
                    // The body is read on OkHttp's thread, since reading can block, and only the
                    // finished string is captured by the main-thread runnable. The HTTP code is
                    // not checked, so a non-2xx response with a JSON body takes the same route.
                    final String responseBody = response.body().string();
                    OKhttpHelper.mainHandler.post(new Runnable() {
                        public void run() {
                            OKhttpHelper.dismissDialogs();
                            try {
                                JSONObject rep = new JSONObject(responseBody);
                                if (rep.getString("status").equals("201")) {
                                    LoginActivity.launch(activity);
                                } else {
                                    OKhttpHelper.successListener.onSuccess(responseBody);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                OKhttpHelper.successListener.onFailure("" + e);
                            }
                        }
                    });
                }
            });
        } finally {
            OKhttpHelper.mainHandler.post(OKhttpHelper.dismissDialogsTask);
        }
    }
}
