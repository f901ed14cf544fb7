/*
 * Posts a JSON string to url with a blocking execute call and reports to the listener it was built
 * with, always after closing OKhttpHelper's tracked dialogs on the main thread. Because execute
 * blocks and Android rejects network calls on the main thread, run has to be given to a worker
 * thread. A 2xx response is read and parsed for its status field. Any other HTTP code passes its
 * reason phrase to onFailure, and an IOException goes through OKhttpHelper.postFailure.
 */
package vn.norlano.sync;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import vn.norlano.login.LoginActivity;
import vn.norlano.util.SharedPreferenceProvider;

final class JsonPostTask implements Runnable {
    final Activity activity;
    final String body;
    final OKhttpHelper.OnSendSuccessListener listener;
    final String url;

    JsonPostTask(String url, String body, Activity activity, OKhttpHelper.OnSendSuccessListener listener) {
        this.url = url;
        this.body = body;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Posts body as JSON and reports to listener, not to the shared successListener. On a
     * "201" status only the token and memberId are blanked, not every preference. Login then opens
     * and onSessionExpired runs. A body that is not JSON still reaches onSuccess.
     */
    public void run() {
        try {
            Log.e("OKDialog", "Thread run");
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = RequestBody.create(OKhttpHelper.jsonMediaType, this.body);
            final Request request = new Request.Builder().url(this.url).post(requestBody).build();
            // Both timeouts come from OKhttpHelper.timeoutSeconds, read as the client is built, so
            // a later change to that field does not affect this call.
            final Response response = client.newBuilder().connectTimeout(OKhttpHelper.timeoutSeconds, TimeUnit.SECONDS).readTimeout(OKhttpHelper.timeoutSeconds, TimeUnit.SECONDS).build().newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is read on the worker thread, and only the string is captured by the
                // runnable posted below.
                final String responseBody = response.body().string();
                Log.e("下载:", "url= " + this.url + "\n && body = " + responseBody);
                Log.i("OkHttp", "<<< url: " + this.url);
                Log.i("OkHttp", "<<< rep: " + responseBody);
                OKhttpHelper.mainHandler.post(new Runnable() {
                    public void run() {
                        OKhttpHelper.dismissDialogs();
                        try {
                            // An absent status field also throws here, and like unparsable JSON it
                            // falls through to onSuccess.
                            if (new JSONObject(responseBody).getString("status").equals("201")) {
                                SharedPreferenceProvider.put("user_token", "");
                                SharedPreferenceProvider.put("memberId", "");
                                LoginActivity.launch(activity);
                                listener.onSessionExpired();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onSuccess(responseBody);
                    }
                });
            } else {
                Log.e("下载失败:", "下载失败");
                Log.e("下载失败:", "" + response);
                Log.i("OkHttp", "<<< error: " + response);
                // The body is closed unread. message() still works afterwards because it comes
                // from the status line; it may be empty on HTTP/2, which has no reason phrase.
                response.close();
                OKhttpHelper.mainHandler.post(new Runnable() {
                    public void run() {
                        OKhttpHelper.dismissDialogs();
                        listener.onFailure(response.message());
                    }
                });
            }
        } catch (IOException e) {
            Log.e("OkHttp", "<<<: exception: " + e);
            OKhttpHelper.postFailure(listener, e);
            e.printStackTrace();
        } finally {
            // This is posted after the result runnable, so the main thread runs it after the
            // listener. It also runs when execute threw.
            OKhttpHelper.mainHandler.post(OKhttpHelper.dismissDialogsTask);
        }
    }
}
